/*
 * Stand-in for the faces framework's object select interactor: its value is
 * the object selected in its view, set through a value change event.
 */
package ilog.views.faces.dhtml.interactor;

import ilog.views.faces.interactor.IlvFacesInteractor;

public class IlvObjectSelectInteractor extends IlvFacesInteractor {

    private int invocationContext;
    private Object view;
    private Object objectSelectedFinder;

    /**
     * Sets where the interactor is invoked: 0 within the JSF lifecycle, 1
     * from the servlet outside of it.
     */
    public void setInvocationContext(int invocationContext) {
        this.invocationContext = invocationContext;
    }

    /**
     * Returns where the interactor is invoked.
     */
    public int getInvocationContext() {
        return invocationContext;
    }

    /**
     * Sets the view component the interactor selects in.
     */
    public void setView(Object view) {
        this.view = view;
    }

    /**
     * Returns the view component the interactor selects in.
     */
    public Object getView() {
        return view;
    }

    /**
     * Sets the object that finds the selected object from the click.
     */
    public void setObjectSelectedFinder(Object objectSelectedFinder) {
        this.objectSelectedFinder = objectSelectedFinder;
    }

    /**
     * Returns the object that finds the selected object from the click.
     */
    public Object getObjectSelectedFinder() {
        return objectSelectedFinder;
    }
}
