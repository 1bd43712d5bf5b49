package ilog.views.gantt.styling;

import ilog.views.IlvLinkImage;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.util.css.IlvApplicableDeclarationCollection;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.css.parser.Attribute;
import ilog.views.util.cssbeans.IlvApplicableDeclarationsStatus;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;

/**
 * Instances of this class manage the creation of CSS based IlvGanttSheet
 * graphic beans.
 */
public class IlvGanttBeansInterpretation
    extends IlvBeansInterpretation
{
    /**
     * Hold the parameters between setParametersForNewConstraintGraphic calls. They are null
     * outside a constraint graphic creation.
     */
    private IlvActivityGraphic fromGraphic;
    private IlvActivityGraphic toGraphic;
    private IlvConstraint constraint;
    
    /**
     * This method must be invoked before creating a new constraint
     * graphic in order to be able to retrieve and reuse this parameter
     * when the {@link #createBeanInstance(IlvCSSModel,java.lang.Object,
     * IlvApplicableDeclarationCollection,IlvApplicableDeclarationsStatus,
     * java.util.Collection)} method is invoked while decoding properties
     * that correspond to the bean.<br>You must invoke this method with
     * <code>null</code> values for <code>from</code>, <code>to</code> and
     * <code>constraint</code> parameters after constraint graphic creation.
     */
    public void setParametersForNewConstraintGraphic(
            IlvActivityGraphic from,
            IlvActivityGraphic to,
            IlvConstraint c) {
        this.fromGraphic = from;
        this.toGraphic = to;
        this.constraint = c;
    }
    
    /**
     * Creates a new instance of the bean on which the given applicable
     * declarations apply. If the new bean is a constraint graphic, the
     * parameters set by {@link #setParametersForNewConstraintGraphic}
     * that are not <code>null</code> are set on it.
     *
     * @param model the current styling mechanism
     * @param item the item the bean should manage (can be <code>null</code>)
     * @param decls the applicable CSS declarations of <code>item</code>
     * @param status the status of the applicable declarations
     * @param expandedArgs a collection passed to the bean creation
     * @return a new bean instance initialized with the <code>decls</code>
     *         declarations
     */
    protected Object createBeanInstance(
            IlvCSSModel model, Object item,
            IlvApplicableDeclarationCollection decls,
            IlvApplicableDeclarationsStatus status,
            Collection<String> expandedArgs)
        throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            IOException,
            InvocationTargetException,
            IllegalArgumentException {
        // Only the parameters that are not null are applied, so a bean created outside
        // createGraphic keeps what CSS gave it.
        Object result =
                super.createBean(model, item, true, decls, status, expandedArgs);
        if (result instanceof IlvConstraintGraphic) {
            IlvConstraintGraphic cg = (IlvConstraintGraphic)result;
            if (constraint != null)
                cg.setConstraint(constraint);
            if (fromGraphic != null)
                ((IlvLinkImage)cg).setFrom(fromGraphic);
            if (toGraphic != null)
                ((IlvLinkImage)cg).setTo(toGraphic);
        }
        return result;
    }
    
    /**
     * Returns the result of the method
     * {@link IlvBeansInterpretation#computeAttributeNameValue(IlvCSSModel,java.lang.Object, java.lang.String)}.
     * In addition, returns a <code>Long</code> object that has the value
     * of the number of milliseconds elapsed since January 1, 1970, 00:00:00.000 GMT,
     * if the result is a <code>Date</code> object, or the duration in
     * milliseconds if the result is an <code>IlvDuration</code> object.
     *
     * @param model the current styling mechanism
     * @param item the item the bean should manage (can be <code>null</code>)
     * @param name the name of the property to decode
     * @return the object whose style-sensitive attribute of name <code>name</code>
     *         should be set with
     */
    public Object computeAttributeNameValue(
            IlvCSSModel model, Object item, String name) {
        // A Date becomes its epoch milliseconds, so one second after the epoch gives 1000L. An
        // IlvDuration becomes its length in milliseconds, and any other value is returned
        // unchanged.
        Object r = super.computeAttributeNameValue(model, item, name);
        // if the style selector property has a date/time value,
        // we return its time value as a long integer
        if (r instanceof Date) {
            Date date = (Date)r;
            return new Long(date.getTime());
        }
        if (r instanceof IlvDuration) {
            IlvDuration duration = (IlvDuration)r;
            return new Long(duration.getMillis());
        }
        return r;
    }
    
    public int evaluateAttributeSelector(
            IlvCSSModel model,
            Object item, Attribute selector) {
        // super is called so that Date values stay Dates here instead of being turned into Long.
        Object r = super.computeAttributeNameValue(
                model, item, selector.getAttributeName());
        int op = selector.getComparator();
        // With comparator 0, any non-null value matches.
        if (r != null && op == 0)
            return 1;
        if (r instanceof Date) {
            // comparison selectors applying to style-controlled dates
            Date date = (Date)r;
            // The selector value is itself resolved as an attribute name on the same item, and it
            // must also yield a Date. Otherwise the result is -1.
            String value = selector.getValue();
            if (value == null)
                return -1;
            Object obj = super.computeAttributeNameValue(
                    model, item, value);
            if (!(obj instanceof Date))
                return -1;
            Date limit = (Date)obj;
            switch (op) {
            default:
                return -1;
            case 3:
                return date.compareTo(limit) > 0 ? 1 : 0;
            case 4:
                return date.compareTo(limit) >= 0 ? 1 : 0;
            case 5:
                return date.compareTo(limit) < 0 ? 1 : 0;
            case 6:
                return date.compareTo(limit) <= 0 ? 1 : 0;
            case 7:
                return date.compareTo(limit) == 0 ? 1 : 0;
            case 8:
                return date.compareTo(limit) != 0 ? 1 : 0;
            }
        }
        // Returns -1 for non-Date values and for a missing attribute when the comparator is not 0.
        return -1;
    }
}
