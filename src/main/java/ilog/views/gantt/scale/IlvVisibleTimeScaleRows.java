package ilog.views.gantt.scale;

import java.awt.Graphics;
import java.util.ArrayList;

/**
 *  A class that groups an array of time scale rows
 * together with an optional visibility predicate.
 *
 * @see IlvVisibilityPredicate
 */
public class IlvVisibleTimeScaleRows {

    private IlvVisibilityPredicate predicate;

    private ArrayList rows = new ArrayList();

    /**
     *  Creates a new <code>IlvVisibleTimeScaleRows</code>.
     */
    public IlvVisibleTimeScaleRows() {

    }

    /**
     *  Creates a new <code>IlvVisibleTimeScaleRows</code>
     * with the given predicate.
     */
    public IlvVisibleTimeScaleRows(IlvVisibilityPredicate predicate) {
        this.predicate = predicate;
    }

    /**
     * Sets the visibility predicate.
     *
     * @param predicate The predicate.
     */
    public void setPredicate(IlvVisibilityPredicate predicate) {
        this.predicate = predicate;
    }

    /**
     * Returns the visibility predicate.
     *
     * @return The predicate.
     */
    public IlvVisibilityPredicate getPredicate() {
        return predicate;
    }

    public int getRowSize() {
        return rows.size();
    }

    /**
     * Add a row to this list.
     *
     * @param row The row to be added.
     */
    public void addRow(IlvTimeScaleRow row) {
        // A null row is silently ignored.
        if(row == null)
            return;
        rows.add(row);
    }

    /**
     * Insert a row as specified index in this list.
     *
     * @param row The row to be added.
     */
    public void insertRowAt(IlvTimeScaleRow row, int index) {
        if(row == null)
            return;
        // An index outside 0..size throws IndexOutOfBoundsException from ArrayList.
        rows.add(index, row);
    }

    public void setRow(int index, IlvTimeScaleRow row)
    {
        // Pads with null entries up to the index, so unlike addRow, this can leave nulls in the
        // list that getRows then returns.
        if(index >= rows.size()) {
            for(int i = rows.size(); i <= index; i++)
                rows.add(null);
        }
        rows.set(index, row);
    }

    /**
     * Returns the rows of this list, or <code>null</code> if it is empty.
     *
     * @return The rows.
     */
    public IlvTimeScaleRow[] getRows() {
        // An empty list gives null rather than an empty array, so callers must check for null.
        if(rows == null || rows.size() == 0)
            return null;
        IlvTimeScaleRow[] result =
            new IlvTimeScaleRow[rows.size()];
        rows.toArray(result);
        return result;
    }

    /*
     * Returns the visibility status.
     *
     * @return The visibility status.
     */
    public boolean getVisibilityStatus(Graphics g, IlvTimeScale.PaintContext paintContext) {
        // Without a predicate, the rows always count as visible.
        if(predicate != null)
            return predicate.evaluate(g, paintContext);
        else
            return true;
    }
}
