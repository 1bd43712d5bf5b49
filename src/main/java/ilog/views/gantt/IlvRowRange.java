package ilog.views.gantt;

import java.io.Serializable;

/**
 * A range of consecutive visible rows, from a first to a last row index
 * (both included). The empty range has no rows; its first and last indices
 * are -1.
 */
public class IlvRowRange implements Serializable {

    private final int first;
    private final int last;

    /**
     * Creates the empty range.
     */
    public IlvRowRange() {
        this(-1, -1);
    }

    /**
     * Creates the range from <code>first</code> to <code>last</code>, both
     * included.
     */
    public IlvRowRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    /**
     * Returns the index of the first row, or -1 for the empty range.
     */
    public int getFirst() {
        return first;
    }

    /**
     * Returns the index of the last row, or -1 for the empty range.
     */
    public int getLast() {
        return last;
    }

    /**
     * Returns the number of rows in the range.
     */
    public int getCount() {
        return isEmpty() ? 0 : last - first + 1;
    }

    /**
     * Returns <code>true</code> if the range holds no row.
     */
    public boolean isEmpty() {
        return first < 0 || last < first;
    }

    public String toString() {
        return "IlvRowRange[" + first + ", " + last + "]";
    }
}
