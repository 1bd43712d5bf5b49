package ilog.views.gantt.graphic;

import ilog.views.IlvRect;
import ilog.views.gantt.IlvActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An activity layout that resolves overlaps between the graphics of a row,
 * in one of three arrange modes:
 * <ul>
 * <li>{@link IlvGanttSheet#TILE_ACTIVITY_LAYOUT}: the row is split into as
 * many sub-rows as the row needs, and every graphic takes one sub-row;</li>
 * <li>{@link IlvGanttSheet#PRETTY_ACTIVITY_LAYOUT}: only graphics that
 * overlap in time share the height, each group of overlapping graphics being
 * split into the sub-rows it needs;</li>
 * <li>{@link IlvGanttSheet#CASCADE_ACTIVITY_LAYOUT}: the graphics of a group
 * of overlapping graphics are shifted down one after the other, each with
 * half the height.</li>
 * </ul>
 */
public class IlvActivityLogisticLayout extends IlvActivitySimpleLayout {

    private int arrangeMode;

    /**
     * Creates a layout with the given arrange mode and default margins.
     */
    public IlvActivityLogisticLayout(int arrangeMode) {
        this(arrangeMode, DEFAULT_VERTICAL_MARGIN, DEFAULT_VERTICAL_MARGIN);
    }

    /**
     * Creates a layout with the given arrange mode and margins.
     */
    public IlvActivityLogisticLayout(int arrangeMode, float top, float bottom) {
        super(top, bottom);
        setArrangeMode(arrangeMode);
    }

    public int getArrangeMode() {
        return arrangeMode;
    }

    public void setArrangeMode(int mode) {
        if (mode != IlvGanttSheet.TILE_ACTIVITY_LAYOUT
            && mode != IlvGanttSheet.PRETTY_ACTIVITY_LAYOUT
            && mode != IlvGanttSheet.CASCADE_ACTIVITY_LAYOUT) {
            throw new IllegalArgumentException("Unknown arrange mode: " + mode);
        }
        this.arrangeMode = mode;
    }

    /**
     * Lays out the whole row, since one graphic may move the others.
     */
    public void arrange(IlvGanttRow row, IlvActivityGraphic graphic) {
        arrange(row, row.getActivityGraphics());
    }

    public void arrange(IlvGanttRow row, IlvActivityGraphic[] graphics) {
        if (graphics.length == 0) {
            return;
        }
        IlvRect channel = getChannelVerticalBounds(row);
        arrangeGraphics(row, graphics, channel);
        IlvActivityGraphic[] sorted = (IlvActivityGraphic[]) graphics.clone();
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object o1, Object o2) {
                IlvActivity a1 = ((IlvActivityGraphic) o1).getActivity();
                IlvActivity a2 = ((IlvActivityGraphic) o2).getActivity();
                return a1.getStartTime().compareTo(a2.getStartTime());
            }
        });
        // Groups of graphics that overlap in time, each with its sub-row assignment.
        List groups = new ArrayList();
        List group = null;
        long groupEnd = Long.MIN_VALUE;
        for (int i = 0; i < sorted.length; i++) {
            IlvActivity a = sorted[i].getActivity();
            if (group == null || a.getStartTime().getTime() >= groupEnd) {
                group = new ArrayList();
                groups.add(group);
            }
            group.add(sorted[i]);
            groupEnd = Math.max(groupEnd, a.getEndTime().getTime());
        }
        int rowSubrows = 1;
        List[] subrowsOfGroups = new List[groups.size()];
        for (int g = 0; g < groups.size(); g++) {
            subrowsOfGroups[g] = assignSubrows((List) groups.get(g));
            rowSubrows = Math.max(rowSubrows, maxSubrow(subrowsOfGroups[g]) + 1);
        }
        for (int g = 0; g < groups.size(); g++) {
            List members = (List) groups.get(g);
            List subrows = subrowsOfGroups[g];
            int count = arrangeMode == IlvGanttSheet.TILE_ACTIVITY_LAYOUT ? rowSubrows
                : maxSubrow(subrows) + 1;
            for (int i = 0; i < members.size(); i++) {
                IlvActivityGraphic graphic = (IlvActivityGraphic) members.get(i);
                IlvRect bounds;
                if (arrangeMode == IlvGanttSheet.CASCADE_ACTIVITY_LAYOUT) {
                    int n = members.size();
                    float h = n == 1 ? channel.height : channel.height / 2;
                    float step = n == 1 ? 0 : (channel.height - h) / (n - 1);
                    bounds = new IlvRect(0, channel.y + i * step, 0, h);
                } else {
                    int subrow = ((Integer) subrows.get(i)).intValue();
                    float h = channel.height / count;
                    bounds = new IlvRect(0, channel.y + subrow * h, 0, h);
                }
                setVerticalBounds(graphic, bounds);
            }
        }
    }

    /**
     * First-fit assignment of the graphics of a group to sub-rows.
     */
    private static List assignSubrows(List members) {
        List subrowEnds = new ArrayList();
        List result = new ArrayList();
        for (int i = 0; i < members.size(); i++) {
            IlvActivity a = ((IlvActivityGraphic) members.get(i)).getActivity();
            int chosen = -1;
            for (int s = 0; s < subrowEnds.size() && chosen < 0; s++) {
                if (a.getStartTime().getTime() >= ((Long) subrowEnds.get(s)).longValue()) {
                    chosen = s;
                }
            }
            if (chosen < 0) {
                chosen = subrowEnds.size();
                subrowEnds.add(null);
            }
            subrowEnds.set(chosen, new Long(a.getEndTime().getTime()));
            result.add(new Integer(chosen));
        }
        return result;
    }

    private static int maxSubrow(List subrows) {
        int max = 0;
        for (int i = 0; i < subrows.size(); i++) {
            max = Math.max(max, ((Integer) subrows.get(i)).intValue());
        }
        return max;
    }
}
