package ilog.views.gantt;

import ilog.views.gantt.event.VerticalScrollListener;

/**
 * An object that scrolls vertically: a position in pixels, the visible
 * extent and the maximum position (the total height).
 */
public interface IlvVerticalScrollable {

    int getVerticalPosition();

    void setVerticalPosition(int position);

    int getVerticalExtent();

    void setVerticalExtent(int extent);

    int getMaxVerticalPosition();

    void setMaxVerticalPosition(int position);

    void addVerticalScrollListener(VerticalScrollListener listener);

    void removeVerticalScrollListener(VerticalScrollListener listener);
}
