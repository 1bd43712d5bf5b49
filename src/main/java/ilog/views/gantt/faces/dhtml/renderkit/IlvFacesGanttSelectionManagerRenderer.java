/*
 * Renders the selectionManager facet of a ganttView or scheduleView as a client-side
 * IlvGanttSelectionManagerProxy creation call. emitJSCreation first uses getFacetName to find the
 * facet slot of the parent that holds this component. From that slot it picks either the table
 * view or the sheet view of the parent's DHTML object and passes that as the first proxy argument.
 * An optional property accessor is added as a second argument. Script resources come from the
 * shared Gantt script descriptor rather than from the base renderer.
 */
package ilog.views.gantt.faces.dhtml.renderkit;

import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;
import ilog.views.faces.dhtml.renderkit.IlvFacesSelectionManagerRenderer;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;
import ilog.views.gantt.faces.dhtml.renderkit.internal.IlvFacesGanttScriptDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Renderer class for the selectionManager tag.
 * The selectionManager tag must be a facet of a ganttView or a scheduleView
 * and determines the selection manager of its table or sheet view.
 */
public class IlvFacesGanttSelectionManagerRenderer
        extends IlvFacesSelectionManagerRenderer {

    public IlvScriptDescriptor getScriptDescriptor() {
        return IlvFacesGanttScriptDescriptor.instance;
    }

    public static String getRendererType() {
        return IlvFacesGanttSelectionManagerRenderer.class.getName();
    }

    protected void emitJSCreation(FacesContext context,
                                  UIComponent component)
            throws IOException {
        // The proxy arguments are built in a fixed order: the view reference first, then the
        // property accessor expression when one is set.
        IlvDHTMLResponseWriter writer =
                new IlvDHTMLResponseWriter(context, component);
        ArrayList params = new ArrayList();
        // The reference starts from the parent's JavaScript reference; for example, a parent
        // referenced as "gantt1" in the table slot gives
        // "gantt1.getJViewsDHTMLObject().getTableView()".
        StringBuffer param1 =
                new StringBuffer(IlvDHTMLUtil.getJSRef(component.getParent()));
        String name = getFacetName(component);
        if ("tableSelectionManager".equals(name)) {
            param1.append(".getJViewsDHTMLObject().getTableView()");
        } else if ("sheetSelectionManager".equals(name)) {
            param1.append(".getJViewsDHTMLObject().getSheetView()");
        } else if (name != null) {
            throw new FacesException("Unknown facet name \"" +name +"\" for " +
                                     "the tag selectionManager." +
                                     "Should be " +
                                     '"' +
                                     "tableSelectionManager" +
                                     '"' +
                                     " or " +
                                     '"' +
                                     "sheetSelectionManager" +
                                     '"');
        } else {
            throw new FacesException("The tag selectionManager must be a " +
                                     "facet for a ganttView or a scheduleView");
        }
        params.add(param1);

        // support of propertyAccessor
        Object accessor = component.getAttributes().get("propertyAccessor");
        // A bound accessor is passed on as its expression string. A literal accessor object is
        // stored in the session under a key built from this component's JavaScript reference, and
        // a sessionScope expression pointing at that key is passed instead.
        if (accessor != null) {
            ValueBinding binding =
                    component.getValueBinding("propertyAccessor");
            if (binding != null) {
                params.add(binding.getExpressionString());
            } else {
                String key = IlvDHTMLUtil.getJSRef(component) +
                        "__propertyAccessor";
                IlvFacesUtil.setSessionAttribute(key, accessor,
                                                 2,
                                                 true);
                params.add("#{sessionScope." + key + "}");
            }
        }

        writer.writeJSProxyCreation("IlvGanttSelectionManagerProxy",
                                    params.toArray());
    }

    /**
     * Scans the parent's facets and compares each value to the component by identity, returning
     * the first matching key; it returns null when the parent reports no facet map or no entry
     * holds this exact component.
     */
    private String getFacetName(UIComponent component) {
        Map map = component.getParent().getFacets();
        if (map == null) {
            return null;
        }
        Iterator ite = map.entrySet().iterator();
        Map.Entry entry = null;
        while (ite.hasNext()) {
            entry = (Map.Entry) ite.next();
            if (entry.getValue() == component) {
                return (String) entry.getKey();
            }
        }
        return null;
    }
}
