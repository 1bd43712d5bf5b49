/*
 * Stand-in for the 2D graphics framework's grapher: a manager that also
 * holds links between graphics.
 */
package ilog.views;

public class IlvGrapher extends IlvManager {

    public IlvGrapher() {
        super();
    }

    public IlvGrapher(int layerCount) {
        super(layerCount);
    }

    /**
     * Adds a link on the given layer.
     */
    public void addLink(IlvLinkImage link, int layer, boolean redraw) {
        addObject(link, layer, redraw);
    }
}
