/*
 * Stand-in for the framework's JDBC query parameters: a query, the parameters of the
 * connection it runs over and the mapper of the table it gives.
 */
package ilog.views.util.data;

public class IlvJDBCQueryParameters {

    private final String query;
    private final IlvJDBCConnectionParameters connection;
    private final IlvTableModelMapper mapper;

    /**
     * Creates query parameters.
     * @param mapper The mapper of the table the query gives, or <code>null</code>.
     */
    public IlvJDBCQueryParameters(String query, IlvJDBCConnectionParameters connection,
                                  IlvTableModelMapper mapper) {
        this.query = query;
        this.connection = connection;
        this.mapper = mapper;
    }

    /** Returns the query. */
    public String getQuery() {
        return query;
    }

    /** Returns the parameters of the connection. */
    public IlvJDBCConnectionParameters getConnection() {
        return connection;
    }

    /** Returns the mapper, or <code>null</code>. */
    public IlvTableModelMapper getMapper() {
        return mapper;
    }
}
