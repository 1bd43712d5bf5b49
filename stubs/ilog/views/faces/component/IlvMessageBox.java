/*
 * Stand-in for the faces framework's message box component that shows the
 * messages of a view.
 */
package ilog.views.faces.component;

import javax.faces.component.UIComponentBase;

public class IlvMessageBox extends UIComponentBase {

    /**
     * Returns the component family.
     */
    public String getFamily() {
        return IlvMessageBox.class.getName();
    }
}
