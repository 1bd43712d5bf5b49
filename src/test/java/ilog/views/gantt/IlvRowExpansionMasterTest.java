/*
 * Checks that IlvGanttChart keeps the rows of its tree, table and Gantt sheet in step as rows are
 * collapsed and expanded and as the ChartFixture model changes. The rows helper lists the visible
 * sheet rows by activity ID. It also asserts that the tree and table show the same node at each
 * index and have the same row count, so each expected row string also proves that the three views
 * agree. The tests cover a mouse click on the expand handle, adding, moving and removing
 * activities, renaming and retiming, and new children under a collapsed parent.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class IlvRowExpansionMasterTest {

    /**
     * IDs are joined with single spaces and trimmed, giving strings such as P A1 A2 M, where P is
     * the fixture's root.
     */
    private static String rows(IlvGanttChart chart) {
        IlvGanttSheet sheet = chart.getGanttSheet();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < sheet.getVisibleGanttRowCount(); i++) {
            IlvHierarchyNode node = (IlvHierarchyNode) sheet.getVisibleGanttRowAt(i).getIdentifier();
            b.append(node.getID()).append(' ');
            assertSame(node, chart.getTree().getRow(i));
            assertSame(node, chart.getTable().getRowNode(i));
        }
        assertEquals(sheet.getVisibleGanttRowCount(), chart.getTree().getRowCount());
        assertEquals(sheet.getVisibleGanttRowCount(), chart.getTable().getRowCount());
        return b.toString().trim();
    }

    @Test
    void treeHandlesCollapseAndExpandRows() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        TreePath rootPath = chart.getTree().getPathForRow(f.root);
        // A click on the root's handle, in the table's tree column, collapses the root.
        Rectangle root = chart.getTree().getPathBounds(rootPath);
        // The handle lies one right-child indent to the left of the row's path bounds; the y
        // offset of 5 puts the press inside the row's height.
        int x = root.x - chart.getTree().getBasicUI().getRightChildIndent();
        // The press goes to the table, not the tree, so the table's tree column must pass handle
        // clicks through to the tree.
        chart.getTable().dispatchEvent(new MouseEvent(chart.getTable(), MouseEvent.MOUSE_PRESSED, 0,
                                                      MouseEvent.BUTTON1_DOWN_MASK, x, root.y + 5, 1,
                                                      false, MouseEvent.BUTTON1));
        assertEquals("P", rows(chart));
        assertFalse(chart.isRowExpanded(f.root));
        // The hidden activities keep their graphics, which are no longer visible.
        assertFalse(chart.getGanttSheet().getActivityGraphic(f.design).isVisible());

        // Expanding through the tree brings back all four rows, and the hidden graphics become
        // visible again.
        chart.getTree().expandPath(rootPath);
        assertEquals("P A1 A2 M", rows(chart));
        assertTrue(chart.getGanttSheet().getActivityGraphic(f.design).isVisible());
    }

    @Test
    void rowsFollowTheModel() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        IlvGanttSheet sheet = chart.getGanttSheet();

        IlvGeneralActivity test = ChartFixture.activity("T", "Test", 8, 9);
        // T goes under Build (A2), so its row comes right after A2 and before M.
        f.model.addActivity(test, f.build);
        assertEquals("P A1 A2 T M", rows(chart));
        assertNotNull(sheet.getActivityGraphic(test));
        // Build became a parent: its graphic is now drawn as a summary.
        assertTrue(sheet.getActivityGraphic(f.build).getActivityRenderer()
                   instanceof ilog.views.gantt.graphic.renderer.IlvActivitySummary);

        // Index 0 under the root makes T the first of the root's children, ahead of A1.
        f.model.moveActivity(test, f.root, 0);
        assertEquals("P T A1 A2 M", rows(chart));

        f.model.removeActivity(test);
        assertEquals("P A1 A2 M", rows(chart));
        assertNull(sheet.getActivityGraphic(test));

        // Row 1 is Design (A1); its width is measured before the rename so that the longer name
        // must widen the tree row.
        int width = chart.getTree().getRowBounds(1).width;
        f.design.setName("Drawings and plans");
        assertEquals("Drawings and plans", chart.getTable().getValueAt(1, 0));
        assertTrue(chart.getTree().getRowBounds(1).width > width);

        IlvActivityGraphic bar = sheet.getActivityGraphic(f.design);
        float x = bar.getDefinitionX();
        // Moving the interval must shift the existing bar's left edge rather than replace the
        // graphic, so the same IlvActivityGraphic is read again.
        f.design.setTimeInterval(ChartFixture.day(1), ChartFixture.day(4));
        assertEquals(x + 24f, bar.getDefinitionX(), 0.01f);
    }

    @Test
    void collapsedParentStaysCollapsedWhenAChildIsAdded() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        // The root is collapsed before N is added, so adding a child must not expand the root
        // again.
        chart.collapseRow(f.root);
        f.model.addActivity(ChartFixture.activity("N", "New", 1, 2), f.root);
        assertEquals("P", rows(chart));
        chart.expandAllRows();
        assertEquals("P A1 A2 M N", rows(chart));
        // A collapse that keeps an expanded child's rows known still sees a later child.
        f.model.addActivity(ChartFixture.activity("T", "Test", 3, 4), f.build);
        chart.collapseRow(f.root);
        f.model.addActivity(ChartFixture.activity("O", "Other", 1, 2), f.root);
        chart.expandRow(f.root);
        assertEquals("P A1 A2 T M N O", rows(chart));
    }
}
