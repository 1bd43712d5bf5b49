package ilog.views.gantt.faces.dhtml;

/**
 * Constants shared by the DHTML Faces classes of the Gantt and Schedule
 * charts.
 */
public interface IlvFacesDHTMLGanttConstants {
}
