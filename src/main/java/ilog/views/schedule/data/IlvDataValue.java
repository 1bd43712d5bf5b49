package ilog.views.schedule.data;

import java.util.Date;

/**
 * A point of the data set.
 */
public class IlvDataValue {
    private Date date;
    private double value;
    
    /**
     * Creates a new data value.
     * @param date The date of the value.
     * @param value The actual value.
     */
    public IlvDataValue(Date date, double value) {
        // The Date reference is stored as given, so later changes to that Date object show through
        // getDate.
        this.date = date;
        this.value = value;
    }
    
    /**
     * Returns the date of this value.
     * @return The date of this value.
     */
    public Date getDate() {
        return date;
    }
    
    /**
     * Returns the actual value of this value.
     * @return The actual value of this value.
     */
    public double getValue() {
        return value;
    }
}
