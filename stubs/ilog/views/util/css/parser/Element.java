/*
 * Stand-in for the framework's parsed simple selector: a type, an id, CSS
 * classes, pseudo-classes and attribute selectors, e.g.
 * "activity#A1.critical:leaf[duration>2]".
 */
package ilog.views.util.css.parser;

import ilog.views.css.model.IlvSelector;
import ilog.views.util.styling.IlvCSSAttributeSelector;

public class Element implements IlvSelector {

    private static final String[] NONE = new String[0];

    private String type;
    private String id;
    private String[] classes = NONE;
    private String[] pseudoClasses = NONE;
    private Attribute[] attributes = new Attribute[0];

    /**
     * Creates a selector that matches everything.
     */
    public Element() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String[] getCSSclasses() {
        return classes;
    }

    /**
     * Sets the CSS classes; <code>null</code> means none.
     */
    public void setCSSclasses(String[] classes) {
        this.classes = classes == null ? NONE : classes;
    }

    public String[] getPseudoClasses() {
        return pseudoClasses;
    }

    public void setPseudoClasses(String[] pseudoClasses) {
        this.pseudoClasses = pseudoClasses == null ? NONE : pseudoClasses;
    }

    /**
     * Returns the attribute selectors; the array is an <code>Attribute[]</code>.
     */
    public IlvCSSAttributeSelector[] getAttributes() {
        return attributes;
    }

    public void setAttributes(IlvCSSAttributeSelector[] attributes) {
        if (attributes == null) {
            this.attributes = new Attribute[0];
        } else {
            this.attributes = new Attribute[attributes.length];
            System.arraycopy(attributes, 0, this.attributes, 0, attributes.length);
        }
    }

    /**
     * Returns a deep copy.
     */
    public IlvSelector copy() {
        Element e = new Element();
        e.type = type;
        e.id = id;
        e.classes = (String[]) classes.clone();
        e.pseudoClasses = (String[]) pseudoClasses.clone();
        e.attributes = new Attribute[attributes.length];
        for (int i = 0; i < attributes.length; i++)
            e.attributes[i] = new Attribute(attributes[i]);
        return e;
    }

    /**
     * Returns the number of ids, of classes, pseudo-classes and attributes,
     * and of types, weighted for the cascade.
     */
    public int getSpecificity() {
        return (id != null ? 10000 : 0)
            + 100 * (classes.length + pseudoClasses.length + attributes.length)
            + (type != null && !"*".equals(type) ? 1 : 0);
    }

    /**
     * Returns the selector text.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        if (type != null)
            b.append(type);
        if (id != null)
            b.append('#').append(id);
        for (int i = 0; i < classes.length; i++)
            b.append('.').append(classes[i]);
        for (int i = 0; i < pseudoClasses.length; i++)
            b.append(':').append(pseudoClasses[i]);
        for (int i = 0; i < attributes.length; i++)
            b.append(attributes[i]);
        if (b.length() == 0)
            b.append('*');
        return b.toString();
    }
}
