/*
 * Stand-in for the chart framework's steps definition: where a scale puts its major ticks and
 * what labels they get. This one computes round numeric steps. This is a stand-in, not the
 * original class.
 */
package ilog.views.chart;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Computes the major steps of a scale as multiples of 1, 2 or 5 times a power of ten, and
 * labels them as numbers.
 */
public class IlvStepsDefinition {

    private IlvScale scale;
    private double step = 1;

    /**
     * Creates a numeric steps definition.
     */
    public IlvStepsDefinition() {
    }

    /**
     * Returns the scale that uses this definition, or <code>null</code>.
     */
    public IlvScale getScale() {
        return scale;
    }

    void setScale(IlvScale scale) {
        this.scale = scale;
    }

    /**
     * Returns the values of the major steps in the range, each at least <code>minStep</code>
     * apart. For instance the range [0, 10] with a minimum step of 1.5 gives 0, 2, 4, 6, 8, 10.
     * @param range The range to cover.
     * @param minStep The smallest distance between two steps, in data units.
     */
    public double[] computeSteps(IlvDataInterval range, double minStep) {
        if (!(minStep > 0) || Double.isInfinite(minStep)) {
            return new double[0];
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(minStep)));
        step = 10 * magnitude;
        double[] factors = { 1, 2, 5 };
        for (int i = 0; i < factors.length; i++) {
            if (factors[i] * magnitude >= minStep) {
                step = factors[i] * magnitude;
                break;
            }
        }
        double first = Math.ceil(range.getMin() / step);
        int count = (int) (Math.floor(range.getMax() / step) - first) + 1;
        double[] steps = new double[Math.max(count, 0)];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = (first + i) * step;
        }
        return steps;
    }

    /**
     * Returns the label of a step value computed by the last {@link #computeSteps} call, with
     * as many fraction digits as the step needs.
     * @param value A step value.
     */
    public String computeLabel(double value) {
        NumberFormat format = NumberFormat.getNumberInstance(getLocale());
        format.setMaximumFractionDigits(Math.max(0, (int) -Math.floor(Math.log10(step))));
        return format.format(value);
    }

    /**
     * Returns the locale of the chart of the scale, or the default locale.
     */
    protected Locale getLocale() {
        if (scale != null && scale.getChart() != null) {
            return scale.getChart().getULocale().toLocale();
        }
        return Locale.getDefault();
    }
}
