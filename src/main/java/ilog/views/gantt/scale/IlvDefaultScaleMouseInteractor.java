/*
 * Turns left-button presses, drags, releases and the Escape key on a time scale into scrolling and
 * zooming of its visible interval. A first single press records the press position and a copy of
 * the paint context. If zoom is allowed, moving the mouse then draws an XOR selection band, and a
 * second single press zooms to that band. Dragging instead scrolls, when translation is allowed,
 * measured from the saved press context. A double press zooms to one unit of the row under the
 * pointer, and the shared fields are cleared by resetInteraction.
 */
package ilog.views.gantt.scale;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeUtil;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

class IlvDefaultScaleMouseInteractor {
    // Action for the escape key
    private final static KeyStroke ESCAPE_KEY =
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    private IlvTimeScale timeScale;

    private InputAdapter inputAdapter;

    /**
     * translating turns true on the first drag after a press; pressX and currentX use -1 to mean
     * no press recorded and no selection band shown.
     */
    private boolean translating = false;
    private int pressX = -1;
    private int currentX = -1;
    /**
     * Copied at press time so a scroll is computed against the state before any opaque translation
     * changed the scale.
     */
    private IlvTimeScale.PaintContext pressPaintContext;
    private Cursor savedCursor = null;

    public IlvDefaultScaleMouseInteractor(IlvTimeScale timeScale) {
        // Built before setTimeScale because that call registers this adapter on the scale.
        inputAdapter = new InputAdapter();
        setTimeScale(timeScale);
    }

    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Moves the mouse listeners and the Escape binding from the previous scale to the new one;
     * passing null only detaches them.
     */
    public void setTimeScale(IlvTimeScale timeScale) {
        if (this.timeScale != null) {
            this.timeScale.removeMouseListener(inputAdapter);
            this.timeScale.removeMouseMotionListener(inputAdapter);
            this.timeScale.unregisterKeyboardAction(ESCAPE_KEY);
        }

        this.timeScale = timeScale;

        if (this.timeScale != null) {
            this.timeScale.addMouseListener(inputAdapter);
            this.timeScale.addMouseMotionListener(inputAdapter);
            // WHEN_IN_FOCUSED_WINDOW lets Escape anywhere in the window reach actionPerformed,
            // which cancels the gesture.
            this.timeScale.registerKeyboardAction(inputAdapter,
                                                  ESCAPE_KEY,
                                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }


    /**
     * Changes the component's cursor.
     *
     * <P>This method saves the component's current <code>Cursor</code>
     * before setting it to the <code>cursor</code> argument.
     */
    private void saveAndSetCursor(Cursor cursor) {
        // Only the first cursor is kept, so a hand cursor followed by a resize cursor still
        // restores the cursor from before the gesture.
        if (savedCursor == null)
            savedCursor = timeScale.getCursor();
        timeScale.setCursor(cursor);
    }


    /**
     * Restores the component's cursor.
     *
     * <P>This method restores the <code>Cursor</code> that has been saved
     * with the <CODE>saveAndSetCursor</CODE> method, if such a cursor exist.
     * If several cursor have been saved using <CODE>saveAndSetCursor</CODE>,
     * only the first one is considered.
     */
    private void restoreCursor() {
        if (savedCursor != null) {
            timeScale.setCursor(savedCursor);
            savedCursor = null;
        }
    }



    /**
     * Finishes current interaction.
     */
    private final void resetInteraction() {
        translating = false;
        pressX = -1;
        currentX = -1;
        // Hide zoom selection
        timeScale.selectionShown = false;
        restoreCursor();
    }

    /**
     * Finishes current interaction.
     */
    private void finishInteraction() {
        // The band is drawn in XOR mode, so drawing it once more erases it; this happens only when
        // a band is showing, that is, not translating and currentX set.
        if (!translating && currentX != -1) {
            repaintSelection();
        }
        resetInteraction();
    }

    // Do integer zoom. Simply modify properties of the time scale.
    protected void integerZoom(IlvTimeScaleRow row, Date date) {
        // Spans from the start of the unit containing the date to the next unit boundary; a date
        // exactly on a boundary gives the same start and end.
        Date startDate = row.previousUnitTime(date);
        Date endDate = row.nextUnitTime(date);
        timeScale.setVisibleInterval(startDate,
                                     IlvTimeUtil.subtract(endDate,
                                                          startDate));
    }

    // Do zoom. Simply modify properties of the time scale.
    protected void zoom(Date startDate, Date endDate) {
        IlvDuration duration = IlvTimeUtil.subtract(endDate, startDate);
        // Clamped so that, for example, a 20-second band still shows a one-minute interval.
        if (duration.compareTo(IlvDuration.ONE_MINUTE) < 0)
            duration = IlvDuration.ONE_MINUTE;
        timeScale.setVisibleInterval(startDate, duration);
    }


    final void repaintSelection() {
        Graphics g = timeScale.getGraphics();
        g.setColor(timeScale.getBackground());
        // XOR painting means drawing the same rectangle twice restores the pixels, which
        // mouseMoved relies on to move the band.
        g.setXORMode(timeScale.getForeground());
        drawSelection(g);
        g.dispose();
    }

    protected void drawSelection(Graphics g) {
        Insets insets = timeScale.getInsets();
        // fillRect needs a positive width, so the left edge is the smaller x; pressX 100 and
        // currentX 40 give x 40, width 60.
        if (currentX >= pressX) {
            g.fillRect(pressX, insets.top,
                       currentX - pressX,
                       timeScale.getHeight() - insets.top - insets.bottom);
        }
        else {
            g.fillRect(currentX, insets.top,
                       pressX - currentX,
                       timeScale.getHeight() - insets.top - insets.bottom);
        }
    }

    class InputAdapter implements MouseListener, MouseMotionListener, ActionListener {
        public void mousePressed(MouseEvent e) {
            // Requires exactly the left button with no other button or modifier key down; anything
            // else cancels the current gesture.
            if (e.getModifiersEx() != MouseEvent.BUTTON1_DOWN_MASK) {
                finishInteraction();
                return;
            }

            timeScale.requestFocus();

            if (e.getClickCount() == 1) {
                // pressX of -1 means no gesture is in progress, so this press starts one.
                if (pressX == -1) {
                   // Pressed once
                    pressX = e.getX();
                     pressPaintContext = timeScale.copyPaintContext();
                    // See if zoom is allowed
                    if (timeScale.isZoomAllowed()) {
                        currentX = pressX;
                        timeScale.selectionShown = true;
                    }
                    saveAndSetCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
                else {
                    // Second press, we have a zoom to do
                    repaintSelection();
                    currentX = e.getX();
                    timeScale.selectionShown = false;
                    Date startDate = timeScale.getTime(pressX);
                    Date endDate = timeScale.getTime(currentX);
                    // Dates are passed in time order; equal positions zoom nothing and just end
                    // the gesture.
                    if (pressX < currentX)
                        zoom(startDate, endDate);
                    else if (pressX > currentX)
                        zoom(endDate, startDate);
                    resetInteraction();
                }
               return;
            }

            // A double press first arrives as a single press, so a gesture may already be
            // recorded; it is ended here after the optional unit zoom.
            if (e.getClickCount() == 2) {
                restoreCursor();
                IlvTimeScaleRow row = timeScale.getTimeScaleRow(e.getY());
                // Make sure the user clicked on a time scale row
                if (row != null && timeScale.isIntegerZoomAllowed())
                    integerZoom(row, timeScale.getTime(e.getX()));
                resetInteraction();
                return;
            }
        }

        public void mouseReleased(MouseEvent e) {
            // Releases of other buttons are ignored, leaving any gesture in progress.
            if (e.getButton() != MouseEvent.BUTTON1) {
                return;
            }
            if (translating) {
                // Without opaque translation this is the only place the scroll is applied.
                Date newTime = pressPaintContext.computeVisibleTimeScroll(pressX, e.getX());
                timeScale.setVisibleTime(newTime);
                resetInteraction();
            }
            else {
                if (!timeScale.isZoomAllowed()) {
                    resetInteraction();
                }
                else if (pressX != -1) {
                    saveAndSetCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
            }
        }

        public void mouseClicked(MouseEvent e) {
            return;
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
            if (pressX == -1)
                return;
            // A drag hides the band flag, so the same press cannot both scroll and zoom.
            timeScale.selectionShown = false;
            if (!translating && timeScale.isTranslationAllowed())
                translating = true;
            // With opaque translation the view follows each drag event instead of waiting for the
            // release.
            if (translating && timeScale.isOpaqueTranslation()) {
                Date newTime = pressPaintContext.computeVisibleTimeScroll(pressX, e.getX());
                timeScale.setVisibleTime(newTime);
            }
        }

        public void mouseMoved(MouseEvent e) {
            // currentX is set only after a press with zoom allowed, so plain mouse movement draws
            // nothing otherwise.
            if (currentX != -1) {
                repaintSelection();
                currentX = e.getX();
                repaintSelection();
            }
        }

        public void actionPerformed(ActionEvent e) {
            finishInteraction();
        }
    }
}
