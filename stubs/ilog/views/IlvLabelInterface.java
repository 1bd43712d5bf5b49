/*
 * Stand-in for the 2D graphics framework's interface of graphics with a label.
 */
package ilog.views;

public interface IlvLabelInterface {

    String getLabel();

    void setLabel(String label);
}
