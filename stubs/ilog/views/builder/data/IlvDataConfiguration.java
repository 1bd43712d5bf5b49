/*
 * Stand-in for the designer's data configuration: a named set of tables of a data model,
 * each with its mapper and its source (a file URL or a query), kept by the designer under
 * its identifier.
 */
package ilog.views.builder.data;

import ilog.views.util.data.IlvTableModelMapper;

public class IlvDataConfiguration {

    private final String id;
    private final String name;
    private final String modelName;
    private final String kind;
    private final String[] tableNames;
    private final IlvTableModelMapper[] mappers;
    private final String[] sources;

    /**
     * Creates a configuration.
     * @param kind The kind of source, e.g. "csv", "jdbc", "in_memory", "readonly".
     * @param tableNames The table names.
     * @param mappers The mapper of each table (entries may be <code>null</code>).
     * @param sources The source of each table, or <code>null</code>.
     */
    public IlvDataConfiguration(String id, String name, String modelName, String kind,
                                String[] tableNames, IlvTableModelMapper[] mappers,
                                String[] sources) {
        this.id = id;
        this.name = name;
        this.modelName = modelName;
        this.kind = kind;
        this.tableNames = (String[]) tableNames.clone();
        this.mappers = mappers != null ? (IlvTableModelMapper[]) mappers.clone()
            : new IlvTableModelMapper[tableNames.length];
        this.sources = sources != null ? (String[]) sources.clone() : new String[tableNames.length];
    }

    /** Returns the identifier. */
    public String getID() {
        return id;
    }

    /** Returns the name shown to the user. */
    public String getName() {
        return name;
    }

    /** Returns the name of the data model. */
    public String getModelName() {
        return modelName;
    }

    /** Returns the kind of source. */
    public String getKind() {
        return kind;
    }

    /** Returns the table names. */
    public String[] getTableNames() {
        return (String[]) tableNames.clone();
    }

    /** Returns the mapper of a table, or <code>null</code>. */
    public IlvTableModelMapper getMapper(String tableName) {
        int i = indexOf(tableName);
        return i >= 0 && i < mappers.length ? mappers[i] : null;
    }

    /** Returns the source of a table, or <code>null</code>. */
    public String getSource(String tableName) {
        int i = indexOf(tableName);
        return i >= 0 && i < sources.length ? sources[i] : null;
    }

    private int indexOf(String tableName) {
        for (int i = 0; i < tableNames.length; i++) {
            if (tableNames[i].equals(tableName)) {
                return i;
            }
        }
        return -1;
    }
}
