/*
 * Makes the DHTML schedule chart view unusable outside a JSF request. Its property accessors,
 * decoding methods and client id lookup are overridden so that each one throws
 * IlvNotInJSFLifecycleException as soon as it is entered. No fields are declared and the overrides
 * never call one another, so nothing is shared between calls and the first overridden method
 * invoked is the point of failure. Building the instance still succeeds, and any parent member not
 * overridden here keeps the parent's behavior.
 */
package ilog.views.gantt.faces.dhtml.component.internal;

import ilog.views.faces.IlvNotInJSFLifecycleException;
import ilog.views.faces.component.IlvMessageBox;
import ilog.views.faces.interactor.IlvFacesInteractor;
import ilog.views.gantt.faces.component.data.IlvFacesGanttDataSource;
import ilog.views.gantt.faces.dhtml.component.IlvFacesDHTMLScheduleChartView;

import java.util.Date;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * The fake bean used outside of the JSF lifecycle: every accessor throws an
 * {@link IlvNotInJSFLifecycleException}.
 */
public class IlvFacesDHTMLFakeScheduleChartView
    extends IlvFacesDHTMLScheduleChartView {

    /**
     * Only the parent constructor runs, so instantiation succeeds and the parent's initialization
     * is kept; failures begin with the first overridden call.
     */
    public IlvFacesDHTMLFakeScheduleChartView() {
        super();
    }

    /**
     * No fallback value is produced for this int or for the other primitive getters; a caller
     * always gets the exception.
     */
    public int getDividerLocation() {
        throw new IlvNotInJSFLifecycleException();
    }

    public int getUpdateInterval() {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isResizable() {
        throw new IlvNotInJSFLifecycleException();
    }

    public Date getStartVisibleInterval() {
        throw new IlvNotInJSFLifecycleException();
    }

    public Date getEndVisibleInterval() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getProject() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The declared clause forces callers to catch Exception, though the body throws only
     * IlvNotInJSFLifecycleException, which must be unchecked because the remaining overrides throw
     * it with no throws clause.
     */
    public String getControllerURL() throws Exception {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The location argument is ignored like every setter argument here, so any value, in or out of
     * range, leads to the same exception.
     */
    public void setDividerLocation(int location) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setUpdateInterval(int interval) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Neither end of the visible interval can be set, so the stored interval is never modified
     * through these two setters.
     */
    public void setStartVisibleInterval(Date start) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setEndVisibleInterval(Date end) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setProject(String project) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setResizable(boolean resizable) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Sheet and table interactors are blocked in object and id form alike, so no interactor can be
     * attached by either route.
     */
    public IlvFacesInteractor getSheetInteractor() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getSheetInteractorId() {
        throw new IlvNotInJSFLifecycleException();
    }

    public double getZoomFactor() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setSheetInteractor(IlvFacesInteractor interactor) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setSheetInteractorId(java.lang.String sheetInteractorId) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setZoomFactor(double zoomFactor) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Setting the data source is blocked here and setting it by id is blocked further down, so no
     * data can be connected.
     */
    public void setDataSource(IlvFacesGanttDataSource dataSource) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getServletURL() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setServletURL(String url) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setTableInteractor(IlvFacesInteractor interactor) {
        throw new IlvNotInJSFLifecycleException();
    }

    public IlvFacesInteractor getTableInteractor() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getTableInteractorId() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setTableInteractorId(String tableInteractorId) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Lookup fails for every binding name, whether or not the parent knows that name.
     */
    public ValueBinding getValueBinding(String name) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getStyleSheet() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setStyleSheet(String styleSheet) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getStyleSheets() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setStyleSheets(String styleSheets) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Value access throws in both directions, and the local value read below does too, so no value
     * of the component can be observed.
     */
    public Object getValue() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setValue(Object value) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setServlet(String servlet) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setServletClass(String servletClass) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setDataSourceId(String dataSourceId) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getServlet() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getServletClass() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getDataSourceId() {
        throw new IlvNotInJSFLifecycleException();
    }

    public IlvFacesGanttDataSource getDataSource() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getImageFormat() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setImageFormat(String imageFormat) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getWaitingImage() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setWaitingImage(String waitingImage) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getErrorMessage() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setErrorMessage(String errorMessage) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * All four decoded-property operations throw, so no property can be marked as decoded and
     * later queried.
     */
    public void clearDecodedPropertyMap() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setDecodedProperty(String propertyName) {
        throw new IlvNotInJSFLifecycleException();
    }

    public boolean isDecodedProperty(String propertyName) {
        throw new IlvNotInJSFLifecycleException();
    }

    public Object getLocalValue() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The context is not consulted, so passing null gives the same exception instead of a
     * NullPointerException.
     */
    public void decode(FacesContext context) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The transient flag cannot be changed through this method.
     */
    public void setTransient(boolean transientFlag) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void resetDecodedProperties() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The data object is unreachable for reading and writing alike.
     */
    public Object getData() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setData(Object data) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getStyleClass() {
        throw new IlvNotInJSFLifecycleException();
    }

    public int getWidth() {
        throw new IlvNotInJSFLifecycleException();
    }

    public int getHeight() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getStyle() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getUrl() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The message box is blocked both as an object and by id.
     */
    public IlvMessageBox getMessageBox() {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getMessageBoxId() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setMessageBox(IlvMessageBox messageBox) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setMessageBoxId(String messageBox) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setStyleClass(String styleClass) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Width, height, style and URL cannot be changed through these setters.
     */
    public void setWidth(int width) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setHeight(int height) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setStyle(String style) {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setUrl(String url) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Both directions of the auto-update flag throw, so it has no observable value here.
     */
    public boolean isAutoUpdateCapabilities() {
        throw new IlvNotInJSFLifecycleException();
    }

    public void setAutoUpdateCapabilities(boolean autoUpdateCapabilities) {
        throw new IlvNotInJSFLifecycleException();
    }

    public String getColumnResizeMessage() {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * The column resize message follows the same rule as every other text property here.
     */
    public void setColumnResizeMessage(String columnResizeMessage) {
        throw new IlvNotInJSFLifecycleException();
    }

    /**
     * Client id computation is overridden as well, so any code that needs this component's id
     * fails here too, whatever context is passed.
     */
    public String getClientId(FacesContext context) {
        throw new IlvNotInJSFLifecycleException();
    }
}
