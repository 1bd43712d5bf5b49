package ilog.views.gantt.model.jdbc;

import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.convert.IlvConverter;
import ilog.views.util.data.IlvRowSetTableModel;
import ilog.views.util.data.IlvTableModelMappingException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * This class implements {@link ilog.views.gantt.IlvGanttModel}. It uses
 * JDBC to access data in a database. This class extends class {@link ilog.views.gantt.model.table.IlvTableGanttModel}
 * <p>
 * Implicit converters are defined so that java.util.Date instances
 * are converted to java.sql.Date, java.sql.Time or java.sql.Timestamp values.
 *
 * @see ilog.views.gantt.model.table.IlvTableGanttModel
 */
public class IlvJDBCGanttModel
    extends IlvTableGanttModel
{
    /**
     * The converter below registers this pair of lists with IlvConvert: java.util.Date is
     * converted to each type in TO_TYPES.
     */
    private final static Class[] FROM_TYPES
        = new Class[] { java.util.Date.class};
    private final static Class[] TO_TYPES
        = new Class[] {java.sql.Date.class,
                       java.sql.Time.class,
                       java.sql.Timestamp.class};

    private boolean readOnly;

    static {
        // This runs once, when the class is loaded, through the static IlvConvert API. The
        // converter is therefore registered before any model instance exists.
        IlvConvert.addConverter(new IlvConverter() {
                public Class[] fromTypes() {
                    return IlvJDBCGanttModel.FROM_TYPES;
                }

                public Class[] toTypes() {
                    return IlvJDBCGanttModel.TO_TYPES;
                }
           
                // The val argument must be a java.util.Date or a subclass, or the cast throws
                // ClassCastException. The millisecond value is copied unchanged. A getTime() of
                // 90000 gives a java.sql.Time and a java.sql.Date with the same 90000.
                public Object convert(Object val, Class cls) 
                    throws IlvConvertException
                {
                    if (cls.equals(java.sql.Date.class)) {
                        return new java.sql.Date(((java.util.Date) val).getTime());
                    } else if (cls.equals(java.sql.Time.class)) {
                        return new java.sql.Time(((java.util.Date) val).getTime());
                    } else if (cls.equals(java.sql.Timestamp.class)) {
                        return new java.sql.Timestamp(((java.util.Date) val).getTime());
                    } else {
                        // A target type outside TO_TYPES is rejected with IlvConvertException
                        // instead of being left unconverted.
                        throw new IlvConvertException("Wrong toType");
                    }
                }
            });
    }


    /**
     * The no-argument model is read-only and installs no query or result set. Its data must be
     * supplied later through the setXxxQuery or setXxxResultSet methods.
     */
    public IlvJDBCGanttModel() {
        this(true);
    }

    /**
     * The flag is only recorded here. It decides how later setXxxQuery calls build row sets and
     * whether the setXxxResultSet methods are allowed.
     */
    public IlvJDBCGanttModel(boolean readOnly) {
        this.readOnly = readOnly;
    }
      
    /**
     * Creates a read-only IlvJDBCGanttModel, using four SQL queries and their
     * associated mapping descriptions.
     * @param connection A valid Connection object.
     * @param activitiesStr SQL query used to access activity data.
     * @param activityMapping Maps the columns of the activity result set
     * to the activity attributes. 
     * @param resourcesStr SQL query used to access resource data.
     * @param resourceMapping Maps the columns of the resource result set
     * to the resource attributes.
     * @param constraintsStr SQL query used to access constraint data.
     * @param constraintMapping Maps the columns of the constraint
     * result set to the constraint attributes.
     * @param constraintParams An array used to complete constraint 
     * description. 
     * @param reservationsStr SQL query used to access reservation data.
     * @param reservationMapping Maps the columns of the reservation result set
     * to the reservation attributes.
     * @exception java.sql.SQLException Occurs if the JDBC call fails.
     * @exception ilog.views.util.data.IlvTableModelMappingException Occurs if
     * an inconsistency is detected in a mapping description.
     */
    public IlvJDBCGanttModel(Connection connection, 
                             String activitiesStr, Map activityMapping,
                             String resourcesStr,  Map resourceMapping,
                             String constraintsStr,  Map constraintMapping,
                             Object[] constraintParams,
                             String reservationsStr, Map reservationMapping)
        throws SQLException,
               IlvTableModelMappingException
    {
        // This is the same as the next constructor with readOnly set to true.
        this(connection,
             activitiesStr, activityMapping,
             resourcesStr, resourceMapping,
             constraintsStr, constraintMapping, constraintParams,
             reservationsStr, reservationMapping, true);
    }

    /**
     * Creates an IlvJDBCGanttModel using four SQL queries and their associated
     * mapping descriptions.
     * @param connection A valid Connection object
     * @param activitiesStr SQL query used to access activity data.
     * @param activityMapping Maps the columns of the activity result set
     * to the activity attributes. 
     * @param resourcesStr SQL query used to access resource data.
     * @param resourceMapping Maps the columns of the resource result set
     * to the resource attributes.
     * @param constraintsStr SQL query used to access constraint data.
     * @param constraintMapping Maps the columns of the constraint
     * result set to the constraint attributes.
     * @param constraintParams An array used to complete constraint 
     * description. 
     * @param reservationsStr SQL query used to access reservation data.
     * @param reservationMapping Maps the columns of the reservation result set
     * to the reservation attributes.
     * @param readOnly Indicates whether the data is read-only. 
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     * @throws ilog.views.util.data.IlvTableModelMappingException Occurs if
     * an inconsistency is detected in a mapping description.
     */
    public IlvJDBCGanttModel(Connection connection, 
                             String activitiesStr, Map activityMapping,
                             String resourcesStr,  Map resourceMapping,
                             String constraintsStr,  Map constraintMapping,
                             Object[] constraintParams,
                             String reservationsStr, Map reservationMapping,
                             boolean readOnly)
        throws SQLException,
               IlvTableModelMappingException
    {
        // None of the four queries gets parameters. The argument named constraintParams is passed
        // in the constraintColumns position, so it reaches createConstraintMapper and not the
        // constraint query.
        this(connection,
             activitiesStr, null, activityMapping,
             resourcesStr, null, resourceMapping,
             constraintsStr, null, constraintMapping, constraintParams,
             reservationsStr, null, reservationMapping, readOnly);
    }

    /**
     * Creates an IlvJDBCGanttModel with four SQL queries, their query
     * parameters and their associated mapping descriptions.
     * @param connection A valid Connection object.
     * @param activitiesStr SQL query used to access activity data.
     * @param activityParams An array used to complete activity description. 
     * @param activityMapping Maps the columns of the activity result set
     * to the activity attributes. 
     * @param resourcesStr SQL query used to access resource data.
     * @param resourceParams An array used to complete resource description. 
     * @param resourceMapping Maps the columns of the resource result set
     * to the resource attributes.
     * @param constraintsStr SQL query used to access constraint data.
     * @param constraintParams An array used to complete constraint 
     * description. 
     * @param constraintMapping Maps the columns of the constraint
     * result set to the constraint attributes.
     * @param constraintColumns  An array used to complete constraint 
     * description. 
     * @param reservationsStr SQL query used to access reservation data.
     * @param reservationParams An array used to complete reservation 
     * description. 
     * @param reservationMapping Maps the columns of the reservation result set
     * to the reservation attributes.
     * @param readOnly Indicates whether the data is read-only. 
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     * @throws ilog.views.util.data.IlvTableModelMappingException Occurs if
     * an inconsistency is detected in a mapping description.
     */
    public IlvJDBCGanttModel(Connection connection, 
                             String activitiesStr, 
                             Object[] activityParams,
                             Map activityMapping,
                             String resourcesStr,  
                             Object[] resourceParams,
                             Map resourceMapping,
                             String constraintsStr,  
                             Object[] constraintParams,
                             Map constraintMapping,
                             Object[] constraintColumns,
                             String reservationsStr, 
                             Object[] reservationParams,
                             Map reservationMapping,
                             boolean readOnly)
        throws SQLException,
               IlvTableModelMappingException
    {
        // The four row sets are created in order (activities, resources, constraints,
        // reservations) on the one connection, each with the same readOnly flag. An SQLException
        // from any query ends construction.
        super(createActivityMapper(new IlvRowSetTableModel(
                  IlvRowSetTableModel.createRowSet(connection, activitiesStr,
                                                   activityParams, readOnly,
                                                   Integer.MAX_VALUE), true),
                                  activityMapping),
                  createResourceMapper(new IlvRowSetTableModel(
                      IlvRowSetTableModel.createRowSet(connection, resourcesStr,
                                                       resourceParams, readOnly,
                                                       Integer.MAX_VALUE), true),
                                     resourceMapping),
                  createConstraintMapper(new IlvRowSetTableModel(
                      IlvRowSetTableModel.createRowSet(connection, constraintsStr,
                                                       constraintParams, readOnly,
                                                       Integer.MAX_VALUE), true),
                                     constraintMapping, constraintColumns),
                  createReservationMapper(new IlvRowSetTableModel(
                      IlvRowSetTableModel.createRowSet(connection, reservationsStr,
                                                       reservationParams, readOnly,
                                                       Integer.MAX_VALUE), true),
                                     reservationMapping));

        // This can only be assigned after super(). The row sets above already received readOnly as
        // an argument.
        this.readOnly = readOnly;
    }


    /**
     * Creates a read-only IlvJDBCGanttModel from four result sets and their
     * associated mapping descriptions.
     */
    public IlvJDBCGanttModel(ResultSet activityResults,
                                Map activityMapping,
                                ResultSet resourceResults,
                                Map resourceMapping,
                                ResultSet constraintResults,
                                Map constraintMapping,
                                Object[] constraintColumns,
                              ResultSet reservationResults,
                                Map reservationMapping
                                )
        throws IlvTableModelMappingException, SQLException
    {
        // No readOnly flag is passed for result sets. The model is forced read-only below, so the
        // setXxxResultSet methods work on it later.
        super(createActivityMapper(new IlvRowSetTableModel(
                  IlvRowSetTableModel.createRowSet(activityResults,
                                                   Integer.MAX_VALUE), true),
                                  activityMapping),
                  createResourceMapper(new IlvRowSetTableModel(
                      IlvRowSetTableModel.createRowSet(resourceResults,
                                                   Integer.MAX_VALUE), true),
                                  resourceMapping),
                  createConstraintMapper(new IlvRowSetTableModel(
                      IlvRowSetTableModel.createRowSet(constraintResults,
                                                   Integer.MAX_VALUE), true),
                                    constraintMapping,
                                    constraintColumns),
                 createReservationMapper(new IlvRowSetTableModel(
                     IlvRowSetTableModel.createRowSet(reservationResults,
                                                   Integer.MAX_VALUE), true),
                                    reservationMapping));
        // A model built from result sets is always read-only. Any setXxxQuery call on it will
        // build read-only row sets.
        this.readOnly = true;
    }

    /**
     * Indicates whether the data is read-only.
     * @return <code>true</code> if it is read-only, <code>false</code>
     * otherwise.
     */
    public final boolean isReadOnly() 
    {
        return readOnly;
    }


    /**
     * Sets the query that accesses activity data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access activity data.
     * @param mapping Maps the columns of the result set to the activity attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setActivitiesQuery(Connection connection, String query,
                                   Map mapping)
        throws SQLException
    {
        // A null params array means the query runs without parameters.
        setActivitiesQuery(connection, query, null, mapping);
    }


    /**
     * Sets the query that accesses activity data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access activity data.
     * @param params An array used to complete activity description. 
     * @param mapping Maps the columns of the result set to the activity attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setActivitiesQuery(Connection connection, String query,
                                   Object[] params, Map mapping)
        throws SQLException
    {
        // The read-only flag fixed at construction is reused here. The previous activity mapper is
        // replaced.
        setActivityMapper(createActivityMapper(new IlvRowSetTableModel(
                              IlvRowSetTableModel.createRowSet(connection, query, params,
                                                               readOnly, Integer.MAX_VALUE),
                                                           true),
                                          mapping));
    }


    /**
     * Sets the {@link java.sql.ResultSet} that is used to access activity data.
     * The model must have been set initially to read-only.
     * @param resultSet A valid ResultSet object.
     * @param mapping Maps the columns of the result set to the activity attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setActivitiesResultSet(ResultSet resultSet, Map mapping)
        throws SQLException
    {
        // Only a model that is read-only accepts a ResultSet. Otherwise it throws SQLException and
        // the current activity mapper is kept.
        if (isReadOnly()) {
            setActivityMapper(createActivityMapper(new IlvRowSetTableModel(
                                                       IlvRowSetTableModel.createRowSet(resultSet, Integer.MAX_VALUE),
                                                       true),
                                                  mapping));
        } else {
            throw new SQLException("model must be readonly");
        }
    }


    /**
     * Sets the query that accesses resource data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access resource data.
     * @param mapping Maps the columns of the result set to the resource attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setResourcesQuery(Connection connection, String query,
                                  Map mapping)
        throws SQLException
    {
        // A null params array means the query runs without parameters.
        setResourcesQuery(connection, query, null, mapping);
    }


    /**
     * Sets the query that accesses resource data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access resource data.
     * @param params An array used to complete resource description. 
     * @param mapping Maps the columns of the result set to the resource attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setResourcesQuery(Connection connection, String query,
                                  Object[] params, Map mapping)
        throws SQLException
    {
        // The read-only flag fixed at construction is reused here. The previous resource mapper is
        // replaced.
        setResourceMapper(createResourceMapper(new IlvRowSetTableModel(
                                                   IlvRowSetTableModel.createRowSet(connection,
                                                                                    query, params,
                                                                                    readOnly, Integer.MAX_VALUE),
                                                   true),
                                               mapping));
    }

    /**
     * Sets the {@link java.sql.ResultSet} that accesses resource data.
     * The model must have been initially set to read-only.
     * @param resultSet A valid ResultSet object.
     * @param mapping Maps the columns of the result set to the resource attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setResourcesResultSet(ResultSet resultSet, Map mapping)
        throws SQLException
    {
        // As with activities, a writable model rejects the ResultSet and keeps its current
        // resource mapper.
        if (isReadOnly()) {
            setResourceMapper(createResourceMapper(new IlvRowSetTableModel(
                                                       IlvRowSetTableModel.createRowSet(resultSet, Integer.MAX_VALUE),
                                                       true),
                                                   mapping));
        } else {
            throw new SQLException("model must be readonly");
        }
    }


    /**
     * Sets the query that accesses constraint data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access constraint data.
     * @param mapping Maps the columns of the result set to the constraint attributes.
     * @param columns An array used to complete constraint description.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setConstraintsQuery(Connection connection, String query,
                                  Map mapping, Object[] columns)
        throws SQLException
    {
        // A null params array means no query parameters. The columns array goes only to
        // createConstraintMapper.
        setConstraintsQuery(connection, query, null, mapping, columns);
    }


    /**
     * Sets the query that accesses constraint data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access constraint data.
     * @param params An array used to complete constraint description. 
     * @param mapping Maps the columns of the result set to the constraint attributes.
     * @param columns An array used to complete constraint description.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setConstraintsQuery(Connection connection, String query,
                                    Object[] params, Map mapping,
                                    Object[] columns)
        throws SQLException
    {
        // Here params go to the query and columns to the mapper. The read-only flag fixed at
        // construction applies.
        setConstraintMapper(createConstraintMapper(new IlvRowSetTableModel(
                                  IlvRowSetTableModel.createRowSet(connection,
                                                                   query, params,
                                                                   readOnly, Integer.MAX_VALUE),
                                  true),
                              mapping, columns));
    }


    /**
     * Sets the {@link java.sql.ResultSet} that accesses constraint data.
     * The model must have been set initially to read-only.
     * @param resultSet A valid ResultSet object.
     * @param mapping Maps the columns of the result set to the constraint attributes.
     * @param columns An array used to complete constraint description.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setConstraintsResultSet(ResultSet resultSet, Map mapping, Object[] columns)
        throws SQLException
    {
        // As with activities, a writable model rejects the ResultSet and keeps its current
        // constraint mapper.
        if (isReadOnly()) {
            setConstraintMapper(createConstraintMapper(new IlvRowSetTableModel(
                                IlvRowSetTableModel.createRowSet(resultSet, Integer.MAX_VALUE),
                                true),
                            mapping, columns));
        } else {
            throw new SQLException("model must be readonly");
        }
    }


    /**
     * Sets the query that accesses reservation data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access reservation data.
     * @param mapping Maps the columns of the result set to the reservation attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setReservationsQuery(Connection connection, String query,
                                     Map mapping)
        throws SQLException
    {
        // A null params array means the query runs without parameters.
        setReservationsQuery(connection, query, null, mapping);
    }



    /**
     * Sets the query that accesses reservation data.
     * @param connection A valid Connection object.
     * @param query SQL query used to access reservation data.
     * @param params An array used to complete reservation description. 
     * @param mapping Maps the columns of the result set to the reservation attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setReservationsQuery(Connection connection, String query,
                                  Object[] params, Map mapping)
        throws SQLException
    {
        // The read-only flag fixed at construction is reused here. The previous reservation mapper
        // is replaced.
        setReservationMapper(createReservationMapper(new IlvRowSetTableModel(
                                                         IlvRowSetTableModel.createRowSet(connection, query, params,
                                                                             readOnly, Integer.MAX_VALUE),
                                                         true),
                                                mapping));
    }



    /**
     * Sets the {@link java.sql.ResultSet} that accesses reservation data.
     * This method is allowed only if the model was initially set to read-only.
     * @param resultSet A valid ResultSet object.
     * @param mapping Maps the columns of the result set to the reservation attributes.
     * @throws java.sql.SQLException Occurs if the JDBC call fails.
     */
    public void setReservationsResultSet(ResultSet resultSet, Map mapping)
        throws SQLException
    {
        // As with activities, a writable model rejects the ResultSet and keeps its current
        // reservation mapper.
        if (isReadOnly()) {
            setReservationMapper(createReservationMapper(new IlvRowSetTableModel(
                                 IlvRowSetTableModel.createRowSet(resultSet, Integer.MAX_VALUE),
                                 true),
                            mapping));
        } else {
            throw new SQLException("model must be readonly");
        }
    }
}
