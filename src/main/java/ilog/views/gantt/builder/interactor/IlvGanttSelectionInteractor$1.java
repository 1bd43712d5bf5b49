/*
 * Declares an empty package-private class that has no fields, methods or behavior.
 */
package ilog.views.gantt.builder.interactor;

class IlvGanttSelectionInteractor$1 {}
