package ilog.views.gantt.graphic;

import ilog.views.IlvRect;
import ilog.views.gantt.IlvActivity;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A simple implementation of the interface {@link ilog.views.gantt.graphic.IlvActivityLayout}.
 *
 * Class IlvActivitySimpleLayout arranges the graphic that represents an activity.
 * It sets the horizontal and vertical bounds of the graphic objects.
 *
 * The bounds of each activity graphic are located vertically inside the
 * vertical bounds of the row.
 * To specify the vertical layout of the activity graphic, you define
 * the top and bottom margins, that is,  the space left between the row limits
 * and the activity graphic.
 */

public class IlvActivitySimpleLayout implements IlvActivityLayout {

  /**
   * The default vertical margin is 2.
   */
  public static final float DEFAULT_VERTICAL_MARGIN = 2f;
  
  private float topMargin;
  private float bottomMargin;
  
  /**
   * Scratch rectangle reused for every graphic this layout arranges, so calls on one instance must
   * not overlap. It is transient, so readObject recreates it.
   */
  private transient IlvRect channelBounds = new IlvRect();

  /**
   * Creates a layout with specific vertical margins.
   * @param top Top margin.
   * @param bottom Bottom margin.
   */
  public IlvActivitySimpleLayout(float top, float bottom) {
    setTopMargin(top);
    setBottomMargin(bottom);
  }

  /**
   * Creates a layout whose margins are default. 
   */
  public IlvActivitySimpleLayout() {
    this(DEFAULT_VERTICAL_MARGIN, DEFAULT_VERTICAL_MARGIN);
  }

  /**
   * {@inheritDoc}
   */
  public void arrange(IlvGanttRow row, IlvActivityGraphic[] gr) {
    arrangeGraphics(row, gr, getChannelVerticalBounds(row));
  }

  /**
   * {@inheritDoc}
   */
  public void arrange(IlvGanttRow row, IlvActivityGraphic gr) {
    arrangeGraphic(row, gr, getChannelVerticalBounds(row));
  }
  
  final void arrangeGraphics(IlvGanttRow row, IlvActivityGraphic[] gr,
                             IlvRect verticalBounds) {
    for (int i = 0; i < gr.length; i++) {
      arrangeGraphic(row, gr[i], verticalBounds);
    }
  }
  
  final void arrangeGraphic(IlvGanttRow row, IlvActivityGraphic gr,
                            IlvRect verticalBounds) {
    if (gr == null) {
      throw new IllegalArgumentException("Graphic cannot be null");
    }
    if (row == null) {
      throw new IllegalArgumentException("Row cannot be null");
    }
    // Without a time converter the graphic is left as it was, and no exception is thrown.
    IlvTimeConverter timeConverter = row.getTimeConverter();
    if (timeConverter == null) {
      return;
    }
    IlvActivity activity = gr.getActivity();
    float xLeftAnchor = (float) timeConverter.getUnits(activity.getStartTime());
    float xRightAnchor = (float) timeConverter.getUnits(activity.getEndTime());
    // Horizontal extent comes from activity times in time-converter units, so a milestone with
    // equal start and end gets zero width. Vertical extent comes from verticalBounds.
    channelBounds.reshape(xLeftAnchor, 
        verticalBounds.y, xRightAnchor-xLeftAnchor, verticalBounds.height);
    gr.setDefinitionRect(channelBounds); 
  }
  

  /**
   * Replaces only y and height and keeps the x and width set by an earlier horizontal pass.
   */
  final void setVerticalBounds(IlvActivityGraphic gr, IlvRect verticalBounds) {
    IlvRect bounds = gr.getDefinitionRect();
    bounds.y = verticalBounds.y;
    bounds.height = verticalBounds.height;
    gr.setDefinitionRect(bounds);
  }
  
  
  /**
   * Returns the top margin.
   * @return the top margin.
   */
  public float getTopMargin() {
    return topMargin;
  }

  /**
   * Sets the top margin.
   * @param top The top margin.
   */
  public void setTopMargin(float top) {
    this.topMargin = top;
  }

  /**
   * Returns the bottom margin.
   * @return The bottom margin.
   */
  public float getBottomMargin() {
    return bottomMargin;
  }

  /**
   * Sets the bottom margin.
   * @param bottom The bottom margin.
   */
  public void setBottomMargin(float bottom) {
    this.bottomMargin = bottom;
  }

  protected IlvRect getChannelVerticalBounds(IlvGanttRow row) {
    float rowHeight = row.getHeight();
    float graphicHeight = rowHeight;
    float graphicTop = getTopMargin();

    // Example: row top 100, height 20, margins 2 and 2 give y 102 and height 16.
    graphicHeight -= (graphicTop + getBottomMargin());
    // When the margins leave no room, the graphic collapses to zero height at the row's vertical
    // center.
    if (graphicHeight <= 0) {
      graphicHeight = 0f;
      graphicTop = rowHeight/2;
    }
    graphicTop += row.getTop();

    // Only y and height matter here; x and width are zero and are ignored by arrangeGraphic.
    return new IlvRect(0f, graphicTop, 0f, graphicHeight);
  }

  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    in.defaultReadObject();
    // defaultReadObject skips transient fields, so without this channelBounds would be null.
    channelBounds = new IlvRect();
  }
}
