/*
 * Stand-in for the faces framework's pool of popup menu factories: a
 * factory named by its class name is created once and then shared.
 */
package ilog.views.faces.internalutil;

import ilog.views.util.servlet.IlvMenuFactory;

import java.util.HashMap;
import java.util.Map;

public final class IlvFacesMenuFactoryPool {

    private static final Map factories = new HashMap();

    private IlvFacesMenuFactoryPool() {
    }

    /**
     * Returns the shared factory of the given class, created with the
     * context class loader on first use; null for a null name.
     * @exception Exception if the class cannot be loaded or created, or is
     * not a menu factory.
     */
    public static IlvMenuFactory getFactory(String className) throws Exception {
        if (className == null) {
            return null;
        }
        synchronized (factories) {
            IlvMenuFactory factory = (IlvMenuFactory) factories.get(className);
            if (factory == null) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = IlvFacesMenuFactoryPool.class.getClassLoader();
                }
                Class factoryClass = Class.forName(className, true, loader);
                factory = (IlvMenuFactory) factoryClass.getDeclaredConstructor().newInstance();
                factories.put(className, factory);
            }
            return factory;
        }
    }
}
