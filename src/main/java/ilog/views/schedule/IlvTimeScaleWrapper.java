package ilog.views.schedule;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvTimeStepsDefinition;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.util.swing.IlvJHiddenPrintWindowFactory;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Date;

/**
 * A simple wrapper of an {@link IlvTimeScale} that adapts an {@link IlvChart}
 * scale and control.
 */
class IlvTimeScaleWrapper extends IlvScale {

    private Container container;
    private IlvTimeScale timeScale;
    
    public IlvTimeScaleWrapper(IlvTimeScale timeScale) {
        this.timeScale = timeScale;
        // Constant zoom on width change is turned off because draw sets both the bounds and the
        // visible interval from the axis on every paint.
        timeScale.setConstantZoomFactorOnWidthChange(false);

        // The time scale is added to a hidden window so that it has a parent container without
        // being shown.
        container = IlvJHiddenPrintWindowFactory.createHiddenPrintWindow();
        container.add(timeScale);

        IlvTimeStepsDefinition stepsDefinition = new IlvTimeStepsDefinition();
        setStepsDefinition(stepsDefinition);
        // The chart scale draws no labels or ticks of its own; the wrapped time scale paints them.
        setLabelVisible(false);
        setMajorTickVisible(false);
        setMinorTickVisible(false);
    }

    /**
     * Returns the time scale associated with this wrapper.
     * @return The time scale associated with this wrapper.
     */
    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    @Override
    protected synchronized Rectangle2D computeBounds(Rectangle2D bounds) {
        Rectangle2D newBounds = super.computeBounds(bounds);  
        // The width comes from the chart layout and the height from the time scale's preferred
        // height.
        newBounds.setRect(newBounds.getX(), newBounds.getY(), 
                          newBounds.getWidth(), 
                          timeScale.getPreferredSize().height);
        return newBounds;
    }
    
    public void draw(Graphics g) {
        // Retrieve the bounds of the associated axis.
        Rectangle r = getBounds(null).getBounds();
        r.width++;
        
        // Update the time scale with the bounds and time interval of the
        // associated axis.
        IlvDataInterval range = getAxis().getVisibleRange();
        
        // Axis values are milliseconds, so a visible range from 0 to 86,400,000 gives a one-day
        // duration starting at the epoch. The casts truncate any fraction.
        IlvDuration duration = new IlvDuration((long) range.getLength());
        timeScale.setBounds(r);
        timeScale.setVisibleInterval(new Date((long) range.getMin()), duration);
        
        // Clip the graphics and paint the time scale 
        Graphics clippedGraphics = g.create(r.x, r.y, r.width, r.height);
        timeScale.paint(clippedGraphics);
        clippedGraphics.dispose();
    }
}
