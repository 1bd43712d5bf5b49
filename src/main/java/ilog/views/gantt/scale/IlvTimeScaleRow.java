package ilog.views.gantt.scale;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

/**
 * A row of a time scale: a band that shows one unit of time (years,
 * months, days...) with its ticks and labels.
 */
public abstract class IlvTimeScaleRow {

    /**
     * The time scale that shows this row, or <code>null</code>.
     */
    protected IlvTimeScale timeScale;

    private boolean visible;

    /**
     * Returns the time scale of this row.
     */
    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Sets the time scale of this row; called when the row is added to or
     * removed from a time scale.
     */
    public void setTimeScale(IlvTimeScale timeScale) {
        this.timeScale = timeScale;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Shows or hides the row in its time scale.
     */
    public void setVisible(boolean visible) {
        if (visible == this.visible) {
            return;
        }
        this.visible = visible;
        if (timeScale != null) {
            timeScale.revalidate();
            timeScale.repaint();
        }
    }

    /**
     * Returns the height the row needs.
     */
    public abstract int getPreferredHeight();

    /**
     * Returns the start of the time unit before the one of
     * <code>current</code>.
     */
    public abstract Date previousUnitTime(Date current);

    /**
     * Returns the start of the time unit after the one of
     * <code>current</code>.
     */
    public abstract Date nextUnitTime(Date current);

    /**
     * Paints the row in the given rectangle with the given paint context.
     */
    protected abstract void paint(Graphics g, Rectangle rect, IlvTimeScale.PaintContext paintContext);

    /**
     * Paints the row in the given rectangle with the paint context of its
     * time scale.
     */
    protected abstract void paintRow(Graphics g, Rectangle rect);
}
