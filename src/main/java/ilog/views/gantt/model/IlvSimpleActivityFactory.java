package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.util.IlvResourceUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This activity factory is a basic implementation of an activity factory.
 * <p> The identifier and name of each new activity are obtained from a
 * resource bundle.</p>
 */
public class IlvSimpleActivityFactory implements IlvActivityFactory
{
   /**
    * Loaded once per factory with the default locale at construction time. Later locale changes do
    * not affect this factory.
    */
   private ResourceBundle bundle =
      IlvResourceUtil.getBundle("ilog.views.gantt.model.resources.messages",
                                Locale.getDefault());

   /**
    * Creates a new
    * {@link IlvSimpleActivity simple activity}.
    * By default, the new activity has the ID indicated in the default resource
    * bundle.
    */
   public IlvActivity createActivity(IlvTimeInterval threshold) {
      // Every created activity gets the same ID and name from the bundle. A null threshold makes
      // the activity constructor throw IllegalArgumentException.
      String newActivityId =
         bundle.getString("IlvActivityFactory.NewActivity.id");
      String newActivityName =
         bundle.getString("IlvActivityFactory.NewActivity.name");
      return new IlvSimpleActivity(newActivityId, newActivityName, threshold);
   }
}
