package ilog.views.gantt.action;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This action zooms out the visible time interval of an {@link IlvTimeScrollable}.
 * <p>Use it as a standard Swing action as follows:
 * <blockquote><pre>
 * IlvTimeScrollable scrollable = ...;
 * IlvZoomOutAction zoomOut = new IlvZoomOutAction(scrollable, ...);
 * </pre></blockquote>
 * The zoom out action is enabled if it is still possible to zoom out the
 * visible range (ie. the target visible interval is not greater than the
 * valid time interval of the <code>IlvTimeScrollable</code>, see
 * {@link IlvTimeScrollUtil#trimInterval}).
 * <p>Don't forget to remove the action if you
 * no longer use it (by calling the {@link #removeFromTimeScrollable} method).
 */

public class IlvZoomOutAction
    extends IlvAction {

    /**
     * Icon used for this action.
     */
    private final static String zoomOutIconName = "zoomout.gif";

    /**
     * The time scrollable to zoom.
     */
    private IlvTimeScrollable timeScrollable;

    /**
     * The visible time interval zoom factor.
     */
    private double zoomFactor;

    /**
     * A listener listening to the {@link #timeScrollable}
     * to update the action enabled state.
     */
    private TimeScrollListener timeScrollListener;

    /**
     * Creates a new Zoom Out action with a text label but no icon.
     * <p>The zoom factor by default is equal to sqrt(2).
     * @param timeScrollable The time scrollable.
     * @param name The name of the action.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvZoomOutAction(IlvTimeScrollable timeScrollable, String name,
			    KeyStroke accelerator, String shortDescription,
			    String longDescription) {
	this(timeScrollable, name, null, accelerator, shortDescription, longDescription);
    }

    /**
     * Creates a new Zoom Out action with a label and an optional icon.
     * <p>The zoom factor by default is equal to sqrt(2).
     * @param timeScrollable The time scrollable.
     * @param name The name of the action.
     * @param icon An icon to be associated to this action.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvZoomOutAction(IlvTimeScrollable timeScrollable, String name,
			    Icon icon, KeyStroke accelerator,
			    String shortDescription, String longDescription) {
	super(name, icon, accelerator, shortDescription, longDescription);

	zoomFactor = Math.sqrt(2);
	if (getIcon() == null)
	    setIcon(getClass(), zoomOutIconName);
	this.timeScrollable = timeScrollable;
	// Duration, scrolling and limit events all recompute the enabled state.
	timeScrollListener = new TimeScrollListener() {
		public void visibleDurationChanged(VisibleDurationChangedEvent e) {
		    updateEnabled();
		}
		public void visibleTimeChanged(VisibleTimeChangedEvent e) {
		    updateEnabled();
		}
		public void minVisibleTimeChanged(TimeChangedEvent e) {
		    updateEnabled();
		}
		public void maxVisibleTimeChanged(TimeChangedEvent e) {
		    updateEnabled();
		}
	    };
	this.timeScrollable.addTimeScrollListener(timeScrollListener);
	updateEnabled();
    }

    /**
     * Returns the zoom factor.
     * The zoom factor is a number greater than 1,
     * that is used to scale the total visible duration when
     * this action is activated by this factor.
     * @return The zoom factor.
     * @see #setZoomFactor
     */
    public double getZoomFactor() {
	return zoomFactor;
    }

    /**
     * Sets the zoom factor.
     * The zoom factor is a number greater than 1,
     * that is used to scale the total visible duration when
     * this action is activated by this factor.
     * <br>By default, the zoom factor is set to sqrt(2).
     * Thus activating the action 2 times leads to a zoom out
     * of factor 2.
     * @param zoomFactor The zoom factor.
     * @see #getZoomFactor
     */
    public void setZoomFactor(double zoomFactor) {
	this.zoomFactor = zoomFactor;
    }

    // Updates the enabled state of this action.
    private void updateEnabled() {
	Date visibleTime = timeScrollable.getVisibleTime();
	IlvDuration visibleDuration = timeScrollable.getVisibleDuration();
	// Try to zoom out of 1 millisecond.
	IlvTimeInterval interval =
	    IlvTimeScrollUtil.trimInterval(timeScrollable,
		       visibleTime,
		       new IlvDuration(visibleDuration.getMillis() + 1));
	// Enabled state is found by probing a duration one millisecond longer. If trimming changes the
	// start or grants the longer duration, zooming out can still grow the view. If it returns the
	// current start and duration, both limits are reached.
	setEnabled(!visibleTime.equals(interval.getStart()) ||
		   !visibleDuration.equals(interval.getDuration()));
    }

    /**
     * Invoked when an action occurs.
     * Zooms out the visible interval of the time scrollable.
     * @param e Action event.
     */

    public void actionPerformed(ActionEvent e) {
	// Direct calls while disabled, with no room to widen, do nothing.
	if (!isEnabled())
	    return;
	// The total duration.
	long inter = timeScrollable.getVisibleDuration().getMillis();
	// The current visible time.
	long time = timeScrollable.getVisibleTime().getTime();
	long newInter = (long) Math.floor(inter * zoomFactor);
	// The interval grows around its centre. Example: 1 hour (3,600,000 ms) with factor sqrt(2)
	// gives 5,091,168 ms. The start moves earlier by (3,600,000 - 5,091,168) / 2 = -745,584 ms.
	// Integer division truncates toward zero.
	long newTime = time + (inter - newInter) / 2;
	// A wider interval can pass the scrollable's limits. It is trimmed, and both the trimmed start
	// and the trimmed duration are applied.
	IlvTimeInterval interval =
	    IlvTimeScrollUtil.trimInterval(timeScrollable,
		       new Date(newTime),
		       new IlvDuration(newInter));
	timeScrollable.setVisibleInterval(interval.getStart(), interval.getDuration());
    }


    /**
     * This method must be called when this action is no more necessary.
     * It removes all the listeners used to update the action enabled state.
     * The time scrollable is no more synchronized with this action after.
     */
    public void removeFromTimeScrollable() {
	// Detaches the listener added in the constructor.
	timeScrollable.removeTimeScrollListener(timeScrollListener);
    }
}
