/*
 * Stand-in for the designer's palette panel: one toggle button per object of a palette
 * model, one of them selected (the first at the start); selecting another tells the item
 * listeners.
 */
package ilog.views.builder.gui.palette;

import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class IlvPalettePanel extends JPanel implements ItemSelectable {

    private final IlvPaletteModel paletteModel;
    private final Object[] objects;
    private final JToggleButton[] buttons;
    private final List listeners = new ArrayList();
    private Object selected;

    /** Creates the panel of a palette model. */
    public IlvPalettePanel(IlvPaletteModel model) {
        super(new GridLayout(0, 4, 4, 4));
        paletteModel = model;
        objects = model.getObjects();
        buttons = new JToggleButton[objects.length];
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < objects.length; i++) {
            final Object object = objects[i];
            buttons[i] = new JToggleButton(model.getObjectId(object), model.getObjectIcon(object));
            buttons[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            buttons[i].setHorizontalTextPosition(SwingConstants.CENTER);
            group.add(buttons[i]);
            add(buttons[i]);
            buttons[i].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        selected = object;
                        fire(object);
                    }
                }
            });
        }
        if (objects.length > 0) {
            selected = objects[0];
            buttons[0].setSelected(true);
        }
    }

    /** Returns the palette model. */
    public IlvPaletteModel getPaletteModel() {
        return paletteModel;
    }

    /** Returns the selected object in an array, empty when the palette has none. */
    public Object[] getSelectedObjects() {
        return selected != null ? new Object[] { selected } : new Object[0];
    }

    /** Selects an object of the palette. */
    public void setSelectedObject(Object object) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i].equals(object)) {
                buttons[i].setSelected(true);
            }
        }
    }

    public void addItemListener(ItemListener l) {
        listeners.add(l);
    }

    public void removeItemListener(ItemListener l) {
        listeners.remove(l);
    }

    private void fire(Object object) {
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, object, ItemEvent.SELECTED);
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++) {
            ((ItemListener) l[i]).itemStateChanged(e);
        }
    }
}
