/*
 * Checks that a chart's style sheet reaches the time scale through the timeScale selector, and the
 * table and tree through the table selector. Replacing the time scale moves the styling to the new
 * scale once the sheets are set again. Clearing the sheets puts the table and tree back as they
 * were.
 */
package ilog.views.gantt.styling;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.scale.IlvTimeScale;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;

import org.junit.jupiter.api.Test;

class IlvCSSTimeScaleAndTableTest {

    private static final String SHEET =
        "timeScale { background: #102030; font: Dialog-BOLD-14; opaque: true } "
        + "table { headerBackground: #405060; gridColor: #708090; rootVisible: false; "
        + "toggleClickCount: 1; baseTextDirection: 2 }";

    @Test
    void proxiesStyleTheTimeScaleAndTheTableOfTheChart() throws Exception {
        StylingFixture f = new StylingFixture();
        // Read before any sheet is applied, so the reset at the end can be compared with the
        // unstyled value.
        Color headerBackground = f.chart.getTableHeaderBackground();
        f.chart.setStyleSheets(new String[] {SHEET});
        IlvTimeScale scale = f.chart.getTimeScale();
        assertEquals(new Color(0x102030), scale.getBackground());
        assertEquals(new Font("Dialog", Font.BOLD, 14), scale.getFont());
        assertEquals(new Color(0x405060), f.chart.getTable().getTableHeader().getBackground());
        assertEquals(new Color(0x708090), f.chart.getTable().getGridColor());
        assertFalse(f.chart.getTree().isRootVisible());
        assertEquals(1, f.chart.getTree().getToggleClickCount());
        // The test expects the sheet's baseTextDirection of 2 to turn the table right to left.
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, f.chart.getTable().getComponentOrientation());

        // the proxy styles the time scale the chart has now
        IlvTimeScale other = new IlvTimeScale();
        f.chart.setTimeScale(other);
        f.chart.setStyleSheets(new String[] {SHEET});
        assertEquals(new Color(0x102030), other.getBackground());

        // Null removes all sheets. The table's orientation then follows the chart's own
        // orientation again.
        f.chart.setStyleSheets(null);
        assertEquals(headerBackground, f.chart.getTableHeaderBackground());
        assertTrue(f.chart.getTree().isRootVisible());
        assertEquals(f.chart.getComponentOrientation(), f.chart.getTable().getComponentOrientation());
    }
}
