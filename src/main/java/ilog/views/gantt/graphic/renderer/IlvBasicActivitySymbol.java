package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * A renderer that draws a symbol (a pentagon, a diamond or a circle) at the
 * start or at the end of an activity. The symbol is as wide as it is high.
 */
public class IlvBasicActivitySymbol extends IlvActivityGraphicRenderer {

    /** A pentagon pointing down. */
    public static final int DOWN_PENTAGON = 0;
    /** A pentagon pointing up. */
    public static final int UP_PENTAGON = 1;
    /** A diamond. */
    public static final int DIAMOND = 2;
    /** A circle outline. */
    public static final int CIRCLE = 3;
    /** A filled circle. */
    public static final int FILLED_CIRCLE = 4;

    /** The symbol is drawn at the start time of the activity. */
    public static final int START = 0;
    /** The symbol is drawn at the end time of the activity. */
    public static final int END = 1;

    private int alignment = START;

    /**
     * Creates a black down pentagon at the start of the activity.
     */
    public IlvBasicActivitySymbol() {
        super(new Symbol());
    }

    private Symbol getSymbol() {
        return (Symbol) getGraphic();
    }

    public int getShape() {
        return getSymbol().shape;
    }

    public void setShape(int shape) {
        if (shape < DOWN_PENTAGON || shape > FILLED_CIRCLE) {
            throw new IllegalArgumentException("Unknown shape: " + shape);
        }
        getSymbol().shape = shape;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        if (alignment != START && alignment != END) {
            throw new IllegalArgumentException("Alignment must be START or END");
        }
        this.alignment = alignment;
    }

    public Color getForeground() {
        return getSymbol().foreground;
    }

    /**
     * Returns a square centered on the start or end of the activity.
     */
    public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        IlvRect rect = super.getBounds(activityGraphic, transformer);
        float x = alignment == START ? rect.x : rect.x + rect.width;
        rect.x = x - rect.height / 2;
        rect.width = rect.height;
        return rect;
    }

    /**
     * The symbol graphic, drawn in its box.
     */
    static class Symbol extends IlvGraphic {
        private final IlvRect box = new IlvRect(0, 0, 16, 16);
        int shape = DOWN_PENTAGON;
        Color foreground = Color.black;

        public void setForeground(Color color) {
            foreground = color;
        }

        public void moveResize(IlvRect rect) {
            box.reshape(rect.x, rect.y, rect.width, rect.height);
        }

        public void applyTransform(IlvTransformer t) {
            t.apply(box);
        }

        public IlvRect boundingBox(IlvTransformer t) {
            IlvRect r = new IlvRect(box);
            if (t != null) {
                t.apply(r);
            }
            return r;
        }

        public void draw(Graphics g, IlvTransformer t) {
            IlvRect r = boundingBox(t);
            int x = r.xFloor(), y = r.yFloor(), w = r.widthFloor(), h = r.heightFloor();
            g.setColor(foreground);
            switch (shape) {
            case DIAMOND:
                g.fillPolygon(new int[] {x + w / 2, x + w, x + w / 2, x},
                              new int[] {y, y + h / 2, y + h, y + h / 2}, 4);
                break;
            case CIRCLE:
                g.drawOval(x, y, w - 1, h - 1);
                break;
            case FILLED_CIRCLE:
                g.fillOval(x, y, w, h);
                break;
            case UP_PENTAGON:
                g.fillPolygon(new Polygon(new int[] {x + w / 2, x + w, x + w, x, x},
                                          new int[] {y, y + h / 2, y + h, y + h, y + h / 2}, 5));
                break;
            default:
                g.fillPolygon(new Polygon(new int[] {x, x + w, x + w, x + w / 2, x},
                                          new int[] {y, y, y + h / 2, y + h, y + h / 2}, 5));
                break;
            }
        }

        public IlvGraphic copy() {
            Symbol s = new Symbol();
            s.moveResize(box);
            s.shape = shape;
            s.foreground = foreground;
            return s;
        }
    }
}
