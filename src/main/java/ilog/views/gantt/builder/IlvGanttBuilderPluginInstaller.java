/*
 * Plugs Gantt and Schedule chart support into the builder application and offers a wizard for
 * creating new charts. install registers property editors, the data-model view, an action handler
 * for the wizard command and an application listener. When the application is ready, the wizard
 * may open at startup and replace an untouched empty document. The wizard is built once and
 * reused. Its outcome is shared through a flag that the startup path reads after sending the
 * command. The listener shows or hides per-template toolbars and editing menus as application
 * events arrive.
 */
package ilog.views.gantt.builder;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractFileDocument;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.ApplicationListener;
import ilog.views.appframe.plugin.IlvPlugin;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.swing.IlvToolBar;
import ilog.views.appframe.swing.docking.IlvDockingArea;
import ilog.views.appframe.util.IlvResourceClassResolver;
import ilog.views.applications.util.beans.editor.StrokeEditor;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.IlvBuilderMode;
import ilog.views.builder.IlvBuilderPluginInstaller;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttProduct;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.beans.IlvGanttBeanUtil;
import ilog.views.gantt.builder.docview.IlvProxyTableView;
import ilog.views.gantt.builder.wizard.IlvGanttWizard;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.beans.editor.IlvPaintPropertyEditor;
import ilog.views.util.beans.editor.IlvStringArrayPropertyEditor;
import ilog.views.util.internal.IlvReflection;
import ilog.views.util.swing.context.ComponentAction;

import java.awt.EventQueue;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.beans.Introspector;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Action;

/**
 * Installs the Gantt plugin in the builder and uses a wizard to create
 * new charts.
 */

public class IlvGanttBuilderPluginInstaller
    extends IlvBuilderPluginInstaller
{
    private static final String styleRuleWizardSection = 
        "style_rule_wizard"; 
    private static final String showAgainKey = 
        "showAgain"; 
    private static final String newFromWizardCommand = "NewFromWizard";

    /** Creates the installer. */
    public IlvGanttBuilderPluginInstaller() {
    }
    
    public void install(IlvApplication application, IlvPlugin plugin) {
        // The base installation runs first, so the fields and modes used below are set up before
        // this code touches them.
        super.install(application, plugin);
        setURLs(application);
        // Replaces the BeanInfo search path with this single package. The cache flush drops any
        // BeanInfo found under the previous path.
        Introspector.setBeanInfoSearchPath(new String[] { "ilog.views.applications.util.beans" });
        Introspector.flushCaches();
        IlvGanttBeanUtil.initializePropertyEditors(true);
        IlvPropertyEditorManager.registerEditor(IlvReflection.arrayType(String.class),
                                                IlvStringArrayPropertyEditor.class);
        IlvPropertyEditorManager.registerEditor(Paint.class,
                                                IlvPaintPropertyEditor.class);
        IlvPropertyEditorManager.registerEditor(Stroke.class,
                                                StrokeEditor.class);
        // The table view is kept in a field because applicationReady later attaches it to the
        // docking area, which is only available then.
        proxyTableView = new IlvProxyTableView();
        application.getMainWindow().registerStaticView("DataModelView",
                                                       proxyTableView);
        updateMenusAndActions(application);
        // createApplicationListener can be overridden to return null, in which case no toolbar or
        // menu switching happens.
        ApplicationListener l = createApplicationListener();
        if (l != null) {
            application.addApplicationListener(l);
        }

        runMode.addMenuCompletion("runGantt");
    
        // The builder starts in style-editing mode after installation.
        IlvBuilderMode.setCurrentMode(styleEditingMode);
    }

    public boolean canInstall(IlvApplication application, IlvPlugin plugin){
        return true;
    }

    public boolean canUninstall(IlvApplication application, IlvPlugin plugin){
        return false;
    }

    public void uninstall(IlvApplication application, IlvPlugin plugin){
    }
    
    /**
     * Only acts when there is no active document: it then refreshes the context actions of the
     * frame's content pane with a null context.
     */
    protected void dataEditingMode(){
        if (application.getActiveDocument(true) == null) {
            ComponentAction.updateActions(IlvBuilder.getBuilder(application).getFrame().getContentPane(),
                                                                 null);
        }
    }
    
    protected void updateMenusAndActions(IlvApplication application) {
        actionHandler = new GanttAppActionHandler();
        application.addActionHandler(actionHandler);
        application.updateActions();
    }
    
    protected void applicationReady() {
        IlvDockingArea dockingArea =
            ((IlvSwingMainWindow)application.getMainWindow()).getDockingArea();
        proxyTableView.setDockingArea(dockingArea);
        dockingArea.setDockableVisibilityAction("DataPropertySheet",
                                                "DataPropertySheet");
        if (_allowWizard) {
            if (isShowWizardAtStartup()) {
                // The active document is captured before the wizard runs, so it refers to the
                // document that existed beforehand. It must be an IlvAbstractFileDocument, or the
                // cast fails.
                IlvAbstractFileDocument dummy = (IlvAbstractFileDocument)application.getActiveDocument(true);
                if (dummy != null) {
                    if (dummy.getPathName() != null) {
                        // We only want to close the document if it has not been
                        // touched....
                        dummy = null;
                    }
                }
                
                // Routed to GanttAppActionHandler, which calls newFromWizard and so sets
                // documentCreatedFromWizard before the check below reads it.
                application.sendActionEvent(newFromWizardCommand);
                
                // The old document is closed only if the wizard produced a chart and the document
                // had no path name. Cancelling the wizard leaves it open.
                if (documentCreatedFromWizard && dummy != null) {
                    application.closeDocument(dummy, true);
                }
            }
        }
    }

    protected void setURLs(IlvApplication application) {
        // Prints a message to standard error, then resolves URLs relative to this class's
        // resources.
        System.err.println("Installing Gantt Builder plugin.");
        application.addURLResolver(new IlvResourceClassResolver(IlvGanttBuilderPluginInstaller.class));
    }
    
    protected ApplicationListener createApplicationListener() {
        return new GanttAppListener();
    }

    public IlvGanttWizard getWizard() {
        return wizard;
    }
    
    protected IlvGanttWizard createWizard(IlvBuilder builder) {
        return new IlvGanttWizard(builder, null, null);
    }
    
    /** If the wizard is not already available, it creates it.
     * <br> The wizard is then started in new diagram creation mode.
     */
    protected void newFromWizard(IlvApplication application) {
        // The flag is reset first, so a cancelled wizard reports false even if an earlier run
        // succeeded.
        documentCreatedFromWizard = false;
        if (wizard == null) {
            // The wizard is created lazily on first use and also published as the application
            // property "wizard" for other components.
            wizard = createWizard(IlvBuilder.getBuilder(application));
            application.setProperty("wizard", wizard);
        }
        // The reused wizard is set back to non-reconfigure mode on every run.
        wizard.setReconfigureMode(false);
        // A document is created only when newChart returns true.
        if (wizard.newChart()) {
            createDocumentFromWizard(application, wizard);
            documentCreatedFromWizard = true;
        }
    }

    /** Creates the builder document for the chart of the wizard,
     using the "Gantt" template for a {@link IlvGanttChart} and the
     "Schedule" template for a {@link IlvScheduleChart}.
     <br>
     This method can be overriden if some other behaviour is
     required.
     */
    protected void createDocumentFromWizard(IlvApplication app, IlvGanttWizard wizard) {
        wizard.getStyleSheets(); 
        // Any chart that is neither an IlvGanttChart nor an IlvScheduleChart gets no document.
        IlvHierarchyChart chart = wizard.getChart();
        if (chart instanceof IlvGanttChart)
            app.newDocument(app.getDocumentTemplate("Gantt"), true, wizard);
        else if (chart instanceof IlvScheduleChart)
            app.newDocument(app.getDocumentTemplate("Schedule"), true, wizard);
    }
    
    /**
     * Sets the preference "show the style rule wizard welcome again".
     */
    public final void setShowAgainStyleRuleWizardWelcome(boolean value) {
        setPreferencesSetting(styleRuleWizardSection, showAgainKey, value);
    }

    /**
     * Returns the preference "show the style rule wizard welcome again".
     */
    public final boolean isShowAgainStyleRuleWizardWelcome() {
        // The setting is read as a String. A missing value defaults to true. Otherwise
        // Boolean.valueOf applies, so "TRUE" gives true and "yes" gives false.
        Object val = getPreferencesSetting(styleRuleWizardSection, showAgainKey);
        if (val != null) {
            return Boolean.valueOf((String) val).booleanValue();
        }
        return true;
    }

    public int getMajorVersion() {
        // These version getters delegate to IlvGanttProduct, so the plugin reports the Gantt
        // product's version data.
        return IlvGanttProduct.getVersion();
    }

    public int getMinorVersion() {
        return IlvGanttProduct.getMinorVersion();
    }

    public int getSubMinorVersion() {
        return IlvGanttProduct.getSubMinorVersion();
    }

    public int getPatchLevel() {
        return IlvGanttProduct.getPatchLevel();
    }

    public long getBuildNumber() {
        return IlvGanttProduct.getBuildNumber();
    }

    public int getReleaseDate() {
        return IlvGanttProduct.getReleaseDate();
    }

    /**
     * Created on the first newFromWizard call and reused afterwards.
     */
    private IlvGanttWizard wizard;
    private IlvProxyTableView proxyTableView;
    /**
     * Written by newFromWizard and read by applicationReady straight after it sends the wizard
     * command.
     */
    private boolean documentCreatedFromWizard;
    private ActionHandler actionHandler;

    // Action handler.
    private class GanttAppActionHandler implements ActionHandler {
        /**
         * Claims only the NewFromWizard command. updateAction returns false, so this handler never
         * updates action state.
         */
        public boolean isProcessingAction(String actionName) {
            return newFromWizardCommand.equals(actionName);
        }
        
        public boolean updateAction(Action a) {
            return false;
        }
        
        public void actionPerformed(ActionEvent ae) {
            if (newFromWizardCommand.equals(ae.getActionCommand())) {
                newFromWizard(application);
            }
        }
    };

    // Catch application events to add/remove doc templates needed actions and menus.
    protected class GanttAppListener implements ApplicationListener{
        /**
         * Caches one toolbar per settings name so that each template reuses the same toolbar
         * instance across documents.
         */
        private HashMap toolbars = new HashMap();
        /**
         * Holds the toolbars added since the last removeToolbars call. That call removes them all
         * at once, whichever template they belong to.
         */
        private ArrayList openedToolbars = new ArrayList();
        
        // Open the specified toolbar if needed.
        private void showToolbar(final String settingsName){
            // A null name, produced for templates other than Gantt or Schedule, shows no toolbar.
            if (settingsName != null){
                final IlvToolBar toolbar;
                if (toolbars.containsKey (settingsName)){
                    toolbar = (IlvToolBar)toolbars.get (settingsName);
                }
                else{
                    toolbar = new IlvToolBar ();
                    toolbar.setSettingsName (settingsName);
                    toolbar.setApplication (application);
                    toolbar.setUndockedTitle (application.getString ("Builder.Gantt.GanttActions.Toolbar.UndockedTitle"));
                    toolbars.put (settingsName,toolbar);
                }
                // The builder call is queued on the event dispatch thread, but the toolbar is
                // recorded as opened straight away. If showToolbar is called twice before a
                // removal, the same toolbar is recorded twice.
                EventQueue.invokeLater (
                        new Runnable (){
                    public void run () {
                        IlvBuilder.getBuilder (application).addToolbar (toolbar);
                    }
                });
                openedToolbars.add (toolbar);
            }   
        }
        
        private void removeToolbars (){
            for (int i=0;i<openedToolbars.size ();i++){
                final IlvToolBar toolbar = (IlvToolBar)openedToolbars.get (i);
                // Each removal is queued on the event dispatch thread after any pending additions.
                // The list is then cleared, while the cache in toolbars keeps the instances.
                EventQueue.invokeLater (
                        new Runnable (){
                    public void run () {
                        IlvBuilder.getBuilder (application).removeToolbar (toolbar);
                    }
                });
            }
            openedToolbars.clear ();
        }
        
        protected String getToolbarSettings (String templateName){
            String settingsName = null;
            // The match ignores case, so "gantt" gives "ganttActionsToolbar". Any other template
            // name gives null.
            if ("Gantt".equalsIgnoreCase(templateName)) {
                settingsName = "ganttActionsToolbar";
            } 
            else if ("Schedule".equalsIgnoreCase(templateName)) {
                settingsName = "scheduleActionsToolbar";
            } 
            return settingsName;
        }
        
        protected String getEditingSettings (String templateName){
            String settingsName = null;
            // Same case-insensitive mapping as getToolbarSettings, giving the menu-completion name
            // for data-editing mode, or null.
            if ("Gantt".equalsIgnoreCase(templateName)) {
                settingsName = "ganttEditing";
            } 
            else if ("Schedule".equalsIgnoreCase(templateName)) {
                settingsName = "scheduleEditing";
            } 
            return settingsName;
        }
        
	    public void applicationEventReceived(ApplicationEvent event) {
	        String documentTemplateName = event.getDocumentTemplateName();
	        switch (event.getID()) {
	            // For event ID 106, the code shows the template's toolbar and adds its editing
	            // menus. If data-editing mode is already current, the mode's action is re-run with
	            // a null event so that the new menus take effect.
	            case 106:
	                showToolbar (getToolbarSettings (documentTemplateName));
	                String editingSettings = getEditingSettings(documentTemplateName);
	                dataEditingMode.addMenuCompletion (editingSettings);
	                if (IlvBuilderMode.getCurrentMode() == dataEditingMode){
	                    dataEditingMode.actionPerformed (null);
	                }
	                break;
	            // For event ID 107, the code removes every opened toolbar and the template's
	            // editing menus. Other event IDs are ignored.
	            case 107:
	                removeToolbars ();
	                editingSettings = getEditingSettings(documentTemplateName);
	                dataEditingMode.removeMenuCompletion(editingSettings);
	                break;
	        }
        }
    }
}
