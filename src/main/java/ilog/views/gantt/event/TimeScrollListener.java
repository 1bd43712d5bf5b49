package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listener interface for receiving events emitted
 * when scrolling in time.
 *
 * @see TimeChangedEvent
 * @see VisibleDurationChangedEvent
 * @see VisibleTimeChangedEvent
 */
public interface TimeScrollListener extends EventListener {

	// ----------------------------------------------------------------------
   /**
    * This method is invoked when the start time of the visible interval changed.
    * @param e The event which contains the start time of the visible interval and
    *			a flag indicating whether the change is still adjusting.
	* @see VisibleTimeChangedEvent
    */
	// ----------------------------------------------------------------------
	public void visibleTimeChanged(VisibleTimeChangedEvent e);

	// ----------------------------------------------------------------------
   /**
    * This method is invoked when the duration of the visible interval changed.
    * @param e The event which contains the new duration.
	* @see VisibleDurationChangedEvent
    */
	// ----------------------------------------------------------------------
	public void visibleDurationChanged(VisibleDurationChangedEvent e);

	// ----------------------------------------------------------------------
   /**
    * This method is invoked when the minimum time changed.
    * @param e The event which contains the new minimum time.
	* @see TimeChangedEvent
    */
	// ----------------------------------------------------------------------
	public void minVisibleTimeChanged(TimeChangedEvent e);

	// ----------------------------------------------------------------------
   /**
    * This method is invoked when the maximum time changed.
    * @param e The event which contains the new maximum time.
	* @see TimeChangedEvent
    */
	// ----------------------------------------------------------------------
	public void maxVisibleTimeChanged(TimeChangedEvent e);

}
