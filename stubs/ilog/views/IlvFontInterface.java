/*
 * Stand-in for the 2D graphics framework's interface of graphics with a font.
 */
package ilog.views;

import java.awt.Font;

public interface IlvFontInterface {

    Font getFont();

    void setFont(Font font);
}
