/*
 * Opens JDBC connections for a fixed set of driver class names. MySQL, PostgreSQL, SQL Server,
 * Sybase and Snowflake each have a static instance whose construction loads the driver class once.
 * getConnection chooses the instance by exact driver class name and returns null for any other
 * name. The overload with a port and SID handles Oracle by filling @user, @pass, @port and
 * @sidservice in the connection string and loading the driver on every call.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.controls.LoggerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class SqlConnectionFactory {
    public static final String DRIVER_CLASS_MYSQL = "org.mariadb.jdbc.Driver";
    public static final String DRIVER_CLASS_POSTGRESQL = "org.postgresql.Driver";
    public static final String DRIVER_CLASS_SQLSERVER = "net.sourceforge.jtds.jdbc.Driver";
    /**
     * This is the same string as the SQL Server constant.
     */
    public static final String DRIVER_CLASS_SYBASE = "net.sourceforge.jtds.jdbc.Driver";
    public static final String DRIVER_CLASS_SNOWFLAKE = "com.snowflake.client.jdbc.SnowflakeDriver";
    public static final String DRIVER_CLASS_ORACLE = "oracle.jdbc.OracleDriver";

    /**
     * These instances are created when the class initialises, so each driver class load is
     * attempted once per class loader.
     */
    private static SqlConnectionFactory instance_mysql = new SqlConnectionFactory(DRIVER_CLASS_MYSQL);
    private static SqlConnectionFactory instance_postgresql = new SqlConnectionFactory(DRIVER_CLASS_POSTGRESQL);
    private static SqlConnectionFactory instance_sqlserver = new SqlConnectionFactory(DRIVER_CLASS_SQLSERVER);
    private static SqlConnectionFactory instance_sybase = new SqlConnectionFactory(DRIVER_CLASS_SYBASE);
    private static SqlConnectionFactory instance_snowflake = new SqlConnectionFactory(DRIVER_CLASS_SNOWFLAKE);


    private SqlConnectionFactory(String driverClassName) {
        try {
            // Loading the class registers the driver with DriverManager. A missing driver only
            // logs a warning, and the failure then surfaces when a connection is requested.
            Class.forName(driverClassName);
        } catch (ClassNotFoundException e) {
            LoggerFactory.getInstance().getLogger("Global").warn("Failed to load driver class: " + driverClassName);
        }
    }

    private Connection createConnection(String connectionString, String user, String pass) throws SQLException {
        Properties info = new Properties();
        // A null user or password is left out of the properties rather than stored.
        if (user != null) {
            info.put("user", user);
        }
        if (pass != null) {
            info.put("password", pass);
        }
        // getDriver throws SQLException when no registered driver accepts the connection string.
        return DriverManager.getDriver(connectionString).connect(connectionString, info);
    }

    private Connection createConnection(String connectionString, int port, String user, String pass, String sid) throws SQLException {
        // user, pass and sid must all be non-null, because String.replace rejects a null
        // replacement.
        String oracleConnectionString = connectionString.replace("@user", user).replace("@pass", pass).replace("@port", Integer.toString(port)).replace("@sidservice", sid);
        return DriverManager.getConnection(oracleConnectionString);
    }

    public static Connection getConnection(String driverClassName, String connectionString, String user, String pass) throws SQLException {
        if (driverClassName.equals(DRIVER_CLASS_MYSQL)) {
            return instance_mysql.createConnection(connectionString, user, pass);
        }

        if (driverClassName.equals(DRIVER_CLASS_SQLSERVER)) {
            return instance_sqlserver.createConnection(connectionString, user, pass);
        }

        if (driverClassName.equals(DRIVER_CLASS_SYBASE)) {
            return instance_sybase.createConnection(connectionString, user, pass);
        }

        if (driverClassName.equals(DRIVER_CLASS_POSTGRESQL)) {
            return instance_postgresql.createConnection(connectionString, user, pass);
        }

        if (driverClassName.equals(DRIVER_CLASS_SNOWFLAKE)) {
            return instance_snowflake.createConnection(connectionString, user, pass);
        }

        return null;
    }

    public static Connection getConnection(String driverClassName, String connectionString, int port, String user, String pass, String sidService) throws SQLException {
        if (driverClassName.equals(DRIVER_CLASS_ORACLE)) {
            String oracleConnectionString = connectionString.replace("@user", user).replace("@pass", pass).replace("@port", Integer.toString(port)).replace("@sidservice", sidService);
            try {
                Class.forName(DRIVER_CLASS_ORACLE);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getInstance().getLogger("Global").warn("Failed to load driver class: " + driverClassName);
            }
            // Credentials are already inside the connection string, so the connection is opened
            // with empty properties.
            return DriverManager.getDriver(oracleConnectionString).connect(oracleConnectionString, new Properties());
        }

        if (driverClassName.equals(DRIVER_CLASS_POSTGRESQL)) {
            return instance_postgresql.createConnection(connectionString, port, user, pass, sidService);
        }

        return null;
    }
}
