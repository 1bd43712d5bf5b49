package ilog.views.gantt.builder.wizard;

import ilog.views.builder.wizard.IlvFromTemplatePage;
import ilog.views.gantt.project.IlvGanttProjectConfiguration;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.styling.IlvStylingException;

import java.io.IOException;
import java.net.URL;

/**
 * Wizard page used to choose a given igpr template file
 */
public class IlvGanttTemplatePage extends IlvFromTemplatePage {
    /**
     * Reads a Gantt template.
     * @param url The URL of the template.
     * @return The corresponding configuration.
     * @exception IOException when an exception occurs while reading.
     */
    protected IlvGanttProjectConfiguration readTemplate(URL url) throws IOException {
        // Each call reads a new configuration from the URL. An IOException from the read is passed
        // on to the caller.
        IlvGanttProjectConfiguration gpc = new IlvGanttProjectConfiguration();
        gpc.read(url);
        return gpc;
    }
    
    protected void templateSelected(Object value)
    {
        IlvGanttWizard wizard = IlvGanttWizard.getWizard(this);
        IlvStylable stylable = wizard.getStylable();
        // Without a stylable, nothing is read or applied.
        if (stylable == null) return;
        IlvGanttProjectConfiguration gpc = null;
        try {
            // The selected value must be a URL. Any other type throws ClassCastException.
            gpc = readTemplate((URL) value);
        } catch (IOException e){
            // If the read fails, the wizard's stylable and CSS stay as they were.
            e.printStackTrace(System.err);
            return;
        }
        if (!gpc.canApply(stylable)) {
            // Entirely replace the stylable & chart by a chart corresponding
            // to the configuration
            stylable = wizard.createStylable(gpc);
            wizard.setStylable(stylable);
        } else {
            try {
                // The stylable is detached from the wizard while the configuration is applied,
                // then set again.
                wizard.setStylable(null);
                gpc.apply(stylable);
                wizard.setStylable(stylable);
            } catch (IlvStylingException e) {
                e.printStackTrace(System.err);
                wizard.setStylable(stylable);
                return;
            }
        }
        // The wizard's CSS is taken from the first style sheet of whichever stylable is now in
        // use.
        wizard.setCSS(this, stylable.getStyleSheets(0));
        
    }
    
    /**
     * Check whether the given file in the igpr directory is a valid igpr file.
     * @param name  A file's name.
     * @return <code>true</code> if the name accepted.
     */
    protected boolean acceptFile(String name) {
        // This is a plain suffix match, so no dot is required before "igpr".
        return name.endsWith("igpr");
    }
}
