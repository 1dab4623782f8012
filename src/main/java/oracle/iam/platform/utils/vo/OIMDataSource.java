package oracle.iam.platform.utils.vo;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.iam.platform.utils.SpringBeanFactory;

/**
 * The <code>OIMDataSource</code> class is used by the service
 * framework to lookup the datasource dynamically at runtime.
 * <p>
 * This implementation of <code>DataSource</code> retries a failed
 * connection attempt, looking the datasource up again before each retry.
 * <p>
 *
 */
public class OIMDataSource implements DataSource
    {
	
/**
 * The string for the bean ID name within the spring context that
 * identifies this datasource.
 */
private String m_beanID;

/**
 * The datasource retry interval time in seconds.  The interval
 * is the time between datasource retry attempts.
 */
private int m_retryInterval;

/**
 * The maximum number of retry attempts.  This is the number of 
 * times that the datasource will retry a connection on failure.
 */
private int m_retryAttempts;

/**
 * The datasource used to get database connections to the database.
 * This datasource is refreshed if getting a connection fails.
 */
private DataSource m_ds = null;

/**
 * The single constructor for the <code>OIMDataSource</code>.  
 * This constructor takes in the bean ID which identifies 
 * the datasource in the spring context and also takes in settings
 * for the datasource retry time and number of retry attempts.
 * This constructor then looks up the datasource.
 * 
 * @param beanID
 *      the spring bean ID for the datasource
 * @param retryInterval
 *      the time between connection retry attempts in seconds
 * @param retryAttempts
 *      the number of retry attempts
 */
public OIMDataSource(String beanID, int retryInterval, int retryAttempts){
    // The constructor looks up the bean once, so a lookup failure here surfaces from construction
    // rather than from the first getConnection call.
    m_beanID = beanID;
    m_retryInterval = retryInterval;
    m_retryAttempts = retryAttempts;
    m_ds = SpringBeanFactory.getBean(m_beanID, DataSource.class);
    }

@Override
public Connection getConnection() throws SQLException 
    {
    // Each call first uses whatever datasource m_ds holds now, which may be one a previous call
    // looked up again after a failure.
    Connection conn = null;
    int attempt = 0; // number of retry attempts
    // With m_retryAttempts = N there are at most N + 1 connection attempts. For example, N = 3 and
    // an interval of 5 seconds gives 4 attempts and 3 sleeps of 5000 ms, about 15 seconds of
    // waiting before the last exception is thrown.
    while (true)
        {
        try
            {
            // attempt to get the connection and return
            conn = m_ds.getConnection();
            break;
            }
        catch (SQLException sqle)
            {
            // increment the retry count and 
            // check to see if we should retry
            attempt++;
            // The limit is checked before sleeping, so no sleep follows the final failure. With N
            // of 0 or less, the first SQLException is rethrown at once.
            if (m_retryAttempts < attempt)
                {
                // we are finished and throw back
                // the last sql exception
                throw sqle;
                }
            
            // If the sleep is interrupted or fails, the exception is ignored and the retry
            // continues without the full wait.
            try
                {
                // sleep for the interval
                Thread.sleep(m_retryInterval * 1000);
                }
            catch (Exception e)
                {
                // interrupted exception and any other 
                // from a sleep call should be ignored
                }
                
            // get a new datasource and then 
            // retry the connection
            m_ds = SpringBeanFactory.getBean(m_beanID, DataSource.class);
            if (m_retryAttempts < attempt)
                {
                break;
                }
            }
        }
    
    return conn;
    }

/**
 * This follows the same retry and look-up-again policy as getConnection(), passing the same
 * credentials on every attempt.
 */
@Override
public Connection getConnection(String username, String password) 
throws SQLException 
    {
    Connection conn = null;
    int attempt = 0; // number of retry attempts
    while (true)
        {
        try
            {
            // attempt to get the connection and break out of the loop
            conn = m_ds.getConnection(username, password);
            break;
            }
        catch (SQLException sqle)
            {
            // increment the retry count and 
            // check to see if we should retry
            attempt++;
            if (m_retryAttempts < attempt)
                {
                // we are finished and throw back
                // the last sql exception
                throw sqle;
                }
            
            try
                {
                // sleep for the interval
                Thread.sleep(m_retryInterval * 1000);
                }
            catch (Exception e)
                {
                // interrupted exception and any other 
                // from a sleep call should be ignored
                }
                
            // get a new datasource and then 
            // retry the connection
            m_ds = SpringBeanFactory.getBean(m_beanID, DataSource.class);
            if (m_retryAttempts < attempt)
                {
                break;
                }
            }
        }
    
    return conn;
    }

/**
 * These DataSource methods act on the instance m_ds holds at the time of the call. A later retry
 * may replace that instance, so a setting made here is not copied onto a newly looked-up
 * datasource.
 */
@Override
public PrintWriter getLogWriter() throws SQLException 
    {
    return m_ds.getLogWriter();
    }

@Override
public int getLoginTimeout() throws SQLException 
    {
    return m_ds.getLoginTimeout();
    }

@Override
public void setLogWriter(PrintWriter out) throws SQLException
    {
    m_ds.setLogWriter(out);
    }

@Override
public void setLoginTimeout(int seconds) throws SQLException 
    {
    m_ds.setLoginTimeout(seconds);
    }

@Override
public boolean isWrapperFor(Class<?> iface) throws SQLException 
    {
    return m_ds.isWrapperFor(iface);
    }

@Override
public <T> T unwrap(Class<T> iface) throws SQLException 
    {
    return m_ds.unwrap(iface);
    }

@Override
public Logger getParentLogger() throws SQLFeatureNotSupportedException 
    {
    return null;
    }

}
