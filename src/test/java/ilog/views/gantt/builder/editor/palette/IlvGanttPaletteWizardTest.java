/*
 * Checks that IlvGanttPaletteWizard, given an activity rule and the palette model, names the
 * decoration to add and picks an id the document does not use yet. It must also build a
 * StyleChangeEvent.Add whose declarations reference the new child and its attachment. Applying
 * that event stores the reference in the rule's children entry.
 */
package ilog.views.gantt.builder.editor.palette;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.gantt.IlvGanttCSS;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.util.css.IlvCSSDOMImplementation;

import org.junit.jupiter.api.Test;

/**
 * The palette wizard makes the rules of the decoration chosen in the palette for a rule of
 * a document.
 */
class IlvGanttPaletteWizardTest {

    @Test
    void makesTheRulesOfTheChosenDecoration() throws Exception {
        IlvGanttChart chart = new IlvGanttChart();
        // The Subobject#Label rule already takes the id Label, so the wizard must choose another,
        // here Label1.
        chart.setStyleSheets(new String[] { "activity { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; }"
                                            + " Subobject#Label { class: ilog.views.graphic.IlvLabel; }" });
        IlvBuilderDocument document = new IlvBuilderDocument() {
            {
                setCSS(new IlvGanttCSS(chart, null));
            }
        };
        // Rule 0 is the activity rule, the one the wizard decorates.
        IlvRule activity = document.getRules(true)[0];
        IlvGanttPaletteWizard wizard = new IlvGanttPaletteWizard(
            null, document, activity, new IlvGanttPaletteModel("data/looks/palette"));
        assertEquals("Label", wizard.getDecorationName());
        StyleChangeEvent.Add change =
            (StyleChangeEvent.Add) wizard.makeDecorationRules(new IlvCSSDOMImplementation());
        // The ids the document uses already are not taken again.
        assertEquals("Label1", wizard.getDecorationId());
        // First declaration: the child reference with the fresh id; second: the attachment
        // reference. The event also carries two rules.
        assertEquals("@+Label1", change.getDeclarations()[0].getValue());
        assertEquals("@+AttachmentLabel", change.getDeclarations()[1].getValue());
        assertEquals(2, change.getRules().length);
        document.styleChange(change);
        // The declaration name is built from the child index the wizard chose, as children[index].
        assertEquals("@+Label1",
                     document.getCSS().getDeclarationValue(activity, "children[" + wizard.getChildIndex() + "]"));
    }
}
