package com.obbenor.db;

import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.util.frame.DBProps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Tests database connection using parameters from supplied properties file.  
 */
public class DBUtil {
    private static final String JDBC_PROPS_NAME = "jdbc.properties"; 

    /**
     * Key in the configuration properties naming the directory that holds jdbc.properties.
     */
    public static String PROP_DIR = "PROP_DIR";
    /**
     * Key whose value prefixes the connection keys in jdbc.properties, e.g. pool "db" reads
     * "db.driver", "db.url", "db.user" and "db.password".
     */
    public static String DB_POOL = "DB_POOL";
    public static String DRIVER = "driver";
    public static String URL = "url";
    public static String USER = "user";
    public static String PASSWORD = "password";
    
    /**
     * Used only when no properties object was passed in; loaded on the first connection attempt.
     */
    public String cfgFilePath = null;
    public Properties siProps = null;

    /**
     * Creates a DBUtil that loads its settings from the given properties file.
     */
    public DBUtil(String cfgFilePath) {
        this.cfgFilePath = cfgFilePath;
    }

    public DBUtil(Properties siProps) {
        this.siProps = siProps;
    }
    
    /**
     * Attempts to make and then close the JDBC connection.  Requires the configuration properties
     * (loaded from the configuration file if none were supplied) and a jdbc.properties file in the
     * directory named by PROP_DIR.
     * @throws SQLException thrown when there's an error connecting to the database
     * @throws IOException thrown when the configuration file cannot be 
     * properly loaded for some reason or when jdbc properties file (jdbc.properties) cannot be properly 
     * loaded.
     * @throws ClassNotFoundException thrown if class for driver does not exist
     * @throws IllegalAccessException  the currently executing thread does not have access to the definition 
     * of the specified class, field, method or constructor.
     * @throws InstantiationException  thrown when an application tries to create an instance of a the 
     * driver using the new operation, but the specified class object cannot be instantiated because it 
     * is an interface or is an abstract class
     */
    public void checkConnection() throws SQLException,IOException,ClassNotFoundException,InstantiationException,IllegalAccessException {
        String dbPool = null, driverName = null, url = null, user = null, password = null, propDirPath = null;
        DBProps jdbcProps = null;
        Connection conn = null;
        
        // Loaded lazily and kept, so later calls reuse the same properties without reading the
        // file again.
        if (siProps == null)
            siProps = CommonUtils.LoadPropertiesFile(cfgFilePath);
        
        if (siProps != null) {
            propDirPath = siProps.getProperty(DBUtil.PROP_DIR);
            // A null PROP_DIR yields a path beginning with "null", and the loaded properties then
            // decide what is found.
            jdbcProps = new DBProps(CommonUtils.LoadPropertiesFile(propDirPath + File.separator + DBUtil.JDBC_PROPS_NAME));
            if (jdbcProps == null) throw new IOException("DBUtil: Unable to locate logon information!");
            dbPool = siProps.getProperty(DBUtil.DB_POOL);
            // If DB_POOL is missing the keys become "null.driver" and so on, and a missing driver
            // name fails in getConnection.
            driverName = jdbcProps.getProperty(dbPool + "." + DBUtil.DRIVER);
            url = jdbcProps.getProperty(dbPool + "." + DBUtil.URL);
            user = jdbcProps.getProperty(dbPool + "." + DBUtil.USER);
            password = jdbcProps.getProperty(dbPool + "." + DBUtil.PASSWORD);
            // The prefix "ENCRYPTED:" is 10 characters long, which is why substring(10) removes
            // it; e.g. "ENCRYPTED:abc" leaves "abc".
            if (password != null && password.startsWith("ENCRYPTED:")) {
            	// Attempt to decrypt the encrypted password by loading
            	// BaseCallableImpl at runtime. If that fails then simply
            	// strip off the ENCRYPTED: text.
                ICallable iCmd = null;
                try {
                	// Loaded by name so this class still runs when the decrypting class is absent;
                	// any failure leaves iCmd null.
                	iCmd = (ICallable)Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
                }
            	catch (Exception e) {};
            	// If we can decrypt, do so
            	if (iCmd != null) {
                    password = iCmd.decrypt(password.substring(10));
                }
            	// Otherwise just strip off ENCRYPTED:
            	else {
            	    // Without a decryptor the remaining text is used as the password as is.
            	    password = password.substring(10);
            	}
            }
            
            conn = getConnection(driverName,url,user,password);
        }
        
        // Also reached when the properties could not be loaded, so a missing config surfaces as an
        // SQLException.
        if (conn == null)
            throw new SQLException("DBUtil: Connection is null");
        
        // The connection is only opened to prove the settings work and is closed at once.
        conn.close();
    }

    /**
     * Tests the connection using the checkConnection method described above.
     * @return 0 for no errors, 1 for an IOException, 3 for an SQLException, 4 for a ClassNotFoundException,
     * 5 for an InstantiationException, 6 for an IllegalAccessException.  NOTE: Printing of stack trace will
     * occur if an exception is thrown.
     */
    public int testConnection() {
        // Code 2 is never returned; callers should not expect it.
        int ret = 0;
        
        try {
            checkConnection();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            ret = 1;
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
            ret = 3;
        }
        catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            ret = 4;
        }
        catch (InstantiationException ie) {
            ie.printStackTrace();
            ret = 5;
        }
        catch (IllegalAccessException iae) {
            iae.printStackTrace();
            ret = 6;
        }

        return ret;
    }

    /**
     * Attempts to make and return JDBC connection. See checkConnection() for more details.
     * @throws SQLException thrown when there's an error connecting to the database
     * @throws IOException thrown when the configuration file cannot be 
     * properly loaded for some reason or when jdbc properties file (jdbc.properties) cannot be properly 
     * loaded.
     * @throws ClassNotFoundException thrown if class for driver does not exist
     * @throws IllegalAccessException  the currently executing thread does not have access to the definition 
     * of the specified class, field, method or constructor.
     * @throws InstantiationException  thrown when an application tries to create an instance of a the 
     * driver using the new operation, but the specified class object cannot be instantiated because it 
     * is an interface or is an abstract class
     * @return JDBC connection (as a java.sql.Connection object)
     */
    public Connection returnConnection() throws SQLException,IOException,ClassNotFoundException,InstantiationException,IllegalAccessException {
        // Same lookup as checkConnection, but the open connection is handed to the caller, who
        // must close it.
        String dbPool = null, driverName = null, url = null, user = null, password = null, propDirPath = null;
        DBProps jdbcProps = null;
        Connection conn = null;
        
        if (siProps == null)
            siProps = CommonUtils.LoadPropertiesFile(cfgFilePath);
        
        if (siProps != null) {
            propDirPath = siProps.getProperty(DBUtil.PROP_DIR);
            
            jdbcProps = new DBProps(CommonUtils.LoadPropertiesFile(propDirPath + File.separator + DBUtil.JDBC_PROPS_NAME));
            // Missing file or pool settings show up later as a failure in getConnection, not here.
            if (jdbcProps == null) throw new IOException("DBUtil: Unable to locate logon information!");
            dbPool = siProps.getProperty(DBUtil.DB_POOL);
            driverName = jdbcProps.getProperty(dbPool + "." + DBUtil.DRIVER);
            url = jdbcProps.getProperty(dbPool + "." + DBUtil.URL);
            user = jdbcProps.getProperty(dbPool + "." + DBUtil.USER);
            password = jdbcProps.getProperty(dbPool + "." + DBUtil.PASSWORD);
            if (password != null && password.startsWith("ENCRYPTED:")) {
            	// Attempt to decrypt the encrypted password by loading
            	// BaseCallableImpl at runtime. If that fails then simply
            	// strip off the ENCRYPTED: text.
                ICallable iCmd = null;
                try {
                    iCmd = (ICallable)Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
                }
                catch (Exception e) {};
                // If we can decrypt, do so
                if (iCmd != null) {
                    password = iCmd.decrypt(password.substring(10));
                }
                // Otherwise just strip off ENCRYPTED:
                else {
                    password = password.substring(10);
                }
            }
            
            conn = getConnection(driverName,url,user,password);
        }
        
        if (conn == null)
            throw new SQLException("DBUtil: Connection is null");
        
        return conn;
    }
    
    /**
     * Prints stack traces on failure; null is returned if the schema cannot be found.
     */
    public String getDBSchemaOwner() {
        return getDBSchemaOwner(true);
    }
    
    public String getDBSchemaOwner(boolean printErrors) {
        String schemaOwner = null;
        
        Connection conn = null;
        
        try {
            conn = returnConnection();
            // A missing UPGRADE property reads as false, so the SI_VERSION check is skipped.
            boolean isUpgrade = Boolean.valueOf(siProps.getProperty("UPGRADE")).booleanValue();
            System.out.println("getDBSchemaOwner:isUpgrade: "+isUpgrade);
            schemaOwner = DiscoverSchema.discoverSchema(conn, siProps.getProperty("DB_VENDOR"), isUpgrade);
        }
        catch (Exception e) {
            // All failures collapse into a null result, so callers must treat null as "unknown".
            if (printErrors) e.printStackTrace();
        }
        finally {
            try {
                // The connection from returnConnection is always closed here, whether discovery
                // succeeded or not.
                if (conn != null) conn.close();
            }
            catch (Exception e) {
                if (printErrors) e.printStackTrace();
            }
        }

        return schemaOwner;
    }
    
    /**
     * Generic JDBC connection method.
     * @param driverName
     * @param url
     * @param user
     * @param password
     * @return  JDBC connection (as a java.sql.Connection object)
     * @throws SQLException thrown when there's an error connecting to the database
     * @throws ClassNotFoundException thrown if class for driver does not exist
     * @throws IllegalAccessException  the currently executing thread does not have access to the definition 
     * of the specified class, field, method or constructor.
     * @throws InstantiationException  thrown when an application tries to create an instance of a the 
     * driver using the new operation, but the specified class object cannot be instantiated because it 
     * is an interface or is an abstract class
     */
    public static Connection getConnection(String driverName, String url, String user, String password) 
    throws SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The driver is created and registered by hand so drivers that do not register themselves
        // on class loading still work.
        Driver driver = (Driver) Class.forName(driverName).newInstance();
        // Registering again on each call adds another entry for the same driver class to
        // DriverManager.
        DriverManager.registerDriver(driver);      
        return DriverManager.getConnection(url, user, password);
    }
    
    /**
     * Reads the file and returns the lines as an ArrayList.  Blank lines and lines beginning
     * with '#' or '--' are ignored.  
     * @param filename
     * @return the lines read from the file
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static ArrayList readFile(String filename) throws IOException, FileNotFoundException, Exception {
        // Comments and blank lines are skipped by default.
        return readFile(filename, true);
    }

    /**
     * Reads the file and returns the lines as an ArrayList.  
     * @param filename The name of the file to read
     * @param ignore True to skip blank lines and comments (# and --), false to store everything in the ArrayList.
     * @return the lines read from the file.
     * @throws java.io.FileNotFoundException
     */
    public static ArrayList readFile(String filename, boolean ignore) throws IOException, FileNotFoundException, Exception {
        File f = null;
        BufferedReader reader = null;
        String tmpLine = null;
        ArrayList list = null;
        try {
            f = new File(filename);
            // Checked up front so a missing file gives a message naming the path.
            if (!f.exists()) throw new FileNotFoundException("Cannot find the file: " + filename);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
            // note - ArrayList is unsynchronized, so if you need concurrency, use util.Vector instead.
            list = new ArrayList();
            tmpLine = reader.readLine();
            while (tmpLine != null) {
                // write the line to our returned array list if either of the following is true:
                // 1. we don't care about ignoring entries
                // 2. the line is not blank, its first non-whitespace character is not a # and it does
                //    not start with -- (as in database sql comments)
                if (!ignore ||
                        (tmpLine.length() > 0
                                && tmpLine.trim().length() > 0
                                && (tmpLine.trim().charAt(0) != '#' && !tmpLine.trim().startsWith("--")))) {
                    list.add(tmpLine);
                }
                tmpLine = reader.readLine();
            }
        }
        catch(FileNotFoundException e) {
            throw e;
        }
        catch(IOException e) {
            throw e;
        }
        catch(Exception e) {
            throw e;
        }
        finally {
            try {
                // The reader is closed on every path; an error while closing replaces any earlier
                // exception.
                if (reader != null) reader.close();
                reader = null;
            }
            catch(IOException e) {
                throw e;
            }
        }
        return list;
    }

    /**
     * Reads the file contents and returns as a String.  
     * @param filename The name of the file to read
     * @return The contents of the file, returned as a single string.  Any blank lines or comments (# or --) are
     * ignored.  If the file has no such content, this method returns an empty string.  Each line kept from
     * the file is followed by a space (' ') in the output string.
     * @throws java.io.FileNotFoundException
     */
    public static String readFileToString(String filename) throws IOException, FileNotFoundException,Exception {
        File f = null;
        BufferedReader reader = null;
        String tmpLine = null;
        // Stays null only if an exception is thrown; an existing file with nothing kept yields "".
        String retStr = null;
        try {
            f = new File(filename);
            if (!f.exists()) throw new FileNotFoundException("Cannot find the file: " + filename);
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
            retStr = "";
            tmpLine = reader.readLine();
            while (tmpLine != null) {
                // append the line to the returned string if it is not blank, its first non-whitespace
                // character is not a # and it does not start with -- (as in database sql comments)
                if (tmpLine.length() > 0
                        && tmpLine.trim().length() > 0
                        && (tmpLine.trim().charAt(0) != '#' && !tmpLine.trim().startsWith("--"))) {
                    // Each kept line is followed by one space, e.g. lines "a" and "b" give "a b ".
                    retStr = new StringBuffer(retStr).append(tmpLine).append(" ").toString();
                }
                tmpLine = reader.readLine();
            }
        }
        catch(FileNotFoundException e) {
            throw e;
        }
        catch(IOException e) {
            throw e;
        }
        catch(Exception e) {
            throw e;
        }
        finally {
            tmpLine = null;
            try {
                if (reader != null) reader.close();
                reader = null;
            }
            catch(IOException e) {
                throw e;
            }
        }
        return retStr;
    }


}
