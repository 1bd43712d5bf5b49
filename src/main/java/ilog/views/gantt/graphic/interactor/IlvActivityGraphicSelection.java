package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvHandlesSelection;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

/**
 * This class represents an activity graphic selection.
 */
public class IlvActivityGraphicSelection
    extends IlvHandlesSelection {

    /**
     * Constructor.
     * @param object The graphic to select
     */
    public IlvActivityGraphicSelection(IlvActivityGraphic object){
	// Handles the selection of one activity graphic; the shape code passed to setHandlesShape is
	// kept as given.
	super(object);
	setHandlesShape(1);
    }

    /**
     * Returns the default interactor.
     */
    public String getDefaultInteractor() {
	// Dragging a handle of this selection is done by the activity reshape interactor, named here
	// by class.
	return IlvActivityGraphicReshapeInteractor.class.getName();
    }

    /**
     * Returns the direction of the scaling that a handle can perform.
     * @param point The current point
     * @param transform The current transform
     * @return 0 BOTH, 1 EAST_WEST, 2 NORTH_SOUTH
     */
    protected int direction(IlvPoint point, IlvTransformer transform) {
	// Handle indexes follow getHandle: 0 is the west handle, 1 the east one; any other point gives
	// 0.
	int handle = getHandle(point, transform);
	int direction = 0;
	switch(handle) {
	case 0: // WEST
	  direction = 1;
	  break;
	case 1: // EAST
	  direction = 2;
	  break;
	default:
	}
	return direction;
    }

    /**
     * @return The number of handles of this selection.
     */
    public int getHandleCardinal() {
	// Only the west and east handles exist, so getHandle is only given the indexes 0 and 1.
	return 2;
    }

    /**
     * Finds handle point for the given handle.
     * @param handle The handle
     * @param transform The transform
     * @return The handle point for the given handle
     */
    public IlvPoint getHandle(int handle, IlvTransformer transform) {
  	IlvActivityGraphic activity = (IlvActivityGraphic)getObject();
  	IlvRect rect = activity.getDefinitionRect(transform);
	IlvRect rect2 = activity.boundingBox(transform);
	IlvPoint result = new IlvPoint();
	// Handle x comes from the definition rectangle, so handles sit on the activity's time span,
	// while y uses the bounding box, so they are centered on the drawn height.
	float x = rect.x;
	float y = rect2.y;
	switch(handle) {
	case 0: // WEST
	  result.move(x, y+rect2.height / 2.0f);
	  break;
	case 1: // EAST
	  result.move(x+rect.width, y+rect2.height / 2.0f);
	  break;
	}
	return result;
    }
}
