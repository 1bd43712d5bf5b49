/*
 * Stand-in for the 2D graphics framework's relief rectangle with a centered
 * label.
 */
package ilog.views.graphic;

import ilog.views.IlvFontInterface;
import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Font;
import java.awt.Graphics;

public class IlvReliefLabel extends IlvReliefRectangle implements IlvLabelInterface, IlvFontInterface {

    private String label;
    private Font font = LabelText.DEFAULT_FONT;

    public IlvReliefLabel(IlvPoint position, String label, int thickness) {
        super(new IlvRect(position.x, position.y, 16, 16), thickness);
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
     * The copy keeps the box, label and thickness but not the font or colors, unlike the library's
     * copy.
     */
    public IlvGraphic copy() {
        IlvReliefLabel copy = new IlvReliefLabel(new IlvPoint(drawrect.x, drawrect.y), label, getThickness());
        copy.moveResize(drawrect);
        return copy;
    }
}
