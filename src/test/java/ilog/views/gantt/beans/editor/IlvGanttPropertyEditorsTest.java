/*
 * Checks how the Gantt property editors turn text into values and back: setAsText parses,
 * getAsText formats, getTags lists the choices and getJavaInitializationString gives Java source.
 * One check counts the tags of each localized editor, which needs every tag key to be found in the
 * bundle. Another checks that malformed text is refused and that values the editor does not know
 * have no text.
 */
package ilog.views.gantt.beans.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;

import java.beans.PropertyEditor;

import org.junit.jupiter.api.Test;

class IlvGanttPropertyEditorsTest {

    @Test
    void editorsTurnTextIntoValuesAndBack() {
        IlvConstraintTypeEditor type = new IlvConstraintTypeEditor();
        type.setAsText("End-Start");
        // assertSame: parsing yields the shared constant instance, not an equal copy.
        assertSame(IlvConstraintType.END_START, type.getValue());
        type.setValue(IlvConstraintType.START_END);
        assertEquals("Start-End", type.getAsText());
        assertEquals("ilog.views.gantt.IlvConstraintType.START_END",
                     type.getJavaInitializationString());

        IlvDurationEditor duration = new IlvDurationEditor();
        // Duration text is a plain count of milliseconds: "3600000" parses to new
        // IlvDuration(3600000L), and IlvDuration.ONE_MINUTE formats as "60000".
        duration.setAsText("3600000");
        assertEquals(new IlvDuration(3600000L), duration.getValue());
        duration.setValue(IlvDuration.ONE_MINUTE);
        assertEquals("60000", duration.getAsText());

        // A tagged int editor shows the texts of its "enum" bundle.
        ScrollBarVisibilityPolicyEditor policy = new ScrollBarVisibilityPolicyEditor();
        assertArrayEquals(new String[] {"As needed", "Always", "Never"}, policy.getTags());
        policy.setAsText("Never");
        // The tag "Never" stores the int 21, and setting 22 shows "Always". The initialization
        // string names the IlvJScrollGanttSheet constant rather than the number.
        assertEquals(Integer.valueOf(21), policy.getValue());
        policy.setValue(Integer.valueOf(22));
        assertEquals("Always", policy.getAsText());
        assertEquals("ilog.views.gantt.IlvJScrollGanttSheet.VERTICAL_SCROLLBAR_ALWAYS",
                     policy.getJavaInitializationString());
    }

    @Test
    void everyLocalizedEditorFindsItsKeysInTheBundle() {
        // ConnectionTypeEditor cuts its tags at the last underscore to make its keys.
        assertArrayEquals(new String[] {"Time interval", "Bounding box"},
                          new ConnectionTypeEditor().getTags());
        PropertyEditor[] editors = {
            new ActivityBarStyleEditor(), new ActivitySymbolAlignmentEditor(),
            new ActivitySymbolShapeEditor(), new VerticalScrollModeEditor()
        };
        // Expected tag counts, matched by index to the editors array: two, two, five and two.
        int[] sizes = {2, 2, 5, 2};
        for (int i = 0; i < editors.length; i++) {
            assertEquals(sizes[i], editors[i].getTags().length);
        }
    }

    @Test
    void badTextIsRefusedAndUnknownValuesHaveNoText() {
        IlvConstraintTypeEditor type = new IlvConstraintTypeEditor();
        assertThrows(IllegalArgumentException.class, () -> type.setAsText("Start-Middle"));
        // After the refused text, getAsText is null, since the editor was never given a value.
        assertNull(type.getAsText());

        ActivityLayoutEditor layout = new ActivityLayoutEditor();
        // The value 7 is expected to have no tag, so getAsText returns null rather than throwing.
        layout.setValue(Integer.valueOf(7));
        assertNull(layout.getAsText());

        IlvDurationEditor duration = new IlvDurationEditor();
        // With no value set, the duration editor shows the empty string, where the constraint type
        // editor above gives null.
        assertEquals("", duration.getAsText());
        // A unit suffix is not accepted: "1h" throws NumberFormatException instead of being read
        // as an hour.
        assertThrows(NumberFormatException.class, () -> duration.setAsText("1h"));
    }
}
