package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listener interface for receiving scroll events emitted by an IlvVerticalScrollable object.
 *
 */
public interface VerticalScrollListener extends EventListener {

	/**
	 * All three methods share VerticalScrollEvent; interpret getValue by which method was called.
	 */
	public void verticalPositionChanged(VerticalScrollEvent e);
	public void verticalExtentChanged(VerticalScrollEvent e);
	public void maxVerticalPositionChanged(VerticalScrollEvent e);

}
