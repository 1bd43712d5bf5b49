package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvFontInterface;
import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.graphic.IlvLabel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * An {@link IlvBasicActivityLabel} is used to draw labels along with
 * activities. It encapsulates an {@link IlvLabel} graphic object as its graphic.
 */
public class IlvBasicActivityLabel extends IlvActivityGraphicRenderer
        implements SwingConstants {
    private IlvActivityRenderer mainRenderer;

    /* Where the label is painted at the horizontal level */
    private int horizontalAlignment = LEFT;

    /*
     * Where the label is painted at the vertical level: top, center or bottom
     * of the activity
     */
    private int verticalAlignment = CENTER;

    /*
     * Specifies to the space that will be left between the level, specified by
     * the horizontal and vertical alignment, and the label. This space is used
     * at left if horizontalAlignment is LEFT, at right if horizontalAlignment
     * is RIGHT and at top if verticalAlignment is TOP and at bottom if
     * verticalAlignment is BOTTOM.
     */
    private float offset = 2.0f;

    /**
     * Creates a default label with " " string inside.
     */
    public IlvBasicActivityLabel() {
        // Without a main renderer, bounds fall back to the activity's definition rectangle.
        this(null);
    }

    /**
     * Creates a default label with " " string inside, and the given main
     * renderer.
     * 
     * @param r
     *            the main renderer, used in order to get the bounds of the main
     *            renderer. This will be used by
     *            {@link IlvActivityGraphic#getDefinitionRect(IlvTransformer)}
     *            (and more generally
     *            {@link IlvActivityGraphic#getBoundingBox(IlvTransformer)})
     *            method, and even if {@link IlvActivityRenderer} doesn't specify
     *            that users should implement the
     *            {@link IlvActivityRenderer#getBounds(IlvActivityGraphic, IlvTransformer)}
     *            method, we still do our best to manager this feature
     */
    public IlvBasicActivityLabel(IlvActivityRenderer r) {
        // The single-space text gives the label a measurable box before any text is set.
        super(new IlvLabel(new IlvPoint(0, 0), " "));
        setMainRenderer(r);
    }

    /**
     * Returns the renderer for the other part of the activity (besides the
     * label).
     * 
     * @return the main renderer for the other part of the activity (besides the
     *         label)
     */
    public IlvActivityRenderer getMainRenderer() {
        return mainRenderer;
    }

    /**
     * Sets the renderer for the other part of the activity (besides the label).
     * 
     * @param mainRenderer
     *            The renderer that paints the part of the activity, besides the
     *            label.
     */
    public void setMainRenderer(IlvActivityRenderer mainRenderer) {
        // Null is allowed; getBounds then uses the activity's definition rectangle.
        this.mainRenderer = mainRenderer;
    }

    /**
     * Returns the color used to paint the label text.
     * 
     * @see IlvLabel#getForeground
     * @return the color used to paint the label
     */
    public Color getForeground() {
        return ((IlvLabel) getGraphic()).getForeground();
    }

    /**
     * Returns the text font of the label.
     * 
     * @return the text font of the label.
     */
    public Font getFont() {
        return ((IlvFontInterface) getGraphic()).getFont();
    }

    /**
     * Sets the text font of the label.
     * 
     * @param f
     *            The text font of the label.
     * 
     * @see IlvFontInterface#setFont
     */
    public void setFont(Font f) {
        ((IlvFontInterface) getGraphic()).setFont(f);
    }

    /**
     * Gets the position of the label in relation to the activity bounds. The
     * returned value is one of constants in {@link SwingConstants} interface.
     * 
     * @return The horizontal alignment of the label to the activity.
     */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the position of the label in relation to the activity bounds. Value
     * must be one of constants in {@link SwingConstants} interface.
     * 
     * @param horizontalAlignment
     *            The horizontal alignment of the label to the activity.
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        if ((horizontalAlignment != LEFT) && (horizontalAlignment != CENTER)
                && (horizontalAlignment != RIGHT)) {
            throw new IllegalArgumentException(
                    "Horizontal alignment must be LEFT, CENTER, or RIGHT");
        }
        this.horizontalAlignment = horizontalAlignment;
    }

    /**
     * Gets the position of the label in relation to the activity bounds. The
     * returned value is one of constants in {@link SwingConstants} interface.
     * 
     * @return The vertical alignment of the label to the activity.
     */
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Sets the position of the label in relation to the activity bounds. Value
     * must be one of constants in {@link SwingConstants} interface.
     * 
     * @param verticalAlignment
     *            The vertical alignment of the label to the activity.
     */
    public void setVerticalAlignment(int verticalAlignment) {
        if ((verticalAlignment != TOP) && (verticalAlignment != CENTER)
                && (verticalAlignment != BOTTOM)) {
            throw new IllegalArgumentException(
                    "Vertical alignment must be TOP, CENTER, or BOTTOM");
        }
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * Gets the space that separates the label from the activity bounds.
     * 
     * @return the space that separates the label from the activity bounds.
     */
    public float getOffset() {
        return offset;
    }

    /**
     * Sets the space that separates the label from the activity bounds.
     * 
     * @param offset
     *            the space that separates the label from the activity bounds.
     */
    public void setOffset(float offset) {
        // Used only horizontally, as the gap for LEFT and RIGHT alignment.
        this.offset = offset;
    }

    /**
     * Returns the string displayed in the label.
     * 
     * @return the string displayed in the label.
     */
    public String getLabel() {
        return ((IlvLabelInterface) getGraphic()).getLabel();
    }

    /**
     * Sets the string displayed in the label.
     * 
     * @param label
     *            the string to display in the label.
     */
    public void setLabel(String label) {
        ((IlvLabelInterface) getGraphic()).setLabel(label);
    }

    /**
     * Sets the graphic to use for drawing activities of this type (see
     * class comment).
     * 
     * @param g
     *            the graphic to use for drawing activities of this type.
     */
    public void setGraphic(IlvGraphic g) {
        // The getters and setters of this class cast the graphic to IlvLabel, so nothing else is
        // accepted. A null graphic also fails this test.
        if (!(g instanceof IlvLabel)) {
            throw new IllegalArgumentException("Graphic must be an IlvLabel");
        }
        super.setGraphic(g);
    }

    /**
     * Places the label box beside the main bounds. Example: main x=100, width=50, label width=20,
     * offset=2 gives x=115 for CENTER, 78 for LEFT and 152 for RIGHT.
     */
    public IlvRect getBounds(IlvActivityGraphic activity, IlvTransformer t) {

        IlvRect mainBounds;

        // With no main renderer, the activity's definition rectangle is used as the main bounds.
        if (mainRenderer != null) {
            mainBounds = mainRenderer.getBounds(activity, t);
        } else {
            mainBounds = activity.getDefinitionRect(t);
        }

        // Only the width and height of this box matter, because both switches below overwrite x
        // and y.
        IlvRect labelBounds = ((IlvLabel) getGraphic()).getLabelBBox(null);

        // The setters allow only LEFT, CENTER or RIGHT here, so one of the cases always sets x.
        switch (getHorizontalAlignment()) {
        case CENTER:
            labelBounds.x = mainBounds.x + (mainBounds.width - labelBounds.width)
                    / 2f;
            break;
        case LEFT:
            // LEFT puts the label entirely outside the main bounds, ending offset units before
            // their left edge.
            labelBounds.x = mainBounds.x - labelBounds.width - offset;
            break;
        case RIGHT:
            labelBounds.x = mainBounds.x + mainBounds.width + offset;
            break;
        }

        // The setters allow only TOP, CENTER or BOTTOM here. Example: main y=10, height=20, label
        // height=12 gives y=14 for CENTER, 10 for TOP and 18 for BOTTOM. The offset is not used
        // vertically.
        switch (getVerticalAlignment()) {
        case CENTER:
            labelBounds.y = mainBounds.y + (mainBounds.height - labelBounds.height)
                    / 2f;
            break;
        case TOP:
            labelBounds.y = mainBounds.y;
            break;
        case BOTTOM:
            labelBounds.y = mainBounds.y + mainBounds.height - labelBounds.height;
            break;
        }

        return labelBounds;
    }
}
