/*
 * Stand-in for the framework's interpretation of style sheets over CSS
 * models: the CSS-to-beans engine, which keeps the declarations computed for
 * each styled object until the rules or the object change.
 */
package ilog.views.util.css.model;

import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.cssbeans.IlvCSSBeans;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class IlvBeansInterpretation extends IlvCSSBeans {

    /**
     * Styled object -> (model, path and pseudo-classes -> declarations).
     */
    private Map cache = new IdentityHashMap();

    /**
     * Forgets what was computed for an object, so that it is matched again.
     */
    public void clear(Object item) {
        cache.remove(item);
    }

    protected IlvApplicableDeclarationCollection getApplicableDeclarations(
            IlvCSSModel model, Object[] path, String[] pseudoClasses) {
        Object item = path[path.length - 1];
        if (item instanceof SubObject)
            return super.getApplicableDeclarations(model, path, pseudoClasses);
        StringBuffer key = new StringBuffer(String.valueOf(System.identityHashCode(model)));
        for (int i = 0; i < path.length - 1; i++)
            key.append('/').append(System.identityHashCode(path[i]));
        for (int i = 0; pseudoClasses != null && i < pseudoClasses.length; i++)
            key.append(':').append(pseudoClasses[i]);
        if (pseudoClasses == null)
            key.append('?');
        Map forItem = (Map) cache.get(item);
        if (forItem == null)
            cache.put(item, forItem = new HashMap());
        IlvApplicableDeclarationCollection c =
            (IlvApplicableDeclarationCollection) forItem.get(key.toString());
        if (c == null) {
            c = super.getApplicableDeclarations(model, path, pseudoClasses);
            forItem.put(key.toString(), c);
        }
        return c;
    }

    protected void rulesChanged() {
        super.rulesChanged();
        if (cache != null)
            cache.clear();
    }
}
