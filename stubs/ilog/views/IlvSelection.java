/*
 * Stand-in for the 2D graphics framework's selection object: drawn over a
 * selected graphic (its bounding box outline).
 */
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

public class IlvSelection extends IlvGraphic {

    private IlvGraphic object;

    public IlvSelection(IlvGraphic object) {
        this.object = object;
    }

    /**
     * Returns the selected graphic.
     */
    public IlvGraphic getObject() {
        return object;
    }

    /**
     * Returns the name of the object interactor working on this selection.
     */
    public String getDefaultInteractor() {
        return null;
    }

    public void draw(Graphics g, IlvTransformer t) {
        IlvRect r = object.boundingBox(t);
        g.setColor(Color.black);
        g.drawRect(r.xFloor(), r.yFloor(), r.widthFloor(), r.heightFloor());
    }

    public IlvRect boundingBox(IlvTransformer t) {
        IlvRect r = object.boundingBox(t);
        r.reshape(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
        return r;
    }

    public IlvGraphic copy() {
        return new IlvSelection(object);
    }
}
