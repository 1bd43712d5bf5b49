/*
 * Relays changes of the visible rows to two audiences, in a fixed order: first the registered
 * vertical expandables, then the vertical expansion listeners. Each fire method loops over a
 * snapshot copy of the expandables, then over the listener collection, so components have already
 * updated when listeners run. visibleNodesIterator walks the hierarchy depth-first from a node. It
 * takes the expansion state from the configuration's expansion master and the children from its
 * Gantt model. fireGanttModelChanged differs from the other fire methods: it reaches the
 * expandables only.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.VerticalExpansionListener;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Passes the changes of the visible rows of a Gantt configuration, as
 * computed by its expansion master, to the vertical expandables (tree,
 * table, sheet) and then to the vertical expansion listeners.
 */
public class IlvVerticalDisplayController {

    private final IlvGanttConfiguration configuration;
    /**
     * Holds IlvVerticalExpandable objects in the order they were added, each at most once.
     */
    private final List expandables = new ArrayList();
    private final IlvEventListenerCollection listeners = new IlvEventListenerList();

    /**
     * Creates the controller of the given configuration.
     */
    public IlvVerticalDisplayController(IlvGanttConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns the configuration of this controller.
     */
    public IlvGanttConfiguration getGanttConfiguration() {
        return configuration;
    }

    /**
     * Adds an expandable; it is told every later change of the visible rows.
     */
    public void addVerticalExpandable(IlvVerticalExpandable expandable) {
        // The contains check, which uses equals, keeps an expandable from being added twice and so
        // from receiving every event twice.
        if (!expandables.contains(expandable)) {
            expandables.add(expandable);
        }
    }

    /**
     * Removes an expandable.
     */
    public void removeVerticalExpandable(IlvVerticalExpandable expandable) {
        expandables.remove(expandable);
    }

    /**
     * Returns the expandables in the order they were added.
     */
    public Iterator verticalExpandablesIterator() {
        // The copy lets an expandable add or remove expandables while an event is being fired.
        // Iterating the live ArrayList would then throw ConcurrentModificationException.
        return new ArrayList(expandables).iterator();
    }

    public void addVerticalExpansionListener(VerticalExpansionListener l) {
        listeners.addListener(l);
    }

    public void removeVerticalExpansionListener(VerticalExpansionListener l) {
        listeners.removeListener(l);
    }

    /**
     * Returns an iterator over <code>node</code> and its visible descendants,
     * in display order.
     */
    public Iterator visibleNodesIterator(final IlvHierarchyNode node) {
        // The master and model are read once, when the iterator is created. The iterator keeps
        // using them even if the configuration later changes them.
        final IlvVerticalExpansionMaster master = configuration.getVerticalExpansionMaster();
        final IlvGanttModel model = configuration.getGanttModel();
        final Stack stack = new Stack();
        // The iterator is empty when the node is null, when there is no master or model, or when
        // the master reports the node hidden.
        if (node != null && master != null && model != null && master.isVisible(node)) {
            stack.push(node);
        }
        return new Iterator() {
            public boolean hasNext() {
                return !stack.isEmpty();
            }

            public Object next() {
                if (stack.isEmpty()) {
                    throw new NoSuchElementException();
                }
                IlvHierarchyNode n = (IlvHierarchyNode) stack.pop();
                if (master.isExpanded(n)) {
                    // Children are pushed last to first, so child 0 is popped next and the walk is
                    // pre-order. For example, R is expanded with children A and B, and A is
                    // expanded with child A1. The walk pops R and pushes B, A; pops A and pushes
                    // A1; pops A1; then pops B. That yields R, A, A1, B. A collapsed node's
                    // children are never pushed.
                    for (int i = model.getChildCount(n) - 1; i >= 0; i--) {
                        stack.push(model.getChild(n, i));
                    }
                }
                return n;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Only the expandables are told; vertical expansion listeners do not receive model changes.
     */
    public void fireGanttModelChanged(GanttModelChangedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).ganttModelChanged(e);
        }
    }

    /**
     * Expandables are told before listeners, so a listener that reads the components sees rows
     * already updated.
     */
    public void fireNodesInserted(RowsInsertedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).rowsInserted(e);
        }
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((VerticalExpansionListener) it.next()).rowsInserted(e);
        }
    }

    public void fireNodesRemoved(RowsRemovedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).rowsRemoved(e);
        }
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((VerticalExpansionListener) it.next()).rowsRemoved(e);
        }
    }

    public void fireNodeMoved(RowMovedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).rowMoved(e);
        }
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((VerticalExpansionListener) it.next()).rowMoved(e);
        }
    }

    public void fireNodeExpanded(RowExpandedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).rowExpanded(e);
        }
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((VerticalExpansionListener) it.next()).rowExpanded(e);
        }
    }

    public void fireNodeCollapsed(RowCollapsedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).rowCollapsed(e);
        }
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((VerticalExpansionListener) it.next()).rowCollapsed(e);
        }
    }

    public void fireRowHeightChanged(RowHeightChangedEvent e) {
        for (Iterator it = verticalExpandablesIterator(); it.hasNext();) {
            ((IlvVerticalExpandable) it.next()).rowHeightChanged(e);
        }
        for (Iterator it = listeners.getListeners(); it.hasNext();) {
            ((VerticalExpansionListener) it.next()).rowHeightChanged(e);
        }
    }
}
