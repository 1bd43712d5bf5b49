/*
 * Stand-in for the framework's property editor manager: a table of editor
 * classes by value type, falling back on java.beans.PropertyEditorManager.
 */
package ilog.views.util.beans;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;

public final class IlvPropertyEditorManager {

    private static final Map editors = new HashMap();

    private IlvPropertyEditorManager() {
    }

    /**
     * Registers the editor class of a value type.
     */
    public static void registerEditor(Class type, Class editorClass) {
        synchronized (editors) {
            editors.put(type, editorClass);
        }
    }

    /**
     * Registers the editor class of a value type; a design-time editor is
     * also registered with <code>java.beans.PropertyEditorManager</code>, where
     * bean builder tools look for editors.
     */
    public static void registerEditor(Class type, Class editorClass, boolean designTime) {
        registerEditor(type, editorClass);
        if (designTime) {
            PropertyEditorManager.registerEditor(type, editorClass);
        }
    }

    /**
     * Returns a new editor for a value type: one of the registered class, else
     * the one <code>java.beans.PropertyEditorManager</code> finds, else
     * <code>null</code>.
     */
    public static PropertyEditor findEditor(Class type) {
        Class editorClass;
        synchronized (editors) {
            editorClass = (Class) editors.get(type);
        }
        if (editorClass != null) {
            try {
                return (PropertyEditor) editorClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return PropertyEditorManager.findEditor(type);
    }
}
