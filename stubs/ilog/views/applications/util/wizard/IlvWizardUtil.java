/*
 * Stand-in for the designer application's wizard helpers: reports an exception to the user.
 */
package ilog.views.applications.util.wizard;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public final class IlvWizardUtil {

    private IlvWizardUtil() {
    }

    /**
     * Shows the exception in an error box over the wizard; without a display, prints it to
     * the error stream.
     */
    public static void reportException(IlvWizardPanel wizard, Exception e) {
        if (GraphicsEnvironment.isHeadless()) {
            e.printStackTrace(System.err);
        } else {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            JOptionPane.showMessageDialog(wizard, message,
                                          IlvWizardPanel.getMessage("Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
