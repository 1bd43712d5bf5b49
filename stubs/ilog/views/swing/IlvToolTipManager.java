/*
 * Stand-in for the framework's tool tip manager: registering a view makes
 * Swing ask it for the tool tip of the graphic under the pointer.
 */
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.ToolTipManager;

public class IlvToolTipManager {

    public static void registerView(IlvManagerView view) {
        ToolTipManager.sharedInstance().registerComponent(view);
    }

    public static void unregisterView(IlvManagerView view) {
        ToolTipManager.sharedInstance().unregisterComponent(view);
    }
}
