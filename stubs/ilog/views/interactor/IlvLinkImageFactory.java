/*
 * Stand-in for the 2D graphics framework's link factory of the link-making
 * interactor: makes the link between two graphics once they are chosen.
 */
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;

public interface IlvLinkImageFactory {

    /**
     * Makes the link from from to to; points holds the points clicked, the
     * first on from and the last on to (manager coordinates). Returns null to
     * add no link.
     */
    IlvLinkImage createObject(IlvGraphic from, IlvGraphic to, IlvPoint[] points, boolean oriented);
}
