/*
 * Stand-in for the framework's print unit: a length unit with its size in
 * points (1/72 inch, the unit of java.awt.print), and a rectangle measured
 * in one unit that can be read in any other.
 */
package ilog.views.util.print;

public class IlvUnit {

    /**
     * The point, 1/72 inch: the unit of <code>java.awt.print</code>.
     */
    public static final IlvUnit POINTS = new IlvUnit("pt", 1);

    /**
     * The inch, 72 points.
     */
    public static final IlvUnit INCHES = new IlvUnit("in", 72);

    /**
     * The centimeter, 72 / 2.54 points.
     */
    public static final IlvUnit CM = new IlvUnit("cm", 72 / 2.54);

    /**
     * The millimeter, 72 / 25.4 points.
     */
    public static final IlvUnit MM = new IlvUnit("mm", 72 / 25.4);

    private final String name;
    private final double points;

    private IlvUnit(String name, double points) {
        this.name = name;
        this.points = points;
    }

    /**
     * Converts a value given in this unit to the given unit.
     */
    public double convert(double value, IlvUnit unit) {
        return (unit == this) ? value : value * points / unit.points;
    }

    public String toString() {
        return name;
    }

    /**
     * A rectangle whose position and size are given in one unit.
     */
    public static class Rectangle {

        private double x;
        private double y;
        private double width;
        private double height;
        private final IlvUnit unit;

        /**
         * Creates a rectangle whose values are in the given unit.
         */
        public Rectangle(double x, double y, double width, double height, IlvUnit unit) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.unit = unit;
        }

        /**
         * Returns the unit of this rectangle's values.
         */
        public IlvUnit getUnit() {
            return unit;
        }

        /**
         * Returns the width, in this rectangle's unit.
         */
        public double getWidth() {
            return width;
        }

        /**
         * Returns the height, in this rectangle's unit.
         */
        public double getHeight() {
            return height;
        }

        /**
         * Changes the size, given in this rectangle's unit.
         */
        public void setSize(double width, double height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Returns the x position converted to the given unit.
         */
        public double getXAs(IlvUnit u) {
            return unit.convert(x, u);
        }

        /**
         * Returns the y position converted to the given unit.
         */
        public double getYAs(IlvUnit u) {
            return unit.convert(y, u);
        }

        /**
         * Returns the width converted to the given unit.
         */
        public double getWidthAs(IlvUnit u) {
            return unit.convert(width, u);
        }

        /**
         * Returns the height converted to the given unit.
         */
        public double getHeightAs(IlvUnit u) {
            return unit.convert(height, u);
        }

        public String toString() {
            return "[" + x + ", " + y + ", " + width + ", " + height + " " + unit + "]";
        }
    }
}
