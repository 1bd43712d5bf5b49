package ilog.views.gantt.scale;

import java.awt.Graphics;

/**
 * Tells whether a set of time scale rows fits a paint context, for example
 * whether the days are wide enough to be labelled.
 */
public interface IlvVisibilityPredicate {

    /**
     * Returns <code>true</code> if the rows may be shown with the given
     * paint context.
     */
    boolean evaluate(Graphics g, IlvTimeScale.PaintContext paintContext);
}
