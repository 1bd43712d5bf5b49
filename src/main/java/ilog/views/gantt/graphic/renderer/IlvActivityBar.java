package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.property.IlvActivityNameProperty;
import ilog.views.gantt.property.IlvStringProperty;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.text.IlvDateFormatFactory;

import java.awt.Graphics;
import java.text.DateFormat;
import java.util.EventObject;

/**
 * This class represents a flat bar renderer to display activities.
 * <p>
 * The additional properties defined by this class are the following:
 * <ul>
 * <li>
 * An optional label displayed at the center of activity bars.
 * <li>
 * Another property that is set as the display label of the activity. With this
 * implementation, you can write code such as the following:
 * <pre>
 *   IlvStringProperty sp =
 *     new IlvStringProperty() {
 *       public String getValue(IlvActivity activity) {
 *         ...
 *       }
 *       ...
 *     }
 *   ...
 *   ((IlvActivityBar)renderer).setDisplayedProperty(sp);
 * </pre>
 * By default, the displayed property is an
 * <code>IlvActivityNameProperty</code>. The value of the property defines 
 * the display label of the activity object.
 * </ul>
 *
 * <h3>Activity properties</h3>
 * To see the properties that may be dynamically set on this renderer refer to 
 * {@link ilog.views.gantt.graphic.renderer.IlvBasicActivityBar basic activity 
 * bar}.
 * 
 * <h3>Tool tip text</h3>
 * This renderer displays a different text in the tool tip whether the mouse is 
 * located near the start or the end of the activity bar or over the bar.
 * <br> The methods that control the tool tip for this renderer are the 
 * following:
 * <ul>
 * <li><code>{@link #getToolTipStartText}</code>
 * <li><code>{@link #getToolTipEndText}</code>
 * <li><code>{@link #getToolTipCenterText}</code>
 * </ul>
 */
public class IlvActivityBar extends IlvBasicActivityBar {
    
    /**
     * One format instance is shared by every bar that keeps the default.
     */
    private static final DateFormat defaultDateFormat = 
    	IlvDateFormatFactory.getDateTimeInstance();
    
    /**
     * Stored label, applied to the renderer only while no displayed property is set.
     */
    private String label = null;
    private IlvStringProperty displayedProperty = new IlvActivityNameProperty();
    private DateFormat toolTipDateFormat = defaultDateFormat;
	
    private void applyLabel(String name) {
	super.setLabel(name);
    }

    public void setLabel(String name) {
	label = name;
	// While a displayed property is set, the label is stored but not shown; draw applies the
	// property value instead.
	if (getDisplayedProperty() == null)
	    applyLabel(name);
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
	return this.label;
    }

    /**
     * Sets the displayed property.
     *     
     * @param prop A custom string property.
     */
    public void setDisplayedProperty(IlvStringProperty prop) {
	displayedProperty = prop;
	// Clearing the property shows the stored label again.
	if (prop == null)
	    applyLabel(label);
    }

    /**
     * Returns the current displayed property.
     *
     * @see #setDisplayedProperty(IlvStringProperty)
     */
    public IlvStringProperty getDisplayedProperty() {
	return displayedProperty;
    }

    /**
     * Returns the date time format (see <code>
     * {@link java.text.DateFormat}</code>) used to display the 
     * start and end time in the tool tips.
     * <p>
     * @return the date time format (<code>java.text.DateFormat</code>) used to display the 
     * time in the activity tooltip.
     */
    public DateFormat getToolTipDateFormat() {
        return toolTipDateFormat;
    }
    
    /**
     * Sets the date time format (see <code>
     * {@link java.text.DateFormat}</code>) used to display the 
     * start and end time in the tool tips.
     * <p>
     * 
     * @param dateFormat the date time format (<code>java.text.DateFormat</code>) used to display the 
     * time in the activity tooltip.
     */
    public void setToolTipDateFormat(DateFormat dateFormat) {
        this.toolTipDateFormat = dateFormat;
    }
	
    /**
     * {@inheritDoc}
     */
    public void draw(Graphics g, IlvActivityGraphic ag, IlvTransformer t) {
	IlvStringProperty property = getDisplayedProperty();
	// Applied on each draw because the property value depends on the activity being drawn.
	if (property != null)
	    applyLabel(property.getValue(ag.getActivity()));
	super.draw(g, ag, t);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRedrawNeeded(ActivityEvent event) {
	IlvStringProperty property = getDisplayedProperty();
	// Only property change events can require a redraw; with no displayed property, this is always
	// false.
	return property != null &&
	    property.isPropertyChangedEvent((EventObject)event);
    }

    /**
     * Returns the text displayed in the tool tip text when the cursor is 
     * positioned near the start of the bar.
     * <p>
     * The default implementation returns the activity start time formatted 
     * with the tool tip date format (see <code>
     * {@link #getToolTipDateFormat}</code>). If HTML tool tips are supported,
     * the center text is displayed above it.
     * <br> If this method returns <code>null</code> the tool tip text of the
     * superclass is used.
     *
     * @param ag      The activity displayed.
     * @param coord   The world coordinates of the click point.
     * @param view    The transformer that is applied to the graphic.
     * @return The tool tip text, or <code>null</code> if no tool tip is
     *         needed.
     */
    protected String getToolTipStartText(IlvActivityGraphic ag, IlvPoint coord, IlvTransformer view) {
        // When HTML tool tips are supported, the center text becomes the first line and the start
        // time the second.
        String start = toolTipDateFormat.format(ag.getActivity().getStartTime());
        if (IlvSwingUtil.isHTMLToolTipsSupported()) {
            start = IlvSwingUtil.createMultiLineToolTipText(
                new String[] { getToolTipCenterText(ag, coord, view), start }, 2);
        }
        return start;
    }

    /**
     * Returns the text displayed in the tool tip text when the cursor is 
     * located near the end of the bar.
     * <p>
     * The default implementation returns the activity end time formatted 
     * with the tool tip date format (see <code>
     * {@link #getToolTipDateFormat}</code>). If HTML tool tips are supported,
     * the center text is displayed above it.
     * <br> If this method returns <code>null</code> the tool tip text of the
     * superclass is used.
     *
     * @param ag      The activity displayed.
     * @param coord   The world coordinates of the click point.
     * @param view    The transformer that is applied to the graphic.
     * @return The tool tip text, or <code>null</code> if no tool tip is
     *         needed.
     */
    protected String getToolTipEndText(IlvActivityGraphic ag, IlvPoint coord, IlvTransformer view) {
        // Same layout as the start text: the center text first, then the end time.
        String end = toolTipDateFormat.format(ag.getActivity().getEndTime());
        if (IlvSwingUtil.isHTMLToolTipsSupported()) {
            end = IlvSwingUtil.createMultiLineToolTipText(
                new String[] { getToolTipCenterText(ag, coord, view), end }, 2);
        }
        return end;
    }

    /**
     * Returns the text displayed in the tool tip text when the cursor is 
     * inside the activity bar between its start and end.
     * <p>
     * The default implementation returns the activity name. If this method
     * returns <code>null</code> the tool tip text of the superclass is used.
     *
     * @param ag      The activity displayed.
     * @param coord   The world coordinates of the click point.
     * @param view    The transformer that is applied to the graphic.
     * @return The tool tip text, or <code>null</code> if no tool tip is
     *         needed.
     */
    protected String getToolTipCenterText(IlvActivityGraphic ag, IlvPoint coord, IlvTransformer view) {
	return ag.getActivity().getName();
    }

    /**
     * Returns the text displayed in the tool tip text.
     * <p>
     * Near the start of the bar, the text is given by <code>
     * {@link #getToolTipStartText}</code>; near the end of the bar, by <code>
     * {@link #getToolTipEndText}</code>; elsewhere, by <code>
     * {@link #getToolTipCenterText}</code>. If the chosen method returns
     * <code>null</code>, the tool tip text of the superclass is returned.
     *
     * @param ag      The activity displayed.
     * @param coord   The world coordinates of the click point.
     * @param view    The transformer that is applied to the graphic.
     * @return The tool tip text, or <code>null</code> if no tool tip is
     *         needed.
     */
    public String getToolTipText(IlvActivityGraphic ag, IlvPoint coord, IlvTransformer view) {
        // Tolerance is 20% of the bar width, limited to 1..40. Width 100 gives 20, width 300 gives
        // 40, width 6 gives 1.
        IlvRect bbox = getBounds(ag, view);
        int tol = 0;
        // If the bar is too small we never display the start and the end time.
        if (bbox.width > 4)
            tol = Math.min(40, Math.max(1, (int)(0.2 * bbox.width)));
        // With a tolerance of 0, only a point exactly on an edge gets the start or end text.
        String result = null;
        // The start zone is tested first, so it wins when both zones match.
        if (Math.abs(coord.x - bbox.x) <= tol) { // at start
            result = getToolTipStartText(ag, coord, view);
        } else if (Math.abs(coord.x - (bbox.x + bbox.width)) <= tol) { // at end
            result = getToolTipEndText(ag, coord, view);
        } else {
            result = getToolTipCenterText(ag, coord, view);
        }
        // A null from the chosen method falls back to the superclass text.
        if (result == null) {
            result = super.getToolTipText(ag, coord, view);
        }
        
        return result;
    }
}
