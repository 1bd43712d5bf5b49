/*
 * Stand-in for the framework's printable table header: draws the column
 * headers of a JTableHeader, from a first column on, through the header
 * renderers into an area of the page, scaled by a factor. Headers that start
 * outside the area are left out, those that cross its border are clipped.
 */
package ilog.views.util.print;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class IlvPrintableTableHeader extends IlvPrintableComponent {

    private final int firstColumn;
    private final double scale;
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Creates a printable table header.
     *
     * @param header the table header to print.
     * @param printableArea the area of the page the headers are drawn in; its
     *     height, divided by the scale, is the height of a header.
     * @param firstColumn the first column printed, at the left of the area.
     * @param scale the factor from header pixels to page units.
     */
    public IlvPrintableTableHeader(JTableHeader header, IlvUnit.Rectangle printableArea,
                                   int firstColumn, double scale) {
        super(header, printableArea);
        this.firstColumn = firstColumn;
        this.scale = scale;
    }

    /**
     * Returns the printed table header.
     */
    public JTableHeader getTableHeader() {
        return (JTableHeader) getComponent();
    }

    /**
     * Draws the column headers that start inside the printable area.
     */
    public int print(Graphics g, PageFormat format, int pageIndex) {
        JTableHeader header = getTableHeader();
        TableColumnModel columns = header.getColumnModel();
        IlvUnit.Rectangle area = getPrintableArea();
        double w = area.getWidthAs(IlvUnit.POINTS);
        double h = area.getHeightAs(IlvUnit.POINTS);
        int height = (int) Math.round(h / scale);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.clip(new Rectangle2D.Double(area.getXAs(IlvUnit.POINTS),
                                           area.getYAs(IlvUnit.POINTS), w, h));
            g2.translate(area.getXAs(IlvUnit.POINTS), area.getYAs(IlvUnit.POINTS));
            g2.scale(scale, scale);
            int x = 0;
            for (int col = firstColumn; col < columns.getColumnCount() && x < w / scale; col++) {
                TableColumn column = columns.getColumn(col);
                TableCellRenderer renderer = column.getHeaderRenderer();
                if (renderer == null) {
                    renderer = header.getDefaultRenderer();
                }
                Component c = renderer.getTableCellRendererComponent(header.getTable(),
                                                                     column.getHeaderValue(),
                                                                     false, false, -1, col);
                rendererPane.paintComponent(g2, c, header, x, 0, column.getWidth(), height, true);
                x += column.getWidth();
            }
            rendererPane.removeAll();
        } finally {
            g2.dispose();
        }
        return PAGE_EXISTS;
    }
}
