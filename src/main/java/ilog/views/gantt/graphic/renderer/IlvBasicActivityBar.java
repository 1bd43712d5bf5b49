package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvFontInterface;
import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvReliefLabel;
import ilog.views.graphic.IlvReliefRectangle;
import ilog.views.graphic.IlvShadowLabel;
import ilog.views.graphic.IlvShadowRectangle;

import java.awt.Color;
import java.awt.Font;

/**
 * A bar that can be displayed using different styles and customized
 * with different properties.
 * @see #setStyle
 * @see #setThickness
 * @see #setForeground
 * @see #setBackground
 * @see #setFont
 * @see #setLabel
 */
public class IlvBasicActivityBar
    extends IlvActivityGraphicRenderer
{
    /**
     * Style constant that builds a Shadow rectangle as the core.
     * @see #setStyle
     */
    public static final int SHADOW = 0;
    /**
     * Style constant that builds a Relief rectangle as the core.
     * @see #setStyle
     */
    public static final int RELIEF = 1;


    /**
     * Constructs an IlvBasicActivityBar instance.
     */
    public IlvBasicActivityBar()
    {
        // Starts in SHADOW style. The colors are set after super() because they go to the graphic
        // installed there.
        super(createShadowLabel());
        setForeground(Color.black);
        setBackground(Color.pink);
    }

    static IlvShadowLabel createShadowLabel()
    {
        // The 16x16 rectangle is only a starting size; prepareGraphic resizes the graphic to the
        // activity's bounds.
        return new IlvShadowLabel(new IlvRect(0,0,16,16),
                                  null,
                                  2,
                                  10); // shadow direction
    }

    static IlvReliefLabel createReliefLabel()
    {
        return new IlvReliefLabel(new IlvPoint(0,0),
                                  null,
                                  2);
    }

    /**
     * Returns the style of the bar.
     * @see #setStyle
     * @return The style of the bar: <code>SHADOW</code> or <code>RELIEF</code>.
     */
    public int getStyle()
    {
        // The style is read from the graphic's class rather than stored, so it always matches the
        // graphic setGraphic last accepted.
        IlvGraphic graphic = getGraphic();
        // Alternative : store the style in a variable update on setStyle
        // In this case, the style can be changed by some graphic edition
        // subclasses
        if (graphic instanceof IlvShadowLabel)
            return SHADOW;
        if (graphic instanceof IlvReliefLabel)
            return RELIEF;
        throw new IllegalStateException("Graphic is not IlvShadowLabel or "
                                        + " IlvReliefLabel");
    }

    /**
     * Sets the style of the bar.
     * @param style The style. The style must correspond to
     * <code>SHADOW</code> or <code>RELIEF</code>.
     */
    public void setStyle(int style)
    {
        IlvGraphic graphic = getGraphic();
        // The graphic is never null here. An unchanged style returns early and keeps the current
        // graphic with all its settings.
        if (graphic != null && style == getStyle())
            return;

        // Read before the swap because the new graphic starts with its own defaults. Font and
        // thickness are not carried over.
        Color foreground = getForeground();
        Color background = getBackground();
        String label = ((IlvLabelInterface) graphic).getLabel();

        switch(style) {
        case SHADOW:
            setGraphic(createShadowLabel());
            break;
        case RELIEF:
            setGraphic(createReliefLabel());
            break;
        default:
            // Thrown before setGraphic is called, so an invalid style leaves the renderer
            // unchanged.
            throw new IllegalArgumentException("Style must be SHADOW or "
                                               + "RELIEF");
        }
        // Some properties must be kept their values
        setForeground(foreground);
        setBackground(background);
        setLabel(label);
    }

    /**
     * Returns the foreground color of the bar.
     * @return The foreground color.
     */
    public Color getForeground()
    {
        IlvGraphic graphic = getGraphic();
        return ((IlvRectangle) graphic).getForeground();
    }

    /**
     * Returns the background color of the bar.
     * @return The background color.
     */
    public Color getBackground()
    {
        IlvGraphic graphic = getGraphic();
        // The graphic is either an IlvReliefRectangle or an
        // IlvShadowRectangle.
        if (graphic instanceof IlvReliefRectangle)
            return ((IlvReliefRectangle) graphic).getBackground();
        if (graphic instanceof IlvShadowRectangle)
            return ((IlvShadowRectangle) graphic).getBackground();
        return Color.black;
    }


    /**
     * Returns the thickness of the bar.
     * The thickness depends on the graphical representation.
     * It is the thickness of the rectangle border.
     * @see #setThickness
     * @return The thickness.
     */
    public int getThickness()
    {
        IlvGraphic graphic = getGraphic();
        if (graphic instanceof IlvShadowLabel) {
            IlvShadowLabel bevelRectangle = ((IlvShadowLabel) graphic);
            // A non-integral thickness is truncated toward zero, e.g. 2.7 becomes 2.
            return (int) bevelRectangle.getThickness();
        }
        if (graphic instanceof IlvReliefLabel) {
            IlvReliefLabel bevelRectangle = ((IlvReliefLabel) graphic);
            return bevelRectangle.getThickness();
        }
        return 0;
    }

    /**
     * Sets the thickness of the bar.
     * @param thickness The thickness of the bar.
     */
    public void setThickness(int thickness)
    {
        IlvGraphic graphic = getGraphic();
        if (graphic instanceof IlvShadowLabel)
            ((IlvShadowLabel) graphic).setThickness(thickness);
        else if (graphic instanceof IlvReliefLabel)
            ((IlvReliefLabel) graphic).setThickness(thickness);
    }


    /**
     * Returns the font used to display the label.
     * @see #setFont
     * @see #getLabel
     * @see #setLabel
     * @return The font used to display the label.
     */
    public Font getFont()
    {
        IlvGraphic graphic = getGraphic();
        return ((IlvFontInterface) graphic).getFont();
    }

    /**
     * Sets the font used to display the label.
     * @param font The font.
     * @see #getFont
     * @see #setLabel
     * @see #getLabel
     */
    public void setFont(Font font)
    {
        IlvGraphic graphic = getGraphic();
        ((IlvFontInterface) graphic).setFont(font);
    }

    /**
     * Obtains the text displayed in the bar.
     * @see #setLabel
     * @see #getFont
     * @see #setFont
     * @return The text displayed in the bar.
     */
    public String getLabel()
    {
        IlvGraphic graphic = getGraphic();
        return ((IlvLabelInterface) graphic).getLabel();
    }

    /**
     * Sets the text displayed in the bar.
     * @param text The text displayed in the bar.
     * @see #setFont
     * @see #getFont
     * @see #getLabel
     */
    public void setLabel(String text)
    {
        IlvGraphic graphic = getGraphic();
        ((IlvLabelInterface) graphic).setLabel(text);
    }

    @Override
    public void setGraphic(IlvGraphic graphic)
    {
        // Restricts the graphic to the two label types that getStyle, setStyle, setLabel and
        // setFont cast to. Null fails both instanceof tests and is rejected here.
        if (!(graphic instanceof IlvShadowLabel) &&
            !(graphic instanceof IlvReliefLabel)) {
            throw new IllegalArgumentException("Graphic must be an "
                                               + "IlvShadowLabel or "
                                               + "IlvReliefLabel");
        }
        super.setGraphic(graphic);
    }
}
