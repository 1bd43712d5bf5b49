/*
 * Checks the interactor that makes a constraint when the pointer is dragged from one bar to
 * another in a Gantt chart. The halves of the bars where the drag is pressed and released choose
 * the constraint type, and the graphic of the new constraint is selected. Escape pops the
 * interactor and brings back the select interactor. Constraints are found by walking the model's
 * constraints that leave an activity.
 */
package ilog.views.gantt.graphic.interactor;

import static ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractorTest.*;
import static org.junit.jupiter.api.Assertions.*;

import ilog.views.IlvRect;
import ilog.views.gantt.ChartFixture;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class IlvMakeConstraintInteractorTest {

    @Test
    void dragFromBarToBarMakesAConstraintTypedByTheHalvesHit() {
        ChartFixture f = new ChartFixture();
        IlvGanttChart chart = new IlvGanttChart(f.model);
        IlvGanttSheet sheet = show(chart);
        // Pushed on top of the sheet's select interactor, which Escape must bring back.
        sheet.pushInteractor(new IlvMakeConstraintInteractor());
        // Both boxes are read once; the bars do not move, so the boxes still hold for the second
        // drag.
        IlvRect build = box(sheet, sheet.getActivityGraphic(f.build));
        IlvRect design = box(sheet, sheet.getActivityGraphic(f.design));

        // From the left half of Build to the right half of Design: start-to-end.
        drag(sheet, 0, (int) (build.x + build.width / 4), (int) (build.y + build.height / 2),
             (int) (design.x + design.width * 3 / 4), (int) (design.y + design.height / 2));
        IlvConstraint made = null;
        // Keeps the last constraint leaving Build; the assertions take it as the one just made.
        for (Iterator it = f.model.constraintIteratorFromActivity(f.build); it.hasNext();)
            made = (IlvConstraint) it.next();
        assertNotNull(made);
        assertSame(f.design, made.getToActivity());
        assertSame(IlvConstraintType.START_END, made.getType());
        // The graphic the sheet made for it is selected.
        assertTrue(sheet.getManager().isSelected(sheet.getConstraintGraphic(made)));

        // From the right half of Design to the right half of Build: end-to-end.
        drag(sheet, 0, (int) (design.x + design.width * 3 / 4), (int) (design.y + design.height / 2),
             (int) (build.x + build.width * 3 / 4), (int) (build.y + build.height / 2));
        // Counts only end-to-end constraints from Design to Build, so other constraints leaving
        // Design do not disturb the check. Exactly one means the drag made exactly one.
        int endEnd = 0;
        for (Iterator it = f.model.constraintIteratorFromActivity(f.design); it.hasNext();) {
            IlvConstraint c = (IlvConstraint) it.next();
            if (c.getToActivity() == f.build && c.getType() == IlvConstraintType.END_END)
                endEnd++;
        }
        assertEquals(1, endEnd);

        // Escape leaves the interactor.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(
            sheet, new KeyEvent(sheet, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);
    }
}
