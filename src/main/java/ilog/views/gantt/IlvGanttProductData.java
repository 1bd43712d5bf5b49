/*
 * Reports the version, patch level, build number and release date held in the constants below,
 * printing them to standard error and showing them in a message dialog, then exiting. Command-line
 * flags can turn off either output or ask for stack traces when the dialog fails.
 */
package ilog.views.gantt;

import javax.swing.JOptionPane;

/**
 * Prints the version number of the JViews Gantt product.
 *
 */

class IlvGanttProductData {
    // Displayed on the console output
    static final int majorVersion = 8;
    static final int minorVersion = 1;
    static final int subMinorVersion = 0;
    static final int patchLevel = 2;
    static final int buildNumber = 1080;
    static final int releaseDate = 20080131;

    public static void main(String[] args) {
        String[] msg;
        // By default both outputs are on and dialog failures stay silent; flags are matched
        // case-insensitively, so "-NOPOPUP" also works.
        boolean traceThis = false, traceOption = true, popupOption = true;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if ("-showException".equalsIgnoreCase(args[i]))
                    traceThis = true;
                else if ("-noconsole".equalsIgnoreCase(args[i]))
                    traceOption = false;
                else if ("-nopopup".equalsIgnoreCase(args[i]))
                    popupOption = false;
            }
        }
        // The version line is joined from three constants, so 8, 1 and 0 give "Version: 8.1.0".
        msg =
                new String[]{"Version: " + majorVersion + '.' + minorVersion + '.' + subMinorVersion, "Patch Level: " + patchLevel, "Build Number: " + buildNumber, "Release Date: " + releaseDate};
        if (traceOption) {
            for (int i = 0; i < msg.length; i++)
                System.err.println(msg[i]);
        }
        if (popupOption) {
            try {
                JOptionPane.showMessageDialog(null, msg);
            } catch (Exception exc) {
                String envvalue = "true";
                if (!traceThis) {
                    try {
                        // When no flag asked for traces, the system property of this name can
                        // still turn them on; Boolean.getBoolean is true only if it is set to
                        // "true".
                        envvalue = "jviews.product.version.show.exception";
                        traceThis = Boolean.getBoolean(envvalue);
                    } catch (Exception ex) {
                    }
                }
                if (traceThis) {
                    exc.printStackTrace(System.err);
                }
            }
        }
        // Exits explicitly so that the Swing dialog's threads do not keep the JVM running.
        try {
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
