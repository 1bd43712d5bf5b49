package ilog.views.gantt.builder.wizard;

import ilog.views.builder.IlvBuilder;
import ilog.views.builder.data.IlvModelMappingPanel;

/**
 * The panel of the data mapping page, which binds the properties of the
 * activities, resources, constraints and reservations to table columns.
 */
public class IlvGanttModelMappingPanel extends IlvModelMappingPanel {

    /**
     * Creates the panel.
     * @param builder The designer.
     * @param readOnly Whether the mapping is only shown.
     * @param fromConfiguration Whether the mappers of the tables are taken
     *                          from the designer's data configuration.
     */
    public IlvGanttModelMappingPanel(IlvBuilder builder, boolean readOnly,
                                     boolean fromConfiguration) {
        super(builder, readOnly, fromConfiguration);
    }
}
