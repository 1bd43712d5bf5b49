/*
 * Exercises the CSS styling of a Gantt chart through setStyleSheets on the shared fixture project.
 * One test applies a full sheet that styles the chart, activities and constraints. Others cover
 * selectors by type, id, class, pseudo-class and attribute comparison, the cascade across rules
 * and sheets, functions that format values, and new versus shared sub-objects. The last test
 * checks that replacing or removing sheets restores what earlier sheets changed, and that a sheet
 * that cannot be read changes nothing. Many checks read the renderer of an activity graphic, so
 * the sheets set a renderer class first.
 */
package ilog.views.gantt.styling;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IlvGanttCSSManagerTest {

    /** The style sheet of the Gantt wizard of the designer. */
    static final String WIZARD_CSS = "chart { background: #EBEBEB; } "
        + "sheet { } table { } timeScale { } horizontalGrid { } verticalGrid { } "
        + "activity { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; } "
        + "activity:parent { class: ilog.views.gantt.graphic.renderer.IlvActivitySummary; mainBar: @+mainBar; startSymbol: @+symbol; endSymbol: @+symbol; } "
        + "Subobject#mainBar { class: ilog.views.gantt.graphic.renderer.IlvActivityBar; background: #CCDDFF; bottomMargin: 0.3; } "
        + "Subobject#symbol { class: ilog.views.gantt.graphic.renderer.IlvActivitySymbol; foreground: darkblue; } "
        + "activity:leaf { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; background: #71DBDA ; label: @name } "
        + "activity:milestone { class: ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol; shape: DIAMOND; foreground: #00CCCC; background: #007373 ; label: @ } "
        + " constraint { class: ilog.views.gantt.graphic.IlvConstraintGraphic; foreground: #008484; background: #000000; lineWidth: 2;  } ";

    /**
     * Base rule: every activity gets an IlvBasicActivityBar labelled plain. label() can then
     * always cast, and any other label must come from a more specific rule.
     */
    private static final String BAR =
        "activity { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; label: plain } ";

    private static String label(StylingFixture f, ilog.views.gantt.model.general.IlvGeneralActivity a) {
        // The cast throws ClassCastException unless the current sheets give this activity an
        // IlvBasicActivityBar renderer.
        return ((IlvBasicActivityBar) f.renderer(a)).getLabel();
    }

    @Test
    void wizardSheetStylesChartActivitiesAndConstraintsThenRemovingItRestores() throws Exception {
        StylingFixture f = new StylingFixture();
        IlvGanttSheet sheet = f.chart.getGanttSheet();
        // These values are captured before any sheet is applied, for the restore checks at the
        // end. For the leaf, the renderer instance itself is kept.
        Color background = f.chart.getBackground();
        IlvActivityRenderer leaf = f.renderer(f.design);
        float lineWidth = sheet.getConstraintGraphic(f.link).getLineWidth();

        f.chart.setStyleSheets(new String[] {WIZARD_CSS});
        assertEquals(new Color(0xEBEBEB), f.chart.getBackground());
        IlvActivitySummary summary = (IlvActivitySummary) f.renderer(f.root);
        // The bottom margin of 0.3 comes from the Subobject#mainBar rule, which is reached through
        // mainBar: @+mainBar.
        assertEquals(0.3f, ((IlvActivityBar) summary.getMainBar()).getBottomMargin(), 1e-6);
        // The named color darkblue in the symbol rule is expected to resolve to this RGB value.
        assertEquals(new Color(0x00008B), ((IlvActivitySymbol) summary.getStartSymbol()).getForeground());
        // Each @+symbol reference creates its own instance, so the start and end symbols differ.
        assertNotSame(summary.getStartSymbol(), summary.getEndSymbol());
        IlvBasicActivityBar bar = (IlvBasicActivityBar) f.renderer(f.build);
        // label: @name reads the activity's name.
        assertEquals("Build", bar.getLabel());
        assertEquals(new Color(0x71DBDA), bar.getBackground());
        // review starts and ends on the same day, so it matches activity:milestone.
        assertEquals(IlvBasicActivitySymbol.DIAMOND, ((IlvBasicActivitySymbol) f.renderer(f.review)).getShape());
        IlvConstraintGraphic cg = sheet.getConstraintGraphic(f.link);
        assertEquals(2f, cg.getLineWidth());
        assertEquals(new Color(0x008484), cg.getForeground());

        f.chart.setStyleSheets(null);
        assertNull(f.chart.getStyleSheets());
        assertEquals(background, f.chart.getBackground());
        // Removing the sheets brings back the very renderer object from before styling, not merely
        // an equal one.
        assertSame(leaf, f.renderer(f.design));
        assertEquals(lineWidth, sheet.getConstraintGraphic(f.link).getLineWidth());
    }

    @Test
    void selectorsMatchTypeIdClassPseudoClassesAndAttributes() throws Exception {
        StylingFixture f = new StylingFixture();
        // The tags value is a space-separated class list, so design matches both .urgent and
        // .late.
        f.design.setProperty("tags", "urgent late");
        f.build.setProperty("priority", new Integer(5));
        // Expected matches: design by #A1 and .late; build by [priority>=5]; root, which starts at
        // START, by the startTime comparison. review matches :milestone and, because its start
        // equals its end, both date comparisons.
        f.chart.setStyleSheets(new String[] {BAR
            + "#A1 { label: byId } "
            + "activity.late { foreground: #FF0000 } "
            + "activity:milestone { label: milestone } "
            + "activity[priority>=5] { label: priority } "
            + "activity:parent[startTime<" + (StylingFixture.START + 1) + "] { label: early } "
            + "activity[endTime<=startTime] { foreground: #00FF00 } "
            + "activity[endTime>=startTime] { background: #0000FF } "
            + "constraint.none { lineWidth: 3 }"});
        // #A1 wins over the type-only BAR rule because an id is more specific.
        assertEquals("byId", label(f, f.design));
        assertEquals(Color.RED, ((IlvBasicActivityBar) f.renderer(f.design)).getForeground());
        assertEquals("priority", label(f, f.build));
        // build ends after it starts, so only the >= date rule applies: a blue background and no
        // green foreground.
        assertEquals(Color.BLUE, ((IlvBasicActivityBar) f.renderer(f.build)).getBackground());
        assertEquals("early", label(f, f.root));
        IlvBasicActivityBar milestone = (IlvBasicActivityBar) f.renderer(f.review);
        assertEquals("milestone", milestone.getLabel());
        // a date compared with another date attribute, with >= and <=
        assertEquals(Color.GREEN, milestone.getForeground());
        assertEquals(Color.BLUE, milestone.getBackground());
        assertNotEquals(Color.GREEN, ((IlvBasicActivityBar) f.renderer(f.build)).getForeground());
    }

    @Test
    void cascadeOrdersRulesBySpecificityThenSheetOrder() throws Exception {
        StylingFixture f = new StylingFixture();
        f.build.setProperty("tags", "urgent");
        // Sheet one holds an id rule, the base rule and a type, class and pseudo-class rule. Sheet
        // two holds a type-only rule that comes later in order.
        f.chart.setStyleSheets(new String[] {
            "activity#A1 { label: id } " + BAR + "activity.urgent:leaf { label: classAndPseudo }",
            "activity { label: secondSheet }"});
        // Specificity is compared before sheet order, so the id rule beats the later sheet.
        assertEquals("id", label(f, f.design));
        // build is a leaf tagged urgent, so the three-part selector outranks the later type-only
        // rule.
        assertEquals("classAndPseudo", label(f, f.build));
        // review matches only type-only rules of equal specificity, so the one in the later sheet
        // wins.
        assertEquals("secondSheet", label(f, f.review));
    }

    @Test
    void functionsFormatDatesAndDurationsReadPropertiesAndDarkenColors() throws Exception {
        StylingFixture f = new StylingFixture();
        f.chart.setStyleSheets(new String[] {
            "activity { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; "
            + "background: DarkerColor(#71DBDA) } "
            + "#A1 { label: FormatDate(@startTime, yyyyMMdd) } "
            + "#A2 { label: FormatDuration(@duration, d) } "
            + "#M { label: ActivityProperty(name) }"});
        // The expected string uses SimpleDateFormat with the JVM's default time zone, so
        // FormatDate is expected to format in that zone too.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date(StylingFixture.START)),
                     label(f, f.design));
        // build runs from day 3 to day 8 of the fixture, five days, which is expected to format as
        // 5d.
        assertEquals("5d", label(f, f.build));
        assertEquals("Review", label(f, f.review));
        // DarkerColor is expected to match Color.darker applied to the same color.
        assertEquals(new Color(0x71DBDA).darker(),
                     ((IlvBasicActivityBar) f.renderer(f.design)).getBackground());
    }

    @Test
    void subObjectsAreNewWithPlusAndSharedWithHash() throws Exception {
        StylingFixture f = new StylingFixture();
        // @+symbol asks for a new instance of the Subobject#symbol rule, and @#symbol refers to a
        // shared one.
        f.chart.setStyleSheets(new String[] {
            "activity:parent { class: ilog.views.gantt.graphic.renderer.IlvActivitySummary; "
            + "startSymbol: @+symbol; endSymbol: @#symbol } "
            + "Subobject#symbol { class: ilog.views.gantt.graphic.renderer.IlvActivitySymbol }"});
        IlvActivitySummary summary = (IlvActivitySummary) f.renderer(f.root);
        assertTrue(summary.getStartSymbol() instanceof IlvActivitySymbol);
        // The two ends hold the same object, so the shared reference yields that one instance.
        assertSame(summary.getStartSymbol(), summary.getEndSymbol());
    }

    @Test
    void settingSheetsAgainRestoresWhatTheOldSheetsChanged(@TempDir Path dir) throws Exception {
        StylingFixture f = new StylingFixture();
        IlvGanttSheet sheet = f.chart.getGanttSheet();
        // The original grid object, kept to check that the same instance comes back after the
        // sheets change.
        IlvGanttGridRenderer horizontal = sheet.getHorizontalGrid();
        Color sheetBackground = sheet.getBackground();
        Color verticalColor = sheet.getVerticalGrid().getForeground();
        f.chart.setStyleSheets(new String[] {"sheet { background: #102030 } "
            + "horizontalGrid { class: ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid; "
            + "evenRowsBackground: #EEEEEE } verticalGrid { foreground: #FF0000 }"});
        assertEquals(new Color(0x102030), sheet.getBackground());
        // The class property replaces the grid renderer with a new IlvHorizontalGanttGrid.
        assertNotSame(horizontal, sheet.getHorizontalGrid());
        assertEquals(new Color(0xEEEEEE),
                     ((IlvHorizontalGanttGrid) sheet.getHorizontalGrid()).getEvenRowsBackground());
        assertEquals(Color.RED, sheet.getVerticalGrid().getForeground());

        File css = dir.resolve("chart.css").toFile();
        Files.write(css.toPath(), "chart { background: #405060 }".getBytes("UTF-8"));
        // The new sheet is given as a file URL and styles only the chart. Setting it undoes what
        // the previous sheet did to the sheet background and to both grids.
        f.chart.setStyleSheets(new String[] {css.toURI().toURL().toString()});
        assertEquals(new Color(0x405060), f.chart.getBackground());
        assertEquals(sheetBackground, sheet.getBackground());
        assertSame(horizontal, sheet.getHorizontalGrid());
        assertEquals(verticalColor, sheet.getVerticalGrid().getForeground());

        // a sheet that cannot be read leaves the styling as it is
        assertThrows(IlvStylingException.class,
                     () -> f.chart.setStyleSheets(new String[] {dir.resolve("none.css").toString()}));
        assertEquals(new Color(0x405060), f.chart.getBackground());
    }
}
