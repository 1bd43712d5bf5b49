/*
 * Runs a page-by-page wizard that creates or edits a Gantt or schedule chart and shows a stylable
 * chart as a live preview. edit builds that preview from the document, picks the first page and
 * starts the wizard with go(true). Pages share one Context holding the model descriptor, and each
 * page can register its own style sheet. Those sheets are merged with the default sheet and
 * applied to the preview, and back() reapplies them without the current page's trailing copy.
 * finish calls every registered finish listener with a null event.
 */
package ilog.views.gantt.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.builder.wizard.IlvStartPage;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.util.IlvGanttCSVDataSource;
import ilog.views.gantt.builder.util.IlvGanttMemoryDataSource;
import ilog.views.gantt.project.IlvGanttDataSource;
import ilog.views.gantt.project.IlvGanttJDBCDataSource;
import ilog.views.gantt.project.IlvGanttProjectConfiguration;
import ilog.views.gantt.project.IlvGanttXMLDataSource;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * This class implements the gantt wizard. A wizard allows to describe page
 * sequences. It creates or modifies a chart.
 * <p>
 * The wizard can step through a series of pages on demand.
 * <p>
 * The wizard manages a stylable preview chart. Its wizard pages allow you to
 * configure the chart style.
 */
public class IlvGanttWizard
        extends IlvBuilderWizard {

    // Default styles.
    public static final String WIZARD_CSS  = "chart { background: #EBEBEB; } "
            + "sheet { } "
            + "table { } "
            + "timeScale { } "
            + "horizontalGrid { } "
            + "verticalGrid { } "
            + "activity { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; } "
            + "activity:parent { class: ilog.views.gantt.graphic.renderer.IlvActivitySummary; mainBar: @+mainBar; startSymbol: @+symbol; endSymbol: @+symbol; } "
            + "Subobject#mainBar { class: ilog.views.gantt.graphic.renderer.IlvActivityBar; background: #CCDDFF; bottomMargin: 0.3; } "
            + "Subobject#symbol { class: ilog.views.gantt.graphic.renderer.IlvActivitySymbol; foreground: darkblue; } "
            + "activity:leaf { class: ilog.views.gantt.graphic.renderer.IlvBasicActivityBar; background: #71DBDA ; label: @name } "
            + "activity:milestone { class: ilog.views.gantt.graphic.renderer.IlvBasicActivitySymbol; shape: DIAMOND; foreground: #00CCCC; background: #007373 ; label: @ } "
            + " constraint { class: ilog.views.gantt.graphic.IlvConstraintGraphic; foreground: #008484; background: #000000; lineWidth: 2;  } ";

    /**
     * Message keys, resolved through IlvWizardPanel.getMessage, for the normal title and the title
     * used when reconfiguring data.
     */
    protected static final String WIZARD_TITLE      = "GanttWizard.Title";                 //$NON-NLS-1$

    protected static final String RECONFIGURE_WIZARD_TITLE
    = "GanttWizard.ReconfigureDataTitle";                                                  //$NON-NLS-1$

    /**
     * Message keys whose values must parse as integers; the constructor uses them for the wizard's
     * preferred width and height.
     */
    protected static final String WIDTH             = "GanttWizard.Width";                 //$NON-NLS-1$

    protected static final String HEIGHT            = "GanttWizard.Height";                //$NON-NLS-1$

    /**
     * Bundle name passed to the superclass when the caller gives no title bundle.
     */
    protected static final String WIZARD_I18N       = "ilog.views.gantt.builder.wizard.wizard"; //$NON-NLS-1$

    /**
     * Page key that createPage maps to IlvGanttTypePage.
     */
    public static final String    GANTT_TYPE_PAGE   = "Wizard_Gantt_Type_Page";            //$NON-NLS-1$

    /**
     * The model ID for the Gantt models.
     */
    public static final String    GANTT_MODEL_ID    = "Gantt_model";                       //$NON-NLS-1$

    /**
     * Fixed preferred size, in pixels, given to every preview chart in setStylable.
     */
    private static final int      PREVIEW_WIDTH     = 300;

    private static final int      PREVIEW_HEIGHT    = 250;

    /**
     * Preview chart; it also serves as the chart that setStyleSheet, back and edit restyle or
     * reconfigure.
     */
    private IlvStylable           stylable;

    /**
     * Only changed through setReconfigureMode, which also swaps the window title.
     */
    private boolean               reconfigureMode;

    /**
     * Page to style-sheet map; createStylable clears it at the start of each edit so sheets from
     * an earlier run are not merged into the new preview.
     */
    private HashMap               pageStyleSheets   = new HashMap();

    /**
     * Sheet placed first in every merged style-sheet array when non-null; createStylable sets it
     * to WIZARD_CSS for new charts.
     */
    private String                defaultStyleSheet;

    private Context               context;

    /**
     * Holds only ActionListener entries, added and removed through the finish-listener methods.
     */
    private EventListenerList     listeners         = new EventListenerList();

    /**
     * Package-visible copy of the force flag from the last edit call.
     */
    boolean                       existingDocument;

    /**
     * Constructor
     * 
     * @param builder
     *                The builder.
     */
    public IlvGanttWizard(IlvBuilder builder, String title, String titleBundle) {
        // Null title or bundle falls back to this class's own keys, so callers may pass null for
        // either.
        super(builder, title != null ? title : WIZARD_TITLE,
              titleBundle != null ? titleBundle : WIZARD_I18N);
        // The context exists from construction, but its model descriptor stays null until
        // createStylable or setModelDescriptor assigns one.
        context = new Context();
        // Integer.parseInt throws NumberFormatException if the resolved message is not a plain
        // integer, so construction fails on a bad width or height entry.
        int w = Integer.parseInt(IlvWizardPanel.getMessage(WIDTH));
        int h = Integer.parseInt(IlvWizardPanel.getMessage(HEIGHT));
        setPreferredSize(new Dimension(w, h));
    }

    public boolean isReconfigureMode() {
        return reconfigureMode;
    }

    public void setReconfigureMode(boolean isReconfigure) {
        // The title is reset only when the mode actually flips, so repeated calls with the same
        // value do nothing.
        if (isReconfigureMode() != isReconfigure) {
            reconfigureMode = isReconfigure;
            setTitle(isReconfigureMode() ? IlvWizardPanel.getMessage(RECONFIGURE_WIZARD_TITLE)
                    : IlvWizardPanel.getMessage(WIZARD_TITLE));
        }
    }

    protected void finish() {
        // Listeners are read from the EventListenerList at finish time, so any listener added
        // before finish is reached gets notified.
        ActionListener[] res = (ActionListener[]) listeners
                .getListeners(ActionListener.class);
        // Each listener receives a null event, so listener code must not read the event argument.
        for (int i = 0; i < res.length; i++)
            res[i].actionPerformed(null);
    }

    public void addFinishListener(ActionListener listener) {
        listeners.add(ActionListener.class, listener);
    }

    public void removeFinishListener(ActionListener listener) {
        listeners.remove(ActionListener.class, listener);
    }

    /**
     * Builds a chart from a project configuration: chart type "activity" gives an IlvGanttChart,
     * "resource" gives an IlvScheduleChart, and any other value, including null, throws
     * IllegalArgumentException. A styling failure while applying the configuration is only
     * printed, and the unstyled chart is still returned.
     */
    protected IlvStylable


            createStylable(IlvGanttProjectConfiguration projectConfig) {
        String namePart = projectConfig.getChartType();
        if ("activity".equals(namePart)) {
            IlvGanttChart gantt = new IlvGanttChart();
            try {
                projectConfig.apply(gantt);
            } catch (IlvStylingException e) {
                e.printStackTrace(System.err);
            }
            return gantt;
        } else if ("resource".equals(namePart)) {
            IlvScheduleChart schedule = new IlvScheduleChart();
            try {
                projectConfig.apply(schedule);
            } catch (IlvStylingException e) {
                e.printStackTrace(System.err);
            }
            return schedule;
        } else
            throw new IllegalArgumentException("Unkown " + namePart +
                                               " project configuration type");
    }

    /**
     * Builds the preview for edit. A null document, or one with no chart, yields a new
     * IlvGanttChart on a default model. Otherwise the preview type follows the document chart: an
     * IlvGanttChart gives a Gantt chart, any other type gives a schedule chart, and the model
     * object is shared with the document chart rather than copied. The context descriptor is
     * replaced with one holding that model and no data source.
     */
    protected IlvStylable createStylable(IlvGanttBuilderDocument document) {
        IlvHierarchyChart doc = null;
        IlvGanttProjectConfiguration config = null;
        if (document != null) {
            doc = document.getChart();
            config = document.getGanttConfiguration();
        }
        IlvHierarchyChart result = null;
        // Example: a document whose chart is an IlvScheduleChart fails the instanceof test and
        // gets a schedule preview; a null chart falls to the else branch and gets a Gantt preview.
        if (doc != null && (!(doc instanceof IlvGanttChart)))
            result = new IlvScheduleChart();
        else
            result = new IlvGanttChart();
        if (doc == null)
            result.setGanttModel(IlvGanttBuilderDocument
                    .createDefaultGanttModel());
        else
            result.setGanttModel(doc.getGanttModel());
        context.modelDescriptor = new IlvGanttModelDescriptor(result
                .getGanttModel(), null, null);

        pageStyleSheets.clear();

        // New charts get WIZARD_CSS as both the default sheet and the preview's sheet. Existing
        // charts only copy the document's sheets, so the default sheet keeps whatever value it
        // held before.
        if (doc == null) {
            String css = WIZARD_CSS;
            setDefaultCSS(css);
            if (css != null) {
                try {
                    result.setStyleSheets(new String[] { css });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        } else {
            try {
                // A failure while copying the document's sheets is printed and the preview keeps
                // its unstyled state instead of aborting edit.
                result.setStyleSheets(doc.getStyleSheets());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return result;
    }

    public final IlvStylable getStylable() {
        return stylable;
    }

    /**
     * The stylable must be a JComponent; any other implementation causes a ClassCastException at
     * the cast below. Passing null clears the preview component.
     */
    public void setStylable(IlvStylable stylable) {
        this.stylable = stylable;
        if (stylable != null) {
            JComponent preview = (JComponent) stylable;
            preview.setPreferredSize(new Dimension(PREVIEW_WIDTH,
                                                   PREVIEW_HEIGHT));
            setPreviewComponent(preview);
        } else
            setPreviewComponent(null);
    }

    /**
     * Runs only for hierarchy charts. Rows are expanded and the layout revalidated before zooming,
     * so the fit covers every row rather than just the collapsed ones.
     */
    protected void previewComponentShown() {
        JComponent preview = getPreviewComponent();
        if (preview instanceof IlvHierarchyChart) {
            IlvHierarchyChart diagram = (IlvHierarchyChart) preview;
            // Fixed divider location of 100 between the table and chart parts of the preview.
            diagram.setDividerLocation(100);
            diagram.expandAllRows();
            preview.revalidate();
            preview.repaint();
            zoomToFit(diagram);
        }
    }

    private void zoomToFit(IlvHierarchyChart diagram) {
        // The action is built with empty strings and null icons only to reuse its zoom logic; it
        // is never shown in a menu or toolbar.
        Action zoomToFitAction = new IlvZoomToFitAction(diagram, "", //$NON-NLS-1$
                                                        null, null, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // 1001 is ActionEvent.ACTION_PERFORMED; the action is fired once, synchronously.
        zoomToFitAction.actionPerformed(new ActionEvent(this, 1001, "")); //$NON-NLS-1$
    }

    /**
     * Returns null when no stylable is set or it is not a hierarchy chart; setStyleSheet and the
     * forced path of edit call methods on the result without checking.
     */
    public final IlvHierarchyChart getChart() {
        IlvStylable stylable = getStylable();
        return stylable instanceof IlvHierarchyChart ? (IlvHierarchyChart) stylable
                                                    : null;
    }

    public void setChart(IlvHierarchyChart chart) {
        setStylable(chart);
    }

    /**
     * This helper returns the GanttWizard of the page.
     * 
     * @param page
     *                The wizard page
     * @return The corresponding wizard if it exists
     */
    public static IlvGanttWizard getWizard(IlvBuilderWizardPage page) {
        // Returns null when the page belongs to some other kind of builder wizard, which lets the
        // static helpers below answer null instead of failing.
        IlvBuilderWizard wizard = page.getBuilderWizard();
        if (wizard instanceof IlvGanttWizard)
            return (IlvGanttWizard) wizard;
        else
            return null;
    }

    /**
     * This helper returns the wizard context for the page.
     * 
     * @param page
     *                The wizard page
     */

    public static Context getContext(IlvBuilderWizardPage page) {
        IlvGanttWizard wizard = getWizard(page);
        return wizard == null ? null : wizard.getContext();
    }

    /**
     * This helper returns the wizard model descriptor for the page.
     * 
     * @param page
     *                The wizard page
     * @return The model descriptor
     */
    public static IlvGanttModelDescriptor getModelDescriptor(
                                                             IlvBuilderWizardPage page) {
        // Null-tolerant: yields null when the page is not in a Gantt wizard or no descriptor has
        // been set yet.
        IlvGanttWizard.Context context = getContext(page);
        return context == null ? null : context.modelDescriptor;
    }

    /**
     * This helper sets the wizard model descriptor for the page.
     * 
     * @param page
     *                The wizard page
     * @param descriptor
     *                The model descriptor
     */
    public static void setModelDescriptor(IlvBuilderWizardPage page,
                                          IlvGanttModelDescriptor descriptor) {
        // Silently does nothing when the page has no Gantt wizard.
        IlvGanttWizard.Context context = getContext(page);
        if (context != null)
            context.modelDescriptor = descriptor;
    }

    /**
     * No preview is created here; the preview comes from setStylable, which edit calls.
     */
    protected JComponent createPreviewComponent() {
        return null;
    }

    /**
     * Returns the wizard context, which holds the information shared among all
     * the pages.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Returns the current data source.
     * 
     * @return The data source.
     */

    public IlvGanttDataSource getDataSource() {
        // Requires a model descriptor in the context, which createStylable always installs. Before
        // the first edit the descriptor is null and this call throws NullPointerException.
        return getContext().modelDescriptor.getDataSource();
    }

    /**
     * Specifies the default style-sheet. The default style-sheet is used to
     * create a default background for the page-specific style.
     * 
     * @param defaultStyleSheet
     *                The default style-sheet
     */
    public void setDefaultCSS(String defaultStyleSheet) {
        this.defaultStyleSheet = defaultStyleSheet;
    }

    /**
     * Returns the default style-sheet.
     * 
     * @return The default style-sheet
     */
    public String getDefaultCSS() {
        return this.defaultStyleSheet;
    }

    /**
     * Specifies the style-sheet for a specified page. This page specific
     * style-sheet is used for the preview of the wizard.
     * 
     * @param page
     *                The wizard page
     * @param styleSheet
     *                The page specific style-sheet
     */
    protected final void setCSS(IlvWizardPage page, String styleSheet) {
        // A later call for the same page replaces its sheet; null is stored as given.
        pageStyleSheets.put(page, styleSheet);
    }

    /**
     * Returns the page-specific style-sheet for a given page.
     * 
     * @param page
     *                The wizard page
     * @return The page-specific style-sheet
     */

    protected final String getCSS(IlvWizardPage page) {
        return (String) pageStyleSheets.get(page);
    }

    /**
     * Returns the default style-sheet plus the page-specific style-sheet for
     * all pages.
     * 
     * @return An array of document style-sheets.
     */
    public String[] getStyleSheets() {
        // Default sheet first, then page sheets in HashMap order, which need not match page order.
        // Example: a default sheet and two page sheets give an array of length 3 with the default
        // at index 0.
        Collection c = pageStyleSheets.values();
        int size = pageStyleSheets.size();
        String[] result = (String[]) c.toArray(new String[size]);
        // The page-sheet array is shifted right by one so the default can sit at index 0.
        if (defaultStyleSheet != null) {
            size++;
            String[] temp = new String[size];
            temp[0] = defaultStyleSheet;
            System.arraycopy(result, 0, temp, 1, result.length);
            result = temp;
        }
        return result;
    }

    /**
     * Returns the default style-sheet followed by the page-specific
     * style-sheets of the wizard pages.
     * 
     * @param page
     *                A page whose style-sheet is appended once more at the end.
     * @param exclude
     *                If this value is true, the style-sheet of the given page
     *                is not appended at the end.
     * @return An array of style-sheets.
     */
    public String[] getStyleSheets(IlvWizardPage page, boolean exclude) {
        // Walks pages in the wizard's own page order, unlike the no-argument form, skipping pages
        // with no registered sheet.
        Iterator it = getPageIterator();
        IlvWizardPage tmp = null;
        List list = new ArrayList();
        if (defaultStyleSheet != null)
            list.add(defaultStyleSheet);
        while (it.hasNext()) {
            tmp = (IlvWizardPage) it.next();
            String tmpCSS = (String) pageStyleSheets.get(tmp);
            if (tmpCSS != null) {
                list.add(tmpCSS);
            }
        }
        // Example: default D, page A with sheet a, page B with sheet b, page B and exclude false
        // give [D, a, b, b], so B's rules come last. If the given page has no sheet, a null
        // element is appended.
        if (!exclude)
            list.add(pageStyleSheets.get(page));
        return (String[]) list.toArray(new String[pageStyleSheets.size()]);
    }

    /**
     * A null document makes edit start at IlvStartPage with a fresh Gantt preview on the default
     * model.
     */
    public boolean newChart() {
        return edit(null);
    }

    public boolean edit(IlvGanttBuilderDocument document) {
        return edit(document, false);
    }

    /**
     * Returns the result of go(true) after choosing the first page. With force true, the document
     * and its Gantt configuration must be non-null; the preview is switched to the configuration's
     * model, and the descriptor takes the configuration's data source. The first page then depends
     * on that source's class. Without force, a null document starts at IlvStartPage, and any other
     * document starts at the chart-editing page.
     */
    public boolean edit(IlvGanttBuilderDocument document, boolean force) {
        boolean newChart = document == null || document.getChart() == null;
        IlvStylable stylable = createStylable(document);
        setStylable(stylable);
        IlvWizardPage first = null;
        // Recorded before choosing the first page so pages can tell a forced edit of an existing
        // document from a normal run.
        this.existingDocument = force;
        if (force) {
            // getChart cannot be null here because setStylable was just given a hierarchy chart
            // from createStylable.
            getChart().setGanttModel(
                                     document.getGanttConfiguration()
                                             .getGanttModel());
            context.modelDescriptor = new IlvGanttModelDescriptor(document
                    .getGanttConfiguration().getGanttModel(),
                                                                  document
                                                                          .getGanttConfiguration()
                                                                          .getDataSource(),
                                                                  null);

            // Reads the descriptor built just above, so it returns the configuration's data
            // source.
            IlvGanttDataSource ds = getDataSource();
            if (ds != null) {
                if (ds instanceof IlvGanttMemoryDataSource)
                    first = getOrCreatePage("Wizard_MemoryDataSource_Page");
                else if (ds instanceof IlvGanttCSVDataSource)
                    first = getOrCreatePage("Wizard_FlatFile_Page");
                else if (ds instanceof IlvGanttXMLDataSource)
                    first = getOrCreatePage("Wizard_XML_Page");
                else if (ds instanceof IlvGanttJDBCDataSource)
                    first = getOrCreatePage("Wizard_JDBC_Page");
            } else
                // No data source configured yet
                first = getOrCreatePage("Wizard_DataSource_Page");
        } else if (document == null)
            first = new IlvStartPage();
        else
            first = getOrCreatePage("IlvEditChartPage");
        // The first page must be set before go, which starts the page sequence.
        setFirstPage(first);
        return go(true);
    }

    /**
     * Stores the page's sheet, then restyles the preview with the full merged list, placing this
     * page's sheet last. A styling error is printed and the stored sheet is kept.
     */
    public void setStyleSheet(IlvWizardPage page, String style) {
        setCSS(page, style);
        try {
            String[] styleSheets = getStyleSheets(page, false);
            getChart().setStyleSheets(styleSheets);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected IlvWizardPage createPage(String pageClassName) {
        if ("Wizard_Template_Page".equals(pageClassName))
            return new IlvGanttTemplatePage();
        else if ("Wizard_XML_Page".equals(pageClassName))
            return new IlvXMLConnectionPage();
        else if ("Wizard_MemoryDataSource_Page".equals(pageClassName))
            return new IlvMemoryConnectionPage();
        else if ("Wizard_JDBC_Page".equals(pageClassName))
            return new IlvJDBCConnectionPage();
        else if ("Wizard_FlatFile_Page".equals(pageClassName))
            return new IlvCSVConnectionPage();
        else if ("Wizard_Mapping_Page".equals(pageClassName))
            return new IlvDataMappingPage(true);
        else if ("Wizard_Readonly_Mapping_Page".equals(pageClassName))
            return new IlvDataMappingPage(false);
        else if ("Wizard_Theme_Page".equals(pageClassName))
            return new IlvGanttThemePage();
        else if (GANTT_TYPE_PAGE.equals(pageClassName))
            return new IlvGanttTypePage();
        else
            return super.createPage(pageClassName);
    }

    @Override
    public void back() {
        // Collected before super.back(), which changes the current page; the excluded page is the
        // one being left, so its trailing copy is not reapplied.
        String[] styleSheets = getStyleSheets(getCurrentPage(), true);
        super.back();
        // A styling failure is ignored, so the page change done by super.back() always stands.
        try {
            getStylable().setStyleSheets(styleSheets);
        } catch (Exception ex) {
            // Ignored
        }
    }

    /**
     * Panels are made opaque with a white background so they paint it instead of showing the
     * parent's colour.
     */
    public static JPanel createJPanel(LayoutManager layout) {
        JPanel pan = new JPanel(layout);
        pan.setBackground(Color.white);
        pan.setOpaque(true);
        return pan;
    }

    /**
     * The text is a message key, not display text; it is resolved through
     * IlvWizardPanel.getMessage.
     */
    public static JLabel createJLabel(String text) {
        JLabel label = new JLabel(IlvWizardPanel.getMessage(text));
        label.setBackground(Color.white);
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.LEADING);
        return label;
    }

    /**
     * Both message and dialog title are message keys. With a non-null exception the dialog gets an
     * array, so JOptionPane shows the text and the exception as separate entries; with null it
     * shows only the text.
     */
    public static void showErrorBox(Component parent, String message,
                                    Exception ex) {
        String text = IlvWizardPanel.getMessage(message);
        JOptionPane.showMessageDialog(parent, ex != null ? (Object) new Object[] { text,
                                                                                   ex } :
                                                           (Object) text,
                                      IlvWizardPanel
                                              .getMessage("GanttWizard.Error.Title"), //$NON-NLS-1$
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * This class describes the Wizard context. It holds the model descriptor
     * shared by all pages.
     */
    public final static class Context {

        /**
         * Package-visible and written by createStylable, the forced path of edit and
         * setModelDescriptor; the last write wins for every page.
         */
        IlvGanttModelDescriptor modelDescriptor;

    }

}
