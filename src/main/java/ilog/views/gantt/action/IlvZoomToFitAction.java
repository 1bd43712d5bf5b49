package ilog.views.gantt.action;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This action zooms to fit the visible area of a
 * Gantt view.
 * <br>The interval to be displayed after a zoom to fit is decided by an
 * {@link IntervalPolicy}.
 * <br>By default, the time interval of the root activity of the Gantt model
 * is displayed, with a margin on each side.
 */
public class IlvZoomToFitAction
    extends IlvAction {

    /**
     * This interface is used by developers who want to customize
     * the visible interval to be displayed after a zoom to fit.
     */
    public static interface IntervalPolicy {

	/**
	 * Returns the interval to be displayed after a zoom to fit.
	 * @param model The Gantt model that will supply the time interval
	 * to display.
	 */
	public IlvTimeInterval getInterval(IlvGanttModel model);
    }

    /**
     * A policy that displays the time interval of the root activity
     * of the Gantt model.
     */
    public static class RootActivityIntervalPolicy implements IntervalPolicy {

	/**
	 * Returns the time interval of the root activity, or
	 * <code>null</code> if the model has no root activity.
	 * @param model The Gantt model that will supply the time interval
	 * to display.
	 */
	public IlvTimeInterval getInterval(IlvGanttModel model) {
	    IlvActivity root = model.getRootActivity();
	    // A model without a root activity yields null, and actionPerformed then leaves the view
	    // unchanged.
	    if (root == null)
		return null;
	    return root.getTimeInterval();
	}
    }

    /**
     * Icon used for this action.
     */
    private static final String zoomToFitIconName = "zoomfit.gif";

    
    /**
     * The Gantt view to be zoomed on fit.
     */
    private IlvHierarchyChart chart;

    /**
     * The behavior used to zoom on fit.
     */
    private IntervalPolicy intervalPolicy;

    /**
     * Percentage of margin.
     */
    private double margin = 0.05;

    /**
     * Creates a new Zoom To Fit action with a label but no icon.
     * This action zooms to fit the visible interval to the interval
     * supplied by the interval policy.
     * A margin is applied on each side of this interval.
     * <br>By default, the margin is equal to 5% of the interval duration and the
     * interval is the one of the root activity. You can change both with
     * the appropriate setXXX methods.
     * @param chart The chart.
     * @param name The name of the action.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvZoomToFitAction(IlvHierarchyChart chart,
			      String name,
			      KeyStroke accelerator,
			      String shortDescription,
			      String longDescription) {
	this(chart, name, null, accelerator, shortDescription, longDescription);
    }

    /**
     * Creates a new Zoom To Fit action with a label and an optional icon.
     * If the icon is null, the default icon is used.
     * @param chart The chart.
     * @param name The name of the action.
     * @param icon An icon to be associated to this action.
     * @param accelerator An optional keystroke to be associated to this action.
     * @param shortDescription The text of the tooltip.
     * @param longDescription A specific description of this action.
     */
    public IlvZoomToFitAction(IlvHierarchyChart chart,
			      String name,
			      Icon icon,
			      KeyStroke accelerator,
			      String shortDescription,
			      String longDescription) {
	super(name, icon, accelerator, shortDescription, longDescription);

	// The default icon is used only when no icon was given.
	if (getIcon() == null)
	    setIcon(getClass(), zoomToFitIconName);
	this.chart = chart;
	// The default policy shows the root activity's interval.
	intervalPolicy = new RootActivityIntervalPolicy();
    }

    /**
     * Returns the current interval policy.
     * @return The current interval policy.
     * @see #setIntervalPolicy
     */
    public IntervalPolicy getIntervalPolicy()
    {
	return intervalPolicy;
    }

    /**
     * Sets the interval policy.
     * @param policy The new policy.
     * @see #getIntervalPolicy
     */
    public void setIntervalPolicy(IntervalPolicy policy)
    {
	// Null is rejected because actionPerformed calls the policy without checking it.
	if (policy == null)
	    throw new IllegalArgumentException("policy cannot be null");
	intervalPolicy = policy;
    }

    /**
     * Returns the margin.
     * @return A percentage that represents the margin at the left and right
     * of the time interval displayed on fit.
     * (By default 5%)
     */
    public double getMargin()
    {
	return margin;
    }

    /**
     * Sets the margin.
     * @param margin The new margin used at left and right between the border of
     * the Gantt view and the interval displayed with a zoom on fit.
     */
    public void setMargin(double margin)
    {
	this.margin = margin;
    }

    /**
     * Zoom to fit the interval to display.
     * @param e Action event.
     */
    public void actionPerformed(ActionEvent e) {
	if (!isEnabled())
	    return;
	IlvGanttModel model = chart.getGanttModel();
	// A chart without a Gantt model leaves the view unchanged.
	if (model != null) {
	    IlvTimeInterval inter = getIntervalPolicy().getInterval(model);
	    // A policy returning null also leaves the view unchanged.
	    if (inter != null) {
		long start = inter.getStart().getTime();
		long millis = inter.getDuration().getMillis();
		// A margin is added on each side as a share of the interval duration. Example: a 10-day
		// interval with margin 0.05 gives 12 hours before and 12 hours after, so 11 days are
		// shown.
		long marginMillis = (long) Math.floor(millis * getMargin());
		long newStart = start - marginMillis;
		long newEnd = start + millis + marginMillis;
		inter = new IlvTimeInterval(new Date(newStart), new Date(newEnd));
		IlvTimeScrollUtil.trimInterval(chart, inter);
		chart.setVisibleInterval(inter.getStart(), inter.getDuration());
	    }
	}
    }
}
