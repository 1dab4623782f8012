/*
 * Seeds template data into a database schema. main reads connection settings from system
 * properties and the password from standard input, opens a JDBC connection and hands it to
 * loadAllTemplates, which can also be called directly with an existing connection. That method
 * opens the template log, switches the connection to the named user's schema, then reads
 * template.properties, whose keys name zip files and whose values name Template classes, and runs
 * each class against its zip. The first failure is logged and rethrown, so later templates are not
 * loaded.
 */
package oracle.iam.rcu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class LoadTemplates
{
  private static Writer logWriter;
  
  /**
   * rcuHome serves as the log directory, and ssi.provisioning defaults to "ON" when unset.
   */
  public static void main(String[] args)
    throws Exception
  {
    Connection conn = null;
    
    String dbUser = null;String dbPassword = null;
    String scriptHomePath = null;
    String rcuHomePath = null;
    String provMode = null;
    String dbDriver = null;String dbURL = null;
    try
    {
      dbUser = System.getProperty("dbUser");
      BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
      
      dbPassword = br.readLine();
      
      dbDriver = System.getProperty("dbDriver");
      
      dbURL = System.getProperty("dbURL");
      
      scriptHomePath = System.getProperty("scriptHome");
      
      rcuHomePath = System.getProperty("rcuHome");
      
      provMode = System.getProperty("ssi.provisioning", "ON");
      // Loading the driver class by name lets DriverManager find it for the URL; a missing class
      // surfaces as ClassNotFoundException.
      Class.forName(dbDriver);
      
      conn = DriverManager.getConnection(dbURL, dbUser, dbPassword);
    }
    catch (SQLException e)
    {
      logFailure(" Exception while establishing a connection to the given URL : ", e);
      throw e;
    }
    catch (ClassNotFoundException e)
    {
      logFailure(" Exception while loading class of DBDriver ", e);
      throw e;
    }
    catch (IOException e)
    {
      logFailure(" Exception while reading DB password ", e);
      throw e;
    }
    loadAllTemplates(conn, scriptHomePath, rcuHomePath, dbUser, provMode);
  }
  
  private static Properties loadAllTempalteImplementation(String templateRoot)
    throws IOException
  {
    LoadTemplateDataLogger.writeLog(new StringBuilder().append("Trying to load the properties file ").append(templateRoot).append("/").append("template.properties").toString());
    

    Properties properties = new Properties();
    properties.load(new FileInputStream(new StringBuilder().append(templateRoot).append("/").append("template.properties").toString()));
    
    return properties;
  }
  
  // The log file is only created by loadAllTemplates, so a failure before it is not logged.
  private static void logFailure(String message, Exception e)
  {
    if (logWriter != null) {
      LoadTemplateDataLogger.writeLog(message + e.getMessage());
      e.printStackTrace(new PrintWriter(logWriter));
    }
  }
  
  /**
   * Passes provisioning mode "ON", the same default main applies when the property is absent.
   */
  public static void loadAllTemplates(Connection conn, String scriptHomePath, String rcuLogPath, String oimSchemaUser)
    throws Exception
  {
    loadAllTemplates(conn, scriptHomePath, rcuLogPath, oimSchemaUser, "ON");
  }
  
  public static void loadAllTemplates(Connection conn, String scriptHomePath, String rcuLogPath, String oimSchemaUser, String provMode)
    throws Exception
  {
    logWriter = LoadTemplateDataLogger.createLogFile(rcuLogPath);
    String DBType = "oracle";
    String templateRoot = scriptHomePath;
    
    // The user is looked up case-insensitively among the database's schemas (a schema per user),
    // or is the signed-in user, before the schema switch; if none is found, seeding is skipped and
    // the method returns without closing the log.
    ResultSet rs = null;
    try
    {
      String schema = oimSchemaUser.equalsIgnoreCase(conn.getMetaData().getUserName()) ? conn.getSchema() : null;
      rs = conn.getMetaData().getSchemas();
      while (rs.next())
      {
        // When several schema names match ignoring case, the last one listed wins.
        if (rs.getString("TABLE_SCHEM").equalsIgnoreCase(oimSchemaUser)) {
          schema = rs.getString("TABLE_SCHEM");
        }
      }
      if (schema != null)
      {
        conn.setSchema(schema);
      }
      else
      {
        LoadTemplateDataLogger.writeLog(" Problem in switching the user: No user match found hence skipping the template seeding...");
        
        return;
      }
    }
    catch (SQLException e1)
    {
      LoadTemplateDataLogger.writeLog(" Problem in switching the user " + e1.getMessage());
      
      e1.printStackTrace(new PrintWriter(logWriter));
      throw e1;
    }
    finally
    {
      if (rs != null) {
        rs.close();
      }
    }
    boolean enableauditcomplience = true;
    try
    {
      Properties props = loadAllTempalteImplementation(templateRoot);
      // Properties enumerates keys in hash order, not file order, so templates run in no fixed
      // sequence.
      Enumeration keys = props.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        String classname = (String)props.get(key);
      
        
        try
        {
          // The class needs a public no-argument constructor; a class that does not implement
          // Template fails the cast with ClassCastException, which the general Exception handler
          // below logs and rethrows.
          Template tt = (Template)Class.forName(classname).newInstance();
          tt.isApplicable(provMode);
          // A key such as "roles" with root "/s" loads "/s/roles.zip"; audit compliance is always
          // passed as true and the database type as "oracle".
          tt.loadTemplate(conn, templateRoot + "/" + key + ".zip", enableauditcomplience, DBType);
        }
        catch (ClassNotFoundException e)
        {
          LoadTemplateDataLogger.writeLog(" Exception while loading class : " + classname + " " + e.getMessage());
          

          e.printStackTrace(new PrintWriter(logWriter));throw e;
        }
        catch (InstantiationException e)
        {
          LoadTemplateDataLogger.writeLog(" Exception while Instantiating class : " + classname + " " + e.getMessage());
          
          e.printStackTrace(new PrintWriter(logWriter));throw e;
        }
        catch (IllegalAccessException e)
        {
          LoadTemplateDataLogger.writeLog(" IllegelAccessException for class : " + classname + " " + e.getMessage());
          
          e.printStackTrace(new PrintWriter(logWriter));throw e;
        }
        catch (Exception ex)
        {
          LoadTemplateDataLogger.writeLog(" Exception while invoking loadTemplate of " + classname + " :: " + ex.getMessage());
          
          ex.printStackTrace(new PrintWriter(logWriter));
          throw ex;
        }
      }
    }
    catch (IOException io)
    {
      LoadTemplateDataLogger.writeLog(" Exception while loading the properties files " + io.getMessage());
      
      io.printStackTrace(new PrintWriter(logWriter));
      throw io;
    }
    // Reached only when every entry has loaded, since each handler above rethrows.
    LoadTemplateDataLogger.closeStream();
  }
}
