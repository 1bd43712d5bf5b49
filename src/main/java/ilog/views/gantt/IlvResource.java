package ilog.views.gantt;

import ilog.views.gantt.event.ResourceEvent;
import ilog.views.util.collections.IlvUnaryPredicate;

/**
 * A resource of a Gantt data model: a named quantity that activities reserve.
 */
public interface IlvResource extends IlvHierarchyNode {

    /**
     * Sets the identifier of this resource.
     */
    void setID(String id);

    /**
     * Sets the name of this resource.
     */
    void setName(String name);

    /**
     * Returns the quantity of this resource.
     */
    float getQuantity();

    /**
     * Sets the quantity of this resource.
     */
    void setQuantity(float quantity);

    /**
     * Returns the filter that selects the events of the children of this
     * resource that it wants to receive through {@link #processChildEvent}.
     */
    IlvUnaryPredicate getChildEventFilter();

    /**
     * Processes an event of one of the children of this resource.
     */
    void processChildEvent(ResourceEvent event);

    /**
     * Binds this resource to the model that holds it.
     */
    void setGanttModelImpl(IlvGanttModel model);
}
