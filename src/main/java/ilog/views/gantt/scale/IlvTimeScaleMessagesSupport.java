/*
 * Looks up localized time scale messages by key in a bundle loaded once, when the class
 * initializes, for the default locale.
 */
package ilog.views.gantt.scale;

import ilog.views.util.IlvResourceUtil;

import java.util.Locale;
import java.util.ResourceBundle;

class IlvTimeScaleMessagesSupport
{
    private static ResourceBundle resourceBundle =
        IlvResourceUtil.getBundle(
                "ilog.views.gantt.scale.resources.timescale",
                Locale.getDefault());

    public static String getString(String name)
    {
        String res = null;
        // Any exception, such as a missing key, is swallowed, so callers get null instead.
        try {
            res = resourceBundle.getString(name);
        }
        catch(Exception e)
        {
        }
        return res;
    }
}
