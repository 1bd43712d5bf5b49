/*
 * Stand-in for the 2D graphics framework's context given to object
 * interactors (implemented by the manager view).
 */
package ilog.views;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

public interface IlvObjectInteractorContext {

    IlvTransformer getTransformer();

    void setCursor(Cursor cursor);

    Graphics getGraphics();

    void snapToGrid(IlvPoint p);

    void ensureVisible(IlvPoint p);

    Color getDefaultGhostColor();

    Color getDefaultXORColor();
}
