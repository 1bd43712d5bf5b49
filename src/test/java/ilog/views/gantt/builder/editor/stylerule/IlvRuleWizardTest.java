/*
 * Checks the style rule wizard from its welcome page to Finish on a document made from the Gantt
 * template. The wizard is subclassed so that showDialog drives the pages itself. On the condition
 * page it selects the activity type and the identifier P2; on the renderer mapping page, which
 * shows the inherited renderer's properties, it changes background. Finish must add one rule named
 * after the condition, holding only the changed declaration, while the renderer class still
 * resolves. The chart then paints P2 in the new colour, and the data view stays in the main
 * window.
 */
package ilog.views.gantt.builder.editor.stylerule;

import static ilog.views.gantt.builder.GanttBuilderFixture.choose;
import static ilog.views.gantt.builder.GanttBuilderFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.builder.IlvBuilder;
import ilog.views.css.model.IlvRule;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.builder.GanttBuilderFixture;
import ilog.views.gantt.builder.IlvGanttBuilderPluginInstaller;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.docview.IlvProxyTableView;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The style rule wizard makes a rule for the document's style sheets: a condition, then the
 * values of the look it inherits.
 */
class IlvRuleWizardTest {

    @AfterEach
    void noScript() {
        // The script field is static, so the cancelling script is restored after each test.
        GanttBuilderFixture.script = w -> w.cancel();
    }

    @Test
    void makesARuleFromAConditionAndALook() {
        IlvBuilder builder = GanttBuilderFixture.newBuilder();
        GanttBuilderFixture.script = w -> {
            choose(w.getCurrentPage(), "Wizard_Template_Page");
            w.next();
            choose(w.getCurrentPage(), IlvGanttBuilderPluginInstaller.class
                   .getResource("data/templates/Gantt.igpr").toExternalForm());
            w.finishWizard();
        };
        // The scripted wizard runs inside this action, so the template's document is active when
        // it returns.
        builder.getApplication().sendActionEvent("NewFromWizard");
        IlvGanttBuilderDocument document =
            (IlvGanttBuilderDocument) builder.getApplication().getActiveDocument(true);
        // Rule count before the wizard, to check that Finish adds exactly one.
        int rules = document.getRules(true).length;

        IlvRuleWizard wizard = new IlvRuleWizard(document, true) {
            protected void showDialog(boolean modal) {
                assertInstanceOf(IlvRuleWelcomePage.class, getCurrentPage());
                assertTrue(isShowAgainWelcomeVisible());
                next();
                assertInstanceOf(IlvRuleConditionPage.class, getCurrentPage());
                // The condition: the activity of identifier P2.
                JComboBox type = (JComboBox) find(getCurrentPage(), JComboBox.class, null);
                type.setSelectedItem("activity");
                ((JTextField) ((Container) type.getParent()).getComponent(3)).setText("P2");
                next();
                // It inherits its renderer: its properties can be set.
                assertInstanceOf(IlvRendererMappingPage.class, getCurrentPage());
                JTable table = (JTable) find(getCurrentPage(), JTable.class, null);
                for (int i = 0; i < table.getRowCount(); i++) {
                    // Only the background row changes: its inherited value is checked first, then
                    // replaced by red in hex.
                    if ("background".equals(table.getValueAt(i, 0))) {
                        assertEquals("#7FA7D9", table.getValueAt(i, 1));
                        table.setValueAt("#FF0000", i, 1);
                    }
                }
                finishWizard();
            }
        };
        // go(true) runs the showDialog above and is expected to return true once Finish is
        // reached.
        assertTrue(wizard.go(true));
        IlvRule[] all = document.getRules(true);
        assertEquals(rules + 1, all.length);
        // The added rule is looked up through the condition the wizard kept.
        IlvRule added = document.getCSS().getSameRule(wizard.getCondition());
        assertEquals("activity#P2", added.getName());
        assertEquals("#FF0000", added.getCSSDeclarations()[0].getValue());
        // Only the changed property is written; every other value stays inherited.
        assertEquals(1, added.getCSSDeclarations().length);
        // class is not among the rule's own declarations, yet getDeclarationValue still returns
        // the renderer class for it.
        assertEquals("ilog.views.gantt.graphic.renderer.IlvBasicActivityBar",
                     document.getCSS().getDeclarationValue(added, "class"));
        // The chart shows the rule, and the main window keeps its data view.
        IlvHierarchyChart chart = document.getChart();
        // Child index 1 of the root is the activity with identifier P2 that the condition names.
        IlvActivity p2 = chart.getGanttModel().getChildActivity(chart.getGanttModel().getRootActivity(), 1);
        assertEquals(Color.RED, ((IlvBasicActivityBar) chart.getGanttSheet().getActivityGraphic(p2)
                                 .getActivityRenderer()).getBackground());
        IlvProxyTableView dataView = (IlvProxyTableView)
            builder.getApplication().getMainWindow().getStaticView(IlvProxyTableView.VIEW_NAME);
        // After the wizard, the proxy data view is still the parent of the table view it shows.
        assertSame(dataView, ((Component) dataView.getShownView()).getParent());
    }
}
