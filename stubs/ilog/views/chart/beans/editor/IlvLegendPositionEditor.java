/*
 * Stand-in for the chart framework's property editor of a legend position. This is a stand-in,
 * not the original class.
 */
package ilog.views.chart.beans.editor;

import java.awt.BorderLayout;
import java.beans.PropertyEditorSupport;

/**
 * Edits a legend position given as a {@link BorderLayout} side name: North, South, East or West.
 */
public class IlvLegendPositionEditor extends PropertyEditorSupport {

    private static final String[] POSITIONS = {
        BorderLayout.NORTH, BorderLayout.SOUTH, BorderLayout.EAST, BorderLayout.WEST
    };

    /**
     * Creates the editor.
     */
    public IlvLegendPositionEditor() {
    }

    @Override
    public String[] getTags() {
        return (String[]) POSITIONS.clone();
    }

    @Override
    public String getAsText() {
        return (String) getValue();
    }

    @Override
    public void setAsText(String text) {
        for (int i = 0; i < POSITIONS.length; i++) {
            if (POSITIONS[i].equalsIgnoreCase(text)) {
                setValue(POSITIONS[i]);
                return;
            }
        }
        throw new IllegalArgumentException("Invalid legend position: " + text); //$NON-NLS-1$
    }

    @Override
    public String getJavaInitializationString() {
        return getValue() == null ? "null" : "java.awt.BorderLayout." + ((String) getValue()).toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
