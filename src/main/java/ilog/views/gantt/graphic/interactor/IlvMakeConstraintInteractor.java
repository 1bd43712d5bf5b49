package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.interactor.IlvLinkImageFactory;
import ilog.views.interactor.IlvMakeLinkInteractor;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

/**
 * This class implements an interactor that builds relations between activities.
 * <p>
 * You can use this interactor to interactively create scheduling constraints
 * between activities in a Gantt sheet.
 * <p>
 * The interactor is installed as follows:
 * <blockquote><pre>
 * IlvGanttSheet sheet = new IlvGanttSheet(...);
 * sheet.setInteractor(new IlvMakeConstraintInteractor());
 * </pre></blockquote>
 * With this interactor installed, you can construct 
 * a scheduling constraint as follows.
 * 
 * <ul>
 * <li>First you click on the starting activity of the scheduling
 * constraint to set its first anchor point. 
 * <li>
 * Then you click on the ending activity to set its anchor point. 
 * The anchors represent the input and output attachment points of the 
 * scheduling constraint on the activities. 
 * The <CODE>IlvConstraintType</CODE> data type represents the 
 * anchor points of the two linked activities in a Gantt sheet. 
 * You set an anchor to the left side of an activity if you click any
 * point to the left of the activity center, or to its right side if you 
 * click any point to the right of the activity center.
 * <li> You build the scheduling constraint between the two activities 
 * by clicking on each activity.
 * <li> To abort the construction of the scheduling constraint, press the 
 * Escape key.
 * </ul>
 *
 * @see #getManagerView
 * @see #getManager
 */

public class IlvMakeConstraintInteractor 
    extends IlvMakeLinkInteractor
{
    /**
     * Links are oriented from the first activity clicked to the second; the factory below turns
     * them into constraints.
     */
    public IlvMakeConstraintInteractor() {
	super();
	setOriented(true);
	allowEnsureVisible(false);
	setLinkFactory(new ConstraintFactory());
	// Receives key events so that Escape can abort the construction.
	enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Returns the gantt model of this interactor.
     * @return the gantt model of this interactor, or <code>null</code>
     * if no model is available.
     */
    public final IlvGanttModel getGanttModel() {
	IlvGanttSheet sheet = 
	    (IlvGanttSheet)getManagerView();
	return sheet != null ? sheet.getGanttModel() : null;
    }

    static boolean isInLeftHalf(IlvActivityGraphic anchorObject,
				IlvPoint point) {
	IlvRect rect = anchorObject.getDefinitionRect();
	// A point exactly at the center counts as right. With x 100 and width 50, x 120 is left (20 <
	// 25), x 125 is right.
	if ((point.x - rect.x) < rect.width / 2.0f)
	    return true;
	return false;
    }

    /**
     * Processes a key pressed event.
     */
    protected void processKeyEvent(KeyEvent event) {
	super.processKeyEvent(event);
	if (event.getID() == KeyEvent.KEY_PRESSED &&
	    event.getKeyCode() == KeyEvent.VK_ESCAPE)
	    abort();
    }

    /**
     * Cancels the construction of the scheduling constraint.
     * When you cancel it, the interactor that is on the stack is popped.
     */	
    public void abort() {
	// count() > 0 means a construction is under way; its ghost is drawn once more before the
	// interactor is reinitialized.
	if (count() > 0) {
	    drawGhost();
	    reInitialize();
	}
	// Popped even when nothing was under construction, so Escape always leaves this interactor.
	getManagerView().popInteractor();
    }

    class ConstraintFactory 
	implements IlvLinkImageFactory 
    {
	public IlvLinkImage createObject(IlvGraphic startNode, 
					 IlvGraphic endNode, 
					 IlvPoint[] points, 
					 boolean isOriented) {
	    // An activity is never constrained to itself.
	    if (startNode == endNode)
		return null;
	    if (startNode instanceof IlvActivityGraphic) {
		IlvActivityGraphic startAG = (IlvActivityGraphic)startNode;
		if (endNode instanceof IlvActivityGraphic) {
		    IlvActivityGraphic endAG = (IlvActivityGraphic)endNode;
		    int endIndex = points.length - 1;
		    // At least two points are needed to take the start anchor from the first and the end
		    // anchor from the last.
		    if (endIndex < 1)
			return null;
		    // The anchor side of each end comes from which half of its activity was clicked.
		    IlvConstraint constraint = 
			createConstraint(startAG, 
					 endAG,
					 IlvConstraintType.get(isInLeftHalf(startAG, points[0]),
							   isInLeftHalf(endAG, points[endIndex])));
		    IlvManagerView view = getManagerView();
		    if (view instanceof IlvGanttSheet) {
			IlvGanttSheet sheet = (IlvGanttSheet)view;
			IlvConstraintGraphic link =
			    sheet.getConstraintGraphic(constraint);
			// The graphic selected is the one the sheet holds for the new constraint; it is null
			// when the constraint was not added to the model.
			if (link != null)
			    sheet.getManager().setSelected(link, true, true);
		    }
		}
	    }
	    // Returns null in every path; any constraint graphic comes from the sheet, not from this
	    // factory.
	    return null;
	}

	public IlvConstraint createConstraint(IlvActivityGraphic startNode,
					      IlvActivityGraphic endNode,
					      IlvConstraintType type) {
	    IlvConstraint constraint =
		findConstraintFactory().
		createConstraint(startNode.getActivity(), 
				 endNode.getActivity(), type);
	    IlvGanttModel model = getGanttModel();
	    // The constraint is only added when the start activity is in the model; otherwise it is
	    // returned without being added.
	    if (model.contains(startNode.getActivity()))
		model.addConstraint(constraint);
	    return constraint;
	}

	/**
	 * Returns the class of the link image this factory can create.
	 * @return <code>IlvConstraintGraphic.class</code>.
	 */	
	public Class getLinkImageClass() {
	    return IlvConstraintGraphic.class;
	}

	private IlvConstraintFactory findConstraintFactory() {
	    IlvGanttSheet sheet = 
		(IlvGanttSheet)getManagerView();
	    // With no view, a general constraint factory is used instead of the sheet's one.
	    if (sheet != null)
		return sheet.getConstraintFactory();
	    else return new IlvGeneralConstraint.Factory();
	}
    }
}
