/*
 * Empty package-private class with no members.
 */
package ilog.views.gantt.model;

class IlvGanttModelScheduler$1 { }
