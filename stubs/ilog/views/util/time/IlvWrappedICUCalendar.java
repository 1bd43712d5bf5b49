/*
 * Stand-in for the framework's java.util.Calendar that wraps an ICU4J
 * calendar: the fields and the time are those of the ICU calendar.
 */
package ilog.views.util.time;

import java.util.Calendar;

public class IlvWrappedICUCalendar extends Calendar {

    private final com.ibm.icu.util.Calendar icu;

    public IlvWrappedICUCalendar(com.ibm.icu.util.Calendar icu) {
        this.icu = icu;
        setFirstDayOfWeek(icu.getFirstDayOfWeek());
        setTimeInMillis(icu.getTimeInMillis());
    }

    public com.ibm.icu.util.Calendar getUnderlyingICUCalendar() {
        return icu;
    }

    public long getTimeInMillis() {
        return icu.getTimeInMillis();
    }

    public void setTimeInMillis(long millis) {
        if (icu != null) {
            icu.setTimeInMillis(millis);
        }
        super.setTimeInMillis(millis);
    }

    public int get(int field) {
        return icu.get(field);
    }

    public void set(int field, int value) {
        icu.set(field, value);
    }

    protected void computeTime() {
        time = icu.getTimeInMillis();
    }

    protected void computeFields() {
        if (icu == null) {
            return;
        }
        for (int i = 0; i < FIELD_COUNT; i++) {
            fields[i] = icu.get(i);
        }
    }

    public void add(int field, int amount) {
        icu.add(field, amount);
    }

    public void roll(int field, boolean up) {
        icu.roll(field, up);
    }

    public int getMinimum(int field) {
        return icu.getMinimum(field);
    }

    public int getMaximum(int field) {
        return icu.getMaximum(field);
    }

    public int getGreatestMinimum(int field) {
        return icu.getGreatestMinimum(field);
    }

    public int getLeastMaximum(int field) {
        return icu.getLeastMaximum(field);
    }

    public Object clone() {
        return new IlvWrappedICUCalendar((com.ibm.icu.util.Calendar) icu.clone());
    }
}
