package example;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.plugin.IlvPlugin;
import ilog.views.builder.IlvBuilder;
import ilog.views.gantt.builder.IlvGanttBuilderPluginInstaller;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;

import javax.swing.SwingUtilities;

/**
 * The designer host's part: it installs the Gantt plug-in into the stand-in designer and
 * starts it, so that the plug-in's new-chart wizard opens (choose "From an XML file" and,
 * for instance, the sample ilog/views/gantt/builder/data/templates/gantt.xml, or "From CSV
 * files"). The chart the wizard makes is then shown next to its data tables.
 */
public class GanttBuilderExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                IlvBuilder builder = new IlvBuilder();
                IlvApplication app = builder.getApplication();
                app.addDocumentTemplate(new IlvDocumentTemplate("Gantt", IlvGanttBuilderDocument.class));
                app.addDocumentTemplate(new IlvDocumentTemplate("Schedule", IlvGanttBuilderDocument.class));
                builder.installPlugin(new IlvPlugin("Gantt", IlvGanttBuilderPluginInstaller.class.getName(),
                                                    "ilog.views.gantt.builder.plugin"));
                builder.show("Gantt designer");
                builder.applicationReady();
                IlvGanttBuilderDocument document = (IlvGanttBuilderDocument) app.getActiveDocument(true);
                if (document != null) {
                    app.getMainWindow().getDockingArea().addDockable("Chart", document.getChart());
                }
            }
        });
    }
}
