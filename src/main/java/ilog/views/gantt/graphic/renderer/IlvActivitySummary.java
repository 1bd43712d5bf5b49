/*
 * Renders a parent activity by combining three renderers, a bar and a start and an end symbol,
 * into one. Bounds, hit-testing and drawing each walk the parts in the order bar, start symbol,
 * end symbol, and skip any part that is null, so passing null to a setter removes that part. The
 * tooltip is the activity's name, the popup menu is always null, and no activity event asks for a
 * redraw.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.graphic.IlvRectangle;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * The renderer of a parent activity: a thin bar over the whole activity,
 * with a symbol at its start and another at its end.
 */
public class IlvActivitySummary implements IlvActivityRenderer {

    private IlvActivityRenderer mainBar;
    private IlvActivityRenderer startSymbol;
    private IlvActivityRenderer endSymbol;

    /**
     * Creates a black summary renderer.
     */
    public IlvActivitySummary() {
        IlvRectangle bar = new IlvRectangle();
        bar.setBackground(Color.black);
        IlvActivityGraphicRenderer barRenderer = new IlvActivityGraphicRenderer(bar);
        // The bar and both symbols share a top margin of 0.15, but the bar's bottom margin is 0.45
        // against the symbols' 0.25.
        barRenderer.setTopMargin(0.15f);
        barRenderer.setBottomMargin(0.45f);
        mainBar = barRenderer;
        IlvBasicActivitySymbol start = new IlvBasicActivitySymbol();
        start.setTopMargin(0.15f);
        start.setBottomMargin(0.25f);
        startSymbol = start;
        IlvBasicActivitySymbol end = new IlvBasicActivitySymbol();
        // With END alignment, the symbol's getBounds centres its square on the right edge of the
        // activity's rectangle instead of the left edge.
        end.setAlignment(IlvBasicActivitySymbol.END);
        end.setTopMargin(0.15f);
        end.setBottomMargin(0.25f);
        endSymbol = end;
    }

    public IlvActivityRenderer getMainBar() {
        return mainBar;
    }

    public void setMainBar(IlvActivityRenderer renderer) {
        mainBar = renderer;
    }

    public IlvActivityRenderer getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(IlvActivityRenderer renderer) {
        startSymbol = renderer;
    }

    public IlvActivityRenderer getEndSymbol() {
        return endSymbol;
    }

    public void setEndSymbol(IlvActivityRenderer renderer) {
        endSymbol = renderer;
    }

    /**
     * A new array is built on each call, so it always reflects the current setters. Its order is
     * also the drawing order, which paints the symbols over the bar.
     */
    private IlvActivityRenderer[] parts() {
        return new IlvActivityRenderer[] {mainBar, startSymbol, endSymbol};
    }

    /**
     * Returns the union of the bounds of the bar and the symbols.
     */
    public IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer t) {
        IlvRect result = null;
        IlvActivityRenderer[] parts = parts();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null) {
                continue;
            }
            // For example, with the bar spanning x 100 to 200 and both symbols 10 high, the start
            // square spans 95 to 105, the end square 195 to 205, and the union spans 95 to 205.
            IlvRect r = parts[i].getBounds(ag, t);
            if (result == null) {
                result = r;
            } else {
                // The first non-null rectangle becomes the result, and each later rectangle is
                // added into that same object.
                result.add(r);
            }
        }
        // When all three parts are null, the activity graphic's own definition rectangle is used.
        return result == null ? ag.getDefinitionRect(t) : result;
    }

    public boolean contains(IlvActivityGraphic ag, IlvPoint p, IlvPoint p1, IlvTransformer t) {
        IlvActivityRenderer[] parts = parts();
        for (int i = 0; i < parts.length; i++) {
            // The first part that reports a hit ends the search. Both points and the transformer
            // are passed to it unchanged.
            if (parts[i] != null && parts[i].contains(ag, p, p1, t)) {
                return true;
            }
        }
        return false;
    }

    public void draw(Graphics g, IlvActivityGraphic ag, IlvTransformer t) {
        IlvActivityRenderer[] parts = parts();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                parts[i].draw(g, ag, t);
            }
        }
    }

    public boolean isRedrawNeeded(ActivityEvent event) {
        return false;
    }

    public IlvSelection makeSelection(IlvActivityGraphic ag) {
        return new IlvActivityGraphicSelection(ag);
    }

    public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
        // The name is returned whatever point is hovered.
        return ag.getActivity().getName();
    }

    public JPopupMenu getPopupMenu(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t,
                                   IlvManagerView view, IlvPopupMenuManager manager) {
        return null;
    }

    public String getPopupMenuName() {
        return null;
    }
}
