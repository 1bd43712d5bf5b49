package ilog.views.schedule.data;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.Iterator;
import java.util.List;

/**
 * A data set whose points are computed from the reservations of a resource,
 * using the Gantt model provided at construction. A
 * {@link IlvReservationDataPolicy} is used to generate values for each
 * reservation.
 * 
 * The data set listens to changes in the Gantt model and recomputes the values
 * when they occur.
 * 
 * <p>
 * The reservation data policy is given at construction and cannot be
 * modified. Points are computed by adding the values of all the reservations
 * of the resource.
 */
public class IlvResourceDataSet extends IlvDefaultDataSet {
  // ----------------------------------------------------------------------
  // Properties
  // ----------------------------------------------------------------------
  /**
   * Key used for CSS class.
   */
  private static final String cssClassKey = "CSSclass";

  /**
   * Key used for tags
   */
  private static final String tagsKey = "tags";

  private IlvResource resource;
  private IlvGanttModel ganttModel;
  private IlvReservationDataPolicy reservationDataPolicy;
  /**
   * Created once when a resource is bound and removed when the resource is set to null. It
   * compares events with the current resource field, so changing from one resource to another
   * keeps the same registration.
   */
  private GanttModelListener ganttModelListener;

  // ----------------------------------------------------------------------
  // Constructor
  // ----------------------------------------------------------------------
  /**
   * Constructor.
   * 
   * @param ganttModel
   *          the model to use to get activities
   * @param resource
   *          the resource bound to this data set.
   * @param reservationDataPolicy
   *          the policy used to compute data values in reservations
   */
  public IlvResourceDataSet(IlvGanttModel ganttModel,
                            IlvResource resource,
                            IlvReservationDataPolicy reservationDataPolicy) {
    // The resource is dereferenced here, so the constructors need a non-null resource even though
    // setResource accepts null.
    super(resource.getName());
    this.ganttModel = ganttModel;
    this.reservationDataPolicy = reservationDataPolicy;
    // Model and policy must be assigned first, because setResource registers listeners on the
    // model and its refresh asks the policy for values.
    setResource(resource);
  }

  /**
   * Constructor. Uses an {@link IlvReservationLoadData} policy to compute
   * reservation values.
   * 
   * @param ganttModel
   *          the model to use to get activities
   * @param resource
   *          the resource bound to this data set.
   */
  public IlvResourceDataSet(IlvGanttModel ganttModel, IlvResource resource) {
    this(ganttModel, resource, new IlvReservationLoadData());
  }

  // ----------------------------------------------------------------------
  // API
  // ----------------------------------------------------------------------
  /**
   * Returns the Gantt model associated with this data set.
   */
  public IlvGanttModel getGanttModel() {
    return this.ganttModel;
  }

  /**
   * Returns the resource bound to this data set.
   */
  public IlvResource getResource() {
    return this.resource;
  }

  /**
   * Sets the resource bound to this data set.
   */
  public void setResource(IlvResource resource) {
    this.resource = resource;

    // update the listeners on the model
    IlvGanttModel ganttModel = getGanttModel();
    if (resource == null) {
      setName(null);
      if (this.ganttModelListener != null) {
        ganttModel.removeActivityListener(this.ganttModelListener);
        ganttModel.removeReservationListener(this.ganttModelListener);
        ganttModel.removeResourceListener(this.ganttModelListener);
        this.ganttModelListener = null;
      }
    } else {
      setName(resource.getName());
      if (this.ganttModelListener == null) {
        this.ganttModelListener = new GanttModelListener();
        ganttModel.addActivityListener(this.ganttModelListener);
        ganttModel.addReservationListener(this.ganttModelListener);
        ganttModel.addResourceListener(this.ganttModelListener);
      }
    }
    // Points are recomputed on every call, even when the same resource is set again.
    refresh();
  }

  /**
   * Returns the reservation data policy associated with this data set.
   */
  public IlvReservationDataPolicy getReservationDataPolicy() {
    return this.reservationDataPolicy;
  }

  /**
   * Returns a property value, filtering "CSSclass" property key to compute it
   * from resource tags. Look at
   * {@link IlvUserPropertyHolder#getProperty(String)} for more information.
   * @param key the key to read 
   */
  @Override
  public synchronized Object getProperty(Object key) {
    Object value = super.getProperty(key);
    // "CSSclass" always reads the resource's "tags" property and overrides this data set's own
    // value. Any other key falls back to the resource only when this data set has no value for it.
    boolean cssClassKeyUsed = IlvResourceDataSet.cssClassKey.equals(key);
    if ((getResource() instanceof IlvUserPropertyHolder)
        && ((value == null) || cssClassKeyUsed)) {
      if (cssClassKeyUsed) {
        key = IlvResourceDataSet.tagsKey;
      }
      value = ((IlvUserPropertyHolder) getResource())
                                                     .getProperty(key
                                                                     .toString());
    }
    return value;
  }

  // ----------------------------------------------------------------------
  // Implementation
  // ----------------------------------------------------------------------
  private void refresh() {
    IlvResource resource = getResource();
    if (resource == null) {
      // With no resource the data set is emptied, so no stale points remain.
      setData(null, null, 0);
    } else {
      IlvDoublePoints points = computePoints();
      // The name is read again so that a resource rename, reported through resourceChanged,
      // reaches the data set.
      setName(resource.getName());
      setData(points.getXValues(), points.getYValues(), points.size());
    }
  }

  /**
   * Sums the values of every reservation of the resource into one point list. Without a model the
   * list stays empty.
   */
  private IlvDoublePoints computePoints() {
    IlvGanttModel ganttModel = getGanttModel();
    IlvResource resource = getResource();
    IlvDoublePoints points = new IlvDoublePoints(0);
    if (ganttModel != null) {
      // collect points
      Iterator<IlvReservation> it = ganttModel.reservationIterator(resource);
      while (it.hasNext()) {
        addReservationValues(points, it.next());
      }
    }
    return points;
  }

  /**
   * Merges one reservation's step values into points sorted by date. Each existing point before
   * the next value's date gets the current value added. A value whose date has no point is
   * inserted with its value plus offsetSum. Example: points (10,2),(30,2) and values (20,5),(40,0)
   * give (10,2),(20,7),(30,7),(40,0).
   */
  private void addReservationValues(IlvDoublePoints points,
                                    IlvReservation reservation) {
    List<IlvDataValue> values = getReservationDataPolicy()
                                                          .computeValues(
                                                                         getGanttModel(),
                                                                         reservation);
    if ((values == null) || values.isEmpty()) {
      return;
    }
    int vc = values.size();
    int pc = points.size();

    // special case, no points yet
    if (pc == 0) {
      addValues(points, values);
      return;
    }
    // value0 is the value in force and value1 the next one. vindex is the index of value0 and
    // starts before the list.
    int vindex = -1;

    // values at horizontal offsets, use primitives to avoid
    // useless creation of objects
    IlvDataValue value0 = null;
    double oX0 = 0;
    double oY0 = 0;
    IlvDataValue value1 = values.get(0);
    double oX1 = value1.getDate().getTime();
    double oY1 = value1.getValue();

    int pindex = 0;
    while (vindex < vc) {
      double offsetSum = 0;
      // advance points until reference offset is not passed
      while ((pindex < pc) && (points.getX(pindex) < oX1)) {
        double y = points.getY(pindex);
        // Keeps this point's y from before the addition, to use as the base level of a step point
        // inserted next.
        offsetSum = y;
        points.setY(pindex, y + oY0);
        pindex++;
      }
      value0 = value1;
      oX0 = oX1;
      oY0 = oY1;
      vindex++;
      if (vindex < (vc - 1)) {
        value1 = values.get(vindex + 1);
        oX1 = value1.getDate().getTime();
        oY1 = value1.getValue();
      } else {
        value1 = null;
        // With no next value, an offset of 0 stops the point scan at the top of the loop, and the
        // outer loop ends once vindex reaches vc.
        oX1 = oY1 = 0;
      }

      // new point lies after all points
      if (pindex >= pc) {
        // Every existing point has been passed, so the remaining values are appended unchanged.
        while (value0 != null) {
          addValue(points, value0);
          value0 = value1;
          oX0 = oX1;
          oY0 = oY1;
          vindex++;
          if (vindex < (vc - 1)) {
            value1 = values.get(vindex + 1);
            oX1 = value1.getDate().getTime();
            oY1 = value1.getValue();
          } else {
            value1 = null;
            oX1 = oY1 = 0;
          }
        }
      } else {
        double offsetX = points.getX(pindex);

        // insert step points for the values lying before the current point
        boolean done = (value0 == null) || (oX0 >= offsetX);
        while (!done) {
          addStepPoint(points, pindex, oX0, oY0 + offsetSum);
          // pc and pindex follow the insertion, so the scan bound still covers every point.
          pc++;
          pindex++;
          done = (value1 == null) || (oX1 >= offsetX);
          if (!done) {
            value0 = value1;
            oX0 = oX1;
            oY0 = oY1;
            vindex++;
            if (vindex < (vc - 1)) {
              value1 = values.get(vindex + 1);
              oX1 = value1.getDate().getTime();
              oY1 = value1.getValue();
            } else {
              value1 = null;
              oX1 = oY1 = 0;
            }
          }

        }
      }
    }
  }

  private static void addValue(IlvDoublePoints points, IlvDataValue value) {
    points.add(value.getDate().getTime(), value.getValue());
  }

  private static void addValues(IlvDoublePoints points,
                                List<IlvDataValue> values) {
    for (IlvDataValue value : values) {
      addValue(points, value);
    }
  }

  private static void addStepPoint(IlvDoublePoints points,
                                   int index,
                                   double offset,
                                   double value) {
    // Inserts the point before the one at index and shifts the later points.
    points.add(index, new double[] { offset }, new double[] { value }, 1);
  }

  private class GanttModelListener
                            implements
                              ActivityListener,
                              ReservationListener,
                              ResourceListener {

    @Override
    public void activityChanged(ActivityEvent event) {
      // Only changed time-interval events count. The data set is refreshed once if the activity
      // holds any reservation of this resource.
      if ((event instanceof ActivityTimeIntervalEvent)
          && ((ActivityTimeIntervalEvent) event).isChangedEvent()) {
        Iterator<IlvReservation> it = getGanttModel().reservationIterator(
                                                                          IlvResourceDataSet.this.resource);
        while (it.hasNext()) {
          IlvReservation reservation = it.next();
          if (reservation.getActivity() == event.getActivity()) {
            refresh();
            return;
          }
        }
      }
    }

    @Override
    public void reservationChanged(ReservationEvent event) {
      if (event.getReservation().getResource() == resource) {
        refresh();
        return;
      }
      // After a reservation moves to another resource, its resource no longer matches the old one,
      // so both ends of the move are checked.
      if (event instanceof ReservedResourceEvent) {
        ReservedResourceEvent resEvent = (ReservedResourceEvent) event;
        if ((resEvent.getNewResource() == resource)
            || (resEvent.getOldResource() == resource)) {
          refresh();
        }
      }
    }

    @Override
    public void resourceChanged(ResourceEvent event) {
      // Any change to the bound resource, such as a rename, refreshes both the points and the
      // name.
      if (event.getResource() == resource) {
        refresh();
      }
    }

  }
}
