package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * This abstract class is the super class for all
 * the events related to inserted and removed children
 * of an <code>IlvHierarchyNode</code>.
 */
public abstract class IlvHierarchyNodeChildEvent
    extends EventObject {

    /**
     * Either children or childIndices may start null, and the missing one is derived lazily.
     * normalized records that the ascending sort has already run, so it runs at most once.
     */
    private IlvHierarchyNode parentNode;
    private List children;
    private IlvHierarchyNode[] childNodes;
    private int[] childIndices;
    private boolean normalized = false;

    /**
     * Constructs an instance of
     * <code>IlvHierarchyNodeChildEvent</code>.
     * @param model The Gantt model which is the source
     * of the event.
     * @param parentNode The node which has
     * changed its children.
     * @param childIndices An array of indices of
     * changed nodes.
     */
    public IlvHierarchyNodeChildEvent(IlvGanttModel model,
				      IlvHierarchyNode parentNode,
				      int[] childIndices) {
	super(model);
	this.parentNode = parentNode;
	this.childIndices = childIndices;
    }

    /**
     * Constructs an instance of
     * <code>IlvHierarchyNodeChildEvent</code>.
     * @param model The Gantt model which is the source
     * of the event.
     * @param parentNode The node which has
     * changed its children.
     * @param children <code>List</code> of
     * changed nodes.
     * @exception NullPointerException If <code>children</code>
     * is <code>null</code>.
     */
    public IlvHierarchyNodeChildEvent(IlvGanttModel model,
				      IlvHierarchyNode parentNode,
				      List children) {
	super(model);
	this.parentNode = parentNode;
	// The list is copied into an ArrayList so sortParallel can reorder it with set without
	// touching the caller's list.
	this.children = new ArrayList(children);
    }

    /**
     * Constructs an instance of
     * <code>IlvHierarchyNodeChildEvent</code>.
     * @param model The Gantt model which is the source
     * of the event.
     * @param parentNode The node which has
     * changed its children.
     * @param children <code>List</code> of
     * changed nodes.
     * @param childIndices An array of indexes of
     * changed nodes (highly recommended).
     * @exception NullPointerException If <code>children</code>
     * is <code>null</code>.
     */
    public IlvHierarchyNodeChildEvent(IlvGanttModel model,
				      IlvHierarchyNode parentNode,
				      List children,
				      int[] childIndices) {
	super(model);
	this.parentNode = parentNode;
	this.children = new ArrayList(children);
	this.childIndices = childIndices;
    }

    /**
     * Returns the source of the event.
     */
    public IlvGanttModel getGanttModel() {
	return (IlvGanttModel) getSource();
    }

    /**
     * Returns an array containing
     * the indices of changed nodes.
     */
    public int[] getChildIndices() {
	resolveChildIndices();
	normalize();
	int len = childIndices.length;
	int[] result = new int[len];
	// A copy is returned so callers cannot disturb the cached, sorted array.
	System.arraycopy(childIndices, 0, result, 0, len);
	return result;
    }

    /**
     * Returns a <code>List</code> of changed nodes
     * (an unmodifiable instance of <code>List</code>).
     */
    public List getChildren() {
	normalize();
	// At this point only indices exist. The indices are already sorted, so the loaded list comes
	// out in ascending order.
	if (children == null) {
	    // Lazy creation.
	    loadChildren();
	    freezeChildren();
	}
	return children;
    }

    /**
     * Returns an array of changed nodes.
     */
    public IlvHierarchyNode[] getChildNodes() {
	// The array is built once, and the same instance is returned on every call, unlike
	// getChildIndices.
	if (childNodes == null) {
	    List children = getChildren();
	    childNodes = new IlvHierarchyNode[children.size()];
	    children.toArray(childNodes);
	}
	return childNodes;
    }

    /**
     * Returns the node which has changed its children.
     */
    protected final IlvHierarchyNode getParent() {
	return parentNode;
    }

    private void loadChildren() {
	IlvGanttModel model = getGanttModel();
	int len = childIndices.length;
	children = new ArrayList(len);
	for (int i = 0; i < len; i++) {
	    children.add(model.getChild(parentNode, childIndices[i]));
	}
    }

    private void resolveChildIndices() {
	if (childIndices != null) {
	    return;
	}
	int size = children.size();
	childIndices = new int[size];
	if (parentNode == null) {
	    // Without a parent, the single child gets index 0.
	    childIndices[0] = 0;
	} else {
	    // Brute force.
	    IlvGanttModel model = getGanttModel();
	    for (int i = 0; i < size; i++) {
		IlvHierarchyNode node =
		    (IlvHierarchyNode) children.get(i);
		// Each index comes from the model's current state.
		childIndices[i] = model.getParentIndex(node);
	    }
	}
    }

    private void normalize() {
	if (normalized) {
	    return;
	}
	if (children == null) {
	    // (children == null) implies that
	    // childIndices array has been explicitly defined.
	    Arrays.sort(childIndices);
	} else {
	    // A single child needs no sorting, so its index is not resolved here.
	    if (children.size() > 1) {
		resolveChildIndices();
		// This must run before freezeChildren, because sortParallel calls set on the list.
		sortParallel();
	    }
	    freezeChildren();
	}
	normalized = true;
    }

    /**
     * This sorts childIndices ascending and swaps children the same way, so entry i still pairs
     * with index i. For example, indices {3, 1} with children {a, b} become {1, 3} and {b, a}.
     * Equal indices keep their order.
     */
    private void sortParallel() {
	// Hand-coded insertion sort.
	int len = childIndices.length;
	for (int i = 0; i < len; i++) {
	    for (int j = i; j > 0 && childIndices[j - 1] > childIndices[j]; j--) {
		int tmp = childIndices[j];
		childIndices[j] = childIndices[j - 1];
		childIndices[j - 1] = tmp;
		Object obj = children.get(j);
		children.set(j, children.get(j - 1));
		children.set(j - 1, obj);
	    }
	}
    }

    private void freezeChildren() {
	children = Collections.unmodifiableList(children);
    }

}
