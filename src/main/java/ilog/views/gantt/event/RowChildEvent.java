package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Base for row insertion and removal events; the configuration is the source.
 */
public abstract class RowChildEvent extends EventObject {

	private IlvHierarchyNode parent;
	private IlvHierarchyNode[] children;
	private int[] childIndices;
	
	/**
	 * The arrays are stored as given, not copied; children and childIndices are expected to line
	 * up, which is not checked here.
	 */
	public RowChildEvent(IlvGanttConfiguration ganttConfiguration, IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] childIndices) 
	{
		super(ganttConfiguration);
		this.parent         = parent;
		this.children       = children;
		this.childIndices   = childIndices;
	}
	
	   /**
	    * Returns the gantt configuration containing the nodes.
	    * @return The gantt configuration containing the nodes.
	    */
	   public IlvGanttConfiguration getGanttConfiguration() 
	   {
		 // Holds because the constructor only takes an IlvGanttConfiguration as source.
		 return (IlvGanttConfiguration)getSource();
	   }
	   
	   /**
	    * Returns the gantt model containing the nodes
	    * @return The gantt model containing the nodes
	    */
	   public final IlvGanttModel getGanttModel()
	   {
		 return getGanttConfiguration().getGanttModel();
	   }

	   /**
	    * Returns the parent of the inserted or removed row nodes.
	    * @return The parent of the inserted or removed row nodes.
 	    */
	   public IlvHierarchyNode getParent() {
		  return parent;
	   }

	   /**
	    * Returns the indices of the inserted or removed row nodes, relative to the parent node.
	    * @return The indices of the inserted or removed row nodes, relative to the parent node.
	    */
	   public int[] getChildIndices() {
	      // Returns the stored array itself; changes made by a listener are seen by every later
	      // listener.
	      return childIndices;
	   }

	   /**
	    * Returns the nodes inserted or removed.
	    * @return The nodes inserted or removed.
	    */
	   public IlvHierarchyNode[] getChildren() {
		  return children;
	   }
	}
