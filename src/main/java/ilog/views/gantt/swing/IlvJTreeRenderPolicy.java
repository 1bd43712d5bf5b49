package ilog.views.gantt.swing;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceListener;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tells an {@link IlvJTree} how to show and edit its rows: the text of a
 * row is the name of its activity or resource, and editing a row sets that
 * name. A row is as high as the configuration makes it, and is drawn again
 * when its activity or resource changes.
 */
public class IlvJTreeRenderPolicy {

    private IlvJTree tree;
    private IlvGanttConfiguration configuration;
    private boolean editable = true;
    private TreeCellRenderer renderer;
    private TreeCellEditor editor;
    private final NodeListener nodeListener = new NodeListener();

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
     * detached, with <code>null</code>). The tree follows the changes of
     * the activities or resources of its rows.
     */
    public void setGanttConfiguration(IlvGanttConfiguration configuration) {
        if (this.configuration != null) {
            this.configuration.removeListener(nodeListener);
        }
        this.configuration = configuration;
        if (configuration != null) {
            if (configuration.getRowType() == IlvGanttConfiguration.ACTIVITY_ROWS) {
                configuration.addActivityListener(nodeListener);
            } else {
                configuration.addResourceListener(nodeListener);
            }
        }
    }

    /**
     * Returns the cell renderer of the tree: a label as high as the row.
     */
    public TreeCellRenderer getRenderer() {
        if (renderer == null) {
            renderer = new RowRenderer();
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

    /**
     * A label whose preferred height is the height of the row it shows, so
     * that a tree with rows of their own height lines up with the sheet.
     */
    class RowRenderer extends DefaultTreeCellRenderer {
        private int rowHeight = -1;

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            rowHeight = configuration == null || !(value instanceof IlvHierarchyNode) ? -1
                : configuration.getRowHeight((IlvHierarchyNode) value);
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
                                                      hasFocus);
        }

        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            return rowHeight < 0 ? size : new Dimension(size.width, rowHeight);
        }
    }

    /**
     * Draws a row again when its activity or resource changes.
     */
    class NodeListener implements ActivityListener, ResourceListener {

        public void activityChanged(ActivityEvent e) {
            if (tree != null) {
                tree.rowUpdated(e.getActivity());
            }
        }

        public void resourceChanged(ResourceEvent e) {
            if (tree != null) {
                tree.rowUpdated(e.getResource());
            }
        }
    }
}
