package ilog.views.gantt.scale;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses which rows of a time scale are shown for the current zoom level.
 * It holds sets of rows, each with a visibility predicate, in order of
 * preference: the first set whose predicate holds is shown and all other
 * rows of the time scale are hidden. When no predicate holds, the last set
 * is shown.
 */
public class IlvTimeScaleVisibilityPolicy {

    private final List rowSets = new ArrayList();

    public IlvTimeScaleVisibilityPolicy() {
    }

    /**
     * Adds a set of rows, tried after the sets added before.
     */
    public void addVisibleTimeScaleRows(IlvVisibleTimeScaleRows rows) {
        rowSets.add(rows);
    }

    public void removeVisibleTimeScaleRows(IlvVisibleTimeScaleRows rows) {
        rowSets.remove(rows);
    }

    public IlvVisibleTimeScaleRows[] getVisibleTimeScaleRows() {
        IlvVisibleTimeScaleRows[] result = new IlvVisibleTimeScaleRows[rowSets.size()];
        rowSets.toArray(result);
        return result;
    }

    /**
     * Shows the rows of the chosen set and hides the other rows of the time
     * scale of the paint context.
     */
    public void adjustRows(Graphics g, IlvTimeScale.PaintContext paintContext) {
        if (rowSets.isEmpty()) {
            return;
        }
        IlvVisibleTimeScaleRows chosen = (IlvVisibleTimeScaleRows) rowSets.get(rowSets.size() - 1);
        for (int i = 0; i < rowSets.size(); i++) {
            IlvVisibleTimeScaleRows set = (IlvVisibleTimeScaleRows) rowSets.get(i);
            if (set.getVisibilityStatus(g, paintContext)) {
                chosen = set;
                break;
            }
        }
        IlvTimeScale scale = paintContext.getTimeScale();
        IlvTimeScaleRow[] shown = chosen.getRows();
        List shownList = shown == null ? new ArrayList() : Arrays.asList(shown);
        IlvTimeScaleRow[] all = scale.getRow();
        for (int i = 0; i < all.length; i++) {
            if (shownList.contains(all[i])) {
                scale.showRow(all[i]);
            } else {
                scale.hideRow(all[i]);
            }
        }
    }
}
