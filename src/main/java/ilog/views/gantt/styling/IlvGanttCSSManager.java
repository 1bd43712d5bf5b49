package ilog.views.gantt.styling;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.beans.IlvGanttBeanUtil;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.util.css.IlvCSS;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSFunction;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.styling.IlvStylingException;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * This class defines an object that manages the CSS application of an
 * IlvHierarchyChart bean graphics.
 */
public class IlvGanttCSSManager
    implements IlvStylable, Serializable
{
    static {
        // Runs once when the class loads, before any manager is built.
        IlvGanttBeanUtil.initializePropertyEditors(true);
    }
    
	private IlvHierarchyChart chart;
	IlvGanttCSSModel cssModel;
	/**
	 * Field initializers run before the constructor body, so the interpreter already exists when
	 * initCSSModel hands it to the model.
	 */
	private IlvGanttBeansInterpretation beansInterpreter =
	        createBeansInterpreter();
	
	public IlvGanttCSSManager(IlvHierarchyChart chart) {
	    // The model is set up first, and custom functions are registered on the same interpreter
	    // afterwards. registerFunction requires the interpreter to be an IlvCSSBeans.
	    initCSSModel(chart);
        
        // register some custom functions
        registerFunction(new IlvGanttFunction.FormatDate());
        registerFunction(new IlvGanttFunction.FormatDuration());
        registerFunction(new IlvGanttFunction.ActivityProperty());
        registerFunction(new IlvGanttFunction.DarkerColor());
    }   
	
	private IlvGanttBeansInterpretation createBeansInterpreter() {
	    return new IlvGanttBeansInterpretation();
	}
	
	/**
	 * Registers a CSS function in the CSS interpretation manager.
	 */
	public void registerFunction(IlvCSSFunction f) {
	    ((IlvCSSBeans)getBeansInterpreter()).registerFunction(f);
	}
	
	private void initCSSModel(IlvHierarchyChart chart) {
        this.chart = chart;
	    cssModel = new IlvGanttCSSModel(chart);
	    cssModel.setBeansInterpreter(getBeansInterpreter());
	}
	
	public final IlvHierarchyChart getChart() {
	    return chart;
	}
	
	public final IlvGanttBeansInterpretation getBeansInterpreter() {
		return beansInterpreter;
	}
    
    public final IlvGanttCSSModel getCSSModel() {
        return cssModel;
    }
    
    // IMPLEMENTS IlvStylable
    
    /**
	 * Sets the style sheet rules to apply to the chart, then resets and
	 * reapplies the styles.
	 * @param sheets an array containing CSS rules
	 * @exception IlvStylingException if an error occurs (e.g. styling
	 *            is not supported)
	 */
    public void setStyleSheets(String[] sheets) throws IlvStylingException {
        IlvGanttSheet sheet = getChart().getGanttSheet();
        // The redraw session batches all repaints caused by resetting and reapplying the styles
        // into one.
        sheet.beginRedrawSession(true);
        try {
            ((IlvBeansInterpretation)getBeansInterpreter()).setStyleSheets(sheets);
            refreshStyles();
        } finally {
            sheet.endRedrawSession();
        }
    }
    
    /**
     * Sets a style sheet as a raw text at the given index, then resets and
     * reapplies the styles.
     * <p>The <code>sheetIndex</code> starts at zero.
     *
     * @param sheetIndex the index of a stylesheet
     * @param sheet a stylesheet string, e.g. "* {color: red}"
     * @exception IlvStylingException if an error occurs (e.g. styling
     *            is not supported)
     */
    public void setStyleSheets(final int sheetIndex,
                               final String sheet) throws IlvStylingException {
        IlvGanttSheet s = getChart().getGanttSheet();
        s.beginRedrawSession(true);
        try {
            ((IlvCSS)getBeansInterpreter()).setStyleSheets(sheetIndex, sheet);
            refreshStyles();
        } finally {
            s.endRedrawSession();
        }
    }

    /**
     * Returns the style sheet at the given index, in a raw text.
     * <p>The <code>sheetIndex</code> starts at zero.
     *
     * @param sheetIndex the index of a style sheet
     * @return the text of the given style sheet
     */
    public String getStyleSheets(final int sheetIndex) {
        // sheetIndex is passed as is. Index checks are left to the interpreter.
        return ((IlvBeansInterpretation)getBeansInterpreter()).getStyleSheets(
                sheetIndex);
    }
    
    /**
     * Returns all the style sheets currently set on this styler.
     *
     * @return the texts of the style sheets
     */
    public String[] getStyleSheets() {
        return ((IlvBeansInterpretation)getBeansInterpreter()).getStyleSheets();
    }
    
    /**
     * Sets a mask defining which debug checks have to be performed
     * when calling the
     * {@link #setStyleSheets(int,java.lang.String)}/{@link #setStyleSheets(java.lang.String[])} methods.
     *
     * @param mask debug checks you want to perform when the view is styled
     */
    public void setStyleSheetDebugMask(int mask) {
        ((IlvCSS)getBeansInterpreter()).setStyleSheetDebugMask(mask);
    }
    
    /**
     * Returns the debug mask set with the
     * {@link #setStyleSheetDebugMask(int)} method.
     */
    public int getStyleSheetDebugMask() {
        return ((IlvCSS)getBeansInterpreter()).getStyleSheetDebugMask();
    }
    
    // CONTROL OF STYLING PROPERTY CHANGE EVENTS
    
    /**
     * Adds a <code>PropertyChangeListener</code> to the CSS interpretation
     * manager.
     * @param listener a <code>PropertyChangeListener</code> object
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        ((IlvCSS)getBeansInterpreter()).addPropertyChangeListener(listener);
    }
    
    /**
     * Removes a <code>PropertyChangeListener</code> previously added
     * with the method {@link #addPropertyChangeListener(java.beans.PropertyChangeListener)}.
     * @param listener a <code>PropertyChangeListener</code> object
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        ((IlvCSS)getBeansInterpreter()).removePropertyChangeListener(listener);
    }
    
    private void refreshStyles() {
        IlvHierarchyChart chart = getChart();
        // Without a chart there is nothing to restyle, so the new sheets are only stored.
        if (chart == null)
            return;
        // reset styles to default values      
        resetStyles();
        // apply defined style rules
        applyStyles();    
        // layout the component
        chart.revalidate();
        chart.repaint();
    }
    
    /**
     * Called to reset styles to their default values.
     */
    protected void resetStyles() {
        // Restores the state from before styling, so that rules dropped from the sheets leave no
        // trace. It must run before applyStyles.
        cssModel.restore();
    }
    
    /**
     * Called to apply defined styles.
     */
    protected void applyStyles() {
        // Reapplies the current rules to every constraint graphic on the sheet.
        cssModel.customize();
    }
}
