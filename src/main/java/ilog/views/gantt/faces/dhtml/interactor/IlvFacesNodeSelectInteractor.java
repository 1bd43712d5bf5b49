/*
 * Provides the node select interactor for Gantt and schedule chart views, keeping the object
 * select behaviour it inherits and returning its own class name as both its family and its
 * component type.
 */
package ilog.views.gantt.faces.dhtml.interactor;

import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;
import ilog.views.gantt.faces.dhtml.IlvFacesDHTMLGanttConstants;

/**
 * Object select interactor used for the Gantt and schedule chart views.
 */
public class IlvFacesNodeSelectInteractor
        extends IlvObjectSelectInteractor
        implements IlvFacesDHTMLGanttConstants {

    public String getFamily() {
        return IlvFacesNodeSelectInteractor.class.getName();
    }

    public static String getComponentType() {
        return IlvFacesNodeSelectInteractor.class.getName();
    }
}
