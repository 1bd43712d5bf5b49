package ilog.views.gantt.graphic.timeindicator;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Timer;

/**
 * The {@link IlvCurrentTimeIndicator} class is a time indicator which displays
 * the current time. The {@link IlvCurrentTimeIndicator} is refreshed
 * periodically.
 * 
 */
public class IlvCurrentTimeIndicator extends IlvFixedTimeIndicator {

    private int refreshFrequency = 1000;
    private Timer refreshTimer;

    /**
     * Constructs a new {@link IlvCurrentTimeIndicator} object.
     */
    public IlvCurrentTimeIndicator() {
        this((IlvGraphic) null);
    }

    /**
     * Constructs a new {@link IlvCurrentTimeIndicator} object with a given
     * refresh frequency.
     * 
     * @param refreshFrequency
     *            refresh frequency in milliseconds
     */
    public IlvCurrentTimeIndicator(int refreshFrequency) {
        this(refreshFrequency, null);
    }

    /**
     * Constructs a new {@link IlvCurrentTimeIndicator} object with a given
     * graphic.
     * 
     * @param graphic
     *            graphic used to display the indicator
     */
    public IlvCurrentTimeIndicator(IlvGraphic graphic) {
        // The time starts as null; findLayer sets the current time immediately.
        super(null, graphic, getDefaultDescription());
        findLayer();
    }

    /**
     * Constructs a new {@link IlvCurrentTimeIndicator} object with a given
     * refresh frequency and a given graphic.
     * 
     * @param refreshFrequency
     *            refresh frequency in milliseconds
     * @param graphic
     *            graphic used to display the indicator
     */
    public IlvCurrentTimeIndicator(int refreshFrequency, IlvGraphic graphic) {
        super(null, graphic, getDefaultDescription());
        // The field must be assigned before findLayer so the timer is created with this delay.
        this.refreshFrequency = refreshFrequency;
        findLayer();
    }

    /**
     * Returns the default value of the descriptionProperty
     * 
     * @return default value of the descriptionProperty
     */
    protected static String getDefaultDescription() {
        final Locale l = IlvSwingUtil.getDefaultLocale();
        final ResourceBundle b = IlvResourceUtil.getBundle(
                "ilog.views.gantt.resources.graphic", l);
        return b.getString("CurrentTimeIndicator.Short");
    }

    /**
     * Gets the refresh frequency in milliseconds. Default : 1000 ms
     * 
     * @return the refresh frequency.
     */
    public int getRefreshFrequency() {
        return refreshFrequency;
    }

    /**
     * Sets the refresh frequency in milliseconds.
     * 
     * @param refreshFrequency
     *            the refresh frequency.
     */
    public void setRefreshFrequency(int refreshFrequency) {
        this.refreshFrequency = refreshFrequency;
        // Every constructor creates the timer, so it is non-null here. The new delay applies to
        // the following ticks.
        refreshTimer.setDelay(refreshFrequency);
    }

    /**
     * Empty method.
     * 
     * @param time
     *            time to set as displayed
     */
    public void setTime(Date time) {
    }

    /**
     * Starts the refresh timer when a manager takes the indicator and stops
     * it when the indicator is removed.
     */
    public void setGraphicBag(IlvManager bag) {
        super.setGraphicBag(bag);
        if (bag != null) {
            refreshTimer.start();
        } else {
            refreshTimer.stop();
        }
    }

    /**
     * Causes the indicator to be redrawn.
     */
    public void update() {
        // Redraws only while the indicator is held by a manager; the bag is assumed to be an
        // IlvManager.
        IlvManager bag = (IlvManager) getGraphicBag();
        if (bag != null) {
            bag.reDraw();
        }
    }

    /*
     * Creates the refresh timer, sets the current time and starts the timer.
     */
    private void findLayer() {
        // A Swing Timer repeats by default and runs its listener on the event dispatch thread
        // every refreshFrequency milliseconds, until it finds no manager holding the indicator.
        refreshTimer = new Timer(refreshFrequency, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (getGraphicBag() == null) {
                    refreshTimer.stop();
                } else {
                    updateTime();
                }
            }
        });
        // Sets the time right away so the indicator shows a time before the first tick.
        updateTime();
        refreshTimer.start();

    }

    private void updateTime() {
        // Calls the superclass setTime directly, since this class's setTime does nothing. Only the
        // timer changes the displayed time.
        super.setTime(new Date());
    }
}
