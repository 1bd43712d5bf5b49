package ilog.views.gantt.event;

/**
 * Extension of TimeScrollListener that is also notified
 * when the minimum visible duration changes.
 *
 * @see TimeChangedEvent
 * @see VisibleDurationChangedEvent
 * @see VisibleTimeChangedEvent
 * 
 */
public interface TimeScrollListener2 extends TimeScrollListener {

    // ----------------------------------------------------------------------
    /**
     * This method is invoked when the min duration changed.
     *
     * @param e
     *            The event which contains the new duration and whether
     *            the view was resized.
     * @see VisibleDurationChangedEvent
     */
    // ----------------------------------------------------------------------
    public void minVisibleDurationChanged(VisibleDurationChangedEvent e);
	
}
