/*
 * Picks a renderer for each activity from three renderer fields that the constructor fills and the
 * setters can replace. createActivityRenderer reads the Gantt model through the chart and checks
 * the activity in a fixed order. An activity with children gets the parent renderer. A leaf whose
 * start equals its end gets the milestone renderer. Any other leaf gets the bar renderer.
 */
package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;

import java.awt.Color;

/**
 *  A default implementation of the <code>renderer factory</code> interface - 
 * {@link IlvActivityRendererFactory}.
 *
 * <p>This factory returns a summary renderer for parent activities,
 * a symbol renderer for milestones (activities whose start and end times
 * are equal), and a bar renderer for the other leaf activities.
 */
public class IlvDefaultActivityRendererFactory
    implements IlvActivityRendererFactory
{

    private IlvActivityRenderer leafRenderer;

    private IlvActivityRenderer parentRenderer;

    private IlvActivityRenderer milestoneRenderer;

    private IlvHierarchyChart ganttChart;

    public IlvDefaultActivityRendererFactory(IlvHierarchyChart gantt) {
        this.ganttChart = gantt;

        // The milestone symbol is set up here once, so every milestone activity shares this one
        // renderer instance.
        IlvActivitySymbol milestone = new IlvActivitySymbol();
        milestone.setShape(2);
        milestone.setForeground(Color.orange);
        milestoneRenderer = milestone;

        // summary for parent activities
        parentRenderer = new IlvActivitySummary();

        leafRenderer = new IlvActivityBar();
    }

    protected IlvGanttModel getGanttModel() {
        // Without a chart there is no model, and createActivityRenderer then throws
        // IllegalStateException instead of classifying the activity.
        if (ganttChart == null) {
            return null;
        }
        return ganttChart.getGanttModel();
    }

    // implementation of the <code>renderer factory</code> interface
    public IlvActivityRenderer createActivityRenderer(IlvActivity act) {
        IlvGanttModel model = getGanttModel();
        if (model == null) {
            throw new IllegalStateException("Data model is null");
        }

        // The child check runs first, so a parent whose start and end times are equal still gets
        // the summary renderer, not the milestone symbol.
        if (model.getChildActivityCount(act) > 0) {
            return getParentActivityRenderer();
        }
        // This compares time values, not references. For example, start 10:00 and end 10:00
        // selects the symbol renderer, while end 10:01 selects the bar.
        boolean isMilestone = act.getStartTime().equals(act.getEndTime());
        if (isMilestone) {
            return getMilestoneRenderer();
        }
        return getLeafActivityRenderer();
    }

    public IlvActivityRenderer getParentActivityRenderer() {
        return parentRenderer;
    }

    public void setParentActivityRenderer(IlvActivityRenderer renderer) {
        // Rejecting null keeps each renderer field non-null, so createActivityRenderer always has
        // a renderer to return.
        if (renderer == null) {
            throw new IllegalArgumentException(
                    "Activity renderer can not be null");
        }
        this.parentRenderer = renderer;
    }

    public IlvActivityRenderer getLeafActivityRenderer() {
        return leafRenderer;
    }

    public void setLeafActivityRenderer(IlvActivityRenderer renderer) {
        if (renderer == null) {
            throw new IllegalArgumentException(
                    "Activity renderer can not be null");
        }

        this.leafRenderer = renderer;
    }

    public IlvActivityRenderer getMilestoneRenderer() {
        return milestoneRenderer;
    }

    public void setMilestoneRenderer(IlvActivityRenderer renderer) {
        if (renderer == null) {
            throw new IllegalArgumentException(
                    "Activity renderer can not be null");
        }

        this.milestoneRenderer = renderer;
    }

}
