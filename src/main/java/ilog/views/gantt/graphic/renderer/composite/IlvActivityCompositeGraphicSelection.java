package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.internal.IlvTransformerDependentCache;

// This class is the selection used to highlight an
// IlvActivityCompositeGraphicRenderer-based activity painter. Without handle
// properties, its handles are placed on the base bounds of the activity
// rather than on the bounds of the underlying composite graphic.
class IlvActivityCompositeGraphicSelection
    extends IlvActivityGraphicSelection
{

    /**
     * Holds the base bounds per transformer. invalidateCache clears it.
     */
    private IlvTransformerDependentCache<IlvRect> rectCache =
        new IlvTransformerDependentCache<IlvRect>(3, false);

    public IlvActivityCompositeGraphicSelection(IlvActivityGraphic aGraphic,
                                                String[] properties)
    {
        super(aGraphic, properties);
    }

    // Returns the base bounds of the connected activity.
    IlvRect getBaseBounds(IlvTransformer t) {
        IlvRect bounds = rectCache.get(t);
        if (bounds == null) {
            IlvActivityGraphic agr = getActivityGraphic();
            // The cast assumes a composite renderer. getHandle only reaches this method after
            // checking the renderer's type.
            IlvActivityCompositeGraphicRenderer activityRenderer =
                (IlvActivityCompositeGraphicRenderer)agr.getActivityRenderer();
            bounds = activityRenderer.computeBaseBounds(agr, t);
            rectCache.put(t, bounds);
        }
        return bounds;
    }

    /**
     * Invalidates the cached data and the cache of this IlvSelection object.
     *
     */
    @Override
    public void invalidateCache() {
        super.invalidateCache();
        // The rect cache must be cleared as well, or handles would stay on stale base bounds after
        // the activity changes.
        rectCache.setInvalid();
    }

    /**
     * Returns the handle to be drawn or used to interact with the view on
     * which this Selection is added.
     * If no properties are associated with the selection, the handles
     * will be located on the base bounds. By base bounds we mean the
     * dimensions of the activity itself.
     *
     * @param position The index of the handle.
     *
     * @param t An optional transformer used to allow the
     * reuse of cached information if needed.
     *
     * @return The location of this handle after
     * having applied the specified optional transformer.
     *
     */
    @Override
    public IlvPoint getHandle(int position, IlvTransformer t) {
        // Valid indices run from 0 to getHandleCardinal() - 1.
        if ((position < 0) || (position >= getHandleCardinal())) {
            throw new IllegalArgumentException("invalid handle index");
        }
        IlvActivityGraphic activityGraphic = getActivityGraphic();
        IlvActivityRenderer activityRenderer =
            activityGraphic.getActivityRenderer();
        // With handle properties, or with any other renderer, the inherited handle placement
        // applies.
        if ((getHandleProperties() != null) ||
            !(activityRenderer instanceof IlvActivityCompositeGraphicRenderer))
        {
            return super.getHandle(position, t);
        }
        IlvRect bounds = getBaseBounds(t);
        // Position 0 is the left edge and any other position is the right edge, both vertically
        // centered. For example, with bounds x=10, y=20, w=50, h=8, handle 0 is at (10,24) and
        // handle 1 is at (60,24).
        final IlvPoint pt =
            (getHandleProperties() != null)
            ? super.getHandle(position, t)
            : new IlvPoint(bounds.x + ((position > 0) ? bounds.width : 0), 0);
        pt.y = bounds.y + bounds.height / 2;
        return pt;
    }
}
