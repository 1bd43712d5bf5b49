/*
 * Stand-in for the 2D graphics framework's ordered set of graphics (the
 * content of a manager layer).
 */
package ilog.views;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IlvIndexedSet implements Serializable {

    private final List graphics = new ArrayList();

    /**
     * Returns the graphics in drawing order.
     */
    public IlvGraphicEnumeration getElements() {
        final Iterator it = new ArrayList(graphics).iterator();
        return new IlvGraphicEnumeration() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public IlvGraphic nextElement() {
                return (IlvGraphic) it.next();
            }
        };
    }

    public int getCardinal() {
        return graphics.size();
    }

    List getGraphicList() {
        return graphics;
    }

    void addGraphic(IlvGraphic g) {
        graphics.add(g);
    }

    boolean removeGraphic(IlvGraphic g) {
        return graphics.remove(g);
    }
}
