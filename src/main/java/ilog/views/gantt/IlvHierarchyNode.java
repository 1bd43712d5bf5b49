package ilog.views.gantt;

/**
 * A node of one of the two trees of a Gantt data model: an activity or a
 * resource.
 */
public interface IlvHierarchyNode {

    /**
     * Returns the identifier of this node.
     */
    String getID();

    /**
     * Returns the name of this node.
     */
    String getName();
}
