/*
 * Builds the CSS for a decoration chosen in the Gantt palette wizard. It adds a child and a
 * matching constraint declaration to the composite rule, then copies the chosen entry's rules from
 * the palette model, giving them ids that no document rule uses. Unlike the dialog, it takes rules
 * from the model rather than from stylesheet files, and it sets the image location or URL for Icon
 * and SVG entries. The result is a single StyleChangeEvent.Add on the composite rule.
 */
package ilog.views.gantt.builder.editor.palette;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.palette.wizard.PaletteWizard;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;

public class IlvGanttPaletteWizard extends PaletteWizard {
    public IlvGanttPaletteWizard(Component parent, IlvBuilderDocument document, IlvRule parentRule, IlvGanttPaletteModel paletteModel) {
        super(parent, document, parentRule, paletteModel);
        setPreferredSize(new Dimension(640, 475));
    }

    public StyleChangeEvent makeDecorationRules(IlvCSSDOMImplementation cssDOMImplementation) {
        // Set first, because both declarations below read getChildIndex and must share one index.
        setChildIndex(getFirstAvailableIndex());
        ArrayList declList = new ArrayList();
        ArrayList rulesList = new ArrayList();

        // The main decoration id
        String decoId = getDecorationName();
        // The attachment id
        String attachmentId = null;
        // Fetched once, so both new ids are checked against the same snapshot of document rules.
        IlvRule[] rules = getDocument().getRules(true);
        // The id given to the new attachment
        String newAttachmentId;
        if (decoId != null) {
            setDecorationId(makeNewId(decoId, rules));

            // The palette-side attachment id is kept so copyDecorationRules can find it, while
            // newAttachmentId gets a counter if that id is already used.
            attachmentId = "Attachment" + getDecorationName();
            newAttachmentId = makeNewId(attachmentId, rules);
        } else {
            // The user added a Subobject decoration manually.
            setDecorationId(getDocument().getCSS().getDecoAvailableId());
            newAttachmentId = getDocument().getCSS().getAttachmentAvailableId();
        }

        // Decoration is added in CSS
        // <Decoration#4> children[-1] { children: @+Image; }
        Declaration decl = cssDOMImplementation.createDeclaration();
        decl._source = "children[" + getChildIndex() + "]";
        decl.setValue("@+" + getDecorationId());
        declList.add(decl);
        // and the attachment is added
        // <Attachment#2> :[1] { constraints: @+Attachment#Image#5; }
        Declaration attachmentDecl = cssDOMImplementation.createDeclaration();
        attachmentDecl._source = "constraints[" + getChildIndex() + "]";
        attachmentDecl.setValue("@+" + newAttachmentId);
        declList.add(attachmentDecl);

        // Now put the CSS rules.

        IlvRule[] deco = copyDecorationRules(decoId, getDecorationId());
        if (deco != null)
            rulesList.addAll(Arrays.asList(deco));

        IlvRule[] attach = null;
        if (attachmentId != null)
            attach = copyDecorationRules(attachmentId, newAttachmentId);

        if (attach == null || attach.length == 0) {
            // nothing in the palette, we create the attachment here.
            IlvRule rule = IlvRuleUtils.createRule(cssDOMImplementation,
                    "Subobject#" + newAttachmentId);
            // The fallback rule's selector starts as a copy of the composite rule's selector and
            // is then retyped to Subobject with the new attachment id, replacing the selector
            // createRule built.
            IlvSelector selector = (IlvSelector) getCompositeRule().getSelector().copy();
            selector.setType("Subobject");
            selector.setID(newAttachmentId);
            rule.setSelector(selector);
            IlvAttachmentConstraint constraint = new IlvAttachmentConstraint();
            IlvCSSWriter writer  = new IlvCSSWriter(cssDOMImplementation);
            // If conversion throws, the trace is printed and no attachment rule is added, though
            // the constraint declaration already names it.
            try {
                IlvCSSWriter.IlvCSSCustomizerDeclarations list = writer.convert("Subobject#" + newAttachmentId,
                        constraint,
                        null);
                rule.setDeclarations((IlvCSSDeclaration[]) list.getDeclarations());
                // Add eventual rules
                IlvRule[] additionals = list.getAdditionalRules();
                if (additionals != null)
                    rulesList.addAll(Arrays.asList(additionals));
                // Add the attachment rule
                rulesList.add(rule);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            rulesList.addAll(Arrays.asList(attach));

        return new StyleChangeEvent.Add(this,
                getCompositeRule(),
                (IlvCSSDeclaration[]) (Declaration[]) declList.toArray(new Declaration[declList.size()]),
                (IlvRule[]) rulesList.toArray(new IlvRule[rulesList.size()]));
    }

    /**
     * Takes the palette model's rules for the current selection and keeps those with orgId plus
     * their additional rules. It copies those with no type or the Subobject type and renames them,
     * then gives references fresh ids as the dialog does.
     */
    private IlvRule[] copyDecorationRules(String orgId, String newId) {
        IlvRule[] rules = getPaletteModel().getDecorationRules(getSelection());

        ArrayList rulesList = new ArrayList();

        IlvRule[] chosen = IlvRuleUtils.getRulesFromId(rules, orgId);
        // Add missing rules from subobjects
        IlvRule[] additionals = null;
        if (chosen == null || chosen.length == 0)
            additionals = new IlvRule[0];
        else
            additionals = ((IlvGanttPaletteModel)getPaletteModel()).getCSS().getAdditionalRules(chosen);

        // Concatenate arrays
        IlvRule[] merged = new IlvRule[chosen.length + additionals.length];
        System.arraycopy(chosen, 0, merged, 0, chosen.length);
        System.arraycopy(additionals, 0, merged, chosen.length, additionals.length);

        for (int i = 0; i < merged.length; i++) {
            IlvRule rule = merged[i].copy();
            IlvSelector selector = rule.getSelector();
            if (selector.getType() == null ||
                    selector.getType().equals("Subobject")) {
                if (orgId.equals(selector.getID())) {
                    // A rule with orgId gets a copy of the composite rule's selector, so its other
                    // selector parts come from there, not from the palette.
                    selector = (IlvSelector)getCompositeRule().getSelector().copy();
                    String type = getDecorationName();
                    // When the decoration name equals the copied selector's id, the rule becomes a
                    // Subobject with the decoration id. Icon entries then get an imageLocation
                    // declaration and SVG entries a URL declaration, but only when getURL is not
                    // null.
                    if (type.equals(selector.getID())) {
                        // this is case of image or SVG: we set type and URL
                        selector.setType("Subobject");
                        selector.setID(getDecorationId());

                        if ("Icon".equals(type) && getURL() != null){
                            rule.setDeclaration("imageLocation", getURL());
                        }
                        if ("SVG".equals(type) && getURL() != null){
                            rule.setDeclaration("URL", getURL());
                        }
                    } else
                        selector.setID(newId);
                }
                rule.setSelector((IlvSelector) selector.copy());
                rulesList.add(rule);
            }
        }
        chosen = (IlvRule[]) rulesList.toArray(new IlvRule[rulesList.size()]);

        IlvRule[] docRules = getDocument().getRules(true);

        // Document rules plus the original palette rules form the set that new reference ids must
        // avoid.
        IlvRule[] allRules = new IlvRule[docRules.length + merged.length];
        System.arraycopy(docRules, 0, allRules, 0, docRules.length);
        System.arraycopy(merged, 0, allRules, docRules.length, merged.length);

        // Here we recompute references.
        for (int i = 0; i < chosen.length; i++) {
            IlvRule rule = chosen[i];
            IlvCSSDeclaration[] decls = rule.getCSSDeclarations();
            for (int j = 0; j < decls.length; j++) {
                IlvCSSDeclaration decl = decls[j];
                if (decl.getValue().startsWith("@+") ||
                        decl.getValue().startsWith("@#") ||
                        decl.getValue().startsWith("@=")) {
                    String id = decl.getValue().substring(2);
                    String newRef = makeNewId(id, allRules);
                    rule.setDeclaration(decl.getProperty(),
                            decl.getValue().substring(0, 2) + newRef);
                    IlvRule[] refs = IlvRuleUtils.getRulesFromId(chosen, id);
                    for (int k = 0; k < refs.length; k++)
                        refs[k].getSelector().setID(newRef);
                }
            }
        }
        return chosen;
    }
}
