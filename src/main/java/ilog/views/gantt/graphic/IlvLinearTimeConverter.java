package ilog.views.gantt.graphic;

import java.io.Serializable;
import java.util.Date;

/**
 * A time converter where one unit is one hour, counted from a reference
 * time: the units of a date grow linearly with it.
 */
public class IlvLinearTimeConverter implements IlvTimeConverter, Serializable {

    private static final double MILLIS_PER_UNIT = 3600000.0;

    private Date referenceTime;

    /**
     * Creates a converter counting from {@link #DEFAULT_REFERENCE_TIME}.
     */
    public IlvLinearTimeConverter() {
        this(DEFAULT_REFERENCE_TIME);
    }

    /**
     * Creates a converter counting from the given reference time.
     */
    public IlvLinearTimeConverter(Date referenceTime) {
        this.referenceTime = referenceTime;
    }

    /**
     * Returns the time at unit 0.
     */
    public Date getReferenceTime() {
        return referenceTime;
    }

    public double getUnits(Date t) {
        return (t.getTime() - referenceTime.getTime()) / MILLIS_PER_UNIT;
    }

    public Date getTime(double units) {
        return new Date(referenceTime.getTime() + Math.round(units * MILLIS_PER_UNIT));
    }

    public boolean isLinear() {
        return true;
    }
}
