package ilog.views.gantt.graphic.grid;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.util.java2d.IlvG2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This is an implementation of grid that draws a set of horizontal lines and
 * rectangles that are filled with either {@link #getOddRowsBackground()} or
 * {@link #getEvenRowsBackground()} depending on the row parity.
 * The rectangles are filled only if {@link #isFilled()} is set to
 * <code>true</code>.
 * 
 */

public class IlvHorizontalGanttGrid extends IlvAbstractGanttGrid {

	/**
	 * Property that stores if we must paint background between rows
	 */
	private boolean filled;

	/**
	 * Property that stores the background color for odd rows
	 */
	private Color oddRowsBackground = Color.white;

	/**
	 * Property that stores the background color for even rows
	 */
	private Color evenRowsBackground = new Color(239, 247, 255);

	/**
	 * Internal temporary variable used during position computation.
	 */
	private boolean odd = true;

	/**
	 * Creates a new HorizontalGanttGrid with a default grey
	 * foreground color.
	 */
	public IlvHorizontalGanttGrid() {
		setForeground(Color.lightGray);
	}

	/**
	 * @see #setFilled(boolean)
	 */
	public boolean isFilled() {
		return filled;
	}

	/**
	 * Sets the "filled" state of this horizontal grid.
	 * 
	 * @param filled
	 *            When set to <code>true</code>, the rows are filled with
	 *            alternate colors defined by
	 *            {@link #getOddRowsBackground()} and
	 *            {@link #getEvenRowsBackground()}.
	 * 
	 * @see #isFilled()
	 */
	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	/**
	 * Draws the Gantt background grid.
	 * 
	 * @param g
	 *            The <code>Graphics</code> to use.
	 */
	public void draw(Graphics g, IlvGanttGridContext context) {
		// getGridShapes leaves odd at the parity of the first visible row, and odd is toggled per
		// rectangle, so row colors stay fixed while scrolling.
		final Graphics2D g2d = (Graphics2D) g;
		final Shape[] shapes = getGridShapes(g, false, context);
		for (int i = 0; i < shapes.length; i++) {
			Shape s = shapes[i];
			if (s instanceof Line2D) {
				// The paint is set again for each line because filling a rectangle replaces it.
				g2d.setPaint(getForeground());
				g2d.draw(shapes[i]);
			} else if ((s instanceof Rectangle2D) && filled) {
				g2d.setPaint(odd ? getOddRowsBackground()
						: getEvenRowsBackground());
				IlvG2D.fill(g2d, s);
				odd = !odd;
			}
		}
	}

	/*
	 * Computes the horizontal row separator lines and the row rectangles
	 * that intersect the visible vertical area.
	 */
	public Shape[] getGridShapes(Graphics g, boolean ignoreFill,
			IlvGanttGridContext context) {
		ArrayList<Shape> shapes = new ArrayList<Shape>();
		final int count = context.getVisibleGanttRowCount();
		// With no visible rows, an empty array is returned.
		if (count != 0) {
			Rectangle clip = g.getClipBounds();
			int i = 0;
			final IlvGanttRow row = context.getVisibleGanttRowAt(i);
			IlvPoint start = new IlvPoint(0, row.getTop());
			IlvPoint last = new IlvPoint(0, row.getBottom());
			// Row bounds are in Gantt coordinates; only their y is transformed, so they can be
			// compared with the clip.
			IlvTransformer transformer = context.getTransformer();
			if (transformer != null) {
				transformer.apply(start);
				transformer.apply(last);
			}
			// tries to get start row
			odd = true;
			// Skips rows whose bottom lies above the clip and flips odd once per skipped row.
			// Stops at the last row even if that row is still above the clip.
			while ((i + 1) < count && last.y < clip.y) {
				i++;
				odd = !odd;
				final IlvGanttRow r = context.getVisibleGanttRowAt(i);
				// A row's top is taken from the previous row's bottom, not read from the row
				// itself.
				start.y = last.y;
				last.y = r.getBottom();
				if (transformer != null) {
					transformer.apply(last);
				}
			}

			// False only when even the last row ends above the clip; nothing is returned then.
			if (last.y >= clip.y) {
				final int maxY = clip.y + clip.height;
				// The separator lies one pixel above the row bottom and spans the clip width.
				final IlvPoint st = new IlvPoint(clip.x, last.y - 1);
				final IlvPoint en = new IlvPoint(clip.x + clip.width, st.y);

				// Runs while the row top is within the clip bottom; a row crossing the bottom gets
				// its rectangle but no separator.
				for (; start.y <= maxY;) {
					if (last.y <= maxY) {
						final Shape l = new Line2D.Float(st.x, st.y, en.x, en.y);
						shapes.add(l);
					}
					float s = 1.0f;
					if (!ignoreFill) {
						// Inset half a pixel at top and bottom: a row from 20 to 40 gives a
						// rectangle at 20.5 with height 19.
						final Shape r = new Rectangle2D.Float(clip.x, start.y + s
								/ 2, clip.width, last.y - start.y - s);
						shapes.add(r);
					}
					// Ends after the last visible row, even when the clip extends further down.
					i += 1;
					if (i >= count)
						break;
					final IlvGanttRow r = context.getVisibleGanttRowAt(i);
					start.y = last.y;
					last.y = r.getBottom();
					if (transformer != null) {
						transformer.apply(last);
					}
					st.y = last.y - 1;
					en.y = st.y;
				}
			}
		}
		Shape[] shps = new Shape[shapes.size()];
		shapes.toArray(shps);
		return shps;
	}

	/**
	 * Sets the color of the background of the odd rows.
	 * @see #setFilled(boolean) 
	 */
	public void setOddRowsBackground(Color oddRowsBackground) {
		this.oddRowsBackground = oddRowsBackground;
	}

	/**
	 * Gets the color of the background of the odd rows.
	 * @see #setFilled(boolean)
	 */
	public Color getOddRowsBackground() {
		return oddRowsBackground;
	}

	/**
	 * Sets the color of the background of the even rows.
	 * @see #setFilled(boolean) 
	 */
	public void setEvenRowsBackground(Color evenRowsBackground) {
		this.evenRowsBackground = evenRowsBackground;
	}

	/**
	 * Gets the color of the background of the even rows.
	 * @see #setFilled(boolean)
	 */
	public Color getEvenRowsBackground() {
		return evenRowsBackground;
	}
}
