package ilog.views.gantt.swing;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tells an {@link IlvJTree} how to show and edit its rows: the text of a
 * row is the name of its activity or resource, and editing a row sets that
 * name.
 */
public class IlvJTreeRenderPolicy {

    private IlvJTree tree;
    private IlvGanttConfiguration configuration;
    private boolean editable = true;
    private TreeCellRenderer renderer;
    private TreeCellEditor editor;

    public IlvJTreeRenderPolicy() {
    }

    public IlvJTree getTree() {
        return tree;
    }

    /**
     * Called by the tree when this policy is set (or removed, with
     * <code>null</code>).
     */
    public void setTree(IlvJTree tree) {
        this.tree = tree;
        renderer = null;
        editor = null;
    }

    public IlvGanttConfiguration getGanttConfiguration() {
        return configuration;
    }

    /**
     * Called by the tree when it is attached to a configuration (or
     * detached, with <code>null</code>).
     */
    public void setGanttConfiguration(IlvGanttConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns the cell renderer of the tree.
     */
    public TreeCellRenderer getRenderer() {
        if (renderer == null) {
            renderer = new DefaultTreeCellRenderer();
        }
        return renderer;
    }

    /**
     * Returns the cell editor of the tree: a text field on the name.
     */
    public TreeCellEditor getEditor() {
        if (editor == null) {
            DefaultTreeCellRenderer r = getRenderer() instanceof DefaultTreeCellRenderer
                ? (DefaultTreeCellRenderer) getRenderer() : new DefaultTreeCellRenderer();
            editor = new IlvJTree.DefaultEditor(tree, r, new DefaultCellEditor(new JTextField()));
        }
        return editor;
    }

    /**
     * Returns the text shown for a row: the name of the node.
     */
    public String getValueAsText(IlvHierarchyNode node) {
        String name = node.getName();
        return name == null ? "" : name;
    }

    public boolean isEditable(IlvHierarchyNode node) {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets the name of the node from an edited value.
     */
    public void setValue(IlvHierarchyNode node, Object value) {
        String name = value == null ? null : value.toString();
        if (node instanceof IlvActivity) {
            ((IlvActivity) node).setName(name);
        } else if (node instanceof IlvResource) {
            ((IlvResource) node).setName(name);
        }
    }
}
