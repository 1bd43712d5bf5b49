package ilog.views.gantt;

import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPostorderIterator;

import java.util.Iterator;

/**
 * The <code>IlvGanttModelUtil</code> class is a utility class for
 * activity and resource hierarchies.
 * It provides various iteration facilities over the activities and
 * resources of a model, and methods allowing to check if an activity
 * or resource is a member of a model.
 *
 */

public class IlvGanttModelUtil {
    /**
     * Only static helpers live here, so the constructor is private and the class cannot be
     * instantiated.
     */
    private IlvGanttModelUtil() {
    }

    /**
     * Tests if the node has one or more child.
     *
     * @param node An activity or a resource
     * @return True if the node has one or more child
     */
    public static boolean hasChildren(IlvGanttModel model,
                                      IlvHierarchyNode node) {
        // The check goes through getChildCount on the model, so it works the same for activities
        // and resources.
        return model.getChildCount(node) > 0;
    }

    /**
     * Gets the first child.
     * This is the same as the call <code>
     * {@link IlvGanttModel#getChild(ilog.views.gantt.IlvHierarchyNode,int)
     * getChild}(node, 0)</code>.
     *
     * @param node An activity or a resource
     * @return the first child
     */
    public static IlvHierarchyNode getFirstChild(IlvGanttModel model,
                                                 IlvHierarchyNode node) {
        // The node must have at least one child. With none, index 0 is outside the range getChild
        // accepts.
        return model.getChild(node, 0);
    }

    /**
     * Gets the last child.
     * This is the same as the call <code>
     * {@link IlvGanttModel#getChild(ilog.views.gantt.IlvHierarchyNode,int)
     * getChild}(node, {@link IlvGanttModel#getChildCount(ilog.views.gantt.IlvHierarchyNode)
     * getChildCount}(node)-1)</code>.
     *
     * @param node An activity or a resource
     * @return the last child
     */
    public static IlvHierarchyNode getLastChild(IlvGanttModel model,
                                                IlvHierarchyNode node) {
        // With no children this asks for index -1, which is outside the range getChild accepts, so
        // check hasChildren first. For example, 3 children gives index 2.
        return model.getChild(node, model.getChildCount(node) - 1);
    }

    /**
     * Returns an iterator on the children of this node.
     *
     * @param node An activity or a resource
     * @return An iterator on the children of this node
     */
    public static Iterator childIterator(IlvGanttModel model,
                                         IlvHierarchyNode node) {
        // Any node that is not an IlvActivity is cast to IlvResource. A null node also takes the
        // resource branch, because instanceof is false for null.
        if (node instanceof IlvActivity) {
            return model.childActivityIterator((IlvActivity) node);
        } else {
            return model.childResourceIterator((IlvResource) node);
        }
    }

    /**
     * Returns an iterator on the descendants of the activity root.
     *
     * @param model   the model
     * @return an iterator on the descendants of the activity root
     */
    public static Iterator activityPreorderIterator(IlvGanttModel model) {
        // An empty activity hierarchy has a null root. An empty iterator is returned so the model
        // is never asked to iterate from null.
        IlvActivity rootActivity = model.getRootActivity();
        if (rootActivity == null) {
            return IlvCollections.emptyIterator();
        }
        return model.activityPreorderIterator(rootActivity);
    }

    /**
     * Returns an iterator on the descendants of the resource root.
     *
     * @param model   the model
     * @return an iterator on the descendants of the resource root
     */
    public static Iterator resourcePreorderIterator(IlvGanttModel model) {
        // An empty resource hierarchy has a null root. It is handled the same way as the activity
        // case.
        IlvResource rootResource = model.getRootResource();
        if (rootResource == null) {
            return IlvCollections.emptyIterator();
        }
        return model.resourcePreorderIterator(rootResource);
    }

    /**
     * Returns an iterator on the descendants of this node.
     *
     * @param model   the model
     * @param node   An activity or a resource
     * @return An iterator on the descendants of this node
     */
    public static Iterator preorderIterator(IlvGanttModel model,
                                            IlvHierarchyNode node) {
        // The dispatch is the same as childIterator: anything that is not an activity is treated
        // as a resource.
        if (node instanceof IlvActivity) {
            return model.activityPreorderIterator((IlvActivity) node);
        } else {
            return model.resourcePreorderIterator((IlvResource) node);
        }
    }

    /**
     * Returns an iterator on the descendants of this activity root in
     * postorder, in the sense of {@link ilog.views.util.collections.IlvPostorderIterator}.
     *
     * @param model   the model
     * @param activity    the given activity
     * @return An iterator on the descendants of this activity root in postorder
     */
    public static Iterator activityPostorderIterator(IlvGanttModel model,
                                                     IlvActivity activity) {
        // There is no null check here. The caller must pass an activity from the model; the
        // no-argument overload covers the empty hierarchy.
        return new ActivityPostorderIterator(model, activity);
    }

    /**
     * Returns an iterator on the descendants of the activity root in
     * postorder, in the sense of {@link ilog.views.util.collections.IlvPostorderIterator}.
     *
     * @param model   the model
     * @return An iterator on the descendants of the activity root in postorder
     */
    public static Iterator activityPostorderIterator(IlvGanttModel model) {
        // A null root gives an empty iterator instead of building a postorder iterator on null.
        IlvActivity rootActivity = model.getRootActivity();
        if (rootActivity == null) {
            return IlvCollections.emptyIterator();
        }
        return activityPostorderIterator(model, rootActivity);
    }

    /**
     * Returns an iterator on the descendants of the resource root in
     * postorder, in the sense of {@link ilog.views.util.collections.IlvPostorderIterator}.
     *
     * @param model   the model
     * @param resource    the given resource
     * @return An iterator on the descendants of the resource root in postorder
     */
    public static Iterator resourcePostorderIterator(IlvGanttModel model,
                                                     IlvResource resource) {
        return new ResourcePostorderIterator(model, resource);
    }

    /**
     * Returns an iterator on the descendants of the resource root in
     * postorder, in the sense of {@link ilog.views.util.collections.IlvPostorderIterator}.
     *
     * @param model   the model
     * @return An iterator on the descendants of the resource root in postorder
     */
    public static Iterator resourcePostorderIterator(IlvGanttModel model) {
        IlvResource rootResource = model.getRootResource();
        if (rootResource == null) {
            return IlvCollections.emptyIterator();
        }
        return resourcePostorderIterator(model, rootResource);
    }

    /**
     * Returns an iterator on the descendants of this node in postorder, in
     * the sense of {@link ilog.views.util.collections.IlvPostorderIterator}.
     *
     * @param model   the model
     * @param node   An activity or a resource
     * @return An iterator on the descendants of this node in postorder
     */
    public static Iterator postorderIterator(IlvGanttModel model,
                                             IlvHierarchyNode node) {
        // The dispatch is the same as childIterator: anything that is not an activity goes to the
        // resource version.
        if (node instanceof IlvActivity) {
            return activityPostorderIterator(model, (IlvActivity) node);
        } else {
            return resourcePostorderIterator(model, (IlvResource) node);
        }
    }

    /**
     * Promotes the node one level.
     * The new parent is the grand parent of the node and
     * the node is inserted just after its previous parent.
     * <p>
     * This method does nothing if the node does not have a parent
     * or does not have a grand parent.
     *
     * @param model   the model
     * @param node The activity or resource to promote
     * @exception IllegalArgumentException if node does not belong to model
     */
    public static void promote(IlvGanttModel model, IlvHierarchyNode node) {
        // A null model fails here with IllegalArgumentException before any lookup, rather than
        // with NullPointerException.
        if (model == null || !model.contains(node)) {
            throw new
                    IllegalArgumentException(node + " must be member of model");
        }
        IlvHierarchyNode parent = model.getParent(node);
        // The root has no parent, so there is nothing to promote.
        if (parent == null) {
            return;
        }
        IlvHierarchyNode granpa = model.getParent(parent);
        // A child of the root has no level above its parent, so it stays where it is.
        if (granpa == null) {
            return;
        }
        // This is the index of the old parent within the grandparent. For example, a parent at
        // index 2 puts the node at 3, right after its former parent and before the parent's next
        // sibling.
        int parentIndex = model.getParentIndex(parent);
        int nodeIndex = parentIndex + 1;
        if (node instanceof IlvActivity) {
            model.moveActivity((IlvActivity) node, (IlvActivity) granpa, nodeIndex);
        } else {
            model.moveResource((IlvResource) node, (IlvResource) granpa, nodeIndex);
        }
    }

    /**
     * Demotes the node one level.
     * The new parent is the sibling just before the node.
     * The node is inserted after all the children of its new parent.
     * <p>
     * This method does nothing if the node does not have a parent
     * or the node does not have a previous sibling.
     *
     * @param model   the model
     * @param node The activity or resource to demote
     * @exception IllegalArgumentException if node does not belong to model
     */
    public static void demote(IlvGanttModel model, IlvHierarchyNode node) {
        if (model == null || !model.contains(node)) {
            throw new
                    IllegalArgumentException(node + " must be member of model");
        }
        IlvHierarchyNode parent = model.getParent(node);
        if (parent == null) {
            return;
        }
        // Despite the variable name, this is the node's own index within its parent. Index 0 means
        // there is no previous sibling to become the new parent.
        int parentIndex = model.getParentIndex(node);
        if (parentIndex == 0) {
            return;
        }
        // For example, a node at index 3 moves under the sibling at index 2.
        IlvHierarchyNode newParent = model.getChild(parent, parentIndex - 1);
        // Using the child count as the index appends the node after all existing children. For
        // example, a new parent with 4 children places the node at 4.
        int nodeIndex = model.getChildCount(newParent);
        if (node instanceof IlvActivity) {
            model.moveActivity((IlvActivity) node, (IlvActivity) newParent, nodeIndex);
        } else {
            model.moveResource((IlvResource) node, (IlvResource) newParent, nodeIndex);
        }
    }

    /**
     * Gets the depth of the node.
     * The depth of the root node is 0.
     *
     * @param model   the model
     * @param node   the node to get the depth
     * @return the depth of node
     */
    public static int getDepth(IlvGanttModel model,
                               IlvHierarchyNode node) {
        // The count starts at -1 so the root, which takes one pass before getParent returns null,
        // gets depth 0. A child of the root gets 1. A null node returns -1.
        int depth = -1;
        while (node != null) {
            depth++;
            node = model.getParent(node);
        }
        return depth;
    }

    /**
     * Tests if node2 is a descendant of node1.
     * This is false if node1 == node2.
     *
     * @param model   the model
     * @param node1 The dominant, suppposed ancestor node
     * @param node2 The dominated, supposed descendant node
     * @return True if and only if node2 is a descendant of node1
     */
    public static boolean isDescendant(IlvGanttModel model,
                                       IlvHierarchyNode node1,
                                       IlvHierarchyNode node2) {
        // A node is not its own descendant. This must be checked here because the walk below
        // starts at node2's parent and would never compare node2 itself.
        if (node1 == node2) {
            return false;
        }
        // The walk climbs from node2's parent toward the root. It stops when getParent returns
        // null, so the cost is proportional to node2's depth.
        IlvHierarchyNode ancestor = model.getParent(node2);
        while (ancestor != null) {
            if (ancestor == node1) {
                return true;
            }
            ancestor = model.getParent(ancestor);
        }
        return false;
    }

    /**
     * Checks that the activity is not null, or throws an
     * <code>IllegalArgumentException</code> if it is.
     *
     * @param activity the activity to check
     */
    public static void checkValidNonNullActivity(IlvActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Null activity");
        }
    }

    /**
     * Checks that the activity is not null and a member of this model, or
     * throws an <code>IllegalArgumentException</code> if it is not.
     *
     * @param activity the activity to check
     * @param model the model to check activity membership
     */
    public static void checkValidMemberActivity(IlvActivity activity,
                                                IlvGanttModel model) {
        // The null check runs first, so the model's contains is never called with null.
        checkValidNonNullActivity(activity);
        if (!model.contains(activity)) {
            throw new IllegalArgumentException(activity +
                    " is not a member of " + model);
        }
    }

    /**
     * Checks that the activity is not the root, or throws an
     * <code>IllegalArgumentException</code> if it is.
     *
     * @param activity the activity to check
     * @param model    the model to check activity membership
     */
    public static void checkValidNonRootMemberActivity(IlvActivity activity,
                                                       IlvGanttModel model) {
        // Membership is checked before the root test, so a non-member is reported as "not a
        // member" rather than as the root.
        checkValidMemberActivity(activity, model);
        if (activity == model.getRootActivity()) {
            throw new IllegalArgumentException(activity +
                    " is the root activity");
        }
    }

    /**
     * Checks that the resource is not null, or throws an
     * <code>IllegalArgumentException</code> if it is.
     *
     * @param resource the resource to check
     */
    public static void checkValidNonNullResource(IlvResource resource) {
        if (resource == null) {
            throw new IllegalArgumentException("Null resource");
        }
    }

    /**
     * Checks that the resource is not null and a member of this model, or
     * throws an <code>IllegalArgumentException</code> if it is not.
     *
     * @param resource the resource to check
     * @param model the model to check resource membership
     */
    public static void checkValidMemberResource(IlvResource resource,
                                                IlvGanttModel model) {
        checkValidNonNullResource(resource);
        if (!model.contains(resource)) {
            throw new IllegalArgumentException(resource +
                    " is not a member of " + model);
        }
    }

    /**
     * Checks that the resource is not the root, or throws an
     * <code>IllegalArgumentException</code> if it is.
     *
     * @param resource the resource to check
     * @param model the model to check resource membership
     */
    public static void checkValidNonRootMemberResource(IlvResource resource,
                                                       IlvGanttModel model) {
        checkValidMemberResource(resource, model);
        if (resource == model.getRootResource()) {
            throw new IllegalArgumentException(resource +
                    " is the root resource");
        }
    }

    /**
     * Checks that the constraint is not null, or throws an
     * <code>IllegalArgumentException</code> if it is.
     *
     * @param constraint the constraint to check
     */
    public static void checkValidNonNullConstraint(IlvConstraint constraint) {
        if (constraint == null) {
            throw new IllegalArgumentException("Null constraint");
        }
    }

    /**
     * Checks that the constraint is not null and a member of this model, or
     * throws an <code>IllegalArgumentException</code> if it is not.
     *
     * @param constraint the constraint to check
     * @param model the model to check constraint membership
     */
    public static void checkValidMemberConstraint(IlvConstraint constraint,
                                                  IlvGanttModel model) {
        checkValidNonNullConstraint(constraint);
        if (!model.contains(constraint)) {
            throw new IllegalArgumentException(constraint +
                    " is not a member of " + model);
        }
    }

    /**
     * Checks that the constraint is not null, not already a member of
     * this model, and that its from and to activities belong to the
     * activity hierarchy, or throws an <code>IllegalArgumentException</code>
     * if one of these conditions is not met.
     *
     * @param constraint the constraint to check.
     * @param model      the model to check constraint membership.
     */
    public static void checkValidNewConstraint(IlvConstraint constraint,
                                               IlvGanttModel model) {
        checkValidNonNullConstraint(constraint);
        // This is the reverse of checkValidMemberConstraint: a constraint that is already in the
        // model cannot be added again.
        if (model.contains(constraint)) {
            throw new IllegalArgumentException(constraint +
                    " is a member of " + model);
        }
        // Both ends must be non-null members. A null end is reported as "Null activity".
        checkValidMemberActivity(constraint.getFromActivity(), model);
        checkValidMemberActivity(constraint.getToActivity(), model);
    }

    /**
     * Checks that the reservation is not null, or throws an
     * <code>IllegalArgumentException</code> if it is.
     *
     * @param reservation the reservation to check
     */
    public static void checkValidNonNullReservation(
            IlvReservation reservation) {
        if (reservation == null) {
            throw new IllegalArgumentException("Null reservation");
        }
    }

    /**
     * Checks that the reservation is not null and a member of this model,
     * or throws an <code>IllegalArgumentException</code> if it is not.
     *
     * @param reservation the reservation to check
     * @param model the model to check reservation membership
     */
    public static void checkValidMemberReservation(
            IlvReservation reservation,
            IlvGanttModel model) {
        checkValidNonNullReservation(reservation);
        if (!model.contains(reservation)) {
            throw new IllegalArgumentException(reservation +
                    " is not a member of " + model);
        }
    }

    /**
     * Checks that the reservation is not null, not already a member
     * of this model, and that its resource and activity belong to
     * the resource and activity hierarchies respectively, or throws
     * an <code>IllegalArgumentException</code> if one of these conditions
     * is not met.
     *
     * @param reservation the reservation to check
     * @param model the model to check reservation membership
     */
    public static void checkValidNewReservation(
            IlvReservation reservation,
            IlvGanttModel model) {
        checkValidNonNullReservation(reservation);
        // A reservation that is already in the model is rejected, just as for constraints.
        if (model.contains(reservation)) {
            throw new IllegalArgumentException(reservation +
                    " is a member of " + model);
        }
        // The resource is checked before the activity, so when both are invalid the resource error
        // is the one thrown.
        checkValidMemberResource(reservation.getResource(), model);
        checkValidMemberActivity(reservation.getActivity(), model);
    }

    /**
     * This private class allows iterating over the descendants of a resource
     * in postorder. See {@link ilog.views.util.collections.IlvPostorderIterator}
     * for further information.
     */
    private static final class ResourcePostorderIterator
            extends IlvPostorderIterator {
        /**
         * This is the model whose child lists define the tree walked below the root.
         */
        private IlvGanttModel model;

        // Creates an iterator on the resource hierarchy below root.
        public ResourcePostorderIterator(IlvGanttModel model,
                                         IlvResource root) {
            this.model = model;
            // The model is assigned before init(root), so any getChildren call reached from init
            // finds it set.
            init(root);
        }

        /**
         * The child list comes from the model rather than from the node itself.
         */
        public Iterator getChildren(Object node) {
            IlvResource resource = (IlvResource) node;
            return model.childResourceIterator(resource);
        }
    }

    /**
     * This private class allows iterating over the descendants of an activity
     * in postorder. See {@link ilog.views.util.collections.IlvPostorderIterator}
     * for further information.
     */
    private static final class ActivityPostorderIterator
            extends IlvPostorderIterator {
        private IlvGanttModel model;

        // Creates an iterator on the activity hierarchy below root.
        public ActivityPostorderIterator(IlvGanttModel model,
                                         IlvActivity root) {
            // The model is assigned before init(root), so any getChildren call reached from init
            // finds it set.
            this.model = model;
            init(root);
        }

        /**
         * The cast to IlvActivity assumes every node in this walk is an activity.
         */
        public Iterator getChildren(Object node) {
            IlvActivity activity = (IlvActivity) node;
            return model.childActivityIterator(activity);
        }
    }
}
