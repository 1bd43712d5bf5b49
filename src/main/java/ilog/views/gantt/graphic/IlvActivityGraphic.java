/*
 * Represents one activity as a graphic in a Gantt sheet and passes drawing, hit-testing, bounds,
 * selection, tooltips and popup menus to its activity renderer. It keeps definition bounds with
 * the y value relative to its row's top, so the stored rectangle stays the same when the row
 * moves. Once the graphic has a row, renderer and bounds changes go through the row's
 * applyToGraphic using shared apply objects. Activity events either invalidate the row layout or
 * trigger a redraw, depending on the event and the renderer.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityPropertyEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.swing.IlvPopupMenuActivityContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * <code>IlvActivityGraphic</code> is an internal representation of activity graphic.
 */
public class IlvActivityGraphic
    extends IlvGraphic
{

  // The definition bounds of this activity graphic. The <code>y</code> value
  // is stored relative to the row top.
  private final IlvRect definitionBounds = new IlvRect(0, 0, 16, 16);

  // The Activity Graphic renderer called for drawing, contains and bounds
  // computing.
  private IlvActivityRenderer renderer;

  // The activity represented by this graphic.
  private IlvActivity activity;

  // This graphic's row.
  private IlvGanttRow ganttRow;

  /**
   * The row starts as null until setGanttRow is called, so until then definition y values are
   * stored and returned as given.
   */
  IlvActivityGraphic(IlvActivity activity, IlvActivityRenderer renderer)
  {
    this.activity = activity;
    this.renderer = renderer;
  }

  public IlvActivity getActivity()
  {
    return activity;
  }

  void setActivity(IlvActivity activity)
  {
    this.activity = activity;
  }

  public IlvGanttRow getGanttRow()
  {
    return ganttRow;
  }

  void setGanttRow(IlvGanttRow ganttRow)
  {
    this.ganttRow = ganttRow;
  }

  /**
   * Returns the Gantt sheet that displays this graphic, or <code>null</code>
   * when the graphic is not in a sheet.
   */
  public IlvGanttSheet getGanttSheet()
  {
    Object manager = getGraphicBag();
    // Only a bag that is a Gantt sheet grapher yields a sheet; any other bag, or no bag, gives
    // null.
    return manager instanceof IlvGanttSheet.Grapher
      ? ((IlvGanttSheet.Grapher) manager).getGanttSheet() : null;
  }

  private IlvActivityGraphicLayer getLayer()
  {
    IlvGanttRow row = getGanttRow();
    return row == null ? null : row.getActivityGraphicLayer();
  }

  public IlvActivityRenderer getActivityRenderer()
  {
    return renderer;
  }

  public void setActivityRenderer(IlvActivityRenderer renderer)
  {
    IlvGanttRow row = getGanttRow();
    if (row == null) {
      setRenderer(renderer);
    } else {
      // The row is told before the renderer is replaced, then the change is applied through the
      // row; with no row the field is simply assigned.
      row.beforeRendererChange();
      row.applyToGraphic(this, applyRenderer, renderer);
    }
  }
  
  /**
   * Stateless and shared by all instances: it casts the graphic and the argument and sets the
   * renderer.
   */
  private static final IlvApplyObject applyRenderer = new IlvApplyObject() {
    @Override
    public void apply(IlvGraphic obj, Object arg) {
      ((IlvActivityGraphic) obj).setRenderer((IlvActivityRenderer) arg);
    }
  };
  
  private void setRenderer(IlvActivityRenderer renderer)
  {
    this.renderer = renderer;
  }

  public float getDefinitionX()
  {
    return definitionBounds.x;
  }

  public float getDefinitionY()
  {
    IlvGanttRow row = getGanttRow();
    // Converts the stored relative y to an absolute one: stored y 4 with row top 100 gives 104.
    return row == null ? definitionBounds.y
                       : definitionBounds.y + row.getTop();
  }

  public float getDefinitionWidth()
  {
    return definitionBounds.width;
  }

  public float getDefinitionHeight()
  {
    return definitionBounds.height;
  }

  public IlvRect getDefinitionRect()
  {
    return new IlvRect(getDefinitionX(),
                       getDefinitionY(),
                       getDefinitionWidth(),
                       getDefinitionHeight());
  }

  public IlvRect getDefinitionRect(IlvTransformer transformer)
  {
    IlvRect rect = getDefinitionRect();
    if (transformer != null) {
      transformer.apply(rect);
    }
    return rect;
  }

  public void setDefinitionRect(IlvRect rect)
  {
    IlvGanttRow row = getGanttRow();
    if (row == null) {
      setDefinitionBounds(rect);
    } else {
      // Outside a layout refresh, a rectangle equal to the current one is skipped; y is compared
      // in absolute terms through getDefinitionY. During a refresh the rectangle is always
      // applied.
      if (!row.isLayoutRefreshing() &&
          rect.x == definitionBounds.x &&
          rect.width == definitionBounds.width &&
          rect.height == definitionBounds.height &&
          rect.y == getDefinitionY()) {
        return;
      }
      row.applyToGraphic(this, applyRect, rect);
    }
  }
  
  /**
   * Shared apply object that stores the rectangle passed as argument into the target graphic's
   * definition bounds.
   */
  private static final IlvApplyObject applyRect = new IlvApplyObject() {
    @Override
    public void apply(IlvGraphic obj, Object arg) {
      ((IlvActivityGraphic) obj).setDefinitionBounds((IlvRect) arg);
    }
  };

  // Stores the rectangle with its y made relative to the row top.
  private void setDefinitionBounds(IlvRect rect)
  {
    float y = rect.y;
    IlvGanttRow row = getGanttRow();
    if (row != null) {
      // Example: rect.y 130 with row top 100 stores 30. The values are copied into the owned
      // definitionBounds, so the caller's rectangle is not kept.
      y -= row.getTop();
    }
    definitionBounds.reshape(rect.x, y, rect.width, rect.height);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean zoomable()
  {
    // The graphic reports itself as not zoomable; its box is computed for each transformer by the
    // renderer in boundingBox.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void draw(Graphics g, IlvTransformer transformer)
  {
    IlvActivityRenderer aRenderer = getActivityRenderer();
    if (aRenderer != null) {
      // With no renderer nothing is drawn, and contains below returns false.
      aRenderer.draw(g, this, transformer);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean contains(IlvPoint p, IlvPoint ptemp, IlvTransformer transformer)
  {
    IlvActivityRenderer aRenderer = getActivityRenderer();
    if (aRenderer != null) {
      return aRenderer.contains(this, p, ptemp, transformer);
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IlvRect boundingBox(IlvTransformer transformer)
  {
    // Unlike draw and contains, this method, makeSelection, getToolTipText and getPopupMenu call
    // the renderer without a null check, so they need a renderer to be set.
    return getActivityRenderer().getBounds(this, transformer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IlvSelection makeSelection()
  {
    return getActivityRenderer().makeSelection(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void applyTransform(IlvTransformer transformer)
  {
    // Ignored
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IlvGraphic copy()
  {
    // Ignored
    return null;
  }

  boolean isVerticalMovementAllowed()
  {
    // With no row or layer, vertical movement is allowed; otherwise the layer's flag decides.
    return getLayer() == null || getLayer().isVerticalMovementAllowed;
  }

  void handleActivityEvent(ActivityEvent event)
  {
    // The event must concern this graphic's own activity.
    assert (getActivity() == event.getActivity());
    // A completed change of the time interval only invalidates the row layout, with no redraw
    // here; this path needs the graphic to be in a row.
    if (event instanceof ActivityTimeIntervalEvent &&
        ((ActivityTimeIntervalEvent) event).isChangedEvent()) {
      // activity definition changed
      getGanttRow().invalidateLayout();
      return;
    }

    IlvActivityRenderer aRenderer = getActivityRenderer();
    // The renderer decides whether the event affects the drawing. During a layout refresh the
    // layout is only invalidated. Otherwise the layout is validated first. A property event not
    // flagged as changed only invalidates this graphic's region in the bag, which is cast to
    // IlvManager. Every other case redraws.
    if (aRenderer != null && aRenderer.isRedrawNeeded(event)) {
      IlvGanttRow row = getGanttRow();
      if (row.isLayoutRefreshing()) {
        row.invalidateLayout();
      } else {
        row.validateLayout();
        if (event instanceof ActivityPropertyEvent) {
          if (((ActivityPropertyEvent) event).isChangedEvent()) {
            reDraw();
          } else {
            ((IlvManager) getGraphicBag()).invalidateRegion(this);
          }
        } else {
          reDraw();
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isVisible()
  {
    // A graphic inside a hidden row is reported as hidden, even if it is visible itself.
    boolean visible = super.isVisible();
    IlvGanttRow row = getGanttRow();
    if (row == null) {
      return visible;
    } else {
      return visible && row.isVisible();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getToolTipText(IlvPoint point, IlvTransformer transformer)
  {
    return getActivityRenderer().getToolTipText(this, point, transformer);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JPopupMenu getPopupMenu(IlvPoint point, IlvTransformer transformer,
                                 IlvManagerView view, IlvPopupMenuManager popupManager)
  {
    // The renderer's own menu is used first. If it returns none, the menu registered under the
    // renderer's popup menu name is used.
    JPopupMenu menu = getActivityRenderer().getPopupMenu(this, point, transformer, view, popupManager);
    if (menu == null) {
      menu = IlvPopupMenuManager.getRegisteredMenu(getActivityRenderer().getPopupMenuName());
    }
    // A menu that is found gets a context holding the point, this graphic, its activity, the
    // transformer and the view.
    if (menu != null) {
      // Attach the activity context to the menu.
      IlvPopupMenuManager.setPopupMenuContext(menu, new IlvPopupMenuActivityContext(point, null, this, getActivity(),
                                                                                    transformer, view));
    }
    return menu;
  }

}
