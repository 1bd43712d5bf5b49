/*
 * Stand-in for the 2D graphics framework's shadow rectangle with a centered
 * label.
 */
package ilog.views.graphic;

import ilog.views.IlvFontInterface;
import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Font;
import java.awt.Graphics;

public class IlvShadowLabel extends IlvShadowRectangle implements IlvLabelInterface, IlvFontInterface {

    private String label;
    private Font font = LabelText.DEFAULT_FONT;

    public IlvShadowLabel(IlvRect rect, String label, float thickness, int shadowPosition) {
        super(rect, thickness, shadowPosition);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void draw(Graphics g, IlvTransformer t) {
        super.draw(g, t);
        LabelText.drawCentered(g, label, font, getForeground(), boundingBox(t));
    }

    /**
     * The copy drops the font and colors, which the library's copy keeps.
     */
    public IlvGraphic copy() {
        return new IlvShadowLabel(drawrect, label, getThickness(), getShadowPosition());
    }
}
