package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;

/**
 * Checks the rows given to the activity properties.
 */
final class IlvActivityPropertyDebug {

    private IlvActivityPropertyDebug() {
    }

    /**
     * @throws IllegalArgumentException if the row is not an activity
     */
    static void checkActivity(Object row) {
        if (!(row instanceof IlvActivity)) {
            throw new IllegalArgumentException(row + " is not an IlvActivity");
        }
    }
}
