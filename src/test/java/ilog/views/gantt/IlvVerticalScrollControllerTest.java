/*
 * Checks vertical scrolling in IlvGanttChart: the tree table, sheet and scroll bar of one chart
 * share one position, row scroll mode snaps to the top of a row, and the position is limited at
 * the bottom. It also checks that IlvVerticalScrollController keeps two charts at the same
 * position whichever side moves.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.awt.Point;

import javax.swing.JViewport;

import org.junit.jupiter.api.Test;

class IlvVerticalScrollControllerTest {

    /**
     * Adds 30 one-day activities under the root, starting on days 0 to 4 in turn, so the rows are
     * far taller than the 300-pixel layout.
     */
    private static IlvGanttChart bigChart(ChartFixture f) {
        for (int i = 0; i < 30; i++) {
            IlvGeneralActivity a = ChartFixture.activity("X" + i, "X" + i, i % 5, i % 5 + 1);
            f.model.addActivity(a, f.root);
        }
        IlvGanttChart chart = new IlvGanttChart(f.model);
        ChartFixture.layout(chart, 800, 300);
        return chart;
    }

    @Test
    void scrollsTreeTableAndSheetTogether() {
        IlvGanttChart chart = bigChart(new ChartFixture());
        // 34 rows of 20 pixels: the fixture's four rows plus the thirty added ones.
        assertEquals(34 * 20, chart.getMaxVerticalPosition());
        assertEquals(chart.getGanttSheet().getHeight(), chart.getVerticalExtent());

        chart.setVerticalPosition(105);
        assertEquals(105, chart.getVerticalPosition());
        // The sheet scrolls by moving its transformer's origin up by the position.
        assertEquals(-105, chart.getGanttSheet().getTransformer().gety0(), 0.01);
        // Here the viewport that shows the table is the table's grandparent, and its view must
        // start at the same position.
        JViewport viewport = (JViewport) chart.getTable().getParent().getParent();
        assertEquals(new Point(0, 105), viewport.getViewPosition());
        assertEquals(105, chart.getVerticalScrollBar().getValue());

        // Row mode keeps the first visible row whole.
        chart.setVerticalScrollMode(IlvHierarchyChart.ROW_VERTICAL_SCROLL);
        // 105 falls inside the row that starts at 100, since rows are 20 pixels, so row mode moves
        // back to 100.
        assertEquals(100, chart.getVerticalPosition());

        // The position stops where the last row reaches the bottom.
        chart.setVerticalPosition(10000);
        // The tolerance of one row allows for row mode snapping near the bottom.
        assertEquals(chart.getMaxVerticalPosition() - chart.getVerticalExtent(), chart.getVerticalPosition(), 20);
    }

    @Test
    void controllerKeepsTwoChartsInStep() {
        IlvGanttChart a = bigChart(new ChartFixture());
        IlvGanttChart b = bigChart(new ChartFixture());
        IlvVerticalScrollController controller = new IlvVerticalScrollController();
        controller.addVerticalScrollable(a);
        controller.addVerticalScrollable(b);
        // A change made directly on one chart reaches the other chart and the controller.
        a.setVerticalPosition(60);
        assertEquals(60, b.getVerticalPosition());
        assertEquals(60, controller.getVerticalPosition());
        controller.setVerticalPosition(40);
        assertEquals(40, a.getVerticalPosition());
        assertEquals(40, b.getVerticalPosition());
    }
}
