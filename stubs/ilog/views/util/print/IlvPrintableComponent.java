/*
 * Stand-in for the framework's printable component: a component to print
 * into an area of the page (area in page coordinates, kept as a copy).
 * Subclasses draw it.
 */
package ilog.views.util.print;

import java.awt.Component;
import java.awt.print.Printable;

public abstract class IlvPrintableComponent implements Printable {

    private final Component component;
    private IlvUnit.Rectangle printableArea;

    /**
     * Creates a printable for the given component, printed in the given area.
     */
    public IlvPrintableComponent(Component component, IlvUnit.Rectangle printableArea) {
        this.component = component;
        this.printableArea = copy(printableArea);
    }

    /**
     * Returns the printed component.
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Returns the area the component is printed in.
     */
    public IlvUnit.Rectangle getPrintableArea() {
        return printableArea;
    }

    /**
     * Changes the area the component is printed in.
     */
    public void setPrintableArea(IlvUnit.Rectangle printableArea) {
        this.printableArea = copy(printableArea);
    }

    /**
     * The area is copied: callers reuse and resize their rectangle for the next printable.
     */
    private static IlvUnit.Rectangle copy(IlvUnit.Rectangle r) {
        IlvUnit u = r.getUnit();
        return new IlvUnit.Rectangle(r.getXAs(u), r.getYAs(u), r.getWidth(), r.getHeight(), u);
    }
}
