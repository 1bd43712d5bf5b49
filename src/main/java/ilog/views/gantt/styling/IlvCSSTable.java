package ilog.views.gantt.styling;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.table.TableColumnModel;

/**
 * A CSS wrapper for the table part of a hierarchy chart: the tree and the
 * table that show the rows, and their header. The parts are fetched from
 * the chart on every access.
 */
public class IlvCSSTable {
    private IlvHierarchyChart chart;
    private int baseTextDirection;
    private int columnsTextDirection;

    /**
     * Creates the wrapper of the table of a chart.
     */
    public IlvCSSTable(IlvHierarchyChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the table of the chart.
     */
    public IlvJTable getTable() {
        return chart.getTable();
    }

    private JTree getTree() {
        return chart.getTree();
    }

    public Color getBackground() {
        return chart.getTableBackground();
    }

    public void setBackground(Color bg) {
        chart.setTableBackground(bg);
    }

    public Color getForeground() {
        return chart.getTableForeground();
    }

    public void setForeground(Color fg) {
        chart.setTableForeground(fg);
    }

    public Font getFont() {
        return chart.getTableFont();
    }

    public void setFont(Font font) {
        chart.setTableFont(font);
    }

    public Color getGridColor() {
        return chart.getTableGridColor();
    }

    public void setGridColor(Color color) {
        chart.setTableGridColor(color);
    }

    public Color getHeaderBackground() {
        return chart.getTableHeaderBackground();
    }

    public void setHeaderBackground(Color color) {
        chart.setTableHeaderBackground(color);
    }

    public Color getHeaderForeground() {
        return chart.getTableHeaderForeground();
    }

    public void setHeaderForeground(Color color) {
        chart.setTableHeaderForeground(color);
    }

    public Font getHeaderFont() {
        return chart.getTableHeaderFont();
    }

    public void setHeaderFont(Font font) {
        chart.setTableHeaderFont(font);
    }

    /**
     * Returns the direction of the text of the rows: 0 as the chart, 1 left
     * to right, 2 right to left, 3 from the text (as the chart here).
     */
    public int getBaseTextDirection() {
        return baseTextDirection;
    }

    /**
     * Sets the direction of the text of the rows, that lays out the tree and
     * the table.
     */
    public void setBaseTextDirection(int direction) {
        baseTextDirection = direction;
        getTable().setComponentOrientation(toOrientation(direction));
        getTree().setComponentOrientation(toOrientation(direction));
    }

    /**
     * Returns the direction of the text of the column headers, with the
     * values of {@link #getBaseTextDirection}.
     */
    public int getColumnsTextDirection() {
        return columnsTextDirection;
    }

    /**
     * Sets the direction of the text of the column headers.
     */
    public void setColumnsTextDirection(int direction) {
        columnsTextDirection = direction;
        getTable().getTableHeader().setComponentOrientation(toOrientation(direction));
    }

    private ComponentOrientation toOrientation(int direction) {
        if (direction == 1)
            return ComponentOrientation.LEFT_TO_RIGHT;
        if (direction == 2)
            return ComponentOrientation.RIGHT_TO_LEFT;
        return chart.getComponentOrientation();
    }

    /**
     * Returns the header texts of the columns, in the order they are shown.
     */
    public String[] getColumns() {
        TableColumnModel columns = getTable().getColumnModel();
        String[] names = new String[columns.getColumnCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = String.valueOf(columns.getColumn(i).getHeaderValue());
        return names;
    }

    public int getColumnMargin() {
        return getTable().getColumnModel().getColumnMargin();
    }

    public void setColumnMargin(int margin) {
        getTable().getColumnModel().setColumnMargin(margin);
    }

    public boolean getColumnSelectionAllowed() {
        return getTable().getColumnSelectionAllowed();
    }

    public void setColumnSelectionAllowed(boolean allowed) {
        getTable().setColumnSelectionAllowed(allowed);
    }

    public boolean getShowsRootHandles() {
        return getTree().getShowsRootHandles();
    }

    public void setShowsRootHandles(boolean shows) {
        getTree().setShowsRootHandles(shows);
    }

    public boolean isRootVisible() {
        return getTree().isRootVisible();
    }

    public void setRootVisible(boolean visible) {
        getTree().setRootVisible(visible);
    }

    public boolean getExpandsSelectedPaths() {
        return getTree().getExpandsSelectedPaths();
    }

    public void setExpandsSelectedPaths(boolean expands) {
        getTree().setExpandsSelectedPaths(expands);
    }

    public boolean getScrollsOnExpand() {
        return getTree().getScrollsOnExpand();
    }

    public void setScrollsOnExpand(boolean scrolls) {
        getTree().setScrollsOnExpand(scrolls);
    }

    public int getToggleClickCount() {
        return getTree().getToggleClickCount();
    }

    public void setToggleClickCount(int count) {
        getTree().setToggleClickCount(count);
    }
}
