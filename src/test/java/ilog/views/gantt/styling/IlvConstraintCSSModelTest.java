/*
 * Checks that constraint graphics in a Gantt sheet are built from the constraint rules of a style
 * sheet and restyled as the model changes. A constraint added afterwards gets the base rule, a
 * tags property makes a class rule match, and selecting a graphic applies the selected
 * pseudo-class.
 */
package ilog.views.gantt.styling;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class IlvConstraintCSSModelTest {

    @Test
    void constraintGraphicsComeFromCSSAndAreRestyledOnChangeAndSelection() throws Exception {
        StylingFixture f = new StylingFixture();
        IlvGanttSheet sheet = f.chart.getGanttSheet();
        f.chart.setStyleSheets(new String[] {
            "constraint { class: ilog.views.gantt.graphic.IlvConstraintGraphic; lineWidth: 2 } "
            + "constraint.critical { lineWidth: 5 } "
            + "constraint:selected { foreground: #FF0000 }"});
        assertEquals(2f, sheet.getConstraintGraphic(f.link).getLineWidth());

        // a new constraint gets its graphic from the CSS factory
        IlvGeneralConstraint late =
            new IlvGeneralConstraint(f.build, f.review, IlvConstraintType.END_START);
        // This constraint is added only after the sheets are set, so its graphic shows that
        // styling also reaches constraints created later.
        f.model.addConstraint(late);
        assertEquals(2f, sheet.getConstraintGraphic(late).getLineWidth());

        // Setting tags to critical makes the more specific .critical rule match, and its line
        // width of 5 overrides the base width of 2.
        late.setProperty("tags", "critical");
        assertEquals(5f, sheet.getConstraintGraphic(late).getLineWidth());

        IlvConstraintGraphic cg = sheet.getConstraintGraphic(f.link);
        assertNotEquals(Color.RED, cg.getForeground());
        sheet.getManager().setSelected(cg, true, false);
        IlvConstraintGraphic selected = sheet.getConstraintGraphic(f.link);
        // Selection replaces the graphic with a new instance for the same constraint, so cg must
        // not be reused afterwards. The chart reports the new instance as selected.
        assertNotSame(cg, selected);
        assertEquals(Color.RED, selected.getForeground());
        assertSame(f.link, selected.getConstraint());
        assertTrue(f.chart.isGraphicSelected(selected));
        sheet.getManager().deSelectAll(false);
        assertNotEquals(Color.RED, sheet.getConstraintGraphic(f.link).getForeground());
    }
}
