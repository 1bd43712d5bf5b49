/*
 * Wraps a grid context so that it reports a different transformer while passing locale, time
 * converter and row queries to the wrapped context. Row lookup by point first undoes the new
 * transformer and then applies the wrapped context's own, so the point is resolved in the wrapped
 * context's coordinates.
 */
package ilog.views.gantt.graphic;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;

class IlvTransformedGanttGridContext implements
		IlvGanttGridContext {

	private IlvGanttGridContext gridContext;
	private IlvTransformer transformer;
	private IlvTransformer inverseTransformer;
	IlvPoint tempPoint;
	
	public IlvTransformedGanttGridContext (IlvGanttGridContext gridContext, IlvTransformer transformer) {
		this.gridContext = gridContext;
		this.transformer = transformer;
		// The inverse of the new transformer is followed by the wrapped context's transformer,
		// mapping this context's coordinates into the wrapped one's.
		this.inverseTransformer = new IlvTransformer();
		transformer.computeInverse(inverseTransformer);
		inverseTransformer.postCompose(gridContext.getTransformer());
		tempPoint  = new IlvPoint();
	}

	@Override
	public ULocale getULocale() {
		return gridContext.getULocale();
	}

	@Override
	public IlvTransformer getTransformer() {
		return transformer;
	}

	@Override
	public IlvTimeConverter getTimeConverter() {
		return gridContext.getTimeConverter();
	}

	@Override
	public int getVisibleGanttRowCount() {
		return gridContext.getVisibleGanttRowCount();
	}

	@Override
	public IlvGanttRow getVisibleGanttRowAt(int visibleRowIndex) {
		return gridContext.getVisibleGanttRowAt(visibleRowIndex);
	}

	@Override
	public IlvGanttRow getVisibleGanttRowAt(IlvPoint point) {
		// Copying into the reused scratch point keeps the caller's point unchanged when the
		// transform is applied in place.
		tempPoint.setLocation(point);
		inverseTransformer.apply(tempPoint);
		return gridContext.getVisibleGanttRowAt(tempPoint);
	}


}
