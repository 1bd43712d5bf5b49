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
import javax.swing.SwingConstants;

/**
 * This action scrolls the visible time interval of an <code>IlvTimeScrollable</code>.
 * <p>You can decide to scroll to the right or to the left, by specifying, at
 * this action's creation, {@link #RIGHT} or {@link #LEFT}
 * for the direction of this action.
 * <blockquote><pre>
 * IlvTimeScrollAction action =
 *     new IlvTimeScrollAction(chart, IlvTimeScrollAction.RIGHT,
 *                             name, accelerator, shortDescription, longDescription);
 * </pre></blockquote>
 * <p>An <code>IlvTimeScrollAction</code> is enabled only if it can scroll
 * its {@link IlvTimeScrollable}.
 * <p>By default, the scroll step is equal to 25% of the visible duration,
 * but you can change this behavior using the {@link #setScrollFactor} method.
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

public class IlvTimeScrollAction
    extends IlvAction
    implements SwingConstants {

    /**
     * Icon used for the scroll left action.
     */
    private final static String leftIconName = "left.gif";

    /**
     * Icon used for the scroll right action.
     */
    private final static String rightIconName = "right.gif";

    /**
     * The {@link IlvTimeScrollable} to scroll.
     */
    private IlvTimeScrollable timeScrollable;

    /**
     * The scroll direction.
     */
    private int direction;

    /**
     * The scrolling factor.
     */
    private double scrollFactor = 0.25;

    /**
     * A listener listening to the {@link #timeScrollable}
     * to update the action enabled state.
     */
    private TimeScrollListener timeScrollListener;

    /**
     * Creates a new TimeScroll action with a text label but no icon.
     * This action scrolls the visible time range of the {@link IlvTimeScrollable}
     * to the left or to the right.
     *
     * If the action direction is {@link #LEFT}, the scrolling will be done towards
     * the left time limit if it exists
     * (see {@link IlvTimeScrollable#getMinVisibleTime}).
     * Otherwise to the right.
     *
     * @param timeScrollable The time scrollable that will be scrolled
     * by this action.
     * @param direction The scroll direction of this action.
     * @param name The name of the action.
     * @param accelerator An optional keystroke to be associated
     * to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     * @exception IllegalArgumentException if the direction
     * is neither {@link #LEFT} nor {@link #RIGHT}.
     */
    public IlvTimeScrollAction(IlvTimeScrollable timeScrollable,
			       int direction,
			       String name,
			       KeyStroke accelerator,
			       String shortDescription,
			       String longDescription) {
	this(timeScrollable, direction, name, null, accelerator,
	     shortDescription, longDescription);
    }

    /**
     * Creates a new TimeScroll action with a text label and an optional icon.
     * This action scrolls the visible time range of the {@link IlvTimeScrollable}
     * to the left or to the right.
     * <p>
     * If the action direction is {@link #LEFT}, the scrolling will be done towards
     * the left time limit (see {@link IlvTimeScrollable#getMinVisibleTime})
     * if it exists. Otherwise to the right.
     *
     * @param timeScrollable The time scrollable that will be scrolled
     * by this action.
     * @param direction The scroll direction of this action.
     * @param name The name of the action.
     * @param icon An icon to be associated to this action.
     * @param accelerator An optional keystroke to be associated
     * to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     * @exception IllegalArgumentException if the direction
     * is neither <code>LEFT</code> nor <code>RIGHT</code> (defined in SwingConstants).
     */
    public IlvTimeScrollAction(IlvTimeScrollable timeScrollable,
			       int direction,
			       String name,
			       Icon icon,
			       KeyStroke accelerator,
			       String shortDescription,
			       String longDescription) {
	super(name, icon, accelerator, shortDescription, longDescription);
	// The direction is validated before it is used to choose the default icon.
	if (direction != LEFT && direction != RIGHT) {
	    throw new IllegalArgumentException("Direction must be LEFT or RIGHT");
	}
	this.direction = direction;
	// The default icon is loaded only when no icon was given to the constructor.
	if (getIcon() == null) {
	    if (direction == LEFT)
		setIcon(getClass(), leftIconName);
	    else
		setIcon(getClass(), rightIconName);
	}
	this.timeScrollable = timeScrollable;
	// Enabled state depends on visible time, visible duration and both limits, so every one of the
	// four events recomputes it.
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
	// From here the scrollable holds a reference to this action until removeFromTimeScrollable is
	// called.
	this.timeScrollable.addTimeScrollListener(timeScrollListener);
	// Sets the initial enabled state, since no event has been received yet.
	updateEnabled();
    }

    /**
     * Returns the scroll direction of this action.
     * @return The scroll direction.
     */
    public int getDirection() {
	return direction;
    }

    /**
     * Returns the scrolling factor.
     * The scrolling factor is a number greater than 0
     * that is used to compute the time to scroll.
     * @return The scrolling factor.
     * @see #setScrollFactor
     */
    public double getScrollFactor() {
	return scrollFactor;
    }

    /**
     * Sets the scrolling factor.
     * The scrolling factor indicates what portion of the total
     * visible range is scrolled when the action is activated.
     * The factor must be greater than 0.
     * By default, the factor is set to 0.25, meaning that at each
     * scroll action 25% of the total visible duration is scrolled.
     *
     * @param scrollFactor The scrolling factor.
     * @exception IllegalArgumentException if the factor is not greater than 0.
     * @see #getScrollFactor()
     */
    public void setScrollFactor(double scrollFactor) {
	// Zero or a negative factor is rejected. A positive factor keeps the step moving in the chosen
	// direction.
	if (scrollFactor <= 0) {
	    throw new IllegalArgumentException("Scroll factor must be > 0");
	}
	this.scrollFactor = scrollFactor;
    }


    // Updates the enabled state of this action.
    private void updateEnabled() {
	// The visible duration.
	IlvDuration visibleDuration = timeScrollable.getVisibleDuration();
	// The visible time.
	long visibleTime = timeScrollable.getVisibleTime().getTime();
	// The target date
	long date = (direction == LEFT) ?
	    visibleTime - 1 : visibleTime + 1;
	// Enabled state is found by probing one millisecond in the scroll direction. If trimming
	// returns the current start, the view already touches the limit on that side. Example: with
	// LEFT and visibleTime equal to the minimum visible time, the probe at visibleTime - 1 is
	// trimmed back to visibleTime, so the action is disabled.
	IlvTimeInterval interval =
	    IlvTimeScrollUtil.trimInterval(timeScrollable, new Date(date), visibleDuration);
	setEnabled(interval.getStart().getTime() != visibleTime);
    }

    /**
     * Invoked when an action occurs.
     * This scrolls the visible time range of the {@link IlvTimeScrollable}
     * to the left or to the right by a scrolling factor
     * (which defaults to 25%, see {@link #setScrollFactor}) of the
     * total visible time duration.
     * @param e Action event.
     */
    public void actionPerformed(ActionEvent e) {
	// Direct calls while disabled, at a limit, do nothing.
	if (!isEnabled())
	    return;
	IlvDuration visibleDuration = timeScrollable.getVisibleDuration();
	long visibleTime = timeScrollable.getVisibleTime().getTime();
	// The scroll step in milliseconds, we take a percentage of the
	// total visible time duration.
	long incr = (long) Math.floor(visibleDuration.getMillis() * scrollFactor);
	// The step is a share of the visible duration. Example: 8 hours visible (28,800,000 ms) with
	// factor 0.25 gives 7,200,000 ms, which is 2 hours. Math.floor drops any fractional
	// millisecond.
	long newWantedTime = (direction == LEFT) ? visibleTime - incr :
	    visibleTime + incr;
	// The wanted start is trimmed against the scrollable's limits. Only the start is applied, so
	// the visible duration stays unchanged.
	IlvTimeInterval interval =
	    IlvTimeScrollUtil.trimInterval(timeScrollable, new Date(newWantedTime), visibleDuration);
	timeScrollable.setVisibleTime(interval.getStart());
    }

    /**
     * This method must be called when this action is no more necessary.
     * It removes all the listeners used to update the action enabled state.
     * The time scrollable is no more synchronized with this action after.
     */
    public void removeFromTimeScrollable() {
	// Detaches the listener added in the constructor. Without this call the scrollable keeps
	// updating this action.
	timeScrollable.removeTimeScrollListener(timeScrollListener);
    }
}
