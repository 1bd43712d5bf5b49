package ilog.views.gantt.builder.editor.stylerule;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.IlvBuilderPluginInstaller;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.css.model.IlvRule;
import ilog.views.css.selector.gantt.IlvGanttSelectorContext;
import ilog.views.gantt.builder.IlvGanttBuilderPluginInstaller;
import ilog.views.gantt.builder.docview.IlvGanttBuilderDocument;
import ilog.views.util.swing.SwingFactories;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Wizard used to create or change a style rule.
 */
public class IlvRuleWizard
    extends IlvWizardPanel {
    private static final String BUNDLE_NAME =
        "ilog.views.gantt.builder.editor.stylerule.wizard";

    private IlvGanttBuilderDocument document;
    private IlvGanttSelectorContext selectorContext;
    private IlvRule conditionRule;
    private boolean creationMode;
    private JCheckBox showAgainCheckBox;

    /**
     * Constructor.
     * @param document The document having the style rule.
     * @param creation Indicates whether the wizard will create (true) or
     *                 change (false) a style rule.
     */
    public IlvRuleWizard(IlvGanttBuilderDocument document,
                                boolean creation)
    {
        // The title key depends on the mode, and messages come from this wizard's bundle.
        super(creation?"IlvRuleWizard.Create.Title":
                                  "IlvRuleWizard.Change.Title",
		    "ilog.views.gantt.builder.editor.stylerule.wizard");
        setOwner(IlvBuilder.getBuilder(document.getApplication()).getFrame());
        creationMode = creation;
        this.document = document;
		getStatusBar().setLayout
			(new BoxLayout(getStatusBar(), SwingFactories.
					getBoxLayoutLineAxis()));
		// The welcome page and its check box exist only while the preference says to show it.
		// Changing the box stores the preference at once, so the next wizard may start on the
		// condition page.
		if (isShowAgainWelcome())
		{
			showAgainCheckBox = new JCheckBox(getMessage("IlvRuleWizard.ShowAgain"),
											  isShowAgainWelcome());
			showAgainCheckBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						setShowAgainWelcome(e.getStateChange() == ItemEvent.SELECTED);
					}
				});
			showAgainCheckBox.setHorizontalAlignment(SwingConstants.LEADING);
			showAgainCheckBox.setOpaque(false);
			showAgainCheckBox.setBorder(new EmptyBorder(15, 5, 15, 5));
			getStatusBar().add(showAgainCheckBox);
			
			setFirstPage(new IlvRuleWelcomePage());
        }
		else
		    setFirstPage(new IlvRuleConditionPage());        
        // The size comes from the message bundle; a value that is not an integer makes parseInt
        // throw NumberFormatException.
        int width =
            Integer.parseInt(IlvWizardPanel.getMessage("IlvRuleWizard.Width"));
        int height =
            Integer.parseInt(IlvWizardPanel.getMessage("IlvRuleWizard.Height"));
        setPreferredSize(new Dimension(width, height));
        // The document's selector context has to be a Gantt selector context.
        selectorContext =
            (IlvGanttSelectorContext) document.getSelectorContext();
    }

	@SuppressWarnings("unchecked")
	private void setShowAgainWelcome(boolean b)
	{
		// The preference is held by the Gantt plug-in installer of the document's builder.
		IlvGanttBuilderPluginInstaller installer = (IlvGanttBuilderPluginInstaller)
		(IlvBuilderPluginInstaller.getInstaller(IlvBuilder.getBuilder(document.getApplication())));
		installer.setShowAgainStyleRuleWizardWelcome(b); 
	}
	
	@SuppressWarnings("unchecked")
	private boolean isShowAgainWelcome()
	{
		IlvGanttBuilderPluginInstaller installer = (IlvGanttBuilderPluginInstaller)
		(IlvBuilderPluginInstaller.getInstaller(IlvBuilder.getBuilder(document.getApplication())));
		return installer.isShowAgainStyleRuleWizardWelcome();
	}

	public void setShowAgainWelcomeVisible(boolean b)
	{
		// Does nothing when the welcome page was not shown, because the check box then does not
		// exist.
		if (showAgainCheckBox != null)
			showAgainCheckBox.setVisible(b);
	}
	
	public boolean isShowAgainWelcomeVisible()
	{
		// False when no check box was created.
		return showAgainCheckBox != null? showAgainCheckBox.isVisible() : false;
	}

    /**
     * Return the selector context for that wizard.
     */
    public IlvGanttSelectorContext getContext() {
        return this.selectorContext;
    }

    /**
     * Gets the document owning the current style rule.
     * @return the document whose style rule will be changed or added.
     */
    public IlvGanttBuilderDocument getDocument() {
        return document;
    }

    /**
     * Does nothing.
     */
    protected void initIconBox(JPanel iconbox) {
    }

    /**
     * Sets the rule identifying the conditions under which this property
     * should be applied.
     */
    public void setConditionEditableRule(IlvRule rule) {
        conditionRule = rule;
    }

    /**
     * Returns the condition rule of this wizard.
     */
    public IlvRule getCondition() {
        return conditionRule;
    }

    /**
     * Changes the selector of the edited rule.
     */
    public void changeRule() {
        // Needs a selected editable rule and a condition rule already set by the condition page.
        // The rule is renamed from its own name to the condition's name.
        IlvRule rule =
            ((IlvBuilderDocument) document).getSelectedEditableRule();

        StyleChangeEvent change =
            new StyleChangeEvent.SelectorChange(this,
                                                rule,
                                                conditionRule.getSelector(),
                                                rule.getName(),
                                                conditionRule.getName());
        ((IlvBuilderDocument) getDocument()).styleChange(change);
    }

    /**
     * Adds the condition rule to the document and selects it.
     */
    public void addRule() {
        // The added rule is selected only after the add event has been handled.
        StyleChangeEvent addEvent = new StyleChangeEvent.Add(this,
									 null,
                         null, new IlvRule[]{conditionRule});
        ((IlvBuilderDocument) getDocument()).styleChange(addEvent);
        ((IlvBuilderDocument) getDocument()).getSelectionManager().setSelection(conditionRule);
    }

    /**
     * Returns <code>true</code> if the wizard creates a rule.
     */
    public boolean isCreationMode() {
        return creationMode;
    }
    /**
     * Returns <code>true</code> if the wizard changes a rule.
     */
    public boolean isChangingMode() {
        // Always the opposite of isCreationMode.
        return !creationMode;
    }

}
