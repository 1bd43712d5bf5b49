package ilog.views.gantt;

import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class for controlling the vertical scrollbar of one or more
 * IlvVerticalScrollable.
 * <p>
 * When the vertical position or extent of a scrollbar changes, all the other 
 * scrollbars are updated. Likewise, when the maximum position of a scrollbar 
 * changes, all the other scrollbars are updated. If this maximum position
 * is smaller than the current vertical position, the current 
 * vertical position is reset to the maximum position, and the vertical extent
 * is reduced so that position plus extent does not exceed the maximum.
 * <p>
 * Here is an example how to use this class with two vertical scrollbars.
 * <pre>
 * //  Attach two IlvVerticalScrollables (chart1 and chart2) to the
 * //  controller and change their vertical position.
 * IlvHierarchyChart chart1 = new IlvHierarchyChart();
 * IlvHierarchyChart chart2 = new IlvHierarchyChart();
 * IlvVerticalScrollController scrollController = new IlvVerticalScrollController();
 * scrollController.addVerticalScrollable(chart1);
 * scrollController.addVerticalScrollable(chart2);
 * scrollController.setVerticalPosition(100);
 * </pre>
 */
public class IlvVerticalScrollController implements IlvVerticalScrollable {

    private static final boolean debug = false;
    // Maintains the set of IlvVerticalScrollable objects
    private List scrollables;
    // The scrollable listener, to be added to all the attached scrollables
    private VerticalScrollListener scrollableListener;
    // Whether changes reported by the attached scrollables are propagated
    private boolean propagating = true;
    // The list of IlvVerticalScrollListeners
    private IlvEventListenerCollection listeners;
    // Current position
    private int verticalPosition;
    // Current extent
    private int verticalExtent;
    // Maximum position
    private int maxVerticalPosition;
    // To intercept first IlvVerticalScrollable
    private boolean firstAdded;


    // Inner class ScrollableListener.
    class ScrollableListener implements VerticalScrollListener {

	/*
	==================================================================
	VerticalScrollListener implementation.
	==================================================================
	*/

	/**
	 *  Notification of a vertical position change.
	 *  @param e Scroll event information.
	 */
	public void verticalPositionChanged(VerticalScrollEvent e) {
	    // Events arrive here while the controller itself is pushing values to scrollables. They
	    // are dropped so the update does not re-enter.
	    if (!isPropagating()) return;

	    VerticalScrollEvent event = e;
	    updateVerticalPosition(event.getValue(),
				   event.getVerticalScrollable());
	}

	/**
	 *  Notification of a vertical extent change.
	 *  @param e Scroll event information.
	 */
	public void verticalExtentChanged(VerticalScrollEvent e) {
	    if (!isPropagating()) return;
	    VerticalScrollEvent event = e;
	    updateVerticalExtent(event.getValue(),
			       event.getVerticalScrollable());
	}

	/**
	 *  Notification of a change in maximum vertical position.
	 *  @param e Scroll event information.
	 */
	public void maxVerticalPositionChanged(VerticalScrollEvent e) {
	    if (!isPropagating()) return;
	    VerticalScrollEvent event = e;
		updateMaxVerticalPosition(event.getValue(),
					event.getVerticalScrollable());
	}
    } // Inner class ScrollableListener.

    /**
     * Constructor.
     */
    public IlvVerticalScrollController() {
	scrollables = new ArrayList();
	scrollableListener = new ScrollableListener();
	listeners =  new IlvEventListenerList();
	verticalPosition = 0;
	verticalExtent = 10;
	// Starting the maximum equal to the extent makes position 0 plus extent 10 reach exactly the
	// maximum, so the rule position + extent <= maximum holds before any scrollable is attached.
	maxVerticalPosition = verticalExtent;
	firstAdded = true;
    }

    /**
     * Adds a new IlvVerticalScrollable to the controller.
     * The <code>IlvVerticalScrollable</code> parameter is added only if not
     * <code>null</code> and if it does not already belong to the list.
     * When the first IlvVerticalScrollable is added, the vertical extent and
     * scrollbar's position is updated with the IlvVerticalScrollable value.
     * This value is modified when a vertical extent, a maximum position or
     * the vertical position of a ScrollBar is changed.
     * @param scrollable New IlvVerticalScrollable to add to the controller.
     */
    public void addVerticalScrollable(IlvVerticalScrollable scrollable) {
	if (scrollable != null
	    && !scrollables.contains(scrollable)) {
	    // The first scrollable attached gives its values to the controller. Every later one takes
	    // the controller's values, so all attached scrollables share the range of the first.
	    if (firstAdded) {
		// Sync the ControllerScrollBar with the Scrollable vertical
		// extent and position.
		setMaxVerticalPosition(scrollable.getMaxVerticalPosition());
		// The maximum is set before position and extent because both are clamped against the
		// current maximum. Position is clamped with the extent the controller holds at this point,
		// not the scrollable's extent.
		setVerticalPosition(scrollable.getVerticalPosition());
		setVerticalExtent(scrollable.getVerticalExtent());
		firstAdded = false;
	    }
	    else {
		// Sync the Scrollable vertical extent and position with the
		// ControllerScrollBar.
		scrollable.setMaxVerticalPosition(getMaxVerticalPosition());
		// The maximum is pushed first so the scrollable can accept the position and extent that
		// follow.
		scrollable.setVerticalPosition(getVerticalPosition());
		scrollable.setVerticalExtent(getVerticalExtent());
	    }
	    // The scrollable is registered and listened to only after syncing. Events it fires while
	    // being synced therefore do not come back into the controller.
	    scrollables.add( scrollable );
	    scrollable.addVerticalScrollListener(scrollableListener);
	}
    }

    /**
     * Removes a IlvVerticalScrollable to the controller.
     * The <code>IlvVerticalScrollable</code> parameter is removed only if not
     * <code>null</code> and if it belongs to the list of the
     * IlvVerticalScrollable.
     * @param scrollable IlvVerticalScrollable to be removed.
     */
    public void removeVerticalScrollable(IlvVerticalScrollable scrollable) {
	if (scrollable == null)
	    return;

	// The listener is detached only when the scrollable really was in the list.
	if ( scrollables.remove(scrollable) )
	    scrollable.removeVerticalScrollListener(scrollableListener);
    }

    /**
     * Returns the maximum vertical position of a scrollbar.
     * @return Maximum vertical position of a scrollbar.
     */
    public int getMaxVerticalPosition() {
	return maxVerticalPosition;
    }

    // Private, used to propagate max vertical position change.
    private void updateMaxVerticalPosition(int max, IlvVerticalScrollable from){
	// An unchanged maximum returns before validation or events. This also ends any echo between
	// the controller and its scrollables.
	if (max == maxVerticalPosition)
	    return;

	if (max < 0) {
	    throw new IllegalArgumentException("The maximum position must be " +
					       ">= 0.");
	}
	maxVerticalPosition = max;

	// While the new value is pushed out, events that scrollables fire in response are ignored by
	// ScrollableListener instead of re-entering this method. The finally block restores
	// propagation even if a scrollable throws.
	setPropagating(false);
	try {
	    Iterator it = scrollables.iterator();
	    while (it.hasNext()) {
		IlvVerticalScrollable scrollable = (IlvVerticalScrollable)
		    it.next();
		// The scrollable that reported the change already holds the value. A null source, as from
		// the public setter, means every scrollable is updated.
		if (scrollable != from) {
		    scrollable.setMaxVerticalPosition(maxVerticalPosition);
		}
	    }
	}
	finally {
	    setPropagating(true);
	}

	boolean vpChanged = false;
	// Position and extent are clamped to the new maximum. Example: maximum drops from 200 to 80
	// with position 100 and extent 30: position becomes 80, room left is 0, extent becomes 0.
	if (verticalPosition > maxVerticalPosition) {
	    verticalPosition = maxVerticalPosition;
	    vpChanged = true;
	}

	boolean veChanged = false;
	int maxExtent = maxVerticalPosition - verticalPosition;
	if (verticalExtent > maxExtent) {
	    verticalExtent = maxExtent;
	    veChanged = true;
	}

	// Events fire only after all three fields are final, extent first, then position, then
	// maximum. Listeners reading the getters see a consistent state.
	if (veChanged) {
	    fireVerticalExtentChanged();
	}

	if (vpChanged) {
	    fireVerticalPositionChanged();
	}

	fireMaxVerticalPositionChanged();
    }

    /**
     * Sets the max vertical position of the controller.
     * If the current vertical position displayed by the scrollbars is larger
     * than this max vertical position, then this position is set to the max
     * position (and the extent is updated if necessary).
     * @param position New max vertical position.
     */
    public void setMaxVerticalPosition(int position) {
	updateMaxVerticalPosition(position, null);
    }

    /**
     * Returns the current vertical position.
     * @return Current vertical position.
     */
    public int getVerticalPosition() {
	return verticalPosition;
    }

    // Private, used to propagate vertical position change.
    private void updateVerticalPosition(int position,
					IlvVerticalScrollable from) {
	if (position < 0) {
	    throw new IllegalArgumentException("The position must be " +
					       ">= 0.");
	}
	// Position is clamped so position + extent stays within the maximum. Example: maximum 100,
	// extent 30, request 90 gives 70.
	int realPosition = Math.min(position,
				    maxVerticalPosition -
				    verticalExtent);

	// The comparison uses the clamped value, so a request that clamps to the current position
	// fires nothing.
	if (realPosition == verticalPosition)
	    return;

	verticalPosition = realPosition;

	setPropagating(false);
	try {
	    Iterator it = scrollables.iterator();
	    while (it.hasNext()) {
		IlvVerticalScrollable scrollable = (IlvVerticalScrollable)
		    it.next();
		if (scrollable != from) {
		    scrollable.setVerticalPosition(verticalPosition);
		}
	    }
	}
	finally {
	    setPropagating(true);
	}

	fireVerticalPositionChanged();
    }

    /**
     * Set the current vertical position of the controller.
     * If the vertical position plus the vertical extent exceeded vertical
     * max position of the scrollbars, then the position is automatically
     * limited (unchanged extent).
     * @param position New current vertical position.
     */
    public void setVerticalPosition(int position) {
	updateVerticalPosition(position, null);
    }

    /**
     * Returns the current vertical extent.
     * @return Current vertical extent.
     */
    public int getVerticalExtent() {
	return verticalExtent;
    }

    // private, used to propagate the vertical extent change.
    private void updateVerticalExtent(int extent, IlvVerticalScrollable from) {
	if (extent < 0) {
	    throw new IllegalArgumentException("The extent must be >= 0.");
	}

	// The extent is clamped to the room left after the position. Example: position 70, maximum
	// 100, request 50 gives 30.
	int realExtent = (verticalPosition + extent > maxVerticalPosition)?
	    (maxVerticalPosition - verticalPosition) : extent;

	// As for position, the check follows clamping, so an ineffective request produces no event.
	if (realExtent == verticalExtent)
	    return;

	verticalExtent = realExtent;

	setPropagating(false);
	try {
	    Iterator it = scrollables.iterator();
	    while (it.hasNext()) {
		IlvVerticalScrollable scrollable = (IlvVerticalScrollable)
		    it.next();
		if (scrollable != from) {
		    scrollable.setVerticalExtent(verticalExtent);
		}
	    }
	}
	finally {
	    setPropagating(true);
	}

	fireVerticalExtentChanged();
    }

    /**
     * Set the current vertical extent of the controller.
     * If the vertical position plus the vertical extent exceeded vertical
     * max position of the scrollbars, then the extent is automatically
     * limited (unchanged position).
     * @param extent Current vertical extent.
     */
    public void setVerticalExtent(int extent) {
	updateVerticalExtent(extent, null);
    }

    /**
     * Adds an IlvVerticalScrollListener to the Controller listeners list.
     * @param listener IlvVerticalScrollListener to add to the Controller.
     */
    public void addVerticalScrollListener(VerticalScrollListener listener) {
	listeners.addListener(listener);
    }


    /**
     * Removes an IlvVerticalScrollListener from the Controller listeners list.
     * @param listener IlvVerticalScrollListener to remove from the Controller.
     */
    public void removeVerticalScrollListener(VerticalScrollListener listener) {
	listeners.removeListener(listener);
    }

    /**
     *  Fire the maxVerticalPositionChanged event.
     */
    protected void fireMaxVerticalPositionChanged() {
	// Events carry the controller as source, not the scrollable that started the change.
	VerticalScrollEvent event = new VerticalScrollEvent(this,
						maxVerticalPosition);
	Iterator it = listeners.getListeners();
	while (it.hasNext()) {
	    VerticalScrollListener l = (VerticalScrollListener) it.next();
	    l.maxVerticalPositionChanged(event);
	}
    }

    /**
     *  Fire the verticalPositionChanged event.
     */
    protected void fireVerticalPositionChanged() {
	VerticalScrollEvent event = new VerticalScrollEvent(this,
						verticalPosition);
	Iterator it = listeners.getListeners();
	while (it.hasNext()) {
	    VerticalScrollListener l = (VerticalScrollListener) it.next();
	    l.verticalPositionChanged(event);
	}
    }

    /**
     *  Fire the verticalExtentChanged event.
     */
    protected void fireVerticalExtentChanged() {
	VerticalScrollEvent event = new VerticalScrollEvent(this,
						verticalExtent);
	Iterator it = listeners.getListeners();
	while (it.hasNext()) {
	    VerticalScrollListener l = (VerticalScrollListener) it.next();
	    l.verticalExtentChanged(event);
	}
    }

    /**
     * A single flag, not a counter; each update sets it false and back to true around its own
     * loop.
     */
    private void setPropagating(boolean value) {
	propagating = value;
    }

    private boolean isPropagating() {
	return this.propagating;
    }
}
