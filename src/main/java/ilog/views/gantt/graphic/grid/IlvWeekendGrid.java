package ilog.views.gantt.graphic.grid;

import ilog.views.IlvGraphicUtil;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.java2d.IlvG2D;
import ilog.views.util.time.IlvCalendarUtil;
import ilog.views.util.time.IlvWrappedICUCalendar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;

/**
 * This class extends the vertical grid by highlighting weekends
 * (Saturdays and Sundays) with a semi-transparent color.
 * Weekends are not drawn when zoomed out below a minimum scale,
 * and can be deactivated completely using {@link #setWeekendDisplayed(boolean)}.
 *
 */
public class IlvWeekendGrid extends IlvVerticalGanttGrid {

    /**
     * The default alpha of 128 lets grid lines and row backgrounds show through the weekend fill.
     */
    private Color weekendColor;

    private boolean printWeekendsOpaque;

    private boolean weekendDisplayed = true;

    /**
     * Compared with the absolute x11 zoom. 0.075 lies between 1/30 and 1/7, so weekends disappear
     * partway through the range where the grid shows monthly ticks.
     */
    private double minimumScale = 0.075;

    public IlvWeekendGrid() {
        super();
        weekendColor = new Color(230, 230, 200, 128);
        printWeekendsOpaque = false;
    }

    /**
     * @see #setWeekendColor(Color)
     */
    public Color getWeekendColor() {
        return weekendColor;
    }

    /**
     * Sets the color used to display weekends.
     * @param weekendColor The new weekend color. An alpha value below 255
     *                     lets the background show through.
     * @see #setPrintWeekendsOpaque(boolean)
     * @see #setWeekendDisplayed(boolean)
     * @see #getWeekendColor()
     */
    public void setWeekendColor(Color weekendColor) {
        this.weekendColor = weekendColor;
    }

    /**
     * @see #setWeekendDisplayed(boolean)
     */
    public boolean isWeekendDisplayed() {
        return weekendDisplayed;
    }
    
    /**
     * Whether weekends should be displayed.
     * @param weekendDisplayed The new value.
     * @see #isWeekendDisplayed()
     */
    public void setWeekendDisplayed(boolean weekendDisplayed) {
        this.weekendDisplayed = weekendDisplayed;
    }

    /**
     * @see #setPrintWeekendsOpaque(boolean)
     */
    public boolean isPrintWeekendsOpaque() {
        return printWeekendsOpaque;
    }

    /**
     * Whether weekends should be printed opaque, that is with
     * an alpha value of 255, when the weekend color is translucent.
     * @param printWeekendsOpaque The new value.
     * @see #isPrintWeekendsOpaque()
     */
    public void setPrintWeekendsOpaque(boolean printWeekendsOpaque) {
        this.printWeekendsOpaque = printWeekendsOpaque;
    }

    // inherited doc
    public void draw(Graphics g, IlvGanttGridContext context) {
        IlvTransformer trf = context.getTransformer();
        double scale = 1;
        if (trf != null) {
            scale = Math.abs(trf.getx11());
        }
        if (weekendDisplayed && scale >= minimumScale) {
            final Rectangle clip = g.getClipBounds();
            IlvTimeConverter converter = context.getTimeConverter();
            final IlvTimeInterval interval = getDrawingInterval(g, context);
            Calendar from = getCalendar(context.getULocale(),
                                          interval.getStart());

            final com.ibm.icu.util.Calendar fromICU;
            // Depending on whether from wraps an ICU calendar, exactly one of fromICU and from is
            // moved below.
            if(from instanceof IlvWrappedICUCalendar)
            {
            	fromICU = ((IlvWrappedICUCalendar) from).getUnderlyingICUCalendar();
            	IlvCalendarUtil.dayFloor(fromICU);
            }
            else
            {
            	fromICU = null;
            	IlvCalendarUtil.dayFloor(from);
            }
            
            // Move to the Saturday that starts the current or next weekend
            
            if(fromICU != null)
            {
            	// A Sunday steps back one day to its Saturday, so a visible Sunday is still
            	// filled. Monday to Friday advance to the coming Saturday; for example, Wednesday
            	// (4) moves 7 - 4 = 3 days.
            	int dayOfWeek = fromICU.get(Calendar.DAY_OF_WEEK);
	            if (dayOfWeek == Calendar.SUNDAY)
	            {
	                fromICU.add(Calendar.DATE, -1);
	            }
	            else if (dayOfWeek < Calendar.SATURDAY)
	            {
	            	fromICU.add(Calendar.DATE, Calendar.SATURDAY-dayOfWeek);
	            }
            }
            else
            {
            	int dayOfWeek = from.get(Calendar.DAY_OF_WEEK);
	            if (dayOfWeek == Calendar.SUNDAY)
	            {
	                from.add(Calendar.DATE, -1);
	            }
	            else if (dayOfWeek < Calendar.SATURDAY)
	            {
	                from.add(Calendar.DATE, Calendar.SATURDAY-dayOfWeek);
	            }
            }
            
            final Calendar to;
            final com.ibm.icu.util.Calendar toICU;
            // The weekend ends two days after the Saturday start, at the beginning of Monday.
            if(fromICU != null)
            {
            	to = null;
            	toICU = (com.ibm.icu.util.Calendar) fromICU.clone();
            	toICU.add(Calendar.DATE, 2);
            }
            else
            {
            	toICU = null;
            	to = (Calendar) from.clone();
	            to.add(Calendar.DATE, 2);
            }
            // Sets the fill color once for all weekends in this pass.
            beforeDrawWeekends(g);
            // Rectangles cover the full clip height; x and width are set for each weekend.
            final IlvRect rect = new IlvRect(0, clip.y, 0, clip.height);

            Date startDate = from.getTime();
            Date endDate = interval.getEnd();
            
            // Runs while a weekend starts before the interval end; both bounds move 7 days per
            // pass.
            while (startDate.before(endDate)) {
                Date startEndDate;
                
                if(fromICU != null)
                	startEndDate = toICU.getTime();
                else
                	startEndDate = to.getTime();
                
                float startx = IlvTimeScrollUtil.getPosition(startDate, converter, trf);
                float endx = IlvTimeScrollUtil.getPosition(startEndDate, converter, trf);
                // The swap keeps the width non-negative when the transformer reverses the time
                // axis.
                if (startx > endx) {
                    float swap = startx;
                    startx = endx;
                    endx = swap;
                }
                rect.x = startx;
                rect.width = endx - startx;
                drawWeekend(g, context, rect);
                if(fromICU != null)
                {
                	fromICU.add(Calendar.DATE, 7);
                	toICU.add(Calendar.DATE, 7);
                	startDate = fromICU.getTime();
                }
                else
                {
                	from.add(Calendar.DATE, 7);
                	to.add(Calendar.DATE, 7);
                	startDate = from.getTime();
                }
            }
        }
        // Grid lines are drawn last, over the weekend fills, and also when weekends are skipped.
        super.draw(g, context);
    }

    /**
     * Can be used by subclasses to prepare the graphic context to draw
     * weekends to the screen.
     * @param g The graphics on which weekends are drawn.
     */
    protected void beforeDrawWeekends(Graphics g) {
        Color c = getWeekendColor();
        // Alpha is forced to full only when printing, opaque printing is enabled, and the color is
        // translucent.
        if (IlvGraphicUtil.isPrinting(g) && isPrintWeekendsOpaque() && (c.getAlpha() < 255))
        {
            c = IlvColorUtil.setAlpha(c, 1f);
        }
        g.setColor(c);
    }

    /**
     * Can be used to control how a weekend is actually
     * drawn. By default, fills the given rectangle with
     * the current color. Can be overridden to provide
     * a more complex look.
     * @param g The current graphic device. The
     *          current color is set to
     *          the value returned by {@link #getWeekendColor()}.
     * @param gc The grid rendering context.
     * @param rect The current rectangle in view coordinate space.
     */
    protected void drawWeekend(Graphics g, IlvGanttGridContext gc, IlvRect rect) {
        // rect is already in view coordinates; its position and size are passed to fillRect as
        // integers.
        IlvG2D.fillRect(g, rect.xFloor(), rect.yFloor(), rect.widthFloor(), rect.heightFloor());
    }

}
