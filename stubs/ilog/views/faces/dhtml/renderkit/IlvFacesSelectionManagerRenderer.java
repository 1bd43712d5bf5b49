/*
 * Stand-in for the faces framework's selection manager renderer: writes the
 * script files the page needs, once per request, then the script that
 * creates the client-side selection manager.
 */
package ilog.views.faces.dhtml.renderkit;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

public abstract class IlvFacesSelectionManagerRenderer extends Renderer {

    private static final String WRITTEN_SCRIPT_PREFIX =
        "ilog.views.faces.dhtml.renderkit.script:";

    /**
     * Returns the script files the selection manager needs.
     */
    public abstract IlvScriptDescriptor getScriptDescriptor();

    /**
     * Writes the script that creates the selection manager of a component.
     */
    protected abstract void emitJSCreation(FacesContext context,
                                           UIComponent component)
            throws IOException;

    /**
     * Writes the script files not yet written in this request, then the
     * creation script.
     */
    public void encodeBegin(FacesContext context, UIComponent component)
            throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        Map requestMap = context.getExternalContext().getRequestMap();
        String contextPath = context.getExternalContext().getRequestContextPath();
        String[] scripts = getScriptDescriptor().getScripts();
        for (int i = 0; i < scripts.length; i++) {
            String key = WRITTEN_SCRIPT_PREFIX + scripts[i];
            if (requestMap.get(key) == null) {
                requestMap.put(key, Boolean.TRUE);
                writer.startElement("script", component);
                writer.writeAttribute("type", "text/javascript", null);
                writer.writeURIAttribute("src", contextPath + "/" + scripts[i], null);
                writer.endElement("script");
            }
        }
        emitJSCreation(context, component);
    }
}
