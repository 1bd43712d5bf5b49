/*
 * Stand-in for the faces framework's DHTML rendering utilities.
 */
package ilog.views.faces.dhtml.renderkit;

import javax.faces.FacesException;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;

public final class IlvDHTMLUtil {

    private IlvDHTMLUtil() {
    }

    /**
     * Returns the name of the JavaScript variable of a component: its id
     * after the ids of its naming container ancestors, joined by '_', with
     * every character that cannot be in a script name replaced by '_'.
     * @exception FacesException if the component has no id.
     */
    public static String getJSRef(UIComponent component) {
        if (component.getId() == null) {
            throw new FacesException("The component " + component + " has no id");
        }
        StringBuffer ref = new StringBuffer(component.getId());
        for (UIComponent parent = component.getParent(); parent != null;
             parent = parent.getParent()) {
            if (parent instanceof NamingContainer && parent.getId() != null) {
                ref.insert(0, parent.getId() + "_");
            }
        }
        for (int i = 0; i < ref.length(); i++) {
            char c = ref.charAt(i);
            if (!(i == 0 ? Character.isJavaIdentifierStart(c)
                         : Character.isJavaIdentifierPart(c))) {
                ref.setCharAt(i, '_');
            }
        }
        return ref.toString();
    }
}
