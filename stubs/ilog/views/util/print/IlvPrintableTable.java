/*
 * Stand-in for the framework's printable table: draws the cells of a JTable,
 * from a first row and column on, through the table's own renderers into an
 * area of the page, scaled by a factor. Cells that start outside the area are
 * left out, cells that cross its border are clipped.
 */
package ilog.views.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

public class IlvPrintableTable extends IlvPrintableComponent {

    private final int firstColumn;
    private final int firstRow;
    private final double scale;
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Creates a printable table.
     *
     * @param table the table to print.
     * @param printableArea the area of the page the cells are drawn in.
     * @param firstColumn the first column printed, at the left of the area.
     * @param firstRow the first row printed, at the top of the area.
     * @param scale the factor from table pixels to page units.
     */
    public IlvPrintableTable(JTable table, IlvUnit.Rectangle printableArea,
                             int firstColumn, int firstRow, double scale) {
        super(table, printableArea);
        this.firstColumn = firstColumn;
        this.firstRow = firstRow;
        this.scale = scale;
    }

    /**
     * Returns the printed table.
     */
    public JTable getTable() {
        return (JTable) getComponent();
    }

    /**
     * Draws the cells that start inside the printable area.
     */
    public int print(Graphics g, PageFormat format, int pageIndex) {
        JTable table = getTable();
        if (firstRow >= table.getRowCount() || firstColumn >= table.getColumnCount()) {
            return PAGE_EXISTS;
        }
        IlvUnit.Rectangle area = getPrintableArea();
        double w = area.getWidthAs(IlvUnit.POINTS);
        double h = area.getHeightAs(IlvUnit.POINTS);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.clip(new Rectangle2D.Double(area.getXAs(IlvUnit.POINTS),
                                           area.getYAs(IlvUnit.POINTS), w, h));
            g2.translate(area.getXAs(IlvUnit.POINTS), area.getYAs(IlvUnit.POINTS));
            g2.scale(scale, scale);
            Rectangle origin = table.getCellRect(firstRow, firstColumn, true);
            g2.translate(-origin.x, -origin.y);
            double maxX = origin.x + w / scale;
            double maxY = origin.y + h / scale;
            for (int row = firstRow; row < table.getRowCount(); row++) {
                if (table.getCellRect(row, firstColumn, true).y >= maxY) {
                    break;
                }
                for (int col = firstColumn; col < table.getColumnCount(); col++) {
                    Rectangle full = table.getCellRect(row, col, true);
                    if (full.x >= maxX) {
                        break;
                    }
                    Rectangle cell = table.getCellRect(row, col, false);
                    Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                    rendererPane.paintComponent(g2, c, table, cell.x, cell.y,
                                                cell.width, cell.height, true);
                    g2.setColor(table.getGridColor());
                    if (table.getShowHorizontalLines()) {
                        int y = full.y + full.height - 1;
                        g2.drawLine(full.x, y, full.x + full.width - 1, y);
                    }
                    if (table.getShowVerticalLines()) {
                        int x = full.x + full.width - 1;
                        g2.drawLine(x, full.y, x, full.y + full.height - 1);
                    }
                }
            }
            rendererPane.removeAll();
        } finally {
            g2.dispose();
        }
        return PAGE_EXISTS;
    }
}
