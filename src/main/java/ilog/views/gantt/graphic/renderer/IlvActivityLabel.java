package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.property.IlvActivityNameProperty;
import ilog.views.gantt.property.IlvStringProperty;

/**
 * A special bar that displays a label that depends on the
 * activity properties.<BR>
 * By default, an <code>IlvActivityLabel</code> displays its associated
 * activity's name, if any (property <CODE>"name"</CODE>
 * is specified by the <CODE>IlvActivityNameProperty</CODE>).
 */
public class IlvActivityLabel
    extends IlvBasicActivityLabel
{
    /**
     * Text given through setLabel. It is only shown while no displayed property is set, so
     * getLabel can differ from the text on screen.
     */
    private String label = null;
    private IlvStringProperty displayedProperty
        = new IlvActivityNameProperty();

    /**
     * Constructs an IlvActivityLabel.
     * It displays the activity's name.
     */
    public IlvActivityLabel()
    {
        this(null);
    }

    /**
     * Constructs an IlvActivityLabel.
     * @param renderer The renderer passed to the superclass constructor.
     */
    public IlvActivityLabel(IlvActivityRenderer renderer)
    {
        super(renderer);
    }



    // Redefinition of activity bar methods in order to manage
    // the displayed property
    private void applyLabel(String label)
    {
        // Writes the shown text through the superclass without touching the stored label field.
        super.setLabel(label);
    }

    @Override
    public void setLabel(String label)
    {
        this.label = label;
        // While a displayed property is active, the label is remembered but not shown.
        if (getDisplayedProperty() == null)
            applyLabel(label);
    }

    @Override
    public String getLabel()
    {
        return label;
    }


    /**
     * Returns the property that is used by this activity label to display
     * its text.
     * @return The displayed property. The default is a
     * <CODE>IlvActivityNameProperty</CODE>.
     * @see IlvActivityNameProperty
     */
    public IlvStringProperty getDisplayedProperty()
    {
        return displayedProperty;
    }

    /**
     * Sets the displayed property for this label.<BR>
     * The string value of the property you specify will be displayed as the
     * text of this bar.
     * @param property The string property. The default is a
     * <CODE>IlvActivityNameProperty</CODE>.
     * @see IlvActivityNameProperty
     */
    public void setDisplayedProperty(IlvStringProperty property)
    {
        this.displayedProperty = property;
        // Clearing the property brings back the last label set explicitly.
        if (property == null)
            applyLabel(label);
    }


    @Override
    public IlvRect getBounds(IlvActivityGraphic activityGraphic,
                             IlvTransformer transformer)
    {
        IlvStringProperty property = getDisplayedProperty();
        // Refreshes the shown text from the activity before the bounds are measured, so each
        // bounds request uses the current property value.
        if (property != null)
            applyLabel(property.getValue(activityGraphic.getActivity()));
        return super.getBounds(activityGraphic, transformer);
    }

    @Override
    public boolean isRedrawNeeded(ActivityEvent activityEvent)
    {
        IlvStringProperty property = getDisplayedProperty();
        if (property == null)
            return false;
        Class eventClass = property.getEventClass();
        // Redraw only for events of the property's event class or a subclass of it. Without a
        // property, the text never depends on the activity.
        return eventClass.isAssignableFrom(activityEvent.getClass());
    }
}
