package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * A change event that indicates a node has moved in the model.
 * <p>
 * This event is observed via a hierarchy listener.
 */
public abstract class IlvHierarchyNodeMovedEvent extends EventObject {
	private IlvHierarchyNode node;
	private IlvHierarchyNode oldParentNode;
	/**
	 * -1 when the node is inserted; oldParentNode is then null.
	 */
	private int oldIndex;
	/**
	 * Null when the node is removed.
	 */
	private IlvHierarchyNode newParentNode;
	private int newIndex;
	
	/**
	 * Constructor.
	 * 
	 * @param model the gantt model
	 * @param node the moved node
	 * @param oldParentNode the old parent of this node; must be null without
	 *          oldIndex if this is an insertion
	 * @param oldIndex the old index in the parent's children; must be -1 if this
	 *          is an insertion
	 * @param newParentNode the new parent of this node
	 * @param newIndex the new index in the parent's children
	 */
	public IlvHierarchyNodeMovedEvent(IlvGanttModel model,
			IlvHierarchyNode node,
			IlvHierarchyNode oldParentNode,
			int oldIndex,
			IlvHierarchyNode newParentNode,
			int newIndex) {
		// The model is the source. Nothing here checks that the node, parents or indices agree
		// with it.
		super(model);
		
		this.node = node;
		this.oldParentNode = oldParentNode;
		this.oldIndex = oldIndex;
		this.newParentNode = newParentNode;
		this.newIndex = newIndex;
	}
	
	/**
	 * Returns the model from which this event originates.
	 */
	public IlvGanttModel getGanttModel() {
		return (IlvGanttModel) getSource();
	}
	
	/**
	 * Returns the old index of the moved node, relative to its old parent.
	 * <p>
	 * This value is -1 if this node is inserted in the model.
	 */
	public int getOldIndex() {
		return oldIndex;
	}
	
	/**
	 * Returns the new index of the moved node, relative to its new parent.
	 */
	public int getNewIndex() {
		return newIndex;
	}
	
	/**
	 * Protected and untyped so subclasses such as ActivityMovedEvent can expose it with their own
	 * node type.
	 */
	protected final IlvHierarchyNode getNode() {
		return node;
	}
	
	/**
	 * Returns the old parent of the moved node.
	 * <p>
	 * This returns null if the moved node is inserted.
	 */
	protected final IlvHierarchyNode getOldParentNode() {
		return oldParentNode;
	}
	
	/**
	 * Returns the new parent of the moved node.
	 */
	protected final IlvHierarchyNode getNewParentNode() {
		return newParentNode;
	}
	
}
