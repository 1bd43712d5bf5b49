package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.composite.IlvCompositeGraphic;

/**
 * This activity graphic renderer makes its internal graphic be a
 * group (more exactly an {@link IlvCompositeGraphic}).
 *
 * <p>
 * This means a composite graphic is drawn inside the bounds of the activity
 * and can be used to display several graphic on top of each other.
 */

public class IlvActivityCompositeGraphicRenderer
    extends IlvActivityGraphicRenderer
{
    /**
     * Creates a new instance with an empty composite graphic.
     */
    public IlvActivityCompositeGraphicRenderer() {
        super(createCompositeGraphic());
    }

    static IlvCompositeGraphic createCompositeGraphic() {
        return new IlvCompositeGraphic();
    }
    // Delegate bounds computation
    public IlvRect getBounds(IlvActivityGraphic activity, IlvTransformer t)
    {
        // The graphic is fitted to the activity first, so its bounding box reflects the current
        // activity and transformer.
        prepareGraphic(activity, t);
        return getGraphic().boundingBox();
    }

    /**
     * Resize and moves the child graphics of our internal composite
     * graphic inside the activity bounds.
     */
    protected IlvGraphic prepareGraphic(IlvActivityGraphic activity,
                                        IlvTransformer t)
    {
        // Calls the superclass bounds, not this class's getBounds, which would call back into
        // prepareGraphic.
        IlvRect bounds = super.getBounds(activity, t);
        IlvCompositeGraphic g = (IlvCompositeGraphic) getGraphic();
        // Only the first child is checked for a stroked path.
        IlvGraphic child = g.getChildren(0);
        if (child instanceof IlvGeneralPath) {
            IlvGeneralPath path = (IlvGeneralPath) child;
            boolean stroke = path.isStrokeOn();
            // The stroke is switched off only for the resize and its earlier state is then
            // restored, so the fit to the bounds is done without it.
            path.setStrokeOn(false);
            g.moveResize(bounds);
            path.setStrokeOn(stroke);
        } else {
            g.moveResize(bounds);
        }
        return g;
    }

    public String getToolTipText(IlvActivityGraphic activity,
                                 IlvPoint p,
                                 IlvTransformer t)
    {
        // if tool tip text is set in the activity renderer
        // returns it
        String s = getToolTipText();
        if(s != null) {
            return s;
        }
        // otherwise returns the tool tip text of one of
        // the children of the composite.
        return prepareGraphic(activity, t).getToolTipText(p, defaultTransformer);
    }

    /**
     * Identity transformer shared by every instance.
     */
    static final IlvTransformer defaultTransformer = new IlvTransformer();

    public IlvSelection makeSelection(IlvActivityGraphic activity) {
        return new Selection(activity);
    }

    class Selection extends IlvActivityGraphicSelection {

        public Selection(IlvActivityGraphic graphic) {
            super(graphic);
        }

        public IlvPoint getHandle(int handleIndex, IlvTransformer t) {
            // Ensures handle positions are good on transform on the ressource axis
            IlvActivityGraphic activity = (IlvActivityGraphic)getObject();
            IlvActivityRenderer r = activity.getActivityRenderer();
            // The activity's renderer may have been replaced, so the composite-specific handles
            // apply only while it is still this renderer type.
            if (!(r instanceof IlvActivityCompositeGraphicRenderer)) {
                return super.getHandle(handleIndex, t);
            }
            IlvActivityCompositeGraphicRenderer renderer =
                (IlvActivityCompositeGraphicRenderer)r;
            IlvCompositeGraphic g = (IlvCompositeGraphic)renderer.getGraphic();
            // Lays the graphic out with t so the first child's box matches the view.
            renderer.prepareGraphic(activity, t);
            IlvRect bbox;
            IlvGraphic firstChild = g.getChildren(0);
            bbox = firstChild.boundingBox();
            IlvPoint pt = new IlvPoint();
            float centerY = bbox.y + bbox.height/2;
            // Handle 0 is the left end and handle 1 the right end, both at the vertical center of
            // the first child. Any other index returns the point unmoved.
            switch(handleIndex) {
            case 0:
                pt.move(bbox.x, centerY);
                break;
            case 1:
                pt.move(bbox.x + bbox.width, centerY);
                break;
            default: break;
            }
            return pt;
        }
    }

    /**
     * Sets the graphic to use for drawing activities of this type.
     * @param g the new graphic to set. Should be an
     * instance of {@link IlvCompositeGraphic}.
     * 
     * @exception IllegalArgumentException if the specified graphic is
     * not an {@link IlvCompositeGraphic}
     */
    public void setGraphic(IlvGraphic g)
    {
        if (!(g instanceof IlvCompositeGraphic)) {
            throw new IllegalArgumentException("Graphic must be an IlvCompositeGraphic.");
        }
        super.setGraphic(g);
    }
}
