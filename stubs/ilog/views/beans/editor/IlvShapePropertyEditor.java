/*
 * Stand-in for the framework's shape property editor: a java.awt.Shape as
 * the segments of its outline, "M x y", "L x y", "Q x1 y1 x y",
 * "C x1 y1 x2 y2 x y" and "Z"; the text gives back a GeneralPath.
 */
package ilog.views.beans.editor;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.beans.PropertyEditorSupport;

public class IlvShapePropertyEditor extends PropertyEditorSupport {

    private static final String OPS = "MLQCZ";
    private static final int[] COORDS = {2, 2, 4, 6, 0};

    public String getAsText() {
        Shape shape = (Shape) getValue();
        if (shape == null) {
            return "";
        }
        StringBuffer text = new StringBuffer();
        float[] c = new float[6];
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            text.append(text.length() > 0 ? " " : "").append(OPS.charAt(type));
            for (int i = 0; i < COORDS[type]; i++) {
                text.append(' ').append(c[i]);
            }
        }
        return text.toString();
    }

    /**
     * Sets the path of a text; an empty text sets no shape.
     * @throws IllegalArgumentException if the text is no path.
     */
    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        if (t.length() == 0) {
            setValue(null);
            return;
        }
        String[] words = t.split("\\s+");
        GeneralPath path = new GeneralPath();
        int i = 0;
        try {
            while (i < words.length) {
                int type = words[i].length() == 1 ? OPS.indexOf(words[i]) : -1;
                if (type < 0) {
                    throw new IllegalArgumentException("Not a path: " + text);
                }
                float[] c = new float[6];
                for (int k = 0; k < COORDS[type]; k++) {
                    c[k] = Float.parseFloat(words[i + 1 + k]);
                }
                i += 1 + COORDS[type];
                switch (type) {
                case PathIterator.SEG_MOVETO: path.moveTo(c[0], c[1]); break;
                case PathIterator.SEG_LINETO: path.lineTo(c[0], c[1]); break;
                case PathIterator.SEG_QUADTO: path.quadTo(c[0], c[1], c[2], c[3]); break;
                case PathIterator.SEG_CUBICTO:
                    path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                    break;
                default: path.closePath();
                }
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Not a path: " + text);
        }
        setValue(path);
    }
}
