package ilog.views.gantt.event;

import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.util.Date;
import java.util.EventObject;

/**
 * This event is sent while a user resizes an activity graphic.
 */
public class ActivityGraphicReshapedEvent
    extends ActivityGraphicInteractorEvent {

    /**
     * Both dates are stored and returned by reference, so a listener that mutates one changes what
     * later listeners see.
     */
    private Date fixedTime;
    private Date updatedTime;
    /**
     * This flag only records the caller's choice; the event itself does no repainting.
     */
    private boolean opaqueReshape;

    /**
     * Constructs an <code>ActivityGraphicReshapedEvent</code>.
     * @param sheet The source of the event.
     * @param graphic The activity graphic view.
     * @param status The status of the reshape: STARTED, UPDATED or FINISHED.
     * @param fixedTime The time which stays fixed.
     * @param updatedTime The time being updated.
     * @param opaqueReshape Whether the graphic should be repainted entirely
     * by the activity layer while resizing.
     * @param parentEvent The parent event.
     */
    public ActivityGraphicReshapedEvent(IlvGanttSheet sheet,
					IlvActivityGraphic graphic,
					int status,
					Date fixedTime,
					Date updatedTime,
					boolean opaqueReshape,
					EventObject parentEvent) {
	// The status travels with the graphic and the originating event to the superclass.
	super(sheet, graphic, status, parentEvent);
	this.fixedTime = fixedTime;
	this.updatedTime = updatedTime;
	this.opaqueReshape = opaqueReshape;
    }

    /**
     * Returns the time that stays fixed during the reshape.
     */
    public Date getFixedTime() {
	return fixedTime;
    }

    /**
     * Returns the time being updated.
     */
    public Date getUpdatedTime() {
	return updatedTime;
    }

    /**
     * Determines whether the activity view should be redrawn entirely while resizing.
     */
    public boolean isOpaqueReshape() {
	return opaqueReshape;
    }
}
