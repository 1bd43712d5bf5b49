package ilog.views.gantt.graphic;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvIndexedSet;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.gantt.IlvConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class represents the layer for the constraint graphics (objects of the
 * {@link IlvConstraintGraphic} class) of a Gantt chart.
 * @see IlvConstraintGraphic
 */
public final class IlvConstraintGraphicLayer
    extends IlvManagerLayer
{

    public IlvConstraintGraphicLayer() {
        super();
    }

    public IlvConstraintGraphicLayer(int index, int zorder) {
        super(index, zorder);
    }

    /**
     * Adds g as a link on this layer and makes it non-editable. Does nothing for null or when the
     * layer has no manager; the manager must be an IlvGrapher.
     */
    public void addConstraintGraphic(IlvConstraintGraphic g) {
        if (g != null) {
            IlvGrapher grapher = (IlvGrapher) getManager();
            if (grapher != null) {
                grapher.addLink(g, getIndex(), true);
                grapher.setEditable(g, false);
            }
        }
    }

    /**
     * A null g or a layer with no manager makes this a no-op.
     */
    public void removeConstraintGraphic(IlvConstraintGraphic g) {
        if (g != null) {
            IlvGrapher grapher = (IlvGrapher) getManager();
            if (grapher != null) {
                grapher.removeObject(g, true);
            }
        }
    }

    /**
     * Requires a manager. Deletes the objects of this layer index in one call, then repaints once.
     */
    public void removeAllConstraintGraphics() {
        IlvManager manager = getManager();
        manager.deleteAll(getIndex(), false);
        manager.reDraw();
    }

    /**
     * Returns an iterator over all constraint graphics.
     * @return an iterator over all constraint graphics.
     * @see #addConstraintGraphic
     * @see #removeConstraintGraphic
     */
    public Iterator constraintGraphicsIterator() {
        return getConstraintGraphics().iterator();
    }

    /**
     * Returns a collection of all constraint graphics contained in this layer.
     * @return a collection of all constraint graphics.
     * @see #addConstraintGraphic
     * @see #removeConstraintGraphic
     */
    public Collection getConstraintGraphics() {
        // A fresh list is built on each call, so later changes to the layer are not reflected, and
        // removing from the list does not touch the layer.
        Collection col = new ArrayList(37);
        for (IlvGraphicEnumeration e = ((IlvIndexedSet) this).getElements(); e.hasMoreElements();) {
            IlvGraphic g = e.nextElement();
            // The layer may hold other graphics; only constraint graphics are returned.
            if (g instanceof IlvConstraintGraphic) {
                col.add(g);
            }
        }
        return col;
    }

    /**
     * Linear scan that returns the first graphic whose constraint equals c, or null.
     */
    public IlvConstraintGraphic getConstraintGraphic(IlvConstraint c) {
        if (c == null) {
            return null;
        }
        for (IlvGraphicEnumeration e = ((IlvIndexedSet) this).getElements(); e.hasMoreElements();) {
            IlvGraphic g = e.nextElement();
            if (g instanceof IlvConstraintGraphic) {
                IlvConstraintGraphic cg = (IlvConstraintGraphic) g;
                if (c.equals(cg.getConstraint())) {
                    return cg;
                }
            }
        }
        return null;
    }
}
