package ilog.views.gantt.graphic.timeindicator;

import ilog.views.IlvGraphic;
import ilog.views.gantt.graphic.IlvTimeIndicator;
import ilog.views.graphic.IlvLine;

import java.awt.Color;
import java.util.Date;

public class IlvFixedTimeIndicator extends IlvTimeIndicator {

    /**
     * A single static line is shared by every indicator created without its own graphic. Changing
     * its color or width affects all of them.
     */
    private static final IlvLine defaultLine = new IlvLine(0f, 0f, 0f, 100f);
    static {
        defaultLine.setForeground(Color.red);
        defaultLine.setLineWidth(3f /* default width */);
    }

    /**
     * Constructs a new IlvFixedTimeIndicator object with a given fixed time.
     * You must specify a time.
     * 
     * @param time
     *            Time to set as displayed
     */
    public IlvFixedTimeIndicator(Date time) {
        this(time, defaultLine);
    }

    /**
     * Constructs a new IlvFixedTimeIndicator object with a given fixed time and
     * a given description.
     * 
     * @param time
     *            Time to set as displayed
     * @param description
     *            Description
     */
    public IlvFixedTimeIndicator(Date time, String description) {
        this(time, defaultLine, description);
    }

    /**
     * Constructs a new IlvFixedTimeIndicator object with a given fixed time and
     * a given graphic.
     * 
     * @param time
     *            Time to set as displayed
     * @param g
     *            The graphic representing this time indicator
     */
    public IlvFixedTimeIndicator(Date time, IlvGraphic g) {
        // A null graphic is replaced by the shared default line.
        super(time, (g == null ? defaultLine : g));
    }

    /**
     * Constructs a new IlvFixedTimeIndicator object with a given fixed time, a
     * given graphic and a given description.
     * 
     * @param time
     *            Time to set as displayed
     * @param g
     *            The graphic representing this time indicator
     * @param description
     *            Description
     */
    public IlvFixedTimeIndicator(Date time, IlvGraphic g, String description) {
        super(time, g == null ? defaultLine : g, description);
    }
}
