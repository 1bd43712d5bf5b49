package ilog.views.gantt.model;

/**
 * The hidden root resource that a model puts above several top-level
 * resources. It has no identifier and no name.
 */
public class IlvNullResource extends IlvSimpleResource
{
    /**
     * Creates a null resource.
     */
    public IlvNullResource() {
        super("", "", 0f);
    }
}
