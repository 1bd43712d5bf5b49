/*
 * Stand-in for the 2D graphics framework's enumeration of graphics.
 */
package ilog.views;

public interface IlvGraphicEnumeration {

    boolean hasMoreElements();

    IlvGraphic nextElement();
}
