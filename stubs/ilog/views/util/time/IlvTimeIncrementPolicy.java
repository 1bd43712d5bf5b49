/*
 * Stand-in for the framework's time increment policies: each moves a
 * calendar to the start of its unit (floorTime) and on to the next unit
 * (incrementTime), by a step of one or more units.
 */
package ilog.views.util.time;

import java.io.Serializable;
import java.util.Calendar;

public abstract class IlvTimeIncrementPolicy implements Serializable {

    /**
     * Moves the calendar back to the start of the unit it is in.
     */
    public abstract void floorTime(Calendar calendar);

    /**
     * Moves the calendar on by one step.
     */
    public abstract void incrementTime(Calendar calendar);

    static void clearBelow(Calendar c, int field) {
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
                        Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        boolean clear = false;
        for (int i = 0; i < fields.length; i++) {
            if (clear) {
                c.set(fields[i], fields[i] == Calendar.DAY_OF_MONTH ? 1 : 0);
            }
            if (fields[i] == field) {
                clear = true;
            }
        }
        c.getTimeInMillis();
    }

    static void floorStep(Calendar c, int field, int step, int base) {
        int v = c.get(field) - base;
        c.set(field, base + v - v % step);
    }

    /** Steps of seconds. */
    public static class Second extends IlvTimeIncrementPolicy {
        private int step = 1;

        public int getSecondStep() {
            return step;
        }

        public void setSecondStep(int step) {
            this.step = step;
        }

        public void floorTime(Calendar c) {
            c.set(Calendar.MILLISECOND, 0);
            floorStep(c, Calendar.SECOND, step, 0);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.SECOND, step);
        }
    }

    /** Steps of minutes. */
    public static class Minute extends IlvTimeIncrementPolicy {
        private int step = 1;

        public int getMinuteStep() {
            return step;
        }

        public void setMinuteStep(int step) {
            this.step = step;
        }

        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.MINUTE);
            floorStep(c, Calendar.MINUTE, step, 0);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.MINUTE, step);
        }
    }

    /** Steps of hours. */
    public static class Hour extends IlvTimeIncrementPolicy {
        private int step = 1;

        public int getHourStep() {
            return step;
        }

        public void setHourStep(int step) {
            this.step = step;
        }

        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.HOUR_OF_DAY);
            floorStep(c, Calendar.HOUR_OF_DAY, step, 0);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.HOUR_OF_DAY, step);
        }
    }

    /** Half days: midnight and noon. */
    public static class HalfDay extends IlvTimeIncrementPolicy {
        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.HOUR_OF_DAY);
            floorStep(c, Calendar.HOUR_OF_DAY, 12, 0);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.HOUR_OF_DAY, 12);
        }
    }

    /** Steps of days. */
    public static class Day extends IlvTimeIncrementPolicy {
        private int step = 1;

        public int getDayStep() {
            return step;
        }

        public void setDayStep(int step) {
            this.step = step;
        }

        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.DAY_OF_MONTH);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.DATE, step);
        }
    }

    /** Weeks, starting on the calendar's first day of the week. */
    public static class Week extends IlvTimeIncrementPolicy {
        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.DAY_OF_MONTH);
            int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
            c.add(Calendar.DATE, -back);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.DATE, 7);
        }
    }

    /** Steps of months. */
    public static class Month extends IlvTimeIncrementPolicy {
        private int step = 1;

        public int getMonthStep() {
            return step;
        }

        public void setMonthStep(int step) {
            this.step = step;
        }

        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.MONTH);
            floorStep(c, Calendar.MONTH, step, 0);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.MONTH, step);
        }
    }

    /** Steps of years. */
    public static class Year extends IlvTimeIncrementPolicy {
        private int step = 1;

        public int getYearStep() {
            return step;
        }

        public void setYearStep(int step) {
            this.step = step;
        }

        public void floorTime(Calendar c) {
            clearBelow(c, Calendar.YEAR);
            c.set(Calendar.MONTH, 0);
            floorStep(c, Calendar.YEAR, step, 0);
        }

        public void incrementTime(Calendar c) {
            c.add(Calendar.YEAR, step);
        }
    }
}
