/*
 * Stand-in for the framework's pair: two values, equal to another pair holding equal values.
 * This is a stand-in, not the original class.
 */
package ilog.views.util.collections;

/**
 * An immutable pair of values, usable as a map key: two pairs are equal when their first values
 * are equal and their second values are equal (<code>null</code> equals only <code>null</code>).
 */
public final class IlvPair<A, B> {

    private final A first;
    private final B second;

    /**
     * Creates a pair.
     * @param first The first value, or <code>null</code>.
     * @param second The second value, or <code>null</code>.
     */
    public IlvPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvPair)) {
            return false;
        }
        IlvPair other = (IlvPair) obj;
        return (first == null ? other.first == null : first.equals(other.first))
            && (second == null ? other.second == null : second.equals(other.second));
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }
}
