/*
 * Stand-in for the framework's JDBC connection parameters: the database URL, the user,
 * the password, the driver class and the jar of the driver. Two parameter sets are equal
 * when all five are.
 */
package ilog.views.util.data;

public class IlvJDBCConnectionParameters {

    private final String url;
    private final String userName;
    private final String userPassword;
    private final String driverClassName;
    private final String driverURL;

    /** Creates parameters whose driver is found on the class path. */
    public IlvJDBCConnectionParameters(String url, String userName, String userPassword,
                                       String driverClassName) {
        this(url, userName, userPassword, driverClassName, null);
    }

    /**
     * Creates parameters.
     * @param driverURL The jar holding the driver, or <code>null</code> for the class path.
     */
    public IlvJDBCConnectionParameters(String url, String userName, String userPassword,
                                       String driverClassName, String driverURL) {
        this.url = url;
        this.userName = userName;
        this.userPassword = userPassword;
        this.driverClassName = driverClassName;
        this.driverURL = driverURL;
    }

    /** Returns the database URL. */
    public String getURL() {
        return url;
    }

    /** Returns the user name. */
    public String getUserName() {
        return userName;
    }

    /** Returns the password. */
    public String getUserPassword() {
        return userPassword;
    }

    /** Returns the driver class, or <code>null</code>. */
    public String getDriverClassName() {
        return driverClassName;
    }

    /** Returns the jar of the driver, or <code>null</code>. */
    public String getDriverURL() {
        return driverURL;
    }

    public boolean equals(Object o) {
        if (!(o instanceof IlvJDBCConnectionParameters)) {
            return false;
        }
        IlvJDBCConnectionParameters p = (IlvJDBCConnectionParameters) o;
        return same(url, p.url) && same(userName, p.userName)
            && same(userPassword, p.userPassword) && same(driverClassName, p.driverClassName)
            && same(driverURL, p.driverURL);
    }

    public int hashCode() {
        return (url == null ? 0 : url.hashCode()) ^ (userName == null ? 0 : userName.hashCode());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
