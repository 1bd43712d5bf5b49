package ilog.views.gantt.action;

import ilog.views.gantt.IlvDuration;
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
 * This action zooms the visible time interval of a IlvTimeScrollable.
 * <p>This action is enabled only if the duration of the visible interval is greater
 * than a given minimal duration (one minute by default).
 * You can change this minimal duration using the set method provided, using your
 * unit of choice.
 * <blockquote><pre>
 * IlvZoomInAction action = new IlvZoomInAction(chart, ...);
 * action.setMinDuration(IlvDuration.ONE_WEEK);
 * </pre></blockquote>
 * <p>As usual with Swing actions, you have to bind this action to an icon (either
 * by providing an icon at creation time, or by using the default icon).
 * <blockquote><pre>
 * JButton b = new JButton(action);
 * </pre></blockquote>
 * or
 * <blockquote><pre>
 * JMenuItem item = new JMenuItem(action);
 * </pre></blockquote>
 */

public class IlvZoomInAction
    extends IlvAction {

    /**
     * Icon used for this action.
     */
    private final static String zoomInIconName = "zoomin.gif";

    /**
     * The time scrollable to zoom.
     */
    private IlvTimeScrollable timeScrollable;

    /**
     * The visible time interval zoom factor.
     */
    private double zoomFactor;

    /**
     * The minimum duration of the visible time interval.
     */
    private IlvDuration minDuration;

    /**
     * A listener listening to the {@link #timeScrollable}
     * to update the action enabled state.
     */
    private TimeScrollListener timeScrollListener;

    /**
     * Creates a new Zoom In action with a text label but no icon.
     * This action zooms in the visible interval of the {@link IlvTimeScrollable}.
     * <p>The zoom factor by default is equal to sqrt(2),
     * and the minimum duration is equal to one minute. You can change
     * these values using the appropriate setXXX method.
     * @param timeScrollable The time scrollable.
     * @param name The name of the action.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvZoomInAction(IlvTimeScrollable timeScrollable,
			   String name,
			   KeyStroke accelerator,
			   String shortDescription,
			   String longDescription) {
	this(timeScrollable, name, null, accelerator,
	     shortDescription, longDescription);
    }

    /**
     * Creates a new Zoom In action with a label and an optional icon.
     * This action zooms in the visible interval of the {@link IlvTimeScrollable}.
     * <p>The zoom factor by default is equal to sqrt(2),
     * and the minimum duration is equal to one minute. You can change
     * these values using the appropriate setXXX method.
     * @param timeScrollable The time scrollable.
     * @param name The name of the action.
     * @param icon An icon to be associated to this action.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvZoomInAction(IlvTimeScrollable timeScrollable,
			   String name,
			   Icon icon,
			   KeyStroke accelerator,
			   String shortDescription,
			   String longDescription) {
	super(name, icon, accelerator, shortDescription, longDescription);

	// Two activations with sqrt(2) divide the visible duration by 2.
	zoomFactor = Math.sqrt(2);
	minDuration = IlvDuration.ONE_MINUTE;

	if (getIcon() == null)
	    setIcon(getClass(), zoomInIconName);
	this.timeScrollable = timeScrollable;
	// Only the visible duration affects the enabled state, so the other events are ignored.
	timeScrollListener = new TimeScrollListener() {
		public void visibleDurationChanged(VisibleDurationChangedEvent e) {
		    updateEnabled();
		}
		public void visibleTimeChanged(VisibleTimeChangedEvent e) {
		}
		public void minVisibleTimeChanged(TimeChangedEvent e) {
		}
		public void maxVisibleTimeChanged(TimeChangedEvent e) {
		}
	    };
	this.timeScrollable.addTimeScrollListener(timeScrollListener);
	// Sets the initial enabled state before any event is received.
	updateEnabled();
    }

    /**
     * Returns the zoom factor.
     * The zoom factor is a number greater than 1,
     * that is used to scale down the total visible duration when
     * this action is activated.
     * @return The zoom factor.
     * @see #setZoomFactor
     */
    public double getZoomFactor() {
	return zoomFactor;
    }


    /**
     * Sets the zoom factor.
     * The zoom factor is a number greater than 1,
     * that is used to scale down the total visible duration when
     * this action is activated.
     * <br>By default, the zoom factor is set to sqrt(2).
     * Thus activating the action 2 times leads to a zoom
     * of factor 2.
     * @param zoomFactor The zoom factor.
     * @see #getZoomFactor
     */
    public void setZoomFactor(double zoomFactor) {
	this.zoomFactor = zoomFactor;
    }

    /**
     * Returns the minimum duration of the visible time range.
     * This is the duration limit after which this action will no more zoom in.
     * @return The minimum duration.
     * @see #setMinDuration
     */
    public IlvDuration getMinDuration() {
	return minDuration;
    }

    /**
     * Sets the minimum duration of the visible time range.
     * This is the duration limit after which this action will no more zoom in.
     * @param minDuration The minimum duration.
     * @see #getMinDuration
     */
    public void setMinDuration(IlvDuration minDuration) {
	this.minDuration = minDuration;
	// Changing the minimum can change whether a further zoom is possible, so the enabled state is
	// recomputed at once.
	updateEnabled();
    }

    // Updates the enabled state of this action.
    private void updateEnabled() {
	// The comparison is strict: a visible duration equal to the minimum disables the action.
	setEnabled(timeScrollable.getVisibleDuration().compareTo(minDuration)
		   > 0);
    }

    /**
     * Invoked when an action occurs.
     * Zooms in the visible interval of the time scrollable.
     * @param e Action event.
     */

    public void actionPerformed(ActionEvent e) {
	// Direct calls while disabled, at or below the minimum duration, do nothing.
	if (!isEnabled())
	    return;
	// The visible duration.
	long inter = timeScrollable.getVisibleDuration().getMillis();
	// The new duration
	long newInter = (long) Math.floor(inter / zoomFactor);
	// Trim the duration to the minimum duration
	newInter = Math.max(newInter, minDuration.getMillis());
	// The current visible time.
	long time = timeScrollable.getVisibleTime().getTime();
	// The new visible time.
	long nvt = time + (inter - newInter) / 2;
	// The interval shrinks around its centre. Example: 1 hour (3,600,000 ms) with factor sqrt(2)
	// gives floor(2,545,584.4) = 2,545,584 ms, at least the minimum duration. The start moves
	// later by (3,600,000 - 2,545,584) / 2 = 527,208 ms. The new interval lies inside the current
	// one, so it is not trimmed against the limits.
	timeScrollable.setVisibleInterval(new Date(nvt), new IlvDuration(newInter));
    }

    /**
     * This method must be called when this action is no more necessary.
     * It removes all the listeners used to update the action enabled state.
     * The time scrollable is no more synchronized with this action after.
     */
    public void removeFromTimeScrollable() {
	timeScrollable.removeTimeScrollListener(timeScrollListener);
    }
}
