/*
 * Stand-in for the 2D graphics framework's child size of a composite
 * graphic's attachment: computes the size of a child from its parent.
 */
package ilog.views.graphic.composite.layout;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

public interface IlvChildSize {

    /**
     * Returns the width (x) and height (y) of the child, from the bounds of
     * its parent and the child's own bounds.
     */
    IlvPoint getSize(IlvRect parentBounds, IlvRect defaultBounds);
}
