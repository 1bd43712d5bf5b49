/*
 * Stand-in for the framework's helpers comparing selector parts.
 */
package ilog.views.css.model.internal;

import java.util.Arrays;

public final class IlvRuleHelper {

    private IlvRuleHelper() {
    }

    /**
     * Tells whether two arrays hold equal elements in any order;
     * <code>null</code> counts as empty.
     */
    public static boolean arraysEquals(Object[] a, Object[] b) {
        return arraysIncluded(a, b) && arraysIncluded(b, a)
            && length(a) == length(b);
    }

    /**
     * Tells whether every element of <code>a</code> is in <code>b</code>;
     * <code>null</code> counts as empty.
     */
    public static boolean arraysIncluded(Object[] a, Object[] b) {
        for (int i = 0; i < length(a); i++)
            if (b == null || !Arrays.asList(b).contains(a[i]))
                return false;
        return true;
    }

    private static int length(Object[] a) {
        return a == null ? 0 : a.length;
    }
}
