/*
 * Interface declaring one no-argument void method that every implementor must provide.
 */
package ilog.views.gantt.graphic.interactor;

public interface IlvActivitySelection {
    public void invalidateCache();
}
