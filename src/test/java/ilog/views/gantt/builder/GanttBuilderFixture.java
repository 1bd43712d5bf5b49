package ilog.views.gantt.builder;

import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.plugin.IlvPlugin;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.data.IlvModelMappingPanel;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.gantt.builder.wizard.IlvGanttWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

/**
 * The host's part in the tests: a designer with the Gantt and Schedule document templates
 * and the plug-in installed by an installer whose wizard runs a script instead of showing
 * a dialog, plus helpers that act on the wizard pages as a user would.
 */
public final class GanttBuilderFixture {

    /** The steps the next wizard run takes (next, back, finish...). */
    public static Consumer<IlvGanttWizard> script = IlvGanttWizard::cancel;

    private GanttBuilderFixture() {
    }

    /** An installer whose wizard runs the script instead of showing its dialog. */
    public static class ScriptedInstaller extends IlvGanttBuilderPluginInstaller {
        protected IlvGanttWizard createWizard(IlvBuilder builder) {
            return new IlvGanttWizard(builder, null, null) {
                protected void showDialog(boolean modal) {
                    script.accept(this);
                }
            };
        }
    }

    /** Makes a designer with the document templates and installs the plug-in. */
    public static IlvBuilder newBuilder() {
        IlvBuilder builder = new IlvBuilder();
        builder.getApplication().addDocumentTemplate(
            new IlvDocumentTemplate("Gantt", IlvGanttBuilderDocument.class));
        builder.getApplication().addDocumentTemplate(
            new IlvDocumentTemplate("Schedule", IlvGanttBuilderDocument.class));
        builder.installPlugin(new IlvPlugin("Gantt", ScriptedInstaller.class.getName(),
                                            "ilog.views.gantt.builder.plugin"));
        return builder;
    }

    /** Selects the choice button of this value in a page. */
    public static void choose(Container page, String value) {
        JToggleButton button = (JToggleButton) find(page, JToggleButton.class, value);
        button.setSelected(true);
    }

    /** Binds a property of a table to a column in the mapping panel of a page. */
    public static void map(Container page, String table, String property, String column) {
        IlvModelMappingPanel panel = (IlvModelMappingPanel) find(page, IlvModelMappingPanel.class, null);
        Container tab = (Container) panel.getComponentAt(panel.indexOfTab(table));
        Component[] c = tab.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JLabel && property.equals(((JLabel) c[i]).getText())) {
                ((JComboBox) c[i + 1]).setSelectedItem(column);
                return;
            }
        }
        throw new IllegalArgumentException("No property " + property);
    }

    /** Returns the first component of a class (and action command, if given) in a tree. */
    public static Component find(Container root, Class type, String command) {
        Component[] c = root.getComponents();
        for (int i = 0; i < c.length; i++) {
            if (type.isInstance(c[i]) && (command == null
                || command.equals(((JToggleButton) c[i]).getActionCommand()))) {
                return c[i];
            }
            if (c[i] instanceof Container) {
                Component found = find((Container) c[i], type, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the tasks waiting on the event dispatch thread. */
    public static void flushEvents() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }
}
