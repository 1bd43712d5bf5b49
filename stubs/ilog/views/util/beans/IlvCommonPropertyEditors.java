/*
 * Stand-in for the framework's registration of its common property editors
 * (colours, colour arrays and fonts).
 */
package ilog.views.util.beans;

import ilog.views.util.beans.editor.IlvColorArrayPropertyEditor;
import ilog.views.util.beans.editor.IlvColorPropertyEditor;
import ilog.views.util.beans.editor.IlvFontPropertyEditor;

import java.awt.Color;
import java.awt.Font;

public final class IlvCommonPropertyEditors {

    private IlvCommonPropertyEditors() {
    }

    /**
     * Registers the common editors with the {@link IlvPropertyEditorManager}.
     * @param designTime whether they are design-time editors.
     */
    public static void initializePropertyEditors(boolean designTime) {
        IlvPropertyEditorManager.registerEditor(Color.class, IlvColorPropertyEditor.class,
                                                designTime);
        IlvPropertyEditorManager.registerEditor(Color[].class, IlvColorArrayPropertyEditor.class,
                                                designTime);
        IlvPropertyEditorManager.registerEditor(Font.class, IlvFontPropertyEditor.class,
                                                designTime);
    }
}
