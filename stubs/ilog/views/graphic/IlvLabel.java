/*
 * Stand-in for the 2D graphics framework's text label: the text is centered
 * on its box, whose size follows the text.
 */
package ilog.views.graphic;

import ilog.views.IlvFontInterface;
import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public class IlvLabel extends IlvGraphic implements IlvLabelInterface, IlvFontInterface {

    private final IlvRect box = new IlvRect();
    private String label;
    private Font font = LabelText.DEFAULT_FONT;
    private Color foreground = Color.black;

    public IlvLabel(IlvPoint center, String label) {
        this.label = label;
        IlvRect text = getLabelBBox(null);
        box.reshape(center.x - text.width / 2, center.y - text.height / 2, text.width, text.height);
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

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    /**
     * Returns the size of the text, placed at the box position, mapped by t.
     */
    public IlvRect getLabelBBox(IlvTransformer t) {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        String s = label == null ? "" : label;
        IlvRect r = new IlvRect(box.x, box.y, fm.stringWidth(s), fm.getHeight());
        if (t != null) {
            t.apply(r);
        }
        return r;
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = new IlvRect(box);
        if (t != null) {
            t.apply(r);
        }
        return r;
    }

    public void applyTransform(IlvTransformer t) {
        t.apply(box);
    }

    public void moveResize(IlvRect rect) {
        box.reshape(rect.x, rect.y, rect.width, rect.height);
    }

    public void draw(Graphics g, IlvTransformer t) {
        LabelText.drawCentered(g, label, font, foreground, boundingBox(t));
    }

    public IlvGraphic copy() {
        IlvLabel copy = new IlvLabel(new IlvPoint(box.x + box.width / 2, box.y + box.height / 2), label);
        copy.setFont(font);
        copy.setForeground(foreground);
        return copy;
    }
}
