package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.util.swing.IlvEventUtil;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * An input interactor to select objects in a Gantt sheet.
 * <p>
 * Clicking on an activity selects it. The interactor used to move the
 * selection is returned by <code>{@link #getMoveSelectionInteractor}</code>.
 * <p>  
 * The standard interactive behavior of this interactor is described in the
 * base class.
 * 
 * <h3>Visibility</h3>
 * The interactor used to duplicate a reservation is pushed on the interactor 
 * stack with the option <CODE>ensureVisible</CODE> set to the value set by 
 * <code>{@link #allowEnsureVisible(boolean)}</code>.
 *
 * <h3>Movement restriction</h3>
 * To restrict the axis of motion of activities, call the 
 * method <code>{@link #setMovementAxis}</code>.
 *
 * <h3>Duplicating a reservation</h3>
 * When all of the conditions below are met, a click and drag on a 
 * reservation duplicates it. See <code>{@link #setDuplicationAllowed}</code> for 
 * more details.
 * <ul>
 * <li>
 * the clicked graphic is a selectable reservation.
 * <li>
 * duplication is allowed (see <code>{@link #setDuplicationAllowed(boolean)}</code>).
 * <li>
 * mouse button 1 is pressed together with the duplication modifier. 
 * See <code>{@link #setReservationDuplicationModifier}</code> for more details.
 * </ul>
 */
public class IlvGanttSelectInteractor
    extends IlvSelectInteractor
{
    /**
     * Specifies that both axis of motion ({@link #HORIZONTAL} and 
     * {@link #VERTICAL}) are allowed by this interactor.
     */
    public static final int BOTH 		= 0;

    /**
     * Specifies that the axis of horizontal motion is allowed by this 
     * interactor.
     */
    public static final int HORIZONTAL 		= 1;

    /**
     * Specifies that the axis of vertical motion is allowed by this 
     * interactor.
     */
    public static final int VERTICAL 		= 2;

    /**
     * Specifies that value of the movement axis is set automatically regarding 
     * of the movement of the mouse.
     */
    public static final int AUTO_DETECT 	= 3;

    /**
     * Mask with button 1 cleared, so comparing modifiers ignores whether button 1 itself is down.
     */
    private static final int button1ClearMask = ~InputEvent.BUTTON1_DOWN_MASK;

    private int reservationDuplicationModifier;
    /**
     * Extended form of the modifier with button 1 removed; it is compared for exact equality
     * against event.getModifiersEx().
     */
    private int reservationDuplicationModifierEx;
    private boolean duplicationAllowed = true;
    private transient int movementAxis = BOTH;

    /**
     * Constructs an instance of this interactor.
     * <p>
     * By default, the alt key (<code>InputEvent.ALT_DOWN_MASK</code>) is the
     * modifer that enables reservation duplication by drag.
     *
     * @see #attach(ilog.views.IlvManagerView)
     */
    public IlvGanttSelectInteractor() {
	super();
	// Sets both the plain and the extended modifier fields, so they start in step.
	setReservationDuplicationModifier(InputEvent.ALT_DOWN_MASK);
    }
    
    /**
     * This method is called when the interactor is attached to a
     * view.
     * @param view The view.
     */
    protected void attach(IlvManagerView view) {
	super.attach(view);		
	// Throws ClassCastException if the view is not an IlvGanttSheet.
	IlvGanttSheet sheet = (IlvGanttSheet)view;
	sheet.getGanttConfiguration();
    }
    
    /**
     * Returns the axis of motion allowed by this interactor.
     * @return the axis of motion allowed by this interactor.
     * @see #setMovementAxis(int)
     */
    public int getMovementAxis() {
	return movementAxis;
    }

    /**
     * Sets the axis of motion allowed by this interactor.
     * @param axis The axis of motion allowed by this interactor.
     * @see #getMovementAxis
     * @see #HORIZONTAL
     * @see #VERTICAL
     * @see #BOTH
     * @see #AUTO_DETECT
     * @exception IllegalArgumentException If an unknown axis is specified.
     */
    public void setMovementAxis(int axis) {
	// Accepts only 0 through 3, which relies on BOTH, HORIZONTAL, VERTICAL and AUTO_DETECT being
	// contiguous.
	if (axis < BOTH || axis > AUTO_DETECT)
	    throw new IllegalArgumentException("axis must be HORIZONTAL, " +
					       "VERTICAL, BOTH, or " +
					       "AUTO_DETECT");
	this.movementAxis = axis;
    }

    /**
     * Returns <code>true</code> if the movement detection is enabled.
     * @return <code>true</code> if the movement detection is enabled.
     * @see #setMovementDetectionEnabled
     */
    public boolean isMovementDetectionEnabled() {
	return getMovementAxis() == AUTO_DETECT;
    }

    /**
     * Enables or disables the movement detection.
     * By default, movement detection is disabled.
     * @param enable <code>true</code> to enable movement detection
     * @see #isMovementDetectionEnabled
     */
    public void setMovementDetectionEnabled(boolean enable) {
	// Disabling always falls back to BOTH, even if HORIZONTAL or VERTICAL was set before.
	setMovementAxis(enable ? AUTO_DETECT : BOTH);
    }

    /**
     * Returns the reservation duplication modifier. 
     * @see #setReservationDuplicationModifier
     */
    public int getReservationDuplicationModifier() {
	return reservationDuplicationModifier;
    }

    /**
     * Returns the EX reservation duplication modifier. 
     * @see #setReservationDuplicationModifier
     */
    public final int getReservationDuplicationModifierEx() {
	return reservationDuplicationModifierEx;
    }

    /**
     * Sets the modifier that enables reservation duplication by drag&drop.
     * @see #getReservationDuplicationModifier()
     */
     public void setReservationDuplicationModifier(int modifier) {
	 reservationDuplicationModifier = modifier;
	 // Computed together with the plain modifier so the two never disagree. With ALT_DOWN_MASK, an
	 // event holding ALT and button 1 masks down to ALT alone and matches.
	 reservationDuplicationModifierEx = (IlvEventUtil.
	     convertModifiersMask(modifier) & button1ClearMask);
     }

    /**
     * Returns <code>true</code> if mouse button 1 is pressed together with
     * the reservation duplication modifier.
     * @param event The mouse event.
     * @see #setReservationDuplicationModifier
     */
    protected boolean isReservationDuplicationModifierDown(MouseEvent event) {
	// Equality is exact: with an extra modifier such as shift also held, the press is not a
	// duplication.
	return event.getButton() == MouseEvent.BUTTON1 &&
	    (event.getModifiersEx() & button1ClearMask) == reservationDuplicationModifierEx;
    }

    /**
     * Returns <code>true</code> if the duplication is allowed.
     * @return <code>true</code> if the duplication is allowed.
     * @see #setDuplicationAllowed
     */	
    public boolean isDuplicationAllowed() {
	return duplicationAllowed;
    }

    /**
     * Enables or disables the duplication of reservations by this interactor.
     * <p>
     * To duplicate a reservation, you have to press the button 1
     * of the mouse on the reservation and drag it while pressing the key you 
     * have defined with the 
     * <code>{@link #setReservationDuplicationModifier}</code> method (the 
     * default value of this modifier is <code>InputEvent.ALT_DOWN_MASK</code>).
     * @param enable <code>true</code> to enable the duplication of reservations,
     * <code>false</code> otherwise.
     * @see #isDuplicationAllowed
     * @see #isReservationDuplicationModifierDown
     * @see #setReservationDuplicationModifier
     */
    public void setDuplicationAllowed(boolean enable) {
	duplicationAllowed = enable;
    }
	
    /**
     * Returns the interactor having the role to move the selection.
     * This method is called before starting the move of the selection.
     */
    protected IlvManagerViewInteractor getMoveSelectionInteractor() {
	return new IlvActivityGraphicMoveInteractor(this);
    }

    /**
     * Handles mouse pressed.
     */
    protected boolean mouseDown(MouseEvent event) {
	// Duplication takes precedence over selection and move when the modifier is down on a
	// selectable reservation.
	if (isDuplicationAllowed() && 
	    isReservationDuplicationModifierDown(event)) {
	    IlvPoint point = new IlvPoint(event.getX(), event.getY());
	    IlvGraphic picked = getManager().getObject(point, 
						       getManagerView(),
						       true);
	    if (picked instanceof IlvReservationGraphic &&
		getManager().isSelectable(picked)) {
		// Selected before the duplicate interactor is pushed, so it starts from this reservation
		// as the selection.
		selectObject(picked);
		IlvManagerViewInteractor duplicater = 
		    new IlvActivityGraphicDuplicateInteractor(this); 
		duplicater.allowEnsureVisible(allowEnsureVisible());
		// Same press rebuilt with only BUTTON1_DOWN_MASK, so the duplicate interactor sees a plain
		// button-1 press without the duplication modifier.
		MouseEvent enterEvent = 
		    new MouseEvent(event.getComponent(),
				   event.getID(),
				   event.getWhen(),
				   InputEvent.BUTTON1_DOWN_MASK,
				   event.getX(),
				   event.getY(),
				   event.getClickCount(),
				   event.isPopupTrigger(),
				   MouseEvent.BUTTON1);
		getManagerView().pushInteractor(duplicater, enterEvent);
		// The press is consumed here; the base select interactor never sees it.
		return true;
	    }
	}
	return super.mouseDown(event);
    }

    /** Forwards event to selection object. */
    protected boolean dispatchToSelection(AWTEvent event) {
	boolean retval = super.dispatchToSelection(event);
	// When no selection handled a mouse move, the default cursor is restored so a handle cursor
	// does not linger.
	if (!retval && event.getID() == MouseEvent.MOUSE_MOVED)
	    getManagerView().setCursor(Cursor.getDefaultCursor());
	return retval;
    }

}
