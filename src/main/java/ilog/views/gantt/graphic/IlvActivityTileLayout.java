package ilog.views.gantt.graphic;

import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This class extends the {@link ilog.views.gantt.graphic.IlvActivitySimpleLayout}
 * class in order to resolve graphic overlaps. 
 *
 * The activity graphics of a row are arranged in tiles (also called sub-rows).
 * In a given sub-row, the activities are arranged in a serial way, so that
 * no sub-row contains overlapping graphics.
 * The sub-rows have the same height and are separated by the subrow padding.
 */
public class IlvActivityTileLayout extends IlvActivitySimpleLayout {
  private IlvHierarchyChart hierarchyChart; 
  /**
   * Set by setCompareBoundingBoxes so the sort order matches the overlap test the tiling policy
   * uses.
   */
  private Comparator<GraphicBounds> boundsComparator; 
  private TilingPolicy tilingPolicy; 
  private boolean compareBoundingBoxes;
  private boolean constantRowHeight;
  private float subrowPadding = 2.0f; 

  /**
   * Creates a layout with the default parameters. 
   * @param chart The row hierarchy chart.
   */
  public IlvActivityTileLayout(IlvHierarchyChart chart) {
    this(chart, new DefaultTilingPolicy(),
	 true, false);
  }

  /**
   * Creates a layout that is parameterized by the <code>comparisonMode</code>, 
   * <code>constantHeight</code>, <code>topMargin</code>, 
   * <code>bottomMargin</code>, and 
   * <code>subrowPadding</code> parameters.
   * @param chart The row hierarchy chart.
   * @param comparisonMode The mode used by the layout to identify and resolve graphic overlaps. 
   * @param constantHeight If <code>true</code>, the row height is kept constant.
   * @param topMargin The graphic object top margin.
   * @param bottomMargin The graphic object bottom margin.
   * @param subrowPadding The padding between subrows.
   */
  public IlvActivityTileLayout(IlvHierarchyChart chart,
                               boolean comparisonMode, boolean constantHeight,
                               float topMargin, float bottomMargin,
                               float subrowPadding) {
    this(chart, new DefaultTilingPolicy(),
	 comparisonMode, constantHeight,
	 topMargin, bottomMargin, 
	 subrowPadding);
  }

  /**
   * Creates a layout that is parameterized by the   
   * <code>comparisonMode</code>, 
   * <code>constantHeight</code>, and <code>tilingPolicy</code>
   * parameters. The top margin, the bottom margin, and the sub-row padding are the default.
   * @param chart The row hierarchy chart.
   * @param tilingPolicy The tiling policy that the layout uses to define the subrow layout or tiling. 
   * @param comparisonMode The mode used by the layout to identify and resolve graphic overlaps. 
   * @param constantHeight If <code>true</code>, the row height is kept constant.
   */
  public IlvActivityTileLayout(IlvHierarchyChart chart,
                               TilingPolicy tilingPolicy,
                               boolean comparisonMode, boolean constantHeight) {
    this(chart, tilingPolicy,
	 comparisonMode, constantHeight,
	 IlvActivitySimpleLayout.DEFAULT_VERTICAL_MARGIN,
	 IlvActivitySimpleLayout.DEFAULT_VERTICAL_MARGIN, 2.0f);
  }

  /**
   * Fully customizable constructor that comprises all the parameters defining
   * an instance of this class.
   * @param chart The row hierarchy chart.
   * @param tilingPolicy The tiling policy used by the layout to define the subrow layout or tiling. 
   * @param comparisonMode The mode used by the layout to identify and resolve graphic overlaps. 
   * @param constantHeight If <code>true</code>, the row height is kept constant.
   * @param topMargin The graphic object top margin.
   * @param bottomMargin The graphic object bottom margin.
   * @param subrowPadding The padding between subrows.
   */
  public IlvActivityTileLayout(IlvHierarchyChart chart,
                               TilingPolicy tilingPolicy,
                               boolean comparisonMode, boolean constantHeight,
                               float topMargin, float bottomMargin, 
                               float subrowPadding) {
    super(topMargin, bottomMargin);
    this.hierarchyChart = chart;
    setTilingPolicy(tilingPolicy);
    setSubrowPadding(subrowPadding);
    setCompareBoundingBoxes(comparisonMode);
    setConstantRowHeight(constantHeight);
  }

  /**
   * Returns the tiling policy that is used by the layout. 
   * @return The tiling policy.
   */
  public TilingPolicy getTilingPolicy() {
    return tilingPolicy;
  }

  /**
   * Sets the tiling policy that is used by this layout.
   * @param tilingPolicy The new tiling policy.
   */
  public void setTilingPolicy(TilingPolicy tilingPolicy) {
    this.tilingPolicy = tilingPolicy;
  }

  /**
   * Returns whether overlapping graphics for this layout are specified during the comparison by using 
   * their bounding boxes. 
   * @return <code>true</code> if the overlapping graphics are specified during the comparison by using 
   * their bounding boxes.
   */
  public boolean isCompareBoundingBoxes() {
    return compareBoundingBoxes;
  }

  /**
   * Sets how overlapping graphics for this layout are specified during the comparison. 
   * The two possibilities are: 
   * <UL>
   * <LI>By using their bounding boxes.
   * <LI>By using the start and end times of the activities.
   * </UL>
   * @param boxMode If <code>true</code>, the overlapping graphics are specified during the comparison by using their bounding boxes. 
   */
  public void setCompareBoundingBoxes(boolean boxMode) {
    compareBoundingBoxes = boxMode;
    if(compareBoundingBoxes)
      boundsComparator = new GraphicBoundsXComparator();
    else
      boundsComparator = new GraphicBoundsStartTimeComparator();
  }
  
  /**
   * Returns the constant row height property for this layout.
   * @return The property.
   */
  public boolean isConstantRowHeight() {
    return constantRowHeight;
  }
  
  /**
   * Sets the constant row height property for this layout.
   * @param constantRowHeight If <code>true</code>, the row maintains constant height.
   */
  public void setConstantRowHeight(boolean constantRowHeight) {
    this.constantRowHeight = constantRowHeight;
  }

  /**
   * Returns the subrow padding for this layout.
   * @return The subrow padding.
   */
  public float getSubrowPadding() {
    return subrowPadding;
  }

  /**
   * Sets the subrow padding for this layout.
   * @param subrowPadding The subrow padding.
   */
  public void setSubrowPadding(float subrowPadding) {
    this.subrowPadding = subrowPadding;
  }
  
  /**
   * Sorts the graphics, lets the tiling policy split them into subrows, then stacks the subrows
   * inside the row. The order of gr is changed in place. With constant row height the subrows
   * share the existing height; otherwise each subrow keeps the full graphic height and the row
   * height in the chart grows to fit them.
   */
  public void arrange(IlvGanttRow row, IlvActivityGraphic[] gr){
    // An empty row has nothing to arrange, and the subrow arithmetic below would divide by zero
    // subrows.
    if (gr.length == 0) {
      return;
    }
    
    // The chart's Gantt sheet must be an IlvManagerView; its transformer gives view-space bounding
    // boxes for the pixel comparison.
    IlvTransformer t = 
      ((IlvManagerView)hierarchyChart.getGanttSheet()).getTransformer();
    
    float rowHeight = 0;
    
    if(constantRowHeight)
      rowHeight = row.getHeight();
    else
      rowHeight = hierarchyChart.getRowHeight();
    
    float tMargin = getTopMargin();
    float bMargin = getBottomMargin();
    float graphicHeight = rowHeight - tMargin - bMargin;
    
    // This is modifing (adjusting) the margins such that the bounds are 
    // still valid (graphicHeight >= 0).
    if (graphicHeight <= 0) {
      graphicHeight = 1;
      // Example: row height 3, margins 2 and 2 give graphic height 1, and the remaining 2 is split
      // in the ratio 2:2, so both margins become 1.
      float f = (rowHeight - graphicHeight);
      float m = tMargin + bMargin;
      tMargin = tMargin * f / m;
      bMargin = f - tMargin;
    }
 
    // Temporarily use a zero y-coordinate; the vertical bounds are assigned
    // by setVerticalBounds() after the subrow assignment is computed.
    IlvRect verticalBounds = new IlvRect(0, 0, 0, graphicHeight);
    // This first pass sets x and width from activity times, so the bounding boxes taken below have
    // a valid horizontal extent. y is fixed later.
    arrangeGraphics(row, gr, verticalBounds);
    
    GraphicBounds[] graphicBounds = new GraphicBounds[gr.length];
    
    for (int i = 0; i < gr.length; i++) {
      IlvActivityGraphic g = gr[i];
      graphicBounds[i] = new GraphicBounds(g, g.boundingBox(t));
    }
    // The default policy compares a candidate only with the last graphic of each subrow, which
    // works only when graphics arrive in increasing start time or x.
    Arrays.sort(graphicBounds, boundsComparator);
    // Writes the sorted order back into the caller's array.
    for (int i = 0; i < gr.length; i++) {
      gr[i] = graphicBounds[i].getActivityGraphic();
    }
    List graphicsBySubrow = 
    	tilingPolicy.assignGraphicsToSubRows(graphicBounds, isCompareBoundingBoxes());
    int subrows = graphicsBySubrow.size();

    float subrowSpacing = subrowPadding;
    // Example: graphic height 16, 3 subrows and padding 2 make each subrow (16 - 4) / 3 = 4 high.
    if (constantRowHeight) {
      // Caps the total padding at graphicHeight. With one subrow the left side is 0 and
      // graphicHeight is positive, so this never divides by zero.
      if (subrowSpacing * (subrows - 1) >= graphicHeight)
        subrowSpacing = graphicHeight / (subrows - 1);
      graphicHeight = (graphicHeight - (subrows - 1) * subrowSpacing) / subrows;
    } else {
      // Example: margins 2 and 2, graphic height 16, 3 subrows and padding 2 give round(4 + 48 +
      // 4) = 56. The row identifier must be an IlvHierarchyNode.
      hierarchyChart.setRowHeight((IlvHierarchyNode)row.getIdentifier(),
          Math.round(tMargin + bMargin + subrows * graphicHeight + (subrows - 1) * subrowSpacing));
    }

    float graphicTop = row.getTop();
    // Subrow i starts at row top + top margin + i * (height + spacing). For example, i = 2, top
    // 100, margin 2, height 4 and spacing 2 give 114.
    for (int i = 0; i < subrows; i++) {
      List subrowGraphic = (List) graphicsBySubrow.get(i);
      // Create the graphic bounds
      IlvRect graphicVerticalBounds =
        new IlvRect(0, graphicTop + tMargin + i * (graphicHeight + subrowSpacing),
            0, graphicHeight);
      for (Iterator j = subrowGraphic.iterator(); j.hasNext(); ) {
        GraphicBounds bounds2 = (GraphicBounds) j.next();
        // Only y and height change; the x extent from the first pass stays.
        setVerticalBounds(bounds2.getActivityGraphic(), graphicVerticalBounds);
      }
    }
  }
  
  /**
   * Ignores the given graphic and re-tiles the whole row, since adding one graphic can change the
   * subrows of the others.
   */
  public void arrange(IlvGanttRow row, IlvActivityGraphic g){
    arrange(row, row.getActivityGraphics());
  }
  
  private static class GraphicBoundsStartTimeComparator implements
      Comparator<GraphicBounds> {
    public int compare(GraphicBounds o1, GraphicBounds o2) {
      if (!(o1 instanceof GraphicBounds)) {
        throw new IllegalArgumentException(o1 + " is not a GraphicBounds");
      }
      if (!(o2 instanceof GraphicBounds)) {
        throw new IllegalArgumentException(o2 + " is not a GraphicBounds");
      }
      IlvActivity a1 = o1.getActivityGraphic().getActivity();
      IlvActivity a2 = o2.getActivityGraphic().getActivity();
      // Orders by activity start time only. Ties keep their relative order because Arrays.sort on
      // objects is stable.
      return a1.getStartTime().compareTo(a2.getStartTime());
    }

    @Override
    public boolean equals(Object obj) {
      throw new UnsupportedOperationException("Method equals() not yet" +
      		" implemented.");
    }
  }

  private static class GraphicBoundsXComparator implements
      Comparator<GraphicBounds> {
    public int compare(GraphicBounds o1, GraphicBounds o2) {
      if (!(o1 instanceof GraphicBounds)) {
        throw new IllegalArgumentException(o1 + " is not a GraphicBounds");
      }
      if (!(o2 instanceof GraphicBounds)) {
        throw new IllegalArgumentException(o2 + " is not a GraphicBounds");
      }
      // Orders by bounding-box left edge in view coordinates.
      return Float.compare(o1.getBounds().x, o2.getBounds().x);
    }

    @Override
    public boolean equals(Object obj) {
      throw new UnsupportedOperationException("Method equals() not yet" +
      		" implemented.");
    }
  }
  
  /**
   * Pairs a graphic with the bounding box taken during arrange; the box is not refreshed if the
   * graphic moves later.
   */
  public static class GraphicBounds {
    private IlvActivityGraphic activityGraphic;

    private IlvRect bounds;
    
    private GraphicBounds(IlvActivityGraphic activityGraphic, IlvRect bounds) {
      this.activityGraphic  = activityGraphic;
      this.bounds = bounds;
    }

    public IlvActivityGraphic getActivityGraphic() {
      return activityGraphic;
    }

    public IlvActivity getActivity() {
      return getActivityGraphic().getActivity();
    }

    public IlvRect getBounds() {
      return bounds;
    }
  }
 

  /**
   * An interface that is used to identify the subrows and the overlapping of
   * several graphics.
   * @see IlvActivityTileLayout
   */
  public static interface TilingPolicy {
    /**
     * Assigns each graphic in the list of graphics to
     * sub-rows according to how the graphic overlap.
     * The return value is a list of lists.
     * Each list represents a sub-row and holds the graphics that will be
     * drawn on that sub-row.
     * @param graphics The list of graphics to assign to sub-rows.
     * @param usePixelPrecision If <code>true</code>, the overlaps are specified
     * by using bounding boxes. Otherwise, the overlaps are 
     * specified by using the start and end times of the corresponding activities.
     * @return The assignment of graphics to sub-rows.
     */
    List<List<GraphicBounds>> assignGraphicsToSubRows(GraphicBounds[] graphics,
        boolean usePixelPrecision);
  }


  /**
   * This class implements a default tiling policy.
   * It is used by default by the layout.
   */
  public static class DefaultTilingPolicy implements TilingPolicy {
    /**
     * Adds the graphic bounds at the end of the list 
     * if it fits in the subrow.
     */
    protected boolean addGraphicToSubRowIfFits(GraphicBounds
                                                   candidate, List<GraphicBounds> subrow, boolean usePixelPrecision) {
      // The first graphic always fits an empty subrow.
      if (subrow.isEmpty()) {
        subrow.add(candidate);
        return true;
      }
      GraphicBounds lastGraphicInSubrow = (GraphicBounds) 
        subrow.get(subrow.size() - 1);
      if (usePixelPrecision) {
        IlvRect previousBounds = 
          lastGraphicInSubrow.getBounds();
        IlvRect candidateBounds = candidate.getBounds();
        // Touching edges are allowed: a candidate starting exactly at the previous right edge
        // fits.
        if (candidateBounds.x < previousBounds.x + previousBounds.width) {
          return false;
        }
      } else {
        // In time mode a graphic fits when its start is at or after the last end, so an activity
        // may begin exactly when the previous one ends.
        IlvActivity lastActivityInSubrow =
          lastGraphicInSubrow.getActivity();
        IlvActivity candidateActivity =
          candidate.getActivity();
        /* if there is an overlap in time, we do not place the
           candidate in the subrow. */
        if (candidateActivity.getStartTime().compareTo(
                                                       lastActivityInSubrow.getEndTime()) < 0) {
          return false;
        }
      }
      subrow.add(candidate);
      return true;
    }

    /**
     * Adds the graphic bounds to the first subrow in which it fits,
     * or to a newly created subrow added at the end of the list.
     */
    private void placeGraphic(GraphicBounds candidate, List<List<GraphicBounds>> subrows, boolean usePixelPrecision) {
      // First fit: the earliest subrow that accepts the candidate wins, so lower subrows fill
      // first.
      Iterator<List<GraphicBounds>> itr = subrows.iterator();
      while(itr.hasNext()){
        List<GraphicBounds> subrow = itr.next();
        if(addGraphicToSubRowIfFits(candidate, subrow, usePixelPrecision))
          return;
      }
      List<GraphicBounds> newSubrow = new ArrayList<GraphicBounds>();
      // This cannot fail because the new subrow is empty.
      addGraphicToSubRowIfFits(candidate, newSubrow, usePixelPrecision);
      subrows.add(newSubrow);
    }

    /**
     * Assigns each graphic in the list of graphics to
     * sub-rows according to how the graphics overlap.
     * The return value is a list of lists in which
     * each member list represents a sub-row and holds the graphics that
     * will be drawn on that sub-row.
     */
    public List<List<GraphicBounds>> assignGraphicsToSubRows(GraphicBounds[]
                                                                 graphics, boolean usePixelPrecision) {
      // The result never holds an empty subrow, and empty input gives an empty list.
      List<List<GraphicBounds>> subrows = new ArrayList<List<GraphicBounds>>(
          graphics.length);
      for (GraphicBounds graphicBounds : graphics) {
        placeGraphic(graphicBounds, subrows, usePixelPrecision);
      }
      return subrows;
    }
  }
}
