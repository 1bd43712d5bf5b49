package ilog.views.gantt.graphic;

import ilog.views.gantt.util.IlvLazyDate;

import java.util.Date;

/**
 * A class implementing IlvTimeConverter must allow the translation of a
 * Date into a simple double representing a number of time units.
 *
 */
public interface IlvTimeConverter {

    /**
     * The default reference time.
     */
    public static final Date DEFAULT_REFERENCE_TIME = new IlvLazyDate();

    /**
     * Translates a date into a simple double representing a number of time
     * units.
     * @see #getTime
     */
    public double getUnits(Date /* java.util.Date */ t);

    /**
     * Translates a number of units got by {@link #getUnits} into a
     * date. This method performs the opposite transformation of {@link #getUnits}.
     * @see #getUnits
     */
    public Date /* java.util.Date */ getTime(double units);

    /**
     * Returns true if the time converter introduces no distortion
     * in the time axis.
     * @return <code>true</code> if the time converter introduces no distortion;
     * <code>false</code> otherwise.
     */
    public boolean isLinear();
}
