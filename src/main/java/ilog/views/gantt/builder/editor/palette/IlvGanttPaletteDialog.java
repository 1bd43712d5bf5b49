/*
 * Shows a modal palette of Gantt decorations loaded from "data/looks/palette", tracks the selected
 * entry and whether OK closed the dialog, and turns that entry into CSS changes for the document.
 * makeDecorationRules fills the childIndex, decorationId and attachmentId fields, so getChildIndex
 * reflects only the latest call. It picks ids that no document rule uses and copies the entry's
 * rules from its "-deco" stylesheet through buildDecorationRules. It then returns everything as
 * one StyleChangeEvent.Add on parentRule.
 */
package ilog.views.gantt.builder.editor.palette;

import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.IlvPaletteWizard;
import ilog.views.builder.gui.palette.IlvPalettePanel;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.IlvSelector;
import ilog.views.css.model.gantt.IlvGanttCSS;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The dialog displaying a decoration palette.
 */
public class IlvGanttPaletteDialog extends JDialog implements IlvPaletteWizard {
    // Builder document
    private IlvBuilderDocument builderDocument;
    // Palette model
    private IlvGanttPaletteModel paletteModel;
    // Selected object in the palette
    private Object selectedObject;
    // Attachment rule created when the palette provides none
    private IlvRule decorationRule;
    // Parent rule of the main and attachment decoration rules
    private IlvRule parentRule;
    // Decoration id
    private String decorationId;
    // Attachment id
    private String attachmentId;
    // Location at which we want to insert the decoration
    private int childIndex;

    /**
     * Only the OK and Cancel buttons change this; closing the window leaves it as it was, so it is
     * true only after an OK press in this or an earlier showing.
     */
    private boolean ok = false;

    /**
     * Constructor.
     *
     * @param parent     The parent component.
     * @param document   The builder document.
     * @param parentRule The rule receiving the decoration.
     */
    public IlvGanttPaletteDialog(Component parent,
                                 IlvBuilderDocument document,
                                 IlvRule parentRule) {
        // The dialog is modal and owned by the nearest enclosing Frame, or by no frame when the
        // parent sits in none.
        super(findFrame(parent), true);
        this.getContentPane().setLayout(new BorderLayout());

        this.builderDocument = document;
        this.parentRule = parentRule;

        // The bundle is looked up by the class's full name, and a missing key throws
        // MissingResourceException.
        ResourceBundle rb = ResourceBundle.getBundle(getClass().getName());
        setTitle(rb.getString("PaletteDialog.Title"));

        // The first ancestor with a known orientation decides it; when none has one, the dialog
        // keeps its default.
        ComponentOrientation orientation = findOrientation(parent);
        if (!orientation.equals(ComponentOrientation.UNKNOWN)) {
            setComponentOrientation(orientation);
            IlvSwingUtil.updateComponentTreeOrientation(this, orientation);
        }
        JPanel customPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        final JButton okButton = new JButton(rb.getString("Button.Ok"));
        final JButton cancelButton = new JButton(rb.getString("Button.Cancel"));
        customPanel.add(okButton);
        customPanel.add(cancelButton);
        this.getContentPane().add(customPanel, BorderLayout.SOUTH);

        paletteModel = new IlvGanttPaletteModel("data/looks/palette");
        final IlvPalettePanel palettePanel = new IlvPalettePanel(paletteModel);
        palettePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setResizable(false);

        this.getContentPane().add(palettePanel, BorderLayout.CENTER);

        // The first entry the panel reports as selected is the initial choice; an empty selection
        // array would throw here.
        selectedObject = palettePanel.getSelectedObjects()[0];
        // Every item event replaces the choice, so the last event before OK decides what
        // makeDecorationRules builds.
        palettePanel.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                selectedObject = e.getItem();
                okButton.setEnabled(true);
            }
        });

        // Hiding rather than disposing lets the modal setVisible in go return, while the dialog
        // keeps ok and the selection for later calls.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok = true;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok = false;
                setVisible(false);
            }
        });
        okButton.setEnabled(true);
        invalidate();
        pack();
        // Closing the window hides the dialog without touching ok.
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }


    /**
     * Walks from parent up through getParent and returns the first orientation that is not
     * UNKNOWN, or UNKNOWN when the chain runs out.
     */
    private static ComponentOrientation findOrientation(Component parent) {
        for (Component com = parent; com != null; com = com.getParent()) {
            ComponentOrientation orientation = com.getComponentOrientation();
            if (!orientation.equals(ComponentOrientation.UNKNOWN)) {
                return orientation;
            }
        }
        return ComponentOrientation.UNKNOWN;
    }

    /**
     * Walks up until a Frame is found; a null parent or a chain with no Frame gives null.
     */
    private static Frame findFrame(Component parent) {
        Component frame = parent;
        while (frame != null && !(frame instanceof Frame))
            frame = frame.getParent();
        return frame instanceof Frame ? (Frame) frame : null;
    }

    /**
     * Returns the place where to put the future decoration.
     *
     * @return The place where to put the future decoration.
     */
    public int getChildIndex()
    {
        return childIndex;
    }

    /**
     * Takes the largest first available index over the rules returned for parentRule. For example,
     * indices 2, 0 and 3 give 3, and no rules give -1, which then appears as "children[-1]".
     */
    private int computeChildIndex() {
        IlvRule rules[] = builderDocument.getCSS().getParentRules(parentRule, true);
        int res = -1;
        for (int i = 0; i < rules.length; i++) {
            int index = rules[i].getFirstAvailableIndex();
            if (index > res)
                res = index;
        }
        return res;
    }

    /**
     * May return null, which makeDecorationRules treats as a manually added Subobject decoration.
     */
    private String getSelectedObjectId() {
        return paletteModel.getObjectId(selectedObject);
    }

    /**
     * Returns true if OK was clicked.
     *
     * @return true if OK was clicked.
     */
    public boolean isOk() {
        return ok;
    }

    // ---------------- IlvPaletteWizard interface ---------------------

    public StyleChangeEvent makeDecorationRules(IlvCSSDOMImplementation cssDOMImplementation) {
        // Computed first because both declarations below embed the same index, which keeps the
        // child and its constraint paired.
        this.childIndex = computeChildIndex();

        ArrayList declList = new ArrayList();
        ArrayList rulesList = new ArrayList();

        // The main decoration id
        String decoId = getSelectedObjectId();
        // The attachment id
        String attachmentId = null;
        // makeNewId adds a counter only when the id is taken. For example, palette id "Image"
        // becomes "Image1" if a rule already uses "Image".
        if (decoId != null) {
            IlvRule[] rules = builderDocument.getRules(true);
            this.decorationId = makeNewId(decoId, rules);

            // The local variable keeps the palette-side id, which buildDecorationRules looks up,
            // while the field gets the unique document id.
            attachmentId = "Attachment" + getSelectedObjectId();
            this.attachmentId = makeNewId(attachmentId, rules);
        } else {
            // The user added a Subobject decoration manually.
            this.decorationId = builderDocument.getCSS().getDecoAvailableId();
            this.attachmentId = builderDocument.getCSS().getAttachmentAvailableId();
        }

        // Decoration is added in CSS
        // <Decoration#4> children[-1] { children: @+Image; }
        Declaration decl = cssDOMImplementation.createDeclaration();
        // The source "children[n]" places the new child at index n, and the "@+" prefix on the
        // value refers to the rule with the new decoration id.
        decl._source = "children[" + childIndex + "]";
        decl.setValue("@+" + decorationId);
        declList.add(decl);
        // and the attachment is added
        // <Attachment#2> :[1] { constraints: @+Attachment#Image#5; }
        Declaration attachmentDecl = cssDOMImplementation.createDeclaration();
        // Using the same index in "constraints[n]" ties the attachment constraint to the child
        // added above.
        attachmentDecl._source = "constraints[" + childIndex + "]";
        attachmentDecl.setValue("@+" + this.attachmentId);
        declList.add(attachmentDecl);

        // Now put the CSS rules.
        IlvRule[] deco = buildDecorationRules(decoId, decorationId);
        if (deco != null)
            rulesList.addAll(Arrays.asList(deco));

        IlvRule[] attach = null;
        if (attachmentId != null)
            attach = buildDecorationRules(attachmentId, this.attachmentId);

        // When the palette has no attachment rules, a Subobject rule is written from a default
        // IlvAttachmentConstraint. If conversion throws, the trace is printed and neither that
        // rule nor its extra rules are added.
        if (attach == null || attach.length == 0) {
            // nothing in the palette, we create the attachment here.
            decorationRule = IlvRuleUtils.createRule(cssDOMImplementation,
                                                     "Subobject#" + this.attachmentId);
            IlvAttachmentConstraint constraint = new IlvAttachmentConstraint();
            IlvCSSWriter writer  = new IlvCSSWriter(cssDOMImplementation);
            try {
                IlvCSSWriter.IlvCSSCustomizerDeclarations list = writer.convert("Subobject#" + this.attachmentId,
                                                                                constraint,
                                                                                null);
                decorationRule.setDeclarations((IlvCSSDeclaration[]) list.getDeclarations());
                // Add eventual rules
                IlvRule[] additionals = list.getAdditionalRules();
                if (additionals != null)
                    rulesList.addAll(Arrays.asList(additionals));
                // Add the attachment rule
                rulesList.add(decorationRule);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else
            rulesList.addAll(Arrays.asList(attach));

        // The declarations are Declaration objects, hence the cast through Declaration[] to
        // IlvCSSDeclaration[].
        return new StyleChangeEvent.Add(this,
                                        parentRule,
                                        (IlvCSSDeclaration[]) (Declaration[]) declList.toArray(new Declaration[declList.size()]),
                                        (IlvRule[]) rulesList.toArray(new IlvRule[rulesList.size()]));
    }

    /**
     * Tries id, then id1, id2 and so on until no rule in rules has that id. For example, with
     * "Image" and "Image1" taken, the result is "Image2". The id is not added to rules, so two
     * calls on the same array can return the same id.
     */
    private String makeNewId(String id, IlvRule[] rules) {
        String result = id;
        IlvRule[] existing = IlvRuleUtils.getRulesFromId(rules, result);
        int index = 1;
        while (existing.length > 0) {
            result = id + (index++);
            existing = IlvRuleUtils.getRulesFromId(rules, result);
        }
        return result;
    }

    /**
     * Loads the selected entry's decoration stylesheet into a temporary IlvGanttChart and reads
     * its rules through an IlvGanttCSS model. It keeps the rules with paletteId plus their
     * additional rules, copies those with no type or the Subobject type, and renames paletteId to
     * newId. It then gives every "@+", "@#" or "@=" reference a fresh id.
     */
    private IlvRule[] buildDecorationRules(String paletteId, String newId) {
        IlvHierarchyChart source = new IlvGanttChart();

        URL decorationSt = paletteModel.getObjectStyleSheet(selectedObject);
        // We use -deco stylesheets to load any deco pattern.
        try {
            // Example: ".../bar.css" becomes ".../bar-deco.css". If building the URL fails, the
            // trace is printed and the chart keeps its default stylesheets.
            URL resolved = new URL(stripExtension(decorationSt.toExternalForm()) + "-deco.css");
            source.setStyleSheets(new String[]{resolved.toString()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        IlvRuleModelImpl tempModel = new IlvGanttCSS(source, null);

        IlvRule[] rules = tempModel.getAllRules(false);

        ArrayList rulesList = new ArrayList();

        IlvRule[] chosen = IlvRuleUtils.getRulesFromId(rules, paletteId);
        // Add missing rules from subobjects
        IlvRule[] additionals = null;
        // With no matching rule there is nothing to expand, so the merged array stays empty.
        if (chosen == null || chosen.length == 0)
            additionals = new IlvRule[0];
        else
            additionals = tempModel.getAdditionalRules(chosen);

        // Concatenate arrays
        IlvRule[] merged = new IlvRule[chosen.length + additionals.length];
        System.arraycopy(chosen, 0, merged, 0, chosen.length);
        System.arraycopy(additionals, 0, merged, chosen.length, additionals.length);

        // Each rule is copied so that the renaming below does not alter the temporary model's
        // rules.
        for (int i = 0; i < merged.length; i++) {
            IlvRule rule = merged[i].copy();
            IlvSelector selector = rule.getSelector();
            if (selector.getType() == null ||
                selector.getType().equals("Subobject")) {
                if (paletteId.equals(selector.getID()))
                    selector.setID(newId);
                rule.setSelector((IlvSelector) selector.copy());
                rulesList.add(rule);
            }
        }
        chosen = (IlvRule[]) rulesList.toArray(new IlvRule[rulesList.size()]);

        IlvRule[] docRules = builderDocument.getRules(true);

        // The document rules and the original palette rules are combined, so new reference ids
        // avoid both.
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

    /**
     * Cuts at the last dot in the whole string, so "file:/x/bar.css" gives "file:/x/bar"; a string
     * without a dot is returned unchanged.
     */
    private String stripExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index >= 0)
            return fileName.substring(0, index);
        else
            return fileName;
    }

    /**
     * Because the dialog is modal, setVisible blocks until OK, Cancel or closing hides it. The
     * result is always true whatever modal is, so callers read isOk for the user's answer.
     */
    public boolean go(boolean modal) {
        setVisible(true);
        return true;
    }
}
