/*
 * Stand-in for the framework's CSS function: a named function that a
 * declaration value may call, as in "label: FormatDate(@startTime, dd/MM)".
 */
package ilog.views.util.styling;

import ilog.views.util.css.IlvCSSModel;

public interface IlvCSSFunction {

    /**
     * Returns the name under which the function is called in style sheets.
     */
    String getName();

    /**
     * Computes the value of a call.
     * @param args the evaluated arguments: strings, the values of
     *             <code>@name</code> references, or results of nested calls
     * @param type the type of the property that receives the result
     * @param model the CSS model of the styled item
     * @param item the styled item
     * @param bean the bean whose property is set
     */
    Object call(Object[] args, Class type, IlvCSSModel model, Object item, Object bean);
}
