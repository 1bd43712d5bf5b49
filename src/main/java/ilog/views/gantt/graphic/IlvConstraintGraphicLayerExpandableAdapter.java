package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;

import java.util.Iterator;

/**
 * Keeps the constraint graphics of a Gantt sheet in step with the
 * constraints of the model: a constraint gets a graphic as soon as both its
 * activities have one, and loses it when it leaves the model.
 */
class IlvConstraintGraphicLayerExpandableAdapter implements ConstraintListener {

    private final IlvGanttSheet sheet;
    private IlvGanttConfiguration configuration;

    IlvConstraintGraphicLayerExpandableAdapter(IlvGanttSheet sheet) {
        this.sheet = sheet;
    }

    /**
     * Attaches the adapter to a configuration (or detaches it for
     * <code>null</code>).
     */
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration config) {
        if (configuration != null) {
            configuration.removeListener(this);
        }
        configuration = config;
        if (configuration != null) {
            configuration.addConstraintListener(this);
        }
    }

    /**
     * Creates the graphics of the constraints of the model whose activities
     * both have a graphic.
     */
    void addConstraintGraphics(IlvGanttModel model) {
        if (model == null) {
            return;
        }
        sheet.beginRedrawSession(true);
        try {
            for (Iterator it = model.constraintIterator(); it.hasNext();) {
                addGraphic((IlvConstraint) it.next());
            }
        } finally {
            sheet.endRedrawSession();
        }
    }

    /**
     * Removes the graphics of all constraints.
     */
    void removeConstraintGraphics(IlvGanttModel model) {
        Object[] graphics = sheet.getConstraintGraphics().toArray();
        IlvManager manager = sheet.getManager();
        for (int i = 0; i < graphics.length; i++) {
            manager.removeObject((IlvConstraintGraphic) graphics[i], false);
        }
        manager.reDraw();
    }

    /**
     * Creates the missing graphics of the constraints from or to the
     * activity of a new activity graphic.
     */
    void addConstraintGraphics(IlvActivityGraphic graphic) {
        IlvGanttModel model = configuration == null ? null : configuration.getGanttModel();
        if (model == null) {
            return;
        }
        for (Iterator it = model.constraintIteratorFromActivity(graphic.getActivity()); it.hasNext();) {
            addGraphic((IlvConstraint) it.next());
        }
        for (Iterator it = model.constraintIteratorToActivity(graphic.getActivity()); it.hasNext();) {
            addGraphic((IlvConstraint) it.next());
        }
    }

    private void addGraphic(IlvConstraint c) {
        if (sheet.getConstraintGraphic(c) != null) {
            return;
        }
        IlvActivityGraphic from = sheet.getActivityGraphic(c.getFromActivity());
        IlvActivityGraphic to = sheet.getActivityGraphic(c.getToActivity());
        if (from == null || to == null) {
            return;
        }
        IlvConstraintGraphic g = sheet.getConstraintGraphicFactory().createConstraintGraphic(from, to, c);
        if (g != null) {
            sheet.getConstraintGraphicLayerPolicy().getLayer(c).addConstraintGraphic(g);
        }
    }

    public void ganttModelChanged(GanttModelChangedEvent e) {
        removeConstraintGraphics(e.getOldGanttModel());
        addConstraintGraphics(e.getNewGanttModel());
    }

    public void constraintChanged(ConstraintEvent e) {
        IlvConstraint c = e.getConstraint();
        if (e instanceof ConstraintInsertedEvent) {
            addGraphic(c);
        } else if (e instanceof ConstraintRemovedEvent) {
            IlvConstraintGraphic g = sheet.getConstraintGraphic(c);
            if (g != null) {
                sheet.getManager().removeObject(g, true);
            }
        } else {
            IlvConstraintGraphic g = sheet.getConstraintGraphic(c);
            if (g != null) {
                g.reDraw();
            }
        }
    }
}
