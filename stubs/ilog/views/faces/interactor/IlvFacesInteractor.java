/*
 * Stand-in for the faces framework's interactor component of a view: an
 * input component whose value the interaction sets.
 */
package ilog.views.faces.interactor;

import javax.faces.component.UIInput;

public class IlvFacesInteractor extends UIInput {
}
