/*
 * Stand-in for the framework's predicate on one object.
 */
package ilog.views.util.collections;

public interface IlvUnaryPredicate {

    /**
     * Tells whether the predicate holds for an object.
     */
    boolean evaluate(Object o);
}
