/*
 * Checks how the CSS strategy of a Gantt chart ties the rules of one style sheet to chart objects.
 * It covers which rules are listed when the flag of getAllRules is false, which objects each
 * selector matches, what bean a rule builds and which rules match a given object. All checks run
 * on the StylingFixture chart, whose activities, link and time scale are compared with what the
 * strategy returns. A last step reloads the sheet with two extra id rules to check the order in
 * which matched objects come back.
 */
package ilog.views.css.model.gantt;

import static org.junit.jupiter.api.Assertions.*;

import ilog.views.css.model.IlvRule;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol;
import ilog.views.gantt.styling.StylingFixture;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class IlvGanttCSSStrategyTest {

    /**
     * Seven rules, in the order that the indexes 0 to 6 below rely on; the constraint rule is the
     * one with _EDITABLE.
     */
    private static final String SHEET = "chart { background: #EBEBEB } timeScale { } "
        + "activity { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar } "
        + "activity:leaf { label: @name } "
        + "activity:milestone { class: ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol } "
        + "constraint { _EDITABLE: false; lineWidth: 2 } "
        + "activity[endTime>4102444800000] { label: late }";

    @Test
    void strategyGivesVisibleRulesMatchesBeansAndMatchedRules() throws Exception {
        StylingFixture f = new StylingFixture();
        f.chart.setStyleSheets(new String[] {SHEET});
        IlvGanttCSS css = new IlvGanttCSS(f.chart, null);
        IlvGanttCSSStrategy strategy = (IlvGanttCSSStrategy) css.getStrategy();
        // With true, every rule of the sheet is returned in sheet order, which the unpacking into
        // named rules depends on.
        IlvRule[] rules = css.getAllRules(true);
        IlvRule chart = rules[0], timeScale = rules[1], activity = rules[2], leaf = rules[3],
            milestone = rules[4], constraint = rules[5], late = rules[6];

        // With false, only the constraint rule is left out, and the rest keep their order.
        assertEquals(Arrays.asList(chart, timeScale, activity, leaf, milestone, late),
                     Arrays.asList(css.getAllRules(false)));
        assertTrue(strategy.isConfigurationRule(chart));
        assertFalse(strategy.isConfigurationRule(activity));

        IlvGanttSheet sheet = f.chart.getGanttSheet();
        // The leaf selector matches the three children but not the root P. The lists are compared
        // as sets because the order is checked separately at the end.
        assertEquals(new HashSet(Arrays.asList(sheet.getActivityGraphic(f.design),
                                               sheet.getActivityGraphic(f.build),
                                               sheet.getActivityGraphic(f.review))),
                     new HashSet(Arrays.asList(strategy.getMatchingObjects(leaf))));
        // Matching objects are graphics, not model activities.
        assertTrue(strategy.getMatchingObjects(leaf)[0] instanceof IlvActivityGraphic);
        assertArrayEquals(new Object[] {sheet.getConstraintGraphic(f.link)},
                          strategy.getMatchingGraphicObjects(constraint));
        assertArrayEquals(new Object[] {f.chart}, strategy.getMatchingObjects(chart));
        assertArrayEquals(new Object[] {f.chart.getTimeScale()},
                          strategy.getMatchingGraphicObjects(timeScale));

        // The class property decides the bean's type, so the milestone rule yields a symbol and
        // not a bar.
        assertTrue(strategy.makeBeanFromRule(css, milestone) instanceof IlvBasicActivitySymbol);
        IlvBasicActivityBar bar = (IlvBasicActivityBar) strategy.makeBeanFromRule(css, leaf);
        // The @name reference resolves to "Leaf" for the bean built from the leaf rule alone.
        assertEquals("Leaf", bar.getLabel());
        // the sample activity gets an end time that passes the attribute selector
        assertEquals("late", ((IlvBasicActivityBar) strategy.makeBeanFromRule(css, late)).getLabel());

        // Design matches activity and leaf but not milestone or late; here they come back in sheet
        // order.
        assertArrayEquals(new IlvRule[] {activity, leaf}, strategy.getMatchedRules(css, f.design));
        assertArrayEquals(new IlvRule[] {timeScale},
                          strategy.getMatchedRules(css, strategy.getMatchingObjects(timeScale)[0]));

        // fewest matched rules first: P 1, Build 2, Review 3, Design 4
        f.chart.setStyleSheets(new String[] {SHEET + " #A1 { label: a } activity#A1 { label: b }"});
        // A new IlvGanttCSS is built so that the strategy reads the changed sheet.
        css = new IlvGanttCSS(f.chart, null);
        // Index 2 is still the activity rule, because the two id rules come after the original
        // seven. Design gains those two on top of activity and leaf.
        assertArrayEquals(new Object[] {sheet.getActivityGraphic(f.root), sheet.getActivityGraphic(f.build),
                                        sheet.getActivityGraphic(f.review), sheet.getActivityGraphic(f.design)},
                          css.getStrategy().getMatchingObjects(css.getAllRules(true)[2]));
    }
}
