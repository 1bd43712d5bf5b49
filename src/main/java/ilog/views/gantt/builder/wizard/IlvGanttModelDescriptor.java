package ilog.views.gantt.builder.wizard;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.project.IlvGanttDataSource;

/**
 * Describes the Gantt model that the wizard pages build: the model, the
 * source its data comes from and the identifier of the designer's data
 * configuration that holds the mapping of its tables.
 */
public class IlvGanttModelDescriptor {

    private IlvGanttModel ganttModel;
    private IlvGanttDataSource dataSource;
    private String configurationID;

    /**
     * Creates a descriptor.
     * @param ganttModel The Gantt model.
     * @param dataSource Its data source, or <code>null</code> if none is
     *                   chosen yet.
     * @param configurationID The identifier of its data configuration, or
     *                        <code>null</code>.
     */
    public IlvGanttModelDescriptor(IlvGanttModel ganttModel,
                                   IlvGanttDataSource dataSource,
                                   String configurationID) {
        this.ganttModel = ganttModel;
        this.dataSource = dataSource;
        this.configurationID = configurationID;
    }

    /**
     * Returns the Gantt model.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Returns the data source, or <code>null</code>.
     */
    public IlvGanttDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Returns the identifier of the data configuration, or <code>null</code>.
     */
    public String getConfigurationID() {
        return configurationID;
    }

    /**
     * Returns the name of the model's tables in the designer: the identifier
     * of its data configuration.
     */
    public String getName() {
        return configurationID;
    }
}
