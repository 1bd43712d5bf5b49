/*
 * Stand-in for the framework's writer of beans as CSS: turns a bean into the
 * declarations that recreate it ("class" and the properties that differ
 * from a reference bean), with extra "Subobject#id" rules for property values
 * that have no text form.
 */
package ilog.views.css.model.internal;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.util.beans.IlvPropertyEditorManager;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class IlvCSSWriter {

    /**
     * The declarations of a bean and the rules of its sub-objects.
     */
    public static class IlvCSSCustomizerDeclarations {
        private Declaration[] declarations;
        private IlvRule[] additionalRules;

        IlvCSSCustomizerDeclarations(Declaration[] declarations, IlvRule[] additionalRules) {
            this.declarations = declarations;
            this.additionalRules = additionalRules;
        }

        /**
         * Returns the declarations; the array is a <code>Declaration[]</code>.
         */
        public IlvCSSDeclaration[] getDeclarations() {
            return declarations;
        }

        /**
         * Returns the rules of the sub-objects, possibly empty.
         */
        public IlvRule[] getAdditionalRules() {
            return additionalRules;
        }
    }

    private IlvCSSDOMImplementation dom;
    private Map inProgress = new IdentityHashMap();

    /**
     * Creates a writer making its declarations and rules with a factory.
     */
    public IlvCSSWriter(IlvCSSDOMImplementation dom) {
        this.dom = dom;
    }

    /**
     * Converts a bean.
     * @param selector the selector of the rule that will hold the
     *        declarations, e.g. "Subobject#Attachment1"
     * @param reference the bean whose property values need not be written, or
     *        <code>null</code> for a new instance of the bean class
     */
    public IlvCSSCustomizerDeclarations convert(String selector, Object bean, Object reference)
        throws Exception {
        if (reference == null)
            reference = bean.getClass().newInstance();
        String id = selector.substring(selector.lastIndexOf('#') + 1);
        List decls = new ArrayList();
        List rules = new ArrayList();
        decls.add(declaration("class", bean.getClass().getName()));
        inProgress.put(bean, bean);
        try {
            PropertyDescriptor[] pds =
                Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                PropertyDescriptor pd = pds[i];
                if (pd.getReadMethod() == null || pd.getWriteMethod() == null
                    || pd.getPropertyType() == null || pd.isHidden())
                    continue;
                Object v = pd.getReadMethod().invoke(bean);
                Object rv = pd.getReadMethod().invoke(reference);
                if (v == null || v.equals(rv) || inProgress.containsKey(v))
                    continue;
                String text = toText(v, pd, bean);
                if (text != null) {
                    decls.add(declaration(pd.getName(), text));
                } else if (hasPublicConstructor(v.getClass())) {
                    String subId = id + "_" + pd.getName();
                    IlvCSSCustomizerDeclarations sub =
                        convert("Subobject#" + subId, v, null);
                    IlvRule rule = new IlvRuleImpl(dom.createRule("Subobject#" + subId));
                    rule.setDeclarations(sub.getDeclarations());
                    rules.addAll(java.util.Arrays.asList(sub.getAdditionalRules()));
                    rules.add(rule);
                    decls.add(declaration(pd.getName(), "@+" + subId));
                }
            }
        } finally {
            inProgress.remove(bean);
        }
        return new IlvCSSCustomizerDeclarations(
            (Declaration[]) decls.toArray(new Declaration[decls.size()]),
            (IlvRule[]) rules.toArray(new IlvRule[rules.size()]));
    }

    private Declaration declaration(String property, String value) {
        Declaration d = dom.createDeclaration();
        d._source = property;
        d.setValue(value);
        return d;
    }

    private static String toText(Object v, PropertyDescriptor pd, Object bean) {
        if (v instanceof String) {
            String s = (String) v;
            boolean plain = s.length() > 0 && !s.startsWith("@");
            for (int i = 0; i < s.length() && plain; i++)
                plain = "{};\"'".indexOf(s.charAt(i)) < 0;
            return plain ? s : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        PropertyEditor ed = pd.createPropertyEditor(bean);
        if (ed == null)
            ed = IlvPropertyEditorManager.findEditor(pd.getPropertyType());
        if (ed != null) {
            ed.setValue(v);
            String text = ed.getAsText();
            if (text != null)
                return text;
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof Character)
            return String.valueOf(v);
        if (v instanceof Enum)
            return ((Enum) v).name();
        return null;
    }

    private static boolean hasPublicConstructor(Class c) {
        try {
            return java.lang.reflect.Modifier.isPublic(c.getConstructor().getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
