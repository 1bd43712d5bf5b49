/*
 * Paints one activity as a filled, outlined box with its name for the calendar view's grid, and
 * supplies its tooltip. Constructors set every style through initialize, which reads the label
 * font from a resource bundle and loads a clock icon; draw then reads those fields, with the
 * selection flag choosing between the normal and the selection paints. Which sides of the outline
 * are drawn and where the clock icon appears depend on the start and end boundary styles and on
 * the component orientation.
 */
package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.java2d.IlvG2D;
import ilog.views.util.java2d.IlvLinearGradientPaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class IlvDefaultActivityCalendarRenderer implements IlvActivityCalendarRenderer
{
    private final static int DEFAULT_LABEL_MARGIN = 5;
    private final static Color GRADIENT_START_COLOR = new Color (255, 200, 200);
    private final static Color GRADIENT_END_COLOR = new Color (212, 181, 181);
    private final static String CLOCK_IMAGE_PATH = "images/clock.gif";

    /**
     * A null fill or stroke paint, or a null stroke, makes draw skip that part of the painting;
     * the label font and label paint setters reject null instead.
     */
    private Paint fillPaint;
    private Paint selectionFillPaint;
    private Paint strokePaint;
    private Paint selectionStrokePaint;
    private Stroke stroke;
    private Font labelFont;
    private Paint labelPaint;
    private int labelMargin;
    private Image clockImage;
    /**
     * Height divided by width of the clock image, used by draw to derive the icon's width from its
     * clamped height; 1 when there is no image.
     */
    private float clockImageAspect;

    public IlvDefaultActivityCalendarRenderer(Paint fillPaint, Paint strokePaint) {
        initialize(fillPaint, strokePaint);
    }

    public IlvDefaultActivityCalendarRenderer() {
        // Fractions 0.1 and 0.9 place the two gradient colors along a direction from (0,0) to
        // (0,1).
        float[] fractions = {0.1f, 0.9f};
        Color[] colors = {GRADIENT_START_COLOR, GRADIENT_END_COLOR};
        initialize(new IlvLinearGradientPaint(0,0,0,1,fractions,colors,true), Color.black);
    }

    private void initialize(Paint fillPaint, Paint strokePaint) {
        // ResourceBundle.getString throws MissingResourceException when the font key is absent, so
        // construction fails rather than falling back to a default font.
        ResourceBundle bundle = IlvResourceUtil.getBundle("resources.calendarview", IlvDefaultActivityCalendarRenderer.class, IlvLocaleUtil.getCurrentLocale());
        setFillPaint(fillPaint);
        setStrokePaint(strokePaint);
        setStroke(new BasicStroke());
        setLabelFont(Font.decode(bundle.getString("MonthView.Activity.Font")));
        setLabelPaint(Color.black);
        setLabelMargin(DEFAULT_LABEL_MARGIN);
        setSelectionFillPaint(IlvColorUtil.getColor("lightgoldenrodyellow"));
        setSelectionStrokePaint(Color.red);
        // A failed image load leaves the clock image null with a logged warning, so draw then
        // shows no clock icon and reserves no label space for one.
        try {
            setClockImage(IlvImageUtil.getImageFromFile(IlvDefaultActivityCalendarRenderer.class, CLOCK_IMAGE_PATH));
        } catch (IOException e) {
            setClockImage(null);
            Logger.getLogger(IlvCalendarViewUtil.PACKAGE_NAME).warning("Error loading image " + CLOCK_IMAGE_PATH);
        }
    }

    static IlvDefaultActivityCalendarRenderer createDefault() {
        return new IlvDefaultActivityCalendarRenderer();
    }

    static IlvDefaultActivityCalendarRenderer createGreenAndBlack() {
        return new IlvDefaultActivityCalendarRenderer(Color.green, Color.black);
    }

    public Paint getFillPaint(){
        return this.fillPaint;
    }

    public void setFillPaint(Paint fillPaint){
        this.fillPaint = fillPaint;
    }

    public Paint getSelectionFillPaint(){
        return this.selectionFillPaint;
    }

    public void setSelectionFillPaint(Paint selectionFillPaint){
        this.selectionFillPaint = selectionFillPaint;
    }

    public Paint getStrokePaint(){
        return this.strokePaint;
    }

    public void setStrokePaint(Paint strokePaint){
        this.strokePaint = strokePaint;
    }

    public Paint getSelectionStrokePaint(){
        return this.selectionStrokePaint;
    }

    public void setSelectionStrokePaint(Paint selectionStrokePaint){
        this.selectionStrokePaint = selectionStrokePaint;
    }

    public Stroke getStroke(){
        return this.stroke;
    }

    public void setStroke(Stroke stroke){
        this.stroke = stroke;
    }

    public Font getLabelFont(){
        return this.labelFont;
    }

    public void setLabelFont(Font labelFont){
        if (labelFont == null) throw new IllegalArgumentException("Font cannot be null");
        this.labelFont = labelFont;
    }

    public Paint getLabelPaint(){
        return this.labelPaint;
    }

    public void setLabelPaint(Paint labelPaint){
        if (labelPaint == null) throw new IllegalArgumentException("Paint cannot be null");
        this.labelPaint = labelPaint;
    }

    public int getLabelMargin(){
        return this.labelMargin;
    }

    public void setLabelMargin(int labelMargin){
        this.labelMargin = labelMargin;
    }

    public Image getClockImage(){
        return this.clockImage;
    }

    public void setClockImage(Image clockImage){
        this.clockImage = clockImage;
        // Example: an image 12 high and 16 wide gives 0.75, and draw then scales a 9-pixel-high
        // icon to round(9 / 0.75) = 12 pixels wide.
        if (this.clockImage != null)
            this.clockImageAspect = (float)this.clockImage.getHeight(null)/this.clockImage.getWidth(null);
        else
            this.clockImageAspect = 1.0f;
    }

    public void draw(Graphics g,
                     IlvActivity activity,
                     boolean isSelected,
                     Rectangle rectangle,
                     ComponentOrientation orientation,
                     final int startStyle,
                     final int endStyle)
    {
        boolean isLeftToRight = orientation.isLeftToRight();
        Graphics2D g2d = (Graphics2D)g;
        // All drawing below uses coordinates relative to the rectangle's top-left corner; the
        // matching translate at the end restores the caller's Graphics for the next activity.
        g2d.translate(rectangle.x, rectangle.y);
        int imageHeight = 0;
        int imageWidth = 0;
        boolean imageDrawn = false;
        if (this.clockImage != null) {
            // The icon is at least 3 pixels shorter than the box so that, drawn 2 pixels from the
            // top, it stays inside the outline. Example: a 14-high box and a 16-high image give
            // 11.
            imageHeight = Math.min(rectangle.height - 3, this.clockImage.getHeight(null));
            imageWidth = Math.round((float)imageHeight / this.clockImageAspect);
        }
        
        Paint paint = isSelected ? getSelectionFillPaint() : getFillPaint();
        if (paint != null) {
            // The fill starts one pixel in from the top and left edges and is one pixel narrower
            // and shorter than the box, so its right and bottom sides reach the width and height
            // where the outline is drawn.
            Rectangle rect = new Rectangle(1, 1, rectangle.width - 1, rectangle.height - 1);
            g2d.setPaint(paint);
            IlvG2D.fill(g2d, rect);
        }
        paint = isSelected ? getSelectionStrokePaint() : getStrokePaint();
        if (paint != null && this.stroke != null) {
            g2d.setPaint(paint);
            g2d.setStroke(stroke);
            // Only when neither end is OPEN is a full rectangle drawn; otherwise the top and
            // bottom lines are drawn and each vertical side only for a non-OPEN end, leaving a
            // side open where the activity runs past the shown range.
            if (startStyle != IlvActivityCalendarRenderer.END_STYLE_OPEN &&
                endStyle != IlvActivityCalendarRenderer.END_STYLE_OPEN) {
                IlvG2D.draw(g2d, new Rectangle(0, 0, rectangle.width, rectangle.height));
            } else {
                g2d.draw(new Line2D.Float(0, 0, rectangle.width, 0));
                g2d.draw(new Line2D.Float(0, rectangle.height, rectangle.width, rectangle.height));
                // For right-to-left components the styles swap, so the activity's start boundary
                // is drawn on the right side and its end on the left.
                int actualStartStyle = isLeftToRight ? startStyle : endStyle;
                int actualEndStyle = isLeftToRight ? endStyle : startStyle;
                if (actualStartStyle != IlvActivityCalendarRenderer.END_STYLE_OPEN) {
                    g2d.draw(new Line2D.Float(0, 0, 0, rectangle.height));
                }
                // The clock icon marks an INTRA_DAY end and is drawn only in this partial-outline
                // branch, so with a null stroke or stroke paint, or with neither end OPEN, no icon
                // appears and imageDrawn stays false.
                if (actualStartStyle == IlvActivityCalendarRenderer.END_STYLE_INTRA_DAY &&
                    this.clockImage != null)
                {
                    g2d.drawImage(this.clockImage, 2, 2, imageWidth, imageHeight, null);
                    imageDrawn = true;
                }
                if (actualEndStyle != IlvActivityCalendarRenderer.END_STYLE_OPEN) {
                    g2d.draw(new Line2D.Float(rectangle.width, 0, rectangle.width, rectangle.height));
                }
                if (actualEndStyle == IlvActivityCalendarRenderer.END_STYLE_INTRA_DAY &&
                    this.clockImage != null)
                {
                    g2d.drawImage(this.clockImage, rectangle.width - imageWidth - 1, 2, imageWidth, imageHeight, null);
                    imageDrawn = true;
                }
            }
        }
        g2d.setPaint(this.labelPaint);
        g2d.setFont(this.labelFont);
        FontMetrics fontMetrics = g2d.getFontMetrics();
        int ascent = fontMetrics.getAscent();
        // The label is skipped when the box is not taller than the font ascent; the baseline sits
        // at the ascent so the text's top lines up with the box top.
        if (rectangle.height > ascent) {
            int labelStart = this.labelMargin;
            int labelEnd = rectangle.width - this.labelMargin;
            // Icon space is removed from both sides whenever any icon was drawn, even if only one
            // end shows it.
            if (imageDrawn) {
                labelStart += imageWidth + 2;
                labelEnd -= imageWidth + 2;
            }
            // Clamped at 0 so a box narrower than its margins never passes a negative width.
            int maxWidth = Math.max(labelEnd - labelStart, 0);
            String activityLabel = activity.getName().trim();
            String actualLabel = IlvMonthPanel.computeDisplayedLabel(activityLabel, fontMetrics, maxWidth);
            int actualWidth = fontMetrics.stringWidth(actualLabel);
            // A label that comes back unchanged is centered in the whole box; a changed one is
            // aligned to the leading edge, labelStart for left-to-right and labelEnd for
            // right-to-left. Example: box width 100 and label width 40 draw the centered label at
            // x 30.
            if (actualLabel.equals(activityLabel))
                g2d.drawString(actualLabel, (rectangle.width - actualWidth)/2, ascent);
            else if (isLeftToRight)
                g2d.drawString(actualLabel, labelStart, ascent);
            else
                g2d.drawString(actualLabel, labelEnd - actualWidth, ascent);
        }
        g2d.translate(-rectangle.x, -rectangle.y);
    }

    public String getToolTipText(IlvActivity activity,
                                 IlvGanttModel ganttModel,
                                 Calendar day,
                                 MouseEvent e)
    {
        // Uses only the activity name; the Gantt model, day and mouse event are ignored.
        return activity.getName();
    }
}
