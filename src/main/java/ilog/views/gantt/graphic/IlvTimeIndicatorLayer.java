/*
 * Keeps the time indicator graphics of one manager layer together with the context they share for
 * placement, namely visible bounds, time converter and transformer. Adding and removing go through
 * the owning manager, which must be an IlvGrapher, and do nothing while the layer has no manager.
 * Lookups scan the layer's elements and skip any that are not time indicators.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator;
import ilog.views.gantt.graphic.timeindicator.IlvTimeIndicatorContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

class IlvTimeIndicatorLayer extends IlvManagerLayer {

    /**
     * IlvTimeIndicator.timeIndicatorBBox reads the visible bounds, converter and transformer from
     * this context to place each indicator.
     */
    private IlvTimeIndicatorContext timeIndicatorContext;

    IlvTimeIndicatorLayer(IlvTimeIndicatorContext context) {
        timeIndicatorContext = context;
    }

    public IlvTimeIndicatorContext getTimeIndicatorContext() {
        return timeIndicatorContext;
    }

    public void addTimeIndicator(IlvTimeIndicator timeIndicator) {
        if (timeIndicator != null) {
            // The cast throws ClassCastException if the layer belongs to a manager that is not an
            // IlvGrapher.
            IlvGrapher grapher = (IlvGrapher) getManager();
            if (grapher != null) {
                // Passing getIndex() puts the indicator into this layer rather than the manager's
                // default layer.
                grapher.addObject(timeIndicator, getIndex(), true);
                grapher.setEditable(timeIndicator, false);
            }
        }
    }

    public void removeTimeIndicator(IlvTimeIndicator timeIndicator) {
        if (timeIndicator != null) {
            IlvGrapher grapher = (IlvGrapher) getManager();
            if (grapher != null) {
                grapher.removeObject(timeIndicator, true);
            }
        }
    }

    public void removeAllTimeIndicators() {
        IlvManager manager = getManager();
        if (manager == null) {
            return;
        }
        // Deletes every object at this layer index, including any that are not time indicators,
        // then repaints once.
        manager.deleteAll(getIndex(), false);
        manager.reDraw();
    }

    public Iterator timeIndicatorsIterator() {
        return getTimeIndicators().iterator();
    }

    public Collection getTimeIndicators() {
        // Builds a fresh list on each call, so the iterator at 397 walks this copy and changing it
        // leaves the layer untouched.
        ArrayList list = new ArrayList(10);
        IlvGraphicEnumeration enumeration = getElements();
        while (enumeration.hasMoreElements()) {
            Object object = enumeration.nextElement();
            if (object instanceof IlvTimeIndicator) {
                list.add(object);
            }
        }
        return list;
    }

    public IlvTimeIndicator getTimeIndicator(Date time) {
        IlvGraphicEnumeration enumeration = getElements();
        while (enumeration.hasMoreElements()) {
            Object object = enumeration.nextElement();
            if (object instanceof IlvTimeIndicator) {
                IlvTimeIndicator indicator = (IlvTimeIndicator) object;
                // A null time picks the first IlvCurrentTimeIndicator found. Otherwise the first
                // indicator with an equal time wins, and indicators whose time is null never
                // match.
                if (time == null) {
                    if (indicator instanceof IlvCurrentTimeIndicator) {
                        return indicator;
                    }
                } else if (time.equals(indicator.getTime())) {
                    return indicator;
                }
            }
        }
        return null;
    }
}
