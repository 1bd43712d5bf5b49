/*
 * Stand-in for the web framework's event of a popup menu item clicked in the
 * browser: the item, the server event that carried the click, the graphic
 * component and the object the menu was opened on.
 */
package ilog.views.util.servlet.event;

import ilog.views.util.servlet.model.IlvMenuItem;

import java.util.EventObject;

public class ServletActionEvent extends EventObject {

    private final EventObject serverEvent;
    private Object graphicComponent;
    private Object object;
    private String[] additionalParameters = new String[0];

    /**
     * Creates the event.
     * @param item The clicked menu item, source of the event.
     * @param serverEvent The server-side event that carried the click.
     */
    public ServletActionEvent(IlvMenuItem item, EventObject serverEvent) {
        super(item);
        this.serverEvent = serverEvent;
    }

    /**
     * Returns the clicked menu item.
     */
    public IlvMenuItem getMenuItem() {
        return (IlvMenuItem) getSource();
    }

    /**
     * Returns the server-side event that carried the click.
     */
    public EventObject getServerEvent() {
        return serverEvent;
    }

    /**
     * Returns the graphic component on which the menu was opened.
     */
    public Object getGraphicComponent() {
        return graphicComponent;
    }

    /**
     * Sets the graphic component on which the menu was opened.
     */
    public void setGraphicComponent(Object graphicComponent) {
        this.graphicComponent = graphicComponent;
    }

    /**
     * Returns the object on which the menu was opened, or null.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Sets the object on which the menu was opened.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Returns the parameters the browser sent besides the fixed ones.
     */
    public String[] getAdditionalParameters() {
        return additionalParameters;
    }

    /**
     * Sets the parameters the browser sent besides the fixed ones.
     */
    public void setAdditionalParameters(String[] additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
