/*
 * Specializes the expandable adapter for resource rows, where each row is a resource node filled
 * with one reservation graphic per reservation of that resource, read from the cache manager. The
 * reservation listener follows the configuration's cache manager and is moved around the
 * superclass's configuration swap. Reservation events then add, remove or move reservation
 * graphics between rows, while the ignoreReservationEvents flag mutes the listener during
 * insertRowAt's own fill. Activity changes go to every row, because rows are keyed by resource
 * rather than by activity.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvCacheManager;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class IlvActivityGraphicLayerScheduleAdapter extends IlvActivityGraphicLayerExpandableAdapter {

    static final String loggerName = IlvActivityGraphicLayer.LOGGER_NAME;

    /**
     * When false, reservations whose activity has children are skipped both while a row is filled
     * and on insertion events; changing it does not update rows that already exist.
     */
    public boolean showParentActivities = true;
    private ReservationListener reservationListener;
    /**
     * True only while insertRowAt iterates a resource's reservations.
     */
    private boolean ignoreReservationEvents = false;

    public IlvActivityGraphicLayerScheduleAdapter(IlvGanttSheet sheet, IlvActivityGraphicLayer layer) {
        super(sheet, layer);

        // Created here and registered only through setExpandableGanttConfigurationImpl.
        this.reservationListener = new ReservationAdapter();
    }

    @Override
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration) {
        // Read before the superclass call, this returns the old configuration's cache manager;
        // after the call it returns the new one, so the listener moves with the configuration.
        IlvCacheManager manager = getCacheManager();

        if (manager != null) {
            manager.removeReservationListener(reservationListener);
        }

        super.setExpandableGanttConfigurationImpl(ganttConfiguration);

        manager = getCacheManager();
        if (manager != null) {
            manager.addReservationListener(reservationListener);
        }
    }

    @Override
    public void activityChanged(ActivityEvent e) {
        // Rows are keyed by resource, so the activity cannot be looked up directly and every row
        // is given the event to handle.
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();
        Iterator iter = layer.ganttRowIterator();

        while (iter.hasNext()) {
            IlvGanttRow row = (IlvGanttRow) iter.next();
            row.handleActivityEvent(e);
        }
    }

    @Override
    protected void insertRowAt(IlvHierarchyNode row, int index) {
        // Only resources are accepted, unlike the superclass, which expects activities.
        if (!(row instanceof IlvResource)) {
            throw new IllegalArgumentException("IlvResource expected: " + row);
        }
        IlvGanttRow gr = new IlvGanttRow(row);
        gr.setHeight(getGanttConfiguration().getRowHeight(row));
        getActivityGraphicLayer().insertGanttRow(gr, index);

        IlvResource rd = (IlvResource) row;
        IlvCacheManager manager = getCacheManager();

        // ignore reservation events while the row is filled
        this.ignoreReservationEvents = true;
        try {
            // The cache manager is used without a null check, so one must be available when rows
            // are inserted.
            Iterator iter = manager.reservationIterator(rd);
            while (iter.hasNext()) {
                IlvReservation r = (IlvReservation) iter.next();
                if (showParentActivities || (getGanttModel().getChildActivityCount(r.getActivity()) <= 0)) {
                    addReservationGraphic(r, gr);
                }
            }
        } finally {
            // Reset in finally so that an exception while filling the row does not leave the
            // listener muted.
            this.ignoreReservationEvents = false;
        }
    }

    private void addReservationGraphic(IlvReservation r, IlvGanttRow gr) {
        IlvReservationGraphic g = createReservationGraphic(r);
        gr.addActivityGraphic(g);

        // The same parent restrictions as the activity adapter apply, based on the reservation's
        // activity.
        int nbChildren = getGanttModel().getChildActivityCount(r.getActivity());

        IlvManager bag = (IlvManager) (g).getGraphicBag();
        if ((bag != null) && (nbChildren > 0)) {
            if (!getGanttSheet().isParentActivityMovable()) {
                bag.setMovable(g, false);
            }
            if (!getGanttSheet().isParentActivityEditable()) {
                bag.setEditable(g, false);
            }
        }

        checkConstraints(g);
    }

    private IlvReservationGraphic createReservationGraphic(IlvReservation r) {
        IlvActivityRendererFactory factory = getGanttSheet().getActivityRendererFactory();
        IlvActivityRenderer renderer = factory.createActivityRenderer(r.getActivity());
        return new IlvReservationGraphic(r, renderer);
    }

    class ReservationAdapter implements ReservationListener {


        public void reservationChanged(ReservationEvent evt) {
            // Each event is logged at FINEST together with the ignore flag before that flag is
            // checked.
            Object[] args = {evt, ignoreReservationEvents ? Boolean.TRUE : Boolean.FALSE};
            Logger logger = Logger.getLogger(loggerName);
            logger.log(Level.FINEST, "reservationChanged: {0} , ignore event: {1}", args);
            if (ignoreReservationEvents) {
                return;
            }
            IlvReservation r = evt.getReservation();
            IlvActivity activity = r.getActivity();
            IlvActivityGraphicLayer layer = getActivityGraphicLayer();
            // The target row is the reservation's resource; when that resource has no row, nothing
            // is shown and the event is dropped.
            IlvGanttRow row = layer.getGanttRowByIdentifier(r.getResource());
            if (row == null) {
                return;
            }
            if (evt instanceof ReservationInsertedEvent) {
                if (showParentActivities || (getGanttModel().getChildActivityCount(activity) <= 0)) {
                    addReservationGraphic(r, row);
                }
            } else if (evt instanceof ReservationRemovedEvent) {
                // nothing to do when the resource itself is being removed
                if (((ReservationRemovedEvent) evt).isRemovingResource()) {
                    return;
                }

                // Within a resource row, the graphic is found by its activity.
                IlvActivityGraphic g = row.getActivityGraphic(activity);

                getManager();
                // The removal and the row's relayout happen inside one update batch on the layer.
                layer.beginUpdate(false);
                try {
                    row.removeActivityGraphic(g);
                    row.updateLayout();
                } finally {
                    layer.endUpdate();
                }
            } else if (evt instanceof ReservedResourceEvent) {
                ReservedResourceEvent rre = (ReservedResourceEvent) evt;
                // Only the event sent after the change is handled; the about-to-change notice is
                // ignored.
                if (rre.isAboutToChangeEvent()) {
                    return;
                }
                IlvResource oldRes = rre.getOldResource();
                IlvResource newRes = rre.getNewResource();
                // The graphic is taken from the old resource's side and reattached to the new
                // resource's row, so the existing graphic is reused rather than rebuilt.
                IlvActivityGraphic ag = layer.takeReservationGraphic(oldRes, newRes, r);
                IlvGanttRow to = layer.getGanttRowByIdentifier(newRes);
                IlvGanttRow.moveActivityGraphic(ag, to);
            }
        }
    }

}
