package ilog.views.gantt;

/**
 * Creates the new resources of a Gantt data model.
 */
public interface IlvResourceFactory {

    /**
     * Creates a resource.
     */
    IlvResource createResource();
}
