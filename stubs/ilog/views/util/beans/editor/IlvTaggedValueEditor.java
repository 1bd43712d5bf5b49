/*
 * Stand-in for the framework's tagged-value property editor: a property
 * editor whose value is one of a fixed list of objects, each with a tag (the
 * text shown and typed), an optional localized text and a Java expression.
 */
package ilog.views.util.beans.editor;

import java.beans.PropertyEditorSupport;
import java.util.Locale;

public abstract class IlvTaggedValueEditor extends PropertyEditorSupport {

    private String[] tags;
    private String[] texts;
    private String[] stringValues;
    private Object[] values;

    /**
     * Returns the tags of the values, in the order of {@link #createValues}.
     */
    protected abstract String[] createTags();

    /**
     * Returns the Java expressions of the values, in the order of
     * {@link #createValues}.
     */
    protected abstract String[] createStringValues();

    /**
     * Returns the values that the editor can take.
     */
    protected abstract Object[] createValues();

    /**
     * Returns the localized texts shown for the values, in the order of
     * {@link #createValues}, or <code>null</code> to show the tags.
     */
    protected String[] createLocalizedTextValues() {
        return null;
    }

    /**
     * Returns the locale of the localized texts.
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    private void init() {
        if (values == null) {
            tags = createTags();
            stringValues = createStringValues();
            String[] localized = createLocalizedTextValues();
            texts = localized != null ? localized : tags;
            values = createValues();
        }
    }

    private int indexOfValue() {
        init();
        Object value = getValue();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null ? value == null : values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the texts of the values, to be shown in a choice list.
     */
    public String[] getTags() {
        init();
        return (String[]) texts.clone();
    }

    /**
     * Returns the text of the current value, or <code>null</code> if the
     * value is not one of the editor's values.
     */
    public String getAsText() {
        int index = indexOfValue();
        return index < 0 ? null : texts[index];
    }

    /**
     * Sets the value whose localized text, tag or Java expression is the
     * given text.
     * @throws IllegalArgumentException if no value matches the text.
     */
    public void setAsText(String text) {
        init();
        String[][] names = {texts, tags, stringValues};
        for (int n = 0; n < names.length; n++) {
            for (int i = 0; i < values.length; i++) {
                if (names[n][i].equals(text)) {
                    setValue(values[i]);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Unknown value: " + text);
    }

    /**
     * Returns the Java expression of the current value, or <code>"null"</code>.
     */
    public String getJavaInitializationString() {
        int index = indexOfValue();
        return index < 0 ? "null" : stringValues[index];
    }
}
