/*
 * Stand-in for the 2D graphics framework's callback applied to graphics.
 */
package ilog.views;

public interface IlvApplyObject {

    void apply(IlvGraphic obj, Object arg);
}
