/*
 * Builds a node select interactor that cannot act as a live JSF component. Each accessor, mutator
 * and model method overridden here throws IlvNotInJSFLifecycleException at once. Inherited members
 * that are not overridden, such as getFamily, still work as in IlvFacesNodeSelectInteractor. A
 * caller can therefore hold the instance as a placeholder, but any attempt to register validators
 * or listeners, read or set values, or take part in updating the model fails immediately.
 */
package ilog.views.gantt.faces.dhtml.interactor.internal;

import ilog.views.faces.IlvNotInJSFLifecycleException;
import ilog.views.gantt.faces.dhtml.interactor.IlvFacesNodeSelectInteractor;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.event.ValueChangeListener;
import javax.faces.validator.Validator;

/**
 * Node select interactor used outside of the JSF lifecycle: the component
 * methods overridden here throw an IlvNotInJSFLifecycleException.
 */
public class IlvFacesFakeNodeSelectInteractor
        extends IlvFacesNodeSelectInteractor {

    /**
     * Validators and value change listeners cannot be added or removed, so no validation or
     * listener chain can ever be attached to this instance.
     */
    public void addValidator(Validator validator) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void addValueChangeListener(ValueChangeListener listener) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Calls on decoded property state all throw, including clearing, testing, marking and
     * resetting, so no decoded-property bookkeeping ever happens here.
     */
    public void clearDecodedPropertyMap() {
        throw new IlvNotInJSFLifecycleException();
    }

    public UIComponent findComponent(String id) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getCursor() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Identity and view data are unavailable: getId and getViewId throw instead of returning null,
     * so callers cannot use them to test whether the component is set up.
     */
    public String getId() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Value state cannot be read, whether local, submitted, validity or whether a local value is
     * set, so a lifecycle phase that inspects it stops at the first call.
     */
    public Object getLocalValue() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getMessage() {
        throw new IlvNotInJSFLifecycleException();
    }

    public Object getSubmittedValue() {
        throw new IlvNotInJSFLifecycleException();
    }

    public MethodBinding getValidator() {
        throw new IlvNotInJSFLifecycleException();
    }

    public Validator[] getValidators() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getViewId() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Because hashCode throws, putting an instance in a hash-based collection such as HashMap or
     * HashSet, or looking it up there, fails with IlvNotInJSFLifecycleException.
     */
    @Override
    public int hashCode() {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isAutoSubmit() {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isDecodedProperty(String propertyName) {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isImmediate() {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isLocalValueSet() {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isValid() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void removeValidator(Validator validator) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void removeValueChangeListener(ValueChangeListener listener) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void resetDecodedProperties() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setAutoSubmit(boolean flag) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setCursor(String cursor) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setDecodedProperty(String propertyName) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setImmediate(boolean immediate) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setMessage(String message) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setValid(boolean valid) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setValidator(MethodBinding validatorBinding) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setViewId(String viewId) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Model updates are refused outright, so this instance never writes a value back into a bound
     * model.
     */
    public void updateModel(FacesContext context) {
        throw new IlvNotInJSFLifecycleException();
    }

    public MethodBinding getValueChangeListener() {
        throw new IlvNotInJSFLifecycleException();
    }

    public ValueChangeListener[] getValueChangeListeners() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setValueChangeListener(MethodBinding method) {
        throw new IlvNotInJSFLifecycleException();
    }
}
