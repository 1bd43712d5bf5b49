/*
 * Stand-in for the framework's collection of the declarations that apply to
 * one styled object after the cascade: one declaration per property, the
 * winning one.
 */
package ilog.views.util.css;

import ilog.views.util.css.parser.Declaration;

import java.util.LinkedHashMap;
import java.util.Map;

public class IlvApplicableDeclarationCollection {

    private Map declarations = new LinkedHashMap();

    /**
     * Adds a declaration; it replaces an earlier one of the same property.
     */
    public void add(Declaration declaration) {
        declarations.remove(declaration.getProperty());
        declarations.put(declaration.getProperty(), declaration);
    }

    /**
     * Returns the declaration of a property, or <code>null</code>.
     */
    public Declaration getDeclaration(String property) {
        return (Declaration) declarations.get(property);
    }

    /**
     * Returns the declarations, in the order they were last set.
     */
    public Declaration[] getDeclarations() {
        return (Declaration[]) declarations.values().toArray(new Declaration[declarations.size()]);
    }
}
