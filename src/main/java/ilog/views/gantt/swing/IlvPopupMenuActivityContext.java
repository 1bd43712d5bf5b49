package ilog.views.gantt.swing;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;

/**
 * What a popup menu of an activity graphic knows about where it was opened:
 * the point, the graphic and its activity, the transformer and the view.
 */
public class IlvPopupMenuActivityContext {

    private final IlvPoint point;
    private final Object component;
    private final IlvGraphic graphic;
    private final IlvActivity activity;
    private final IlvTransformer transformer;
    private final IlvManagerView view;

    /**
     * Creates the context of a popup menu opened at <code>point</code>.
     */
    public IlvPopupMenuActivityContext(IlvPoint point, Object component, IlvGraphic graphic,
                                       IlvActivity activity, IlvTransformer transformer,
                                       IlvManagerView view) {
        this.point = point;
        this.component = component;
        this.graphic = graphic;
        this.activity = activity;
        this.transformer = transformer;
        this.view = view;
    }

    public IlvPoint getPoint() {
        return point;
    }

    public Object getComponent() {
        return component;
    }

    public IlvGraphic getGraphic() {
        return graphic;
    }

    public IlvActivity getActivity() {
        return activity;
    }

    public IlvTransformer getTransformer() {
        return transformer;
    }

    public IlvManagerView getManagerView() {
        return view;
    }
}
