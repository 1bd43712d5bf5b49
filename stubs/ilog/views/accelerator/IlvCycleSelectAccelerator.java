/*
 * Stand-in for the 2D graphics framework's cycle-select accelerator: its key
 * selects the next selectable graphic of the manager (the previous one when
 * backward), in the order of its comparator, wrapping around at the end.
 */
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.KeyStroke;

public class IlvCycleSelectAccelerator extends IlvAccelerator {

    private final boolean backward;
    private Comparator comparator;

    public IlvCycleSelectAccelerator(KeyStroke keyStroke, boolean backward) {
        super(keyStroke);
        this.backward = backward;
    }

    /**
     * Sets the order of the cycle; null keeps the order of the manager.
     */
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Selects, alone, the graphic after the last selected one (before the
     * first selected one when backward); with nothing selected, the first
     * (last) graphic.
     */
    protected boolean handleEvent(IlvManagerView view) {
        IlvManager manager = view.getManager();
        List graphics = new ArrayList();
        for (IlvGraphicEnumeration e = manager.getObjects(); e.hasMoreElements();) {
            IlvGraphic g = e.nextElement();
            if (g.isVisible() && manager.isSelectable(g) && manager.isVisible(manager.getLayer(g))) {
                graphics.add(g);
            }
        }
        int n = graphics.size();
        if (n == 0) {
            return false;
        }
        if (comparator != null) {
            Collections.sort(graphics, comparator);
        }
        int current = -1;
        for (int i = 0; i < n; i++) {
            if (manager.isSelected((IlvGraphic) graphics.get(i))) {
                current = i;
                if (backward) {
                    break;
                }
            }
        }
        int next = current < 0 ? (backward ? n - 1 : 0) : (current + (backward ? n - 1 : 1)) % n;
        manager.deSelectAll(false);
        manager.setSelected((IlvGraphic) graphics.get(next), true, true);
        return true;
    }
}
