package ilog.views.gantt;

import java.io.Serializable;

/**
 * The type of a constraint: which end of the source activity is linked to
 * which end of the target activity.
 */
public final class IlvConstraintType implements Serializable {

    /**
     * The target starts after the source ends.
     */
    public static final IlvConstraintType END_START = new IlvConstraintType("END_START", false, true);

    /**
     * The target starts after the source starts.
     */
    public static final IlvConstraintType START_START = new IlvConstraintType("START_START", true, true);

    /**
     * The target ends after the source ends.
     */
    public static final IlvConstraintType END_END = new IlvConstraintType("END_END", false, false);

    /**
     * The target ends after the source starts.
     */
    public static final IlvConstraintType START_END = new IlvConstraintType("START_END", true, false);

    private final String name;
    private final boolean fromStart;
    private final boolean toStart;

    private IlvConstraintType(String name, boolean fromStart, boolean toStart) {
        this.name = name;
        this.fromStart = fromStart;
        this.toStart = toStart;
    }

    /**
     * Returns the constraint type that links the given ends.
     * @param fromStart <code>true</code> for the start of the source activity,
     * <code>false</code> for its end
     * @param toStart <code>true</code> for the start of the target activity,
     * <code>false</code> for its end
     */
    public static IlvConstraintType get(boolean fromStart, boolean toStart) {
        if (fromStart) {
            return toStart ? START_START : START_END;
        }
        return toStart ? END_START : END_END;
    }

    /**
     * Tells whether the constraint is attached to the start of its source
     * activity.
     */
    public boolean isFromStart() {
        return fromStart;
    }

    /**
     * Tells whether the constraint is attached to the start of its target
     * activity.
     */
    public boolean isToStart() {
        return toStart;
    }

    private Object readResolve() {
        return get(fromStart, toStart);
    }

    public String toString() {
        return name;
    }
}
