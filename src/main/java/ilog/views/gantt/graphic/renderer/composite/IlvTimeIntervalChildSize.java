/*
 * Sizes a child from a date interval: with the ANCHOR_INTERVAL width constraint, getSize derives a
 * width factor from the dates, stores it, then lets the superclass multiply it by the parent's
 * width, since 2 is not ANCHOR_HEIGHT. A factor of -1 gives the default width.
 */
package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.util.Date;

public class IlvTimeIntervalChildSize extends IlvProportionalChildSize {
    /// The width factor is the distance between the due date and the
    /// reference date, relative to the interval from start to end date.
    public static final int ANCHOR_INTERVAL = 2;

    private Date startDate = null;
    private Date endDate = null;
    private Date dueDate = null;
    private Date referenceDate = null;

    public IlvTimeIntervalChildSize() {
        super();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(Date referenceDate) {
        this.referenceDate = referenceDate;
    }

    @Override
    public IlvPoint getSize(IlvRect parentBounds,
                            IlvRect defaultBounds)
    {
        if (ANCHOR_INTERVAL == getWidthConstraint()) {
            float f = computeWidthFactor();
            // The computed factor overwrites any factor set earlier and stays stored after the
            // call.
            setWidthFactor(f);
        }
        return super.getSize(parentBounds, defaultBounds);
    }

    private float computeWidthFactor() {
        // Stays -1, meaning default width, when start, end or due date is null, the interval is
        // empty, or the due date equals the reference date.
        float f = -1;
        if ((startDate != null) && (endDate != null) && (dueDate != null)) {
            float totalDuration = endDate.getTime()-startDate.getTime();
            Date rd = getReferenceDate();
            if (rd == null) {
                rd = startDate;
            }
            if (totalDuration != 0) {
                // The distance is absolute: start 0, end 100, due 30 and no reference date give
                // 30/100 = 0.3, so a parent 200 wide yields width 60.
                if (dueDate.before(rd)) {
                    f = (rd.getTime() - dueDate.getTime()) / totalDuration;
                } else if (rd.before(dueDate)) {
                    f = (dueDate.getTime() - rd.getTime()) / totalDuration;
                }
            }
        }
        return f;
    }
}
