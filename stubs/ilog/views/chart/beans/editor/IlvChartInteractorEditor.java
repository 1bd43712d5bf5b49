/*
 * Stand-in for the chart framework's property editor of the interactors of a chart. This is a
 * stand-in, not the original class.
 */
package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChartInteractor;

import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Edits an array of {@link IlvChartInteractor} as a comma-separated list of their class names;
 * a name without package is taken from <code>ilog.views.chart.interactor</code>. Each class needs
 * a public constructor without arguments.
 */
public class IlvChartInteractorEditor extends PropertyEditorSupport {

    private static final String PACKAGE = "ilog.views.chart.interactor."; //$NON-NLS-1$

    /**
     * Creates the editor.
     */
    public IlvChartInteractorEditor() {
    }

    @Override
    public String getAsText() {
        IlvChartInteractor[] interactors = (IlvChartInteractor[]) getValue();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; interactors != null && i < interactors.length; i++) {
            if (i > 0) {
                sb.append(", "); //$NON-NLS-1$
            }
            String name = interactors[i].getClass().getName();
            sb.append(name.startsWith(PACKAGE) ? name.substring(PACKAGE.length()) : name);
        }
        return sb.toString();
    }

    @Override
    public void setAsText(String text) {
        List interactors = new ArrayList();
        StringTokenizer st = new StringTokenizer(text == null ? "" : text, ", "); //$NON-NLS-1$ //$NON-NLS-2$
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            if (name.indexOf('.') < 0) {
                name = PACKAGE + name;
            }
            try {
                Class c = Class.forName(name);
                if (!IlvChartInteractor.class.isAssignableFrom(c)) {
                    throw new IllegalArgumentException("Not a chart interactor: " + name); //$NON-NLS-1$
                }
                interactors.add(c.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create interactor " + name + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        setValue(interactors.toArray(new IlvChartInteractor[interactors.size()]));
    }

    @Override
    public String getJavaInitializationString() {
        IlvChartInteractor[] interactors = (IlvChartInteractor[]) getValue();
        StringBuffer sb = new StringBuffer("new ilog.views.chart.IlvChartInteractor[] {"); //$NON-NLS-1$
        for (int i = 0; interactors != null && i < interactors.length; i++) {
            sb.append(i > 0 ? ", new " : " new ").append(interactors[i].getClass().getName()).append("()"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return sb.append(" }").toString(); //$NON-NLS-1$
    }
}
