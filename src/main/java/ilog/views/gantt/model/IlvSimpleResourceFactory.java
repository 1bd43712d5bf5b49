package ilog.views.gantt.model;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.util.IlvResourceUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This resource factory is a basic implementation of a resource factory.
 * <p> The identifier and name of each new resource are obtained from a
 * resource bundle.</p>
 */
public class IlvSimpleResourceFactory implements IlvResourceFactory
{
   /**
    * Loaded once per factory with the default locale at construction time. Later locale changes do
    * not affect this factory.
    */
   private ResourceBundle bundle =
      IlvResourceUtil.getBundle("ilog.views.gantt.model.resources.messages",
                                Locale.getDefault());

   /**
    * Creates a new resource.
    * By default, the new resource has the ID indicated in the default resource
    * bundle.
    */
   public IlvResource createResource() {
      // Every created resource gets the same ID and name from the bundle, so IDs are not unique.
      String newResourceId =
         bundle.getString("IlvResourceFactory.NewResource.id");
      String newResourceName =
         bundle.getString("IlvResourceFactory.NewResource.name");
      return new IlvSimpleResource(newResourceId, newResourceName);
   }
}
