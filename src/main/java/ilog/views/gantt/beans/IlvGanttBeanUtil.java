/*
 * Registers the Gantt property editors at most once per mode, and keeps a static level that
 * records how far initialization has gone. Each effective call first runs the common
 * registrations. It then maps float arrays, rectangles, points, dates, durations, shapes and
 * constraint types to their editor classes.
 */
package ilog.views.gantt.beans;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.beans.editor.IlvPointEditor;
import ilog.views.beans.editor.IlvRectEditor;
import ilog.views.beans.editor.IlvShapePropertyEditor;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.beans.editor.IlvConstraintTypeEditor;
import ilog.views.gantt.beans.editor.IlvDurationEditor;
import ilog.views.util.beans.IlvCommonPropertyEditors;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.beans.editor.IlvFloatArrayPropertyEditor;
import ilog.views.util.beans.editor.IlvFormattedDatePropertyEditor;
import ilog.views.util.internal.IlvReflection;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Date;

/**
 * Utility methods for the JavaBeans classes of the Gantt Framework.
 * The class perform additional initializations of JavaBeans property
 * editors.
 */
public final class IlvGanttBeanUtil {

    /**
     * The level is 0 until the first call, 1 after a runtime registration and 2 after a
     * design-time one; nothing lowers it.
     */
    private static int initializationLevel;

    private IlvGanttBeanUtil() {
    }

    /**
     * Initialize the JavaBeans property editors of the Gantt Framework
     * classes.
     * <p>
     * This methods registers the property editors with the
     * <code>IlvPropertyEditorManager</code>.
     * @param designTime if true register the design time property editors,
     * if false register the runtime property editors.
     */
    public static void initializePropertyEditors(boolean designTime) {
        // A runtime call needs level 1 and a design-time call needs 2, so once design time is done
        // a later runtime call returns here. A runtime call followed by a design-time call goes
        // from 0 to 1; then 1 is below 2, so every editor is registered again with the flag set.
        if (initializationLevel >= (designTime ? 2 : 1))
            return;

        IlvCommonPropertyEditors.initializePropertyEditors(designTime);

        // The key is the float[] class obtained through reflection, not the element type.
        IlvPropertyEditorManager.registerEditor(
            IlvReflection.arrayType(float.class),
            IlvFloatArrayPropertyEditor.class,
            designTime);

        IlvPropertyEditorManager.registerEditor(IlvRect.class,
                                                IlvRectEditor.class,
                                                designTime);
        IlvPropertyEditorManager.registerEditor(IlvPoint.class,
                                                IlvPointEditor.class,
                                                designTime);

        IlvPropertyEditorManager.registerEditor(Date.class,
                                                IlvFormattedDatePropertyEditor.class,
                                                designTime);
        IlvPropertyEditorManager.registerEditor(IlvDuration.class,
                                                IlvDurationEditor.class,
                                                designTime);
        // Shape and GeneralPath get separate entries that share one editor class.
        IlvPropertyEditorManager.registerEditor(Shape.class,
                                                IlvShapePropertyEditor.class,
                                                designTime);
        IlvPropertyEditorManager.registerEditor(GeneralPath.class,
                                                IlvShapePropertyEditor.class,
                                                designTime);
        IlvPropertyEditorManager.registerEditor(IlvConstraintType.class,
                                                IlvConstraintTypeEditor.class,
                                                designTime);
        
        // The level is raised only after every registration returns, so a call that throws partway
        // leaves it unchanged and the next call repeats all the steps.
        initializationLevel = designTime ? 2 : 1;
    }

}
