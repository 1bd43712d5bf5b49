package ilog.views.gantt.graphic;

import ilog.jlm.Jlm;
import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.event.ManagerLayerEvent;
import ilog.views.event.ManagerLayerInsertedEvent;
import ilog.views.event.ManagerLayerListener;
import ilog.views.event.ManagerLayerMovedEvent;
import ilog.views.event.ManagerLayerRemovedEvent;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttProduct;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.grid.IlvWeekendGrid;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicReshapeInteractor;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.timeindicator.IlvTimeIndicatorContext;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.swing.IlvToolTipManager;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents the Gantt chart graphic component.
 * <p>
 * It is a manager view displaying a horizontal grid layer, a vertical grid
 * layer, an activity graphic layer, a constraint graphic layer and a time
 * indicator layer. Its transformer is kept synchronized with the visible
 * time interval.
 * </p>
 */
public class IlvGanttSheet
    extends IlvManagerView
    implements IlvVerticalExpandable,
               IlvTimeScrollable
{
    public static final String TIME_CONVERTER_PROPERTY = "timeConverter";


    /**
     * Create a new empty Gantt Sheet.
     */
    public IlvGanttSheet()
    {
        super(new Grapher());
        // The static flag makes this registration happen once for the class, however many sheets
        // are created.
        if (!jlmRegistered) {
            Jlm.addPropertyChangeListener("Module-Gantt",
                                          IlvGanttProduct.class,
                                          IlvGanttProduct.getReleaseDate());
            jlmRegistered = true;
        }
        // initialize time scroll values
        visibleTime = IlvTimeScrollUtil.DEFAULT_TIME;
        visibleDuration = IlvTimeScrollUtil.DEFAULT_DURATION;
        IlvManager manager = getManager();
        IlvGanttGridContext gridContext = createGridContext();

        // Create the grid layer associated to the horizontal grid.
        horizontalGridLayer =
            new IlvGanttGridLayer(new IlvHorizontalGanttGrid(),
                                  gridContext);

        // Create the grid layer associated to the vertical grid.
        verticalGridLayer =
            new IlvGanttGridLayer(new IlvWeekendGrid(),
                                  gridContext);

        // Graphic layer where graphic associated with activities are placed
        activityGraphicLayer =
            new IlvActivityGraphicLayer(new IlvLinearTimeConverter());

        constraintGraphicLayer =
            new IlvConstraintGraphicLayer();
        // disable the quadtree by default.
        constraintGraphicLayer.setQuadtreeEnabled(false);

        constraintLayers = new HashSet();

        constraintGraphicLayerPolicy =
            new IlvConstraintGraphicLayerPolicy(this);

        IlvTimeIndicatorContext timeIndicatorContext =
            createTimeIndicatorContext();

        timeIndicatorLayer =
            new IlvTimeIndicatorLayer(timeIndicatorContext);

        // keep track of the constraint graphic layers of the manager
        manager.addManagerLayerListener(new ManagerLayerListener() {
            public void layerChanged(ManagerLayerEvent e) {
            }

            public void layerInserted(ManagerLayerInsertedEvent e) {
                if (e.getLayer() instanceof IlvConstraintGraphicLayer)
                    constraintLayers.add(e.getLayer());
            }

            public void layerMoved(ManagerLayerMovedEvent e) {
            }

            public void layerRemoved(ManagerLayerRemovedEvent e) {
                if (e.getLayer() instanceof IlvConstraintGraphicLayer)
                    constraintLayers.remove(e.getLayer());
            }
        });
        // The layer listener above is installed before these layers are added, so the default
        // constraint layer is recorded in constraintLayers and the set starts with exactly one
        // entry.
        manager.addLayer(horizontalGridLayer, 0);
        manager.addLayer(verticalGridLayer, 1);
        manager.addLayer(activityGraphicLayer, 2);
        manager.addLayer(constraintGraphicLayer, 3);
        manager.addLayer(timeIndicatorLayer, 4);
        // New objects go to the layer just above the five predefined layers.
        manager.setInsertionLayer(5);

        // Create an interactor allowing to select graphic items.
        pushSelectInteractor();

        // Register the default time indicator feedback for activity
        // graphic reshaping.
        defaultTimeIndicatorReshapeFeedback =
            new IlvTimeIndicatorReshapeFeedback();
        // Feedback is registered for reshapes done in this view.
        IlvActivityGraphicReshapeInteractor.
            addActivityGraphicInteractorListener(this,
                                                 defaultTimeIndicatorReshapeFeedback);

        // Horizontal scale follows the visible time interval while the vertical scale stays 1, so
        // the aspect ratio must not be kept.
        setKeepingAspectRatio(false);
        setDoubleBuffering(true);
        setBackground(Color.white);
        setPreferredSize(new Dimension(100, 300));
    }

    void pushSelectInteractor() {
        IlvSelectInteractor selectInteractor =
            new IlvGanttSelectInteractor();
        selectInteractor.setOpaqueMove(true);
        pushInteractor(selectInteractor);
    }

    public IlvTimeIndicatorReshapeFeedback getDefaultTimeIndicatorReshapeFeedback() {
        return defaultTimeIndicatorReshapeFeedback;
    }

    /**
     * Returns the configuration of this Gantt component.
     * @see IlvGanttConfiguration
     */
    public final IlvGanttConfiguration getGanttConfiguration() {
        return ganttConfiguration;
    }

    /**
     * Returns the Gantt model of the configuration of this Gantt component,
     * or <code>null</code> if there is no configuration.
     *
     * @see IlvGanttModel
     */
    public final IlvGanttModel getGanttModel()
    {
        IlvGanttConfiguration config = getGanttConfiguration();
        return config != null ? config.getGanttModel()
            : null;
    }

    /**
     * Returns the factory used to build the activity renderers.
     */
    public IlvActivityRendererFactory getActivityRendererFactory() {
        return activityRendererFactory;
    }

    /**
     * Indicates that this Gantt chart must use a new factory for
     * creating its activity renderers.
     */
    public void setActivityRendererFactory(IlvActivityRendererFactory  factory) {
        activityRendererFactory = factory;
    }

    /**
     * Returns the factory used to build the constraint graphics.
     */
    public IlvConstraintGraphicFactory getConstraintGraphicFactory() {
        return constraintGraphicFactory;
    }

    /**
     * Indicates that this Gantt chart must use a new factory for
     * creating its constraints graphics.
     */
    public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory) {
        constraintGraphicFactory = factory;
    }

    /**
     * Returns the factory used to create the constraints.
     */
    public IlvConstraintFactory getConstraintFactory() {
        return constraintFactory;
    }

    /**
     * Indicates that this gantt chart must use a new factory for
     * creating its constraints.
     */
    public void setConstraintFactory(IlvConstraintFactory factory) {
        constraintFactory = factory;
    }

    /**
     * Returns the factory used to create the activities.
     */
    public IlvActivityFactory getActivityFactory() {
        return activityFactory;
    }

    /**
     * Indicates that this gantt chart must use a new factory for
     * creating its activities.
     */
    public void setActivityFactory(IlvActivityFactory factory) {
        activityFactory = factory;
    }

    /**
     * Returns the factory used to create the reservations.
     */
    public IlvReservationFactory getReservationFactory() {
        return reservationFactory;
    }

    /**
     * Indicates that this gantt chart must use a new factory for
     * creating its reservations.
     */
    public void setReservationFactory(IlvReservationFactory factory) {
        reservationFactory = factory;
    }

    /**
     * Returns the factory used to create the resources.
     */
    public IlvResourceFactory getResourceFactory() {
        return resourceFactory;
    }

    /**
     * Indicates that this gantt chart must use a new factory for
     * creating its resources.
     */
    public void setResourceFactory(IlvResourceFactory factory) {
        resourceFactory = factory;
    }

    /**
     * Returns the index of the layer used to draw the horizontal grid.
     */
    public int getHorizontalGridLayerIndex() {
        return horizontalGridLayer.getIndex();
    }

    /**
     * Returns the index of the layer used to draw the vertical grid.
     */
    public int getVerticalGridLayerIndex() {
        return verticalGridLayer.getIndex();
    }

    /**
     * Returns the index of the layer that contains all the activity
     * graphics.
     */
    public int getActivityGraphicLayerIndex() {
        return activityGraphicLayer.getIndex();
    }

    /**
     * Returns the index of the default constraint graphic layer.
     */
    public int getConstraintGraphicLayerIndex() {
        return constraintGraphicLayer.getIndex();
    }

    /**
     * Returns the index of the default constraint graphic layer.
     */
    public int getDefaultConstraintGraphicLayerIndex() {
        return constraintGraphicLayer.getIndex();
    }

    /**
     * Returns the constraint graphic layer policy.
     *
     * @return the constraint graphic layer policy.
     */
    public IlvConstraintGraphicLayerPolicy getConstraintGraphicLayerPolicy() {
        return constraintGraphicLayerPolicy;
    }

    /**
     * Set a new constraint graphic layer policy.
     * Passing <code>null</code> installs a default policy.
     *
     * @param constraintGraphicLayerPolicy the new constraint graphic layer
     *                policy to use.
     */
    public void setConstraintGraphicLayerPolicy(IlvConstraintGraphicLayerPolicy
                                                constraintGraphicLayerPolicy) {
        // Needs a configuration and a constraint adapter; both are dereferenced without a check.
        // The adapter calls bracket the policy swap.
        constraintExpandableAdapter.removeConstraintGraphics(ganttConfiguration.getGanttModel());
        // Passing null installs a new default policy for this sheet.
        this.constraintGraphicLayerPolicy =
            constraintGraphicLayerPolicy != null ? constraintGraphicLayerPolicy
            : new IlvConstraintGraphicLayerPolicy(this);
        constraintExpandableAdapter.addConstraintGraphics(ganttConfiguration.getGanttModel());
    }

    /**
     * Returns the index of the layer that displays the time indicators.
     */
    public int getTimeIndicatorLayerIndex() {
        return timeIndicatorLayer.getIndex();
    }

    /**
     * Swaps the layers whose indices are specified by <code>i1</code> and
     * <code>i2</code>, and redraws the view.
     */
    public void swapLayers(int i1, int i2) {
        IlvManager manager = getManager();
        manager.swapLayers(i1, i2, true);
    }

    /**
     * Returns <code>true</code> if the {@link IlvConstraintGraphic} associated
     * to {@link IlvConstraint} objects are currently displayed.
     */
    public boolean isDisplayingConstraints() {
        // Constraints count as displayed exactly when a constraint adapter exists.
        return constraintExpandableAdapter != null;
    }

    /**
     * Instructs the Gantt Sheet to display (respectively hide) the
     * {@link IlvConstraintGraphic} associated to {@link IlvConstraint} objects.
     */
    public void setDisplayingConstraints(boolean b) {
        // Without a configuration the request is ignored and not remembered for a later
        // configuration.
        if (b != isDisplayingConstraints() && ganttConfiguration != null) {
            if (b) {
                constraintExpandableAdapter =
                    new IlvConstraintGraphicLayerExpandableAdapter(this);
                constraintExpandableAdapter.
                    setExpandableGanttConfigurationImpl(ganttConfiguration);
                constraintExpandableAdapter
                    .addConstraintGraphics(ganttConfiguration.getGanttModel());
            }
            else {
                constraintExpandableAdapter
                    .removeConstraintGraphics(ganttConfiguration.getGanttModel());
                constraintExpandableAdapter
                    .setExpandableGanttConfigurationImpl(null);
                constraintExpandableAdapter = null;
            }
        }
    }

    /**
     * Returns true if the default constraints graphic layer is visible,
     * false otherwise.
     */
    public boolean isConstraintLayerVisible() {
        if (constraintGraphicLayer == null) return false;
        return constraintGraphicLayer.isVisible();
    }

    /**
     * Returns true if the default constraints graphic layer is visible,
     * false otherwise.
     */
    public boolean isDefaultConstraintLayerVisible() {
        if (constraintGraphicLayer == null) return false;
        return constraintGraphicLayer.isVisible();
    }

    /**
     * Makes the default constraints graphic layer visible (when set to true),
     * or invisible (false).
     */
    public void setConstraintLayerVisible(boolean visible) {
        if (constraintGraphicLayer == null) return;
        IlvManager manager = getManager();
        manager.setVisible(constraintGraphicLayer.getIndex(), visible, true);
    }

    /**
     * Makes the default constraints graphic layer visible (when set to true),
     * or invisible (false).
     */
    public void setDefaultConstraintLayerVisible(boolean visible) {
        if (constraintGraphicLayer == null) return;
        IlvManager manager = getManager();
        manager.setVisible(constraintGraphicLayer.getIndex(), visible, true);
    }

    /**
     * Returns true if the time indicator layer is visible,
     * false otherwise.
     */
    public boolean isTimeIndicatorLayerVisible() {
        if (timeIndicatorLayer == null) return false;
        return timeIndicatorLayer.isVisible();
    }

    /**
     * Makes the time indicator layer visible (when set to true),
     * or invisible (false).
     */
    public void setTimeIndicatorLayerVisible(boolean visible) {
        if (timeIndicatorLayer == null) return;
        IlvManager manager = getManager();
        manager.setVisible(timeIndicatorLayer.getIndex(), visible, true);
    }

    final IlvActivityGraphicLayer getActivityGraphicLayer() {
        return activityGraphicLayer;
    }

    final IlvConstraintGraphicLayer getConstraintGraphicLayer() {
        return constraintGraphicLayer;
    }

    final IlvConstraintGraphicLayer getDefaultConstraintGraphicLayer() {
        return constraintGraphicLayer;
    }

    final IlvTimeIndicatorLayer getTimeIndicatorLayer() {
        return timeIndicatorLayer;
    }

    final IlvConstraintGraphicLayerExpandableAdapter getConstraintExpandableAdapter() {
        return constraintExpandableAdapter;
    }

    //// PRIVATE IMPLEMENTATION

    private IlvGanttGridLayer horizontalGridLayer;
    private IlvGanttGridLayer verticalGridLayer;
    private IlvActivityGraphicLayer activityGraphicLayer;
    private IlvConstraintGraphicLayer constraintGraphicLayer;
    private Set constraintLayers;
    private IlvConstraintGraphicLayerPolicy constraintGraphicLayerPolicy;
    private IlvTimeIndicatorLayer timeIndicatorLayer;
    private IlvActivityGraphicLayerExpandableAdapter activityExpandableAdapter;
    private IlvConstraintGraphicLayerExpandableAdapter constraintExpandableAdapter;

    private IlvGanttConfiguration ganttConfiguration;

    private IlvConstraintFactory constraintFactory =
    new IlvGeneralConstraint.Factory();
    private IlvActivityFactory activityFactory =
    new IlvGeneralActivity.Factory();
    private IlvReservationFactory reservationFactory =
    new IlvGeneralReservation.Factory();
    private IlvResourceFactory resourceFactory =
    new IlvGeneralResource.Factory();
    private IlvActivityRendererFactory activityRendererFactory =
        new IlvDefaultActivityRendererFactory(null) {
                protected IlvGanttModel getGanttModel() {
                    return IlvGanttSheet.this.getGanttModel();
                }
            };

    private IlvConstraintGraphicFactory constraintGraphicFactory =
    new IlvDefaultConstraintGraphicFactory();

    private boolean refreshMilestoneRenderer = true;

    /**
     * Indicates if the parent activity is movable.
     */
    private boolean parentActivityMovable;
    private boolean parentActivityEditable;

    /**
     * If popupMenu are enabled.
     */
    private boolean popupMenusEnabled;

    /**
     * If tool tips are enabled.
     */
    private boolean toolTipsEnabled;

    /**
     * Whether to keep a constant horizontal zoom factor on width change.
     * If so, the visible duration is adjusted to the new width; otherwise
     * the visible interval is kept and the zoom factor changes.
     */
    private boolean constantZoomFactorOnWidthChange = true;

    private transient boolean transformerSynced = false;

    private IlvTimeIndicatorReshapeFeedback
        defaultTimeIndicatorReshapeFeedback = null;

    private static boolean jlmRegistered;


    /**
     * Prints the Gantt Sheet into the specified <code>graphics</code>.
     * @param graphics the graphics where the sheet is drawn.
     * @param physicRectangle the rectangle to print.
     * @param logicalTransformer the transformer used to print.
     */
    public void print(Graphics graphics,
                      IlvRect physicRectangle,
                      IlvTransformer logicalTransformer) {
        getManager().print(graphics,
                           physicRectangle,
                           this,
                           logicalTransformer,
                           false);
    }
    /**
     * Prints the Gantt Sheet into the specified <code>graphics</code>,
     * clipped to the given rectangle.
     * @param graphics the graphics where the sheet is drawn.
     * @param physicRectangle the physical rectangle to print, which is
     *                        converted to logical coordinates by the
     *                        inverse of the transformer, if any.
     * @param logicalTransformer an optional transformer used to print.
     */
    public void print(Graphics graphics,
                      Rectangle physicRectangle,
                      IlvTransformer logicalTransformer) {
        IlvRect rect = new IlvRect(physicRectangle.x, physicRectangle.y,
                                   physicRectangle.width,
                                   physicRectangle.height);
        // The physical rectangle is turned into logical coordinates only when a transformer is
        // given.
        if(logicalTransformer != null) {
            logicalTransformer.inverse(rect);
        }
        // The caller's clip is restored after printing.
        Shape curr = graphics.getClip();
        graphics.clipRect(physicRectangle.x,
                          physicRectangle.y,
                          physicRectangle.width,
                          physicRectangle.height);
        getManager().print(graphics,
                           rect,
                           this,
                           logicalTransformer,
                           true);
        graphics.setClip(curr);
    }

    /**
     * Return whether to keep a constant horizontal zoom factor on width
     * change. If so, the visible duration is adjusted to the new width;
     * otherwise the visible interval is kept and the zoom factor changes.
     * @see  #setConstantZoomFactorOnWidthChange
     */
    public boolean isConstantZoomFactorOnWidthChange() {
        return constantZoomFactorOnWidthChange;
    }

    /**
     * Sets the criteria on width change described by
     * {@link #isConstantZoomFactorOnWidthChange()}.
     * @see  #isConstantZoomFactorOnWidthChange
     */
    public void setConstantZoomFactorOnWidthChange(boolean constantZoomFactor) {
        this.constantZoomFactorOnWidthChange = constantZoomFactor;
    }

    /**
     * Called from paint when the usable width changes. Either keeps the zoom and widens or narrows
     * the visible duration, or keeps the interval and changes the zoom.
     */
    protected void widthChanged(int newWidth) {
        Logger.getLogger(className).finer("widthChanged");
        // Zero or negative widths are ignored so the visible interval is not collapsed.
        if (newWidth <= 0) return;
        // Before the first synchronized paint the transformer is built by paint itself, so there
        // is nothing to adjust.
        if (transformerSynced) {
            boolean durationChanged = false;
            if (isConstantZoomFactorOnWidthChange()) {
                 IlvTransformer xformer = getTransformer();
                 Date start = getVisibleTime();
                 // New duration is the time under the new right edge minus the start. Example: at
                 // 10 pixels per unit, growing from 500 to 800 pixels takes the span from 50 to 80
                 // units.
                 IlvDuration duration =
                     IlvTimeUtil.subtract(IlvTimeScrollUtil.getTime(newWidth,
                                                                    getTimeConverter(),
                                                                    xformer.getx0(),
                                                                    xformer.getx11()),
                                          start);
                 IlvDuration timeLength = duration;

                 // clamp allowed duration
                 IlvTimeInterval trimmedInterval =
                     IlvTimeScrollUtil.trimInterval(this, start, duration );
                 duration = trimmedInterval.getDuration();

                 // Compared after clamping, so a resize absorbed by the min and max times fires no
                 // event.
                 durationChanged = !visibleDuration.equals(duration);

                 visibleDuration = duration;
                 visibleTime = trimmedInterval.getStart();

                 // Without both a min and a max time, only the stored interval changes and the
                 // transformer is left as it is.
                 if (getMaxVisibleTime() != null &&
                     getMinVisibleTime() != null) {
                     // Untrimmed span shorter than the whole allowed range: the scale is kept and
                     // only the start is repositioned; otherwise the transformer is rebuilt so the
                     // clamped interval fills the width.
                     if (timeLength.compareTo(IlvTimeUtil.subtract(getMaxVisibleTime(),
                                                                   getMinVisibleTime())) < 0) {
                         syncTransformerToTime(xformer);
                         setSynchronizedTransformer(xformer, true);
                     } else {
                         updateTransformerFromInterval(false);
                     }
                 }
            }
            else {
                updateTransformerFromInterval(false);
            }

            // The duration event is marked as adjusting.
            if (durationChanged) {
                fireDurationChanged(true);
            }
        }
    }

    static class Grapher
        extends IlvGrapher
    {
        Grapher() {
            super(0);
        }

        /**
         * Caches the first view of this manager, so the sheet must be the first view attached to
         * it; any other first view makes the cast fail.
         */
        public final IlvGanttSheet getGanttSheet() {
            if (ganttSheet == null)
                ganttSheet =
                    (IlvGanttSheet)this.getViews().nextElement();
            return ganttSheet;
        }

        public void removeLayer(int index, boolean draw) {
            IlvGanttSheet sheet = getGanttSheet();

            // The five predefined layers can never be removed; their indices are read at call
            // time, so the check still holds after layers are swapped.
            if (index != sheet.getHorizontalGridLayerIndex() &&
                index != sheet.getVerticalGridLayerIndex()   &&
                index != sheet.getActivityGraphicLayerIndex() &&
                index != sheet.getDefaultConstraintGraphicLayerIndex() &&
                index != sheet.getTimeIndicatorLayerIndex()) {
                super.removeLayer(index, draw);
            }
            else
                throw new IllegalArgumentException("Cannot remove predefined " +
                                                   "layer " + index);
        }

        /**
         * The no-argument form is routed through the flag form so that sessions opened by the base
         * manager are counted too.
         */
        public void initReDraws() {
            initReDraws(false);
        }

        /**
         * Each session raises the nesting depth, and a request for a full repaint stays set until
         * the outermost session ends.
         */
        public void initReDraws(boolean needsRedraw) {
            // The pending flag is sticky: once any nested session asks for a full repaint, inner
            // sessions cannot clear it.
            needsRedraw = needsRedraw || redrawPending;
            this.redrawPending = needsRedraw;
            this.redrawDepth++;

            super.initReDraws();
        }

        public void reDrawViews() {
            // The activity graphic layer is refreshed only when the outermost session closes,
            // before the depth is decremented to zero.
            if (redrawDepth == 1) {
                getGanttSheet().refreshActivityGraphicLayer();
            }
            this.redrawDepth--;

            // A full repaint is pending, so the collected invalid regions are discarded and the
            // whole manager is redrawn once instead.
            if (redrawDepth == 0 && redrawPending) {
                // still need a redraw
                super.abortReDraws();
                reDraw();
            }
            else {
                super.reDrawViews();
            }

            // Pending state is cleared only when the outermost session has finished.
            if (redrawDepth == 0) {
                this.redrawPending = false;
            }
        }

        /**
         * Aborting drops every open session at once, so later reDrawViews calls start again from
         * depth zero.
         */
        public void abortReDraws() {
            super.abortReDraws();
            this.redrawDepth = 0;
            this.redrawPending = false;
        }

        /**
         * While a full repaint is pending inside a session, single-region invalidations are
         * skipped because the full redraw will cover them.
         */
        public void invalidateRegion(IlvGraphic g) {
            if (redrawDepth > 0 && redrawPending)
                return;
            super.invalidateRegion(g);
        }

        public void invalidateRegion(IlvRect rect) {
            if (redrawDepth > 0 && redrawPending)
                return;
            super.invalidateRegion(rect);
        }

        private IlvGanttSheet ganttSheet;
        private boolean redrawPending = false;
        private int redrawDepth = 0;
    }

    /**
     * Clamps the transformer to the rows and to the min/max visible times
     * before it is used, unless the transformer is being set quietly.
     */
    public void verifyTransformer() {
        Logger.getLogger(className)
            .log(Level.FINEST, "verifyTransformer: settingTransformerQuietly= {0}",
                 settingTransformerQuietly ? Boolean.TRUE : Boolean.FALSE );
        // Skipped while a transformer is being set quietly, which would otherwise recurse through
        // setTransformer.
        if (settingTransformerQuietly) return;
        IlvTransformer xformer = getTransformer();
        // Clamping applies only when synchronization is on; setSynchronizedTransformer turns it
        // off so its transformer is taken unchanged.
        if (transformerSyncEnabled) {
            clampVerticalOffset(xformer);
            clampHorizontalRange(xformer);
        }
        // The clamped transformer is installed before the base verification runs.
        setTransformerQuietly(xformer);
        super.verifyTransformer();
    }

    /**
     * Synchronizes the visible time and duration with a changed transformer
     * and fires the matching visible time and visible duration events.
     */
    protected void transformerChanged(IlvTransformer xformer,
                                      IlvTransformer oldXformer) {
        // A transformer set quietly has already been synchronized; returning stops recursion
        // through setTransformer.
        if (settingTransformerQuietly) {
            Logger.getLogger(className)
                .log(Level.FINER, "transformerChanged: quietly, {0}", xformer);
            return;
        }
        // When synchronization is off, the change comes from this class itself and is only passed
        // on to the base class.
        if (transformerSyncEnabled) {
            // A change of x11 is a zoom: the interval is read from the transformer, then the
            // transformer is rebuilt from that interval so it matches the time converter exactly.
            if (xformer.getx11() != oldXformer.getx11()) {
                Logger.getLogger(className)
                    .log(Level.FINER, "transformerChanged: scaling, {0}", xformer);
                // scaling - clamp zoom and time slider accordingly
                syncTimeIntervalToTransformer(xformer);
                syncTransformerToTimeInterval(xformer);
                // Set quietly so the corrected transformer does not come back into this method.
                setTransformerQuietly(xformer);

                // A zoom that also moved the origin fires a time event marked as adjusting, before
                // the duration event.
                if (xformer.getx0() != oldXformer.getx0()) {
                    fireVisibleTimeChanged(true);
                }
                fireVisibleDurationChanged();
            }
            else if (xformer.getx0() != oldXformer.getx0()) {
                Logger.getLogger(className)
                    .log(Level.FINER, "transformerChanged: translating, {0}", xformer);
                // panning
                syncTimeToTransformer(xformer);
                // A change of x0 alone is a pan: the start time is read back, then x0 is snapped
                // to that time's position.
                syncTransformerToTime(xformer);
                setTransformerQuietly(xformer);
                fireVisibleTimeChanged(false);
            }
        }
        else {
            Logger.getLogger(className)
                .log(Level.FINER, "transformerChanged: ignored, {0}", xformer);
        }
        // The base class is always notified, including in the quiet-free ignored case.
        super.transformerChanged(xformer, oldXformer);
    }

    /**
     * Pans by whole pixels, clamped vertically to the rows and horizontally to the min and max
     * visible times.
     */
    public void translate(float dx, float dy, boolean redraw) {
        Logger.getLogger(className).fine("translate");
        if (dx == 0.0f && dy == 0.0f) {
            return;
        }

        // Translate by whole pixels only.
        dx = (int) Math.floor(dx);
        // Translation uses whole pixels only: a dx of 2.7 becomes 2 and -2.5 becomes -3.
        dy = (int) Math.floor(dy);
        IlvTransformer xformer = getTransformer();
        double oldX0 = xformer.getx0();
        double oldY0 = xformer.gety0();
        xformer.setValues(xformer.getx0() + dx,
                          xformer.gety0() + dy);
        // Clamping may shorten or cancel the move, so the real deltas are recomputed from the
        // clamped transformer below.
        clampVerticalOffset(xformer);
        clampHorizontalRange(xformer);
        if (oldX0 != xformer.getx0()) {
            syncTimeToTransformer(xformer);
            syncTransformerToTime(xformer);
        }

        dx = (float) (xformer.getx0() - oldX0);
        dy = (float) (xformer.gety0() - oldY0);
        setSynchronizedTranslation(dx, dy, redraw);

        // A visible time event fires only when the horizontal position changed.
        if (dx != 0.0f)
            fireVisibleTimeChanged(false);
    }

    /**
     * Scrolls the sheet so that the given graphic is visible. The mode tells
     * which way the sheet may scroll: 1 in time (horizontally), 2 along the
     * rows (vertically), 3 both. A graphic larger than the sheet is aligned
     * on its left or top side.
     */
    public void ensureVisible(IlvGraphic graphic, int mode) {
        IlvRect r = graphic.boundingBox(getTransformer());
        Dimension size = getSize();
        float dx = 0, dy = 0;
        if ((mode & 1) != 0)
            dx = visibleShift(r.x, r.width, size.width);
        if ((mode & 2) != 0)
            dy = visibleShift(r.y, r.height, size.height);
        translate(dx, dy, true);
    }

    // The shift that brings [pos, pos + length] inside [0, viewLength].
    private static float visibleShift(float pos, float length, int viewLength) {
        if (pos < 0 || length > viewLength)
            return -pos;
        if (pos + length > viewLength)
            return viewLength - pos - length;
        return 0;
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    //  Vertical scroll infrastructure
    //
    // /////////////////////////////////////////////////////////////////////////

    // clamp Y offset to prevent scroll down past the end of chart
    private void clampVerticalOffset(IlvTransformer xformer) {

        // y0 is never positive, so the first row cannot move below the top edge.
        if(xformer.gety0() > 0)
        {
            xformer.setValues(xformer.getx0(), 0);
            return;
        }

        // With no visible rows, or when all rows fit in the height, the offset stays 0.
        int rowCount = getVisibleGanttRowCount();

        // if no rows, just keep "above chart"
        if (rowCount == 0) {
            xformer.setValues(xformer.getx0(), 0);
            return;
        }

        // clamp Y to maximum allowed range

        IlvGanttRow lastRow = getVisibleGanttRowAt(rowCount-1);

        Dimension size = getSize();

        // if all rows already visible, just keep "above chart"
        if (lastRow.getBottom() < size.height) {
            xformer.setValues(xformer.getx0(), 0);
            return;
        }

        // clamp last row
        if (lastRow.getBottom() + xformer.gety0() < size.height) {
            // The last row's bottom may not rise above the bottom edge. Example: last row bottom
            // 900, height 600: y0 is kept at or above -300, so -400 becomes -300.
            xformer.setValues(xformer.getx0(), size.height - lastRow.getBottom());
        }
    }

    public IlvTimeConverter getTimeConverter() {
        return getActivityGraphicLayer().getTimeConverter();
    }

    /**
     * The converter is swapped inside a redraw session; the transformer is rebuilt in finally so
     * the session is always closed.
     */
    public void setTimeConverter(IlvTimeConverter converter) {
        IlvTimeConverter oldConverter = getTimeConverter();
        boolean valid = isValid();
        try {
            // Before the component is laid out there is no session and no transformer rebuild.
            if (valid)
                beginRedrawSession(true);
            getActivityGraphicLayer().setTimeConverter(converter);
        }
        finally {
            if (valid) {
                updateTransformerFromInterval(false);
                endRedrawSession();
            }
        }
        // The property change fires only after the converter and transformer have both been
        // updated.
        firePropertyChange(TIME_CONVERTER_PROPERTY, oldConverter, converter);
    }


    // // Horizontal scroll infrastructure


    private void setSynchronizedTransformer(IlvTransformer xformer, boolean redraw) {
        Logger.getLogger(className)
            .log(Level.FINER, "setSynchronizedTransformer: {0}", xformer);
        // Synchronization is turned off so transformerChanged and verifyTransformer take this
        // transformer as it is; the previous state is restored in finally.
        boolean oldSync = transformerSyncEnabled;
        transformerSyncEnabled = false;
        try {
            setTransformer(xformer);
        }
        finally {
            transformerSyncEnabled = oldSync;
        }
        if (redraw) {
            repaint();
        }
    }

    private void setSynchronizedTranslation(float dx,
                                            float dy,
                                            boolean redraw) {
        Logger.getLogger(className).finer("setSynchronziedTranslation");
        // Same bracket as setSynchronizedTransformer, so the base translation is not
        // re-synchronized.
        boolean oldSync = transformerSyncEnabled;
        transformerSyncEnabled = false;
        try {
            super.translate(dx, dy, redraw);
        }
        finally {
            transformerSyncEnabled = oldSync;
        }
    }

    // unscaled translation - synchronize visible time with the transformer
    private void syncTimeToTransformer(IlvTransformer xformer) {
        Logger.getLogger(className).log(Level.FINER, "syncTimeToTransformer: {0}", xformer);
        if (getActivityGraphicLayer() == null) return;

        // The time offset at the left edge is -x0 / x11. Example: x0 -200 and x11 4 give an offset
        // of 50 units.
        double offset = -xformer.getx0() / xformer.getx11();

        visibleTime = getTimeConverter().getTime(offset);
    }

    // unscaled translation - synchronize xformer with visible time & duration
    private void syncTransformerToTime(IlvTransformer xformer) {
        Logger.getLogger(className).log(Level.FINER, "syncTransformerToTime: {0}", xformer);
        if (getActivityGraphicLayer() == null) return;

        // Only x0 changes: the visible time is placed at pixel 0 with the current scale.
        xformer.setValues(IlvTimeScrollUtil.getX0(getTimeConverter(),
                                                  visibleTime,
                                                  0,
                                                  xformer.getx11()),
                          xformer.gety0());
    }

    // scaled translation - synchronize visible time and duration with the xformer
    private void syncTimeIntervalToTransformer(IlvTransformer xformer) {
        Logger.getLogger(className).
        log(Level.FINER, "syncTimeIntervalToTransformer: {0}", xformer);
        if (getActivityGraphicLayer() == null) return;

        Insets insets = getInsets();
        double offset0 = -xformer.getx0() / xformer.getx11();
        // The right-edge offset adds the usable width divided by the scale. Example: 800 pixels at
        // x11 4 adds 200 units.
        double offsetN
            = offset0
            + (getSize().width - insets.left - insets.right) / xformer.getx11();

        visibleTime = getTimeConverter().getTime(offset0);
        visibleDuration = IlvTimeUtil.subtract(getTimeConverter().getTime(offsetN),
                                              visibleTime);
    }

    // scaled translation - synchronize xformer with visible time & duration
    private void syncTransformerToTimeInterval(IlvTransformer xformer) {
        Logger.getLogger(className).
        log(Level.FINER, "syncTransformerToTimeInterval: {0}", xformer);
     if (getActivityGraphicLayer() == null) return;

        IlvTimeConverter timeConverter = getTimeConverter();
        Insets insets = getInsets();

        int width = getSize().width - insets.left - insets.right;

        // The scale is chosen so the visible duration spans exactly the usable width.
        double x11 =
            IlvTimeScrollUtil.getX11(timeConverter,
                                     visibleTime,
                                     visibleDuration,
                                     width);

        // The result has a vertical scale of 1 and no shear; y0 is kept so vertical scrolling is
        // unaffected.
        xformer.setValues(x11, 0.0, 0.0, 1.0,
                          IlvTimeScrollUtil.getX0(timeConverter,
                                                  visibleTime,
                                                  0,
                                                  x11),
                          xformer.gety0());
    }

    // refresh transformer from current visible time & duration
    // xformer must scale such that interval maps to display width,
    // and translation must position start of interval at left-most point
    private void updateTransformerFromInterval(boolean repaint) {
        Logger.getLogger(className).
        log(Level.FINER, "syncTransformerToTimeInterval: redraw= {0}",
            repaint ? Boolean.TRUE : Boolean.FALSE );
        // Rebuilds the transformer from the stored interval and installs it with synchronization
        // off, so it is not clamped or read back.
        IlvTransformer xformer = getTransformer();
        syncTransformerToTimeInterval(xformer);
        setSynchronizedTransformer(xformer, repaint);
    }
    /**
     * While this setTransformer call runs, verifyTransformer and transformerChanged return early.
     */
    private void setTransformerQuietly(IlvTransformer xformer) {
        Logger.getLogger(className).log(Level.FINER, "setTransformerQuietly: {0}", xformer);
        settingTransformerQuietly = true;
        setTransformer(xformer);
        settingTransformerQuietly = false;
    }

    // clamp X offset and scale to the min/max visible time range

    void clampHorizontalRange(IlvTransformer xformer) {
        // Without both a min and a max time there is nothing to clamp to.
        if (minVisibleTime == null || maxVisibleTime == null) return;

        double minX0 = getTimeConverter().getUnits(minVisibleTime);
        double maxX0 = getTimeConverter().getUnits(maxVisibleTime);
        // Equal bounds are skipped; they would make the scale below divide by zero.
        if (minX0 == maxX0) return;

        Dimension size = getSize();
        if (size.width == 0) return;

        // The whole allowed range is mapped to pixels to compare it with the view width.
        IlvRect rect = new IlvRect((float)minX0, 0f, (float)(maxX0 - minX0), 1);
        xformer.apply(rect);

        // The min time lies right of the left edge, so the view is shifted back to start at it.
        if (rect.x > 0) {
            xformer.setValues(Math.floor(xformer.getx0() - rect.x),
                              xformer.gety0());
            // The shifted range now starts at pixel 0, which the checks below rely on.
            rect.x = 0f;
        }
        if (rect.width < size.width) {
            // The whole range is narrower than the view, so it is zoomed to fill the width
            // exactly. Example: width 800, range 400 units: scale 2 and x0 = floor(-min * 2).
            double scale = size.width / (maxX0 - minX0);
            double move = Math.floor(-minX0 * scale);
            xformer.setValues(scale, 0.0, 0.0, xformer.getx22(),
                              move, xformer.gety0());
        }
        else if (rect.x + rect.width < size.width) {
            // The range ends before the right edge, so the view is shifted right until the max
            // time meets the edge.
            xformer.setValues(xformer.getx0() + size.width
                              - rect.x - rect.width,
                              xformer.gety0());
        }
    }




    /**
     * @return true if PopupMenu are enabled on the graph.
     */
    public boolean isPopupMenusEnabled() {
       return popupMenusEnabled;
    }

    /**
     * @param enable true if PopupMenu are enabled on the graph.
     */
    public void setPopupMenusEnabled(boolean enable) {
        // The early return keeps registration and unregistration balanced.
        if (enable == popupMenusEnabled) return;

        popupMenusEnabled = enable;
        if (popupMenusEnabled)
            IlvPopupMenuManager.registerView(this);
        else
            IlvPopupMenuManager.unregisterView(this);
    }


    /**
     * @return true if ToolTips are enabled on the graph.
     */
    public boolean isToolTipsEnabled() {
       return toolTipsEnabled;
    }

    /**
     * @param enable true if ToolTips are enabled on the graph.
     */
    public void setToolTipsEnabled(boolean enable) {
        if (enable == toolTipsEnabled) return;

        toolTipsEnabled = enable;
        if (toolTipsEnabled)
            IlvToolTipManager.registerView(this);
        else
            IlvToolTipManager.unregisterView(this);
    }

    /**
     * Is parent activity movable.
     */
    public boolean isParentActivityMovable() {
        return parentActivityMovable;
    }

    /**
     * Set: indicate that the parent activities are movable.
     */
    public void setParentActivityMovable(boolean b) {
        parentActivityMovable = b;
    }

    /**
     * Is parent activity editable.
     */
    public boolean isParentActivityEditable() {
        return parentActivityEditable;
    }

    /**
     * Set: indicate that the parent activities are editable.
     */
    public void setParentActivityEditable(boolean b) {
        parentActivityEditable = b;
    }


    /**
     * True if the parent activity renderer must be refreshed.
     */
    private boolean refreshParentActivityRenderer = true;

    /**
     * True if the parent activity renderer must be refreshed.
     * By default the value is true.
     */
    public boolean isRefreshParentActivityRenderer() {
        return refreshParentActivityRenderer;
    }

    /**
     * True if the parent activity renderer must be refreshed.
     */
    public void setRefreshParentActivityRenderer(boolean value) {
        refreshParentActivityRenderer= value;
    }

    /**
     * True if the milestoneRenderer must be set to the activityGraphic when
     * the resize make a zero length time interval.
     */
    public boolean isRefreshMilestoneRenderer() {
        return refreshMilestoneRenderer;
    }

    /**
     * Set: indicate that the the milestoneRenderer must be set to the
     * activityGraphic when the resize make a time interval is of zero length.
     */
    public void setRefreshMilestoneRenderer(boolean b) {
        refreshMilestoneRenderer = b;
    }

    /** Creates the time indicator context. */
    public IlvTimeIndicatorContext createTimeIndicatorContext() {
        return new IlvTimeIndicatorContext(this);
    }

    /** Creates the grid context. */
    public IlvGanttGridContext createGridContext() {
        return new IlvGanttGridAdapter(this);
    }

    /**
     * Delegates to super class, then resets transient fields
     * used by this derived class.
     */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Transient fields come back as false or 0, so each is set to its working value here.
        stream.defaultReadObject();
        transformerSynced = false;
        // Must be true again or no transformer change would be synchronized with the visible time.
        transformerSyncEnabled = true;
        settingTransformerQuietly = false;
        lastWidth = 0;
    }

    // ///////////////////////////////////////////////////////////////////////
    //
    // IlvVerticalExpandable implementation
    //
    // ///////////////////////////////////////////////////////////////////////

    public void ganttModelChanged(GanttModelChangedEvent ev) {
        // Only change notifications are forwarded; each adapter is skipped while absent.
        if (!ev.isChangedEvent()) return;
        if (constraintExpandableAdapter != null)
            constraintExpandableAdapter.ganttModelChanged(ev);
        if (activityExpandableAdapter != null)
            activityExpandableAdapter.ganttModelChanged(ev);
        repaint();
    }

    public void rowsInserted(RowsInsertedEvent ev) {
    	if (activityExpandableAdapter != null)
    	    activityExpandableAdapter.rowsInserted(ev);
    }


    public void rowsRemoved(RowsRemovedEvent ev) {
    	if (activityExpandableAdapter != null)
    	    activityExpandableAdapter.rowsRemoved(ev);
    }


    public void rowMoved(RowMovedEvent ev) {
    	if (activityExpandableAdapter != null)
    	    activityExpandableAdapter.rowMoved(ev);
    }


    public void rowExpanded(RowExpandedEvent ev) {
    	if (activityExpandableAdapter != null)
    	    activityExpandableAdapter.rowExpanded(ev);
    }


    public void rowCollapsed(RowCollapsedEvent ev) {
    	if (activityExpandableAdapter != null)
    	    activityExpandableAdapter.rowCollapsed(ev);
    }


    public void rowHeightChanged(RowHeightChangedEvent ev) {
        if (activityExpandableAdapter != null)
            activityExpandableAdapter.rowHeightChanged(ev);
    }

    /**
     * The old configuration is fully detached before the new one is installed, so listeners and
     * adapters are never attached to two configurations.
     */
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration config) {
        // clear the old config
        if (ganttConfiguration != null) {
            unregisterActivityListener(ganttConfiguration);
            if (constraintExpandableAdapter != null) {
                constraintExpandableAdapter
                    .setExpandableGanttConfigurationImpl(null);
                constraintExpandableAdapter = null;
            }
            if (activityExpandableAdapter != null) {
                activityExpandableAdapter
                    .setExpandableGanttConfigurationImpl(null);
                activityExpandableAdapter = null;
            }
        }
        // set the config
        ganttConfiguration = config;

        // initialize the new config
        if (ganttConfiguration != null) {
            // Row height is applied before the adapters are created and attached.
            setRowHeight(ganttConfiguration.getRowHeight());

            // create the activity layer and constraint layer adapter.
            createAdapters(ganttConfiguration);

            // register listeners
            registerActivityListener(ganttConfiguration);
            if (constraintExpandableAdapter != null)
                constraintExpandableAdapter
                    .setExpandableGanttConfigurationImpl(ganttConfiguration);
            if (activityExpandableAdapter != null)
                activityExpandableAdapter
                    .setExpandableGanttConfigurationImpl(ganttConfiguration);
        }
    }

    /**
     * Row type 0 gets a chart adapter and a constraint adapter; any other row type gets a schedule
     * adapter, no constraint adapter and a pretty logistic layout.
     */
    private void createAdapters(IlvGanttConfiguration config) {
        // row type 0 is the Gantt chart row type
        if (config.getRowType() == 0) {
            activityExpandableAdapter =
                new IlvActivityGraphicLayerExpandableAdapter(this,
                                                             activityGraphicLayer);
            constraintExpandableAdapter =
                new IlvConstraintGraphicLayerExpandableAdapter(this);
        }
        else {
            activityExpandableAdapter =
                new IlvActivityGraphicLayerScheduleAdapter(this,
                                                           activityGraphicLayer);

            activityGraphicLayer.getActivityLayout();
            IlvActivityLogisticLayout activityLayout =
                new IlvActivityLogisticLayout(PRETTY_ACTIVITY_LAYOUT,
                                              2f, 2f);
            activityGraphicLayer.setActivityLayout(activityLayout);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    //
    // Gantt rows
    //
    // ///////////////////////////////////////////////////////////////////////

    public int getGanttRowCount() {
        return activityGraphicLayer.getGanttRowCount();
    }

    public Iterator ganttRowIterator() {
        return activityGraphicLayer.ganttRowIterator();
    }

    public int getVisibleGanttRowCount() {
        // Guards calls that can arrive before the constructor has created the layer.
        if (activityGraphicLayer == null) return 0;
        return activityGraphicLayer.getVisibleGanttRowCount();
    }

    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return activityGraphicLayer.getVisibleGanttRowAt(index);
    }

    public int getVisibleGanttRowIndex(IlvGanttRow ganttRow) {
        return activityGraphicLayer.getVisibleGanttRowIndex(ganttRow);
    }

    public IlvGanttRow getGanttRowByIdentifier(IlvHierarchyNode node) {
        return activityGraphicLayer.getGanttRowByIdentifier(node);
    }

    public IlvGanttRow ganttRowFromPosition(int yPos) {
        // The view y position is converted to manager coordinates before the row lookup.
        IlvPoint p = new IlvPoint(0f, yPos);
        getTransformer().inverse(p);
        return activityGraphicLayer.ganttRowFromPosition(p.y);
    }


    // ///////////////////////////////////////////////////////////////////////
    //
    // Time and position conversion
    //
    // ///////////////////////////////////////////////////////////////////////

    public Date getTime(int x) {
        return IlvTimeScrollUtil.getTime(x,
                                         getTimeConverter(),
                                         getTransformer());
    }

    public int getPosition(Date time) {
        return IlvTimeScrollUtil.getPosition(time,
                                             getTimeConverter(),
                                             getTransformer());
    }


    private static IlvPoint toIlvPoint(Point2D p) {
        // An IlvPoint is reused as is; other points are converted to float coordinates.
        if (p instanceof IlvPoint)
            return (IlvPoint)p;

        return new IlvPoint((float)p.getX(), (float)p.getY());
    }

    private static IlvRect toIlvRect(Rectangle2D r) {
        // The cast through Object lets the check compile whatever the declared relation between
        // IlvRect and Rectangle2D.
        if ((Object)r instanceof IlvRect)
            return (IlvRect)(Object)r;

        return new IlvRect((float)r.getX(), (float)r.getY(),
                           (float)r.getWidth(), (float)r.getHeight());
    }

    public IlvGraphic getGraphic(Point2D p) {
        return getManager().getObject(toIlvPoint(p), this);
    }

    public Collection getGraphicsInside(Rectangle2D r) {
        IlvManager manager = getManager();
        final ArrayList result = new ArrayList();
        manager.mapInside(new IlvApplyObject() {
                public void apply(IlvGraphic g, Object data) {
                    ArrayList list = (ArrayList)data;
                    list.add(g);
                }
            },
            result,
            toIlvRect(r),
            getTransformer());
        return result;
    }

    public Collection getGraphicsIntersects(Rectangle2D r) {
        IlvManager manager = getManager();
        final ArrayList result = new ArrayList();
        manager.mapIntersects(new IlvApplyObject() {
                public void apply(IlvGraphic g, Object data) {
                    ArrayList list = (ArrayList)data;
                    list.add(g);
                }
            },
            result,
            toIlvRect(r),
            getTransformer());
        return result;
    }


    // // Activity graphics

    public Iterator activityGraphicsIterator() {
        return activityGraphicLayer.activityGraphicsIterator();
    }

    public Iterator activityGraphicsIterator(IlvActivity activity) {
        return activityGraphicLayer.activityGraphicsIterator(activity);
    }

    public Collection getActivityGraphics() {
        return activityGraphicLayer.getActivityGraphics();
    }

    public IlvActivityGraphic[] getActivityGraphics(IlvActivity activity) {
    	List list = activityGraphicLayer.getActivityGraphics(activity);
    	// No graphic gives null, not an empty array.
    	if (list.isEmpty())
    	    return null;
    	IlvActivityGraphic[] result = new IlvActivityGraphic[list.size()];
    	list.toArray(result);
    	return result;
    }

    public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
        return activityGraphicLayer.getActivityGraphic(activity);
    }

    public void setActivityRenderer(IlvActivity      activity,
                                    IlvActivityRenderer renderer)
    {
        // there can be more than one graphic, or none:
        // set the same renderer to them
        Iterator it = activityGraphicsIterator(activity);
        while (it.hasNext()) {
            IlvActivityGraphic ag = (IlvActivityGraphic) it.next();
            ag.setActivityRenderer(renderer);
        }
    }

    public IlvReservationGraphic getReservationGraphic(IlvReservation reservation) {
        return activityGraphicLayer.getReservationGraphic(reservation);
    }

    public void setReservationRenderer(IlvReservation reservation,
                                       IlvActivityRenderer renderer) {
        IlvActivityGraphic
            graphic = getReservationGraphic(reservation);
        if (graphic != null) {
            graphic.setActivityRenderer(renderer);
        }
    }

    public boolean isMultipleRowActivityGraphicsEnabled() {
        return getActivityGraphicLayer().isMultipleRowGraphicsEnabled();
    }

    public void setMultipleRowActivityGraphicsEnabled(boolean value) {
        getActivityGraphicLayer().setMultipleRowGraphicsEnabled(value);
    }

    void refreshActivityGraphicLayer() {
        getActivityGraphicLayer().validateLayouts();
    }

    // // Constraint graphics

    public Iterator constraintGraphicsIterator() {
    	// The fast path serves the default layer alone while it is the only tracked constraint
    	// layer; otherwise graphics of all tracked layers are merged.
    	if (constraintLayers.size() == 1 && constraintGraphicLayer != null)
    	    return constraintGraphicLayer.constraintGraphicsIterator();
    	else
    	    return getConstraintGraphics().iterator();
    }

    public Collection getConstraintGraphics() {
    	if (constraintLayers.size() == 1 && constraintGraphicLayer != null)
    	    return constraintGraphicLayer.getConstraintGraphics();
        ArrayList result = new ArrayList(37);
        for (Iterator iter = constraintLayers.iterator(); iter.hasNext();) {
            IlvConstraintGraphicLayer layer =
                (IlvConstraintGraphicLayer) iter.next();
            result.addAll(layer.getConstraintGraphics());
        }
        return result;
    }

    public IlvConstraintGraphic getConstraintGraphic(IlvConstraint constraint) {
    	IlvConstraintGraphic result = null;
    	if (constraintGraphicLayer != null) {
    	    result = constraintGraphicLayer.getConstraintGraphic(constraint);
    	    if (result != null)
    	        return result;
        }
        // The default layer is searched first, then the others; the first graphic found wins.
        for (Iterator iter = constraintLayers.iterator();
             result == null && iter.hasNext();) {
            IlvConstraintGraphicLayer layer =
                (IlvConstraintGraphicLayer) iter.next();
            if (constraintGraphicLayer == layer)
                continue;
            result = layer.getConstraintGraphic(constraint);
        }
        return result;
    }

    public void replaceConstraintGraphic(IlvConstraintGraphic oldOne,
                                         IlvConstraintGraphic newOne,
                                         boolean repaint) {
        // The constraint is copied before replacement so the new graphic stands for the same
        // constraint.
        newOne.setConstraint(oldOne.getConstraint());
        getManager().replaceObject(oldOne, newOne, repaint);
    }


    // ///////////////////////////////////////////////////////////////////////
    //
    // Milestone renderer refresh
    //
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Activity change listener.
     * Recreates the renderer of a leaf activity whose time interval
     * becomes, or stops being, of zero length.
     */
    class MilestoneListener implements ActivityListener {

        /**
         * Renderers are recreated only for leaf activities, only after the change, and only when
         * the interval becomes or stops being zero length.
         */
        public void activityChanged(ActivityEvent ev) {
            // Needs a Gantt model; this listener is registered only while a configuration is set.
            if (!isRefreshMilestoneRenderer())
                return;

            // Not a leaf ?
            if (getGanttModel().getChildActivityCount(ev.getActivity()) > 0)
                return;

            if (ev instanceof ActivityTimeIntervalEvent) {
                ActivityTimeIntervalEvent event =
                    (ActivityTimeIntervalEvent) ev;

                if (event.isAboutToChangeEvent())
                    return;

                // No modification in the zero length property
                if (isZeroLength(event.getNewTimeInterval()) ==
                    isZeroLength(event.getOldTimeInterval()))
                    return;

                Iterator it = activityGraphicsIterator(ev.getActivity());
                if (!it.hasNext())
                    return;

                // One renderer is created and shared by every graphic of the activity.
                IlvActivityRenderer
                    renderer =
                    getActivityRendererFactory().
                    createActivityRenderer(ev.getActivity());

                while (it.hasNext()) {
                    IlvActivityGraphic ag =
                        (IlvActivityGraphic) it.next();
                    ag.setActivityRenderer(renderer);
                }
            }
        }

        /**
         * Zero length means start equals end.
         */
        boolean isZeroLength(IlvTimeInterval value) {
            return value.getStart().equals(value.getEnd());
        }
    }

    private MilestoneListener milestoneListener = new MilestoneListener();

    private void registerActivityListener(IlvGanttConfiguration config) {
        config.addActivityListener(milestoneListener);
    }

    private void unregisterActivityListener(IlvGanttConfiguration config) {
        config.removeListener(milestoneListener);
    }

    // ///////////////////////////////////////////////////////////////////////
    //
    // Visible time interval
    //
    // ///////////////////////////////////////////////////////////////////////

    public static final int SIMPLE_ACTIVITY_LAYOUT   = 0;
    /**
     * The codes are not in declaration order; they are passed unchanged to the logistic layout.
     */
    public static final int TILE_ACTIVITY_LAYOUT     = 3;
    public static final int CASCADE_ACTIVITY_LAYOUT  = 1;
    public static final int PRETTY_ACTIVITY_LAYOUT   = 2;

    private IlvEventListenerCollection timeScrollListeners
        = new IlvEventListenerList();


    /**
     * Both initial values are replaced by the scroll defaults in the constructor.
     */
    private Date     visibleTime         = new Date();

    private IlvDuration visibleDuration     = IlvDuration.ONE_WEEK;

    private Date minVisibleTime;
    private Date maxVisibleTime;

    /**
     * Transient and true by default; readObject restores it to true because deserialization would
     * leave it false.
     */
    private transient boolean transformerSyncEnabled = true;
    private transient boolean settingTransformerQuietly = false;
    /**
     * Usable width (size minus insets) seen at the last paint, used to detect resizes.
     */
    private transient int lastWidth = 0;


    public IlvActivityLayout getActivityLayout() {
        return activityGraphicLayer.getActivityLayout();
    }

    public void setActivityLayout(IlvActivityLayout layout) {
        IlvGanttConfiguration config = getGanttConfiguration();
        if (config == null)
            return;
        // Gantt chart rows (row type 0) keep their layout; asking to change it throws. With no
        // configuration the call is ignored.
        if (config.getRowType() == 0)
            throw new IllegalArgumentException("Can not change the activity layout of a Gantt chart.");
        // Setting the same layout object again does nothing.
        if (getActivityLayout() == layout)
            return;
        getActivityGraphicLayer().setActivityLayout(layout);
    }

    public void setActivityLayout(int activityLayout) {
        IlvActivitySimpleLayout layout;
        // Unknown layout codes fall back to the simple layout.
        switch (activityLayout) {
        case TILE_ACTIVITY_LAYOUT:
            layout = new IlvActivityLogisticLayout(TILE_ACTIVITY_LAYOUT);
            break;
        case PRETTY_ACTIVITY_LAYOUT:
            layout = new IlvActivityLogisticLayout(PRETTY_ACTIVITY_LAYOUT);
            break;
        case CASCADE_ACTIVITY_LAYOUT:
            layout = new IlvActivityLogisticLayout(CASCADE_ACTIVITY_LAYOUT);
            break;
        case SIMPLE_ACTIVITY_LAYOUT:
        default:
            layout = new IlvActivitySimpleLayout();
            break;
        }
        setActivityLayout(layout);
    }

    /**
     * Get the horizontal grid used to draw the rows delimitations in
     * the Gantt sheet.
     * @return the horizontal grid. See {@link IlvGanttGridRenderer}
     */
    public IlvGanttGridRenderer getHorizontalGrid() {
        return horizontalGridLayer.getGrid();
    }

    /**
     * Define the horizontal grid used to draw the rows delimitations
     * in the Gantt sheet.
     * @param grid the horizontal grid. See {@link IlvGanttGridRenderer}.
     */
    public void setHorizontalGrid(IlvGanttGridRenderer grid) {
        horizontalGridLayer.setGrid(grid);
        repaint();
    }

    /**
     * Get the vertical grid used to draw the time delimitations in
     * the GanttChart.
     * @return the vertical grid. See {@link IlvGanttGridRenderer}
     */
    public IlvGanttGridRenderer getVerticalGrid() {
        return verticalGridLayer.getGrid();
    }

    /**
     * Define the vertical grid used to draw the time delimitations
     * in the GanttChart.
     * @param grid the vertical grid. See {@link IlvGanttGridRenderer}.
     */
    public void setVerticalGrid(IlvGanttGridRenderer grid) {
        verticalGridLayer.setGrid(grid);
        repaint();
    }

    public int getRowHeight() {
        return getActivityGraphicLayer().getRowHeight();
    }

    /**
     * Set the uniform row height in screen pixels.
     * @param rowHeight the row height
     */
    public void setRowHeight(int rowHeight) {
        getActivityGraphicLayer().setRowHeight(rowHeight);
    }

    /**
     * Add the specified time indicator to this Gantt component.
     * @see #getTimeIndicators
     */
    public void addTimeIndicator(IlvTimeIndicator ti) {
        // Requires a configuration; the indicator also follows vertical scrolling.
        getTimeIndicatorLayer().addTimeIndicator(ti);
        getGanttConfiguration().addVerticalScrollListener(ti);

    }

    /**
     * Remove the specified time indicator from this Gantt component.
     * @see #getTimeIndicators
     */
    public void removeTimeIndicator(IlvTimeIndicator ti) {
        // Removal reverses the order of addTimeIndicator.
        getGanttConfiguration().removeVerticalScrollListener(ti);
        getTimeIndicatorLayer().removeTimeIndicator(ti);
    }

    /**
     * Returns an iterator over the time indicators associated to this Gantt component.
     * @return an iterator over the time indicators associated to this Gantt component. The elements
     * in the iteration are {@link IlvTimeIndicator} objects.
     * @see #getTimeIndicators
     * @see IlvTimeIndicator
     */
    public Iterator timeIndicatorsIterator() {
        if(timeIndicatorLayer == null)
            return IlvCollections.emptyIterator();
        return timeIndicatorLayer.timeIndicatorsIterator();
    }

    /**
     * Returns a collection of the time indicators associated to this Gantt component.
     * @return a collection of the time indicators associated to this Gantt component.
     * The elements of the collection are {@link IlvTimeIndicator} objects.
     * @see IlvTimeIndicator
     */
    public Collection getTimeIndicators() {
        if(timeIndicatorLayer == null)
            return new ArrayList(0);
        return timeIndicatorLayer.getTimeIndicators();
    }

    /**
     * Returns the time indicator displaying at the specified time if it exists.
     * @param time the time the time indicator is displaying.
     * @return the time indicator displaying at the specified time if it exists,
     * <code>null</code> otherwise
     * @see #getTimeIndicators
     */
    public IlvTimeIndicator getTimeIndicator(Date time) {
        if(timeIndicatorLayer == null)
            return null;
        return timeIndicatorLayer.getTimeIndicator(time);
    }

    /**
     * Replaces a time indicator by another one displaying the same time.
     */
    public void replaceTimeIndicator(IlvTimeIndicator origin,
                                     IlvTimeIndicator newOne,
                                     boolean repaint) {
        // The new indicator takes the original's time before it replaces it in the manager.
        newOne.setTime(origin.getTime());
        getManager().replaceObject(origin, newOne, repaint);
    }


    /**
     * Clamps the requested interval to the min and max visible times, then updates the transformer
     * and fires only the events for what actually changed. If neither start nor duration changes,
     * nothing happens.
     */
    private void applyVisibleInterval(Date time, IlvDuration duration) {

        // clamp allowed duration
        IlvTimeInterval trimmedInterval =
            IlvTimeScrollUtil.trimInterval(time,
                                           duration,
                                           minVisibleTime,
                                           maxVisibleTime);

        Date newVisibleTime = trimmedInterval.getStart();
        IlvDuration trimmedDuration = trimmedInterval.getDuration();

        // Start and duration changed together: the transformer is rebuilt from the interval, and
        // the time event is fired before the duration event.
        if (!trimmedDuration.equals(visibleDuration)) {
            if (!newVisibleTime.equals(visibleTime)) {
                visibleTime = newVisibleTime;
                visibleDuration = trimmedDuration;
                // Before the component is laid out the transformer is not touched; clearing
                // transformerSynced makes the next paint rebuild it.
                if (isValid()) {
                    updateTransformerFromInterval(true);
                }
                else {
                    transformerSynced = false;
                }
                fireVisibleTimeChanged(true);
                fireVisibleDurationChanged();
            }
            else {
                visibleDuration = trimmedDuration;
                if (isValid()) {
                    Insets insets = getInsets();
                    // lastWidth is refreshed here so that the next paint does not take this change
                    // for a resize and call widthChanged.
                    lastWidth = getSize().width - insets.left - insets.right;
                    updateTransformerFromInterval(true);
                }
                else {
                    transformerSynced = false;
                }
                fireVisibleDurationChanged();
            }
        }
        else if (!newVisibleTime.equals(visibleTime)) {
            visibleTime = newVisibleTime;
            if (isValid()) {
                // Only the start moved. With a linear converter the view is translated by the
                // pixel difference; otherwise the whole transformer is rebuilt from the interval.
                if (!getTimeConverter().isLinear()) {
                    updateTransformerFromInterval(true);
                }
                else {
                    // Example: x0 moving from -200 to -500 gives a translation of -300 pixels.
                    IlvTransformer xformer = getTransformer();
                    double oldX0 = xformer.getx0();
                    syncTransformerToTime(xformer);
                    setSynchronizedTranslation((float)(xformer.getx0() - oldX0),
                                               0, true);
                }
            }
            else {
                transformerSynced = false;
            }
            fireVisibleTimeChanged(false);
        }
    }

    public Date getMinVisibleTime() {
        return minVisibleTime;
    }

    public void setMinVisibleTime(Date time) {
        Logger.getLogger(className).log(Level.FINE, "setMin: {0}", time);
        // A null bound clears the minimum; setting the current value again is a no-op.
        if (time == null) {
            if (minVisibleTime == null)
                return;
        }
        else {
            if (time.equals(minVisibleTime)) return;
            // Min after max is rejected; equal min and max times are accepted.
            if (maxVisibleTime != null) {
                if (time.after(maxVisibleTime))
                    throw new IllegalArgumentException("The minimum time must be before the maximum time.");
            }
        }

        minVisibleTime = time;
        // Listeners see the new bound before any time or duration event caused by re-clamping the
        // interval.
        fireMinVisibleTimeChanged();
        applyVisibleInterval(getVisibleTime(), getVisibleDuration());
    }

    public Date getMaxVisibleTime() {
        return maxVisibleTime;
    }

    public void setMaxVisibleTime(Date time) {
        Logger.getLogger(className).log(Level.FINE, "setMax: {0}", time);
        if (time == null) {
            if (maxVisibleTime == null)
                return;
        }
        else {
            if (time.equals(maxVisibleTime)) return;
            // Max before min is rejected; equal min and max times are accepted.
            if (minVisibleTime != null) {
                if (time.before(minVisibleTime))
                    throw new IllegalArgumentException("The maximum time must be after the minimum time.");
            }
        }

        maxVisibleTime = time;
        // Same order as setMinVisibleTime: bound event first, then the re-clamped interval.
        fireMaxVisibleTimeChanged();
        applyVisibleInterval(getVisibleTime(), getVisibleDuration());
    }

    public Date getVisibleTime() {
        return visibleTime;
    }

    public void setVisibleTime(Date time) {
        Logger.getLogger(className).log(Level.FINE, "setTime: {0}", time);
        if (time == null)
            throw new IllegalArgumentException("visible time cannot be null");
        // An equal start returns before any clamping or events.
        if (time.equals(visibleTime))
            return;
        applyVisibleInterval(time, getVisibleDuration());
    }

    public IlvDuration getVisibleDuration() {
        return visibleDuration;
    }

    public void setVisibleDuration(IlvDuration duration) {
        Logger.getLogger(className).log(Level.FINE, "setDuration: {0}", duration);
        if (duration == null)
            throw new IllegalArgumentException("visible duration cannot be null");
        if (duration.equals(visibleDuration)) return;

        // Clamped once here to return early when the clamp would leave the duration unchanged.
        IlvDuration trimmedDuration =
            IlvTimeScrollUtil.trimInterval(
                this,
                getVisibleTime(),
                duration).getDuration();

        if (visibleDuration.equals(trimmedDuration)) {
            return;
        }

        // The untrimmed duration is passed on; applyVisibleInterval clamps it again together with
        // the start.
        applyVisibleInterval(getVisibleTime(), duration);
    }

    public IlvTimeInterval getVisibleInterval() {
        return new IlvTimeInterval(visibleTime, visibleDuration);
    }

    public void setVisibleInterval(Date time, IlvDuration duration) {
        Logger.getLogger(className).log(Level.FINE, "setInterval, time: {0} duration: {1}",
                                       new Object[] { time, duration });
        // Unlike setVisibleTime and setVisibleDuration, an unchanged interval is not checked here;
        // applyVisibleInterval fires nothing in that case.
        if (time == null || duration == null)
            throw new IllegalArgumentException("visible time or duration cannot be null");

        applyVisibleInterval(time, duration);
    }

    public void addTimeScrollListener(TimeScrollListener l) {
        timeScrollListeners.addListener(l);
    }

    public void removeTimeScrollListener(TimeScrollListener l) {
        timeScrollListeners.removeListener(l);
    }


    private void fireMinVisibleTimeChanged() {
        TimeChangedEvent evt = new TimeChangedEvent(this, getMinVisibleTime());
        Logger.getLogger(className).log(Level.FINER, "fireMinChanged: {0}", evt);
        Iterator listeners = timeScrollListeners.getListeners();
        while (listeners.hasNext()) {
            TimeScrollListener l = (TimeScrollListener) listeners.next();
            l.minVisibleTimeChanged(evt);
        }
    }

    private void fireMaxVisibleTimeChanged() {
        TimeChangedEvent evt = new TimeChangedEvent(this, getMaxVisibleTime());
        Logger.getLogger(className).log(Level.FINER, "fireMaxChanged: {0}", evt);
        Iterator listeners = timeScrollListeners.getListeners();
        while (listeners.hasNext()) {
            TimeScrollListener l = (TimeScrollListener) listeners.next();
            l.maxVisibleTimeChanged(evt);
        }
    }

    protected void fireVisibleTimeChanged(boolean isValueAdjusting) {
        VisibleTimeChangedEvent evt =
            new VisibleTimeChangedEvent(this, visibleTime, isValueAdjusting);
        Logger.getLogger(className).log(Level.FINER, "fireTimeChanged: {0}", evt);
        Iterator listeners = timeScrollListeners.getListeners();
        while (listeners.hasNext()) {
            TimeScrollListener l = (TimeScrollListener) listeners.next();
            l.visibleTimeChanged(evt);
        }

    }

    private void fireDurationChanged(boolean isValueAdjusting) {
        VisibleDurationChangedEvent evt =
        new VisibleDurationChangedEvent(this, visibleDuration, isValueAdjusting);
        Logger.getLogger(className).log(Level.FINER, "fireDurationChanged: {0}", evt);
        Iterator listeners = timeScrollListeners.getListeners();
        while (listeners.hasNext()) {
            TimeScrollListener l = (TimeScrollListener) listeners.next();
            l.visibleDurationChanged(evt);
        }
    }

    protected void fireVisibleDurationChanged() {
        fireDurationChanged(false);
    }

    /**
     * Each begin must be matched by endRedrawSession; sessions nest.
     */
    public void beginRedrawSession(boolean needsRepaint) {
    	((Grapher)getManager()).initReDraws(needsRepaint);
    }

    public void endRedrawSession() {
    	((Grapher)getManager()).reDrawViews();
    }

    /**
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        Logger.getLogger(className).log(Level.FINER,
            "paint: xformer synced= {0}",
             transformerSynced ? Boolean.TRUE : Boolean.FALSE );

        // The transformer is built lazily on the first paint with a positive usable width, and
        // again whenever transformerSynced has been cleared.
        Insets insets = getInsets();
        int width = getSize().width - insets.left - insets.right;
        if (width > 0) {

            // lastWidth is updated on every such paint, including the first, so the first sync is
            // not also taken as a resize.
            boolean resized = width != lastWidth;
            lastWidth = width;

            if (!transformerSynced) {
                transformerSynced = true;
                updateTransformerFromInterval(false);
            }

            else if (resized) {
                // Only a synchronized transformer is adjusted on resize; a first sync already uses
                // the current width.
                widthChanged(width);
            }
        }
        super.paint(g);
    }

    private static final String className =
        IlvGanttSheet.class.getName();
}
