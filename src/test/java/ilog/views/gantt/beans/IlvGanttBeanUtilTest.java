/*
 * Checks that IlvGanttBeanUtil.initializePropertyEditors registers the Gantt editors and the
 * shared ones with IlvPropertyEditorManager. It then checks that calling it with true also makes
 * them reachable through the JavaBeans PropertyEditorManager. Each assertion looks up a value type
 * and checks the class of the editor it gets back.
 */
package ilog.views.gantt.beans;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.beans.editor.IlvPointEditor;
import ilog.views.beans.editor.IlvRectEditor;
import ilog.views.beans.editor.IlvShapePropertyEditor;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.beans.editor.IlvConstraintTypeEditor;
import ilog.views.gantt.beans.editor.IlvDurationEditor;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;
import ilog.views.util.beans.editor.IlvFloatArrayPropertyEditor;
import ilog.views.util.beans.editor.IlvFormattedDatePropertyEditor;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.beans.PropertyEditorManager;
import java.util.Date;

import org.junit.jupiter.api.Test;

class IlvGanttBeanUtilTest {

    @Test
    void initializePropertyEditorsRegistersTheEditors() {
        // The assertions after this call query only IlvPropertyEditorManager; the standard
        // java.beans registry is queried only after the call with true below.
        IlvGanttBeanUtil.initializePropertyEditors(false);
        assertTrue(IlvPropertyEditorManager.findEditor(IlvDuration.class) instanceof IlvDurationEditor);
        assertTrue(IlvPropertyEditorManager.findEditor(IlvConstraintType.class) instanceof IlvConstraintTypeEditor);
        assertTrue(IlvPropertyEditorManager.findEditor(Date.class) instanceof IlvFormattedDatePropertyEditor);
        assertTrue(IlvPropertyEditorManager.findEditor(float[].class) instanceof IlvFloatArrayPropertyEditor);
        assertTrue(IlvPropertyEditorManager.findEditor(IlvRect.class) instanceof IlvRectEditor);
        assertTrue(IlvPropertyEditorManager.findEditor(IlvPoint.class) instanceof IlvPointEditor);
        assertTrue(IlvPropertyEditorManager.findEditor(Shape.class) instanceof IlvShapePropertyEditor);
        // GeneralPath, a concrete Shape class, is expected to map to the same editor class as the
        // Shape interface.
        assertTrue(IlvPropertyEditorManager.findEditor(GeneralPath.class) instanceof IlvShapePropertyEditor);
        // the shared editors come along
        assertTrue(IlvPropertyEditorManager.findEditor(Color.class) instanceof IlvColorPropertyEditor);

        // At design time the editors are also those that bean builder tools find.
        IlvGanttBeanUtil.initializePropertyEditors(true);
        // PropertyEditorManager is the java.beans registry that bean builder tools consult; after
        // the call with true it returns the same editor classes for these types.
        assertTrue(PropertyEditorManager.findEditor(IlvDuration.class) instanceof IlvDurationEditor);
        assertTrue(PropertyEditorManager.findEditor(float[].class) instanceof IlvFloatArrayPropertyEditor);
    }
}
