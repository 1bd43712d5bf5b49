package ilog.views.gantt.event;

/**
 * Added event that happens when the visibility of the root of rows changed.
 * 
 */
public interface VerticalExpansionListener2 extends VerticalExpansionListener {
    /**
     * The event's old visibility is always the negation of its new visibility.
     */
    void rootRowVisibilityChanged(RootRowVisibilityChangedEvent e);
}
