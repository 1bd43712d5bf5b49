package ilog.views.gantt.faces.component.data;

import ilog.views.gantt.IlvGanttModel;

/**
 * The data source of a Faces chart view: gives the Gantt model the chart
 * shows.
 */
public interface IlvFacesGanttDataSource {

    /**
     * Returns the Gantt model of the data source.
     */
    IlvGanttModel getGanttModel();
}
