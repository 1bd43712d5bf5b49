package ilog.views.gantt.builder.editor.palette;

import ilog.views.builder.gui.palette.IlvPaletteModel;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.model.gantt.IlvGanttCSS;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.util.styling.IlvStylingException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The palette of looks and decorations of Gantt activities: the style sheets
 * of a folder next to this class.
 */
public class IlvGanttPaletteModel extends IlvPaletteModel {

    private IlvRuleModelImpl css;

    /**
     * Creates the palette of a folder.
     * @param folder The folder, relative to the package of this class, such
     *               as "data/looks/palette".
     */
    public IlvGanttPaletteModel(String folder) {
        super(folder);
    }

    /**
     * Returns the rules of the palette: those of the style sheets of its
     * objects and of their decoration sheets, made on first request.
     */
    public IlvRuleModelImpl getCSS() {
        if (css == null) {
            Object[] objects = getObjects();
            List sheets = new ArrayList();
            for (int i = 0; i < objects.length; i++) {
                String sheet = getObjectStyleSheet(objects[i]).toExternalForm();
                sheets.add(sheet);
                String deco = sheet.substring(0, sheet.length() - ".css".length()) + "-deco.css";
                try {
                    new URL(deco).openStream().close();
                    sheets.add(deco);
                } catch (IOException e) {
                    // the object has no decoration sheet
                }
            }
            IlvGanttChart chart = new IlvGanttChart();
            try {
                chart.setStyleSheets((String[]) sheets.toArray(new String[sheets.size()]));
            } catch (IlvStylingException e) {
                throw new IllegalStateException("Cannot read the palette: " + e.getMessage(), e);
            }
            css = new IlvGanttCSS(chart, null);
        }
        return css;
    }
}
