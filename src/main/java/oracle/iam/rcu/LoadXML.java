/*
 * Writes XML documents from files into columns of existing database rows. loadXMLMetaData reads
 * loadXML.properties from the script home, where each value lists a table, a locator column, a
 * locator value, the XML column and a file path. For every entry it counts the matching rows; if
 * any exist it reads the file and updates the column, otherwise it only logs the miss. main builds
 * the connection from system properties and standard input, and the first SQL or file error is
 * logged and rethrown, ending the run.
 */
package oracle.iam.rcu;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.sql.CLOB;

public class LoadXML
{
  private static Writer logWriter;
  
  public static void main(String[] args)
    throws Exception
  {
    Connection conn = null;
    
    String dbUser = null;String dbPassword = null;
    String scriptHomePath = null;String dbDriver = null;String dbURL = null;
    try
    {
      dbUser = System.getProperty("dbUser");
      BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
      

      dbPassword = br.readLine();
      
      dbDriver = System.getProperty("dbDriver");
      
      dbURL = System.getProperty("dbURL");
      
      scriptHomePath = System.getProperty("scriptHome");
      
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
    // The script home doubles as the log location.
    loadXMLMetaData(conn, scriptHomePath, scriptHomePath);
  }
  
  // The log file is only created by loadXMLMetaData, so a failure before it is not logged.
  private static void logFailure(String message, Exception e)
  {
    if (logWriter != null) {
      LoadXMLDataLogger.writeLog(message + e.getMessage());
      e.printStackTrace(new PrintWriter(logWriter));
    }
  }
  
  public static void loadXMLMetaData(Connection conn, String scriptHomePath, String rcuLogLocation)
    throws IOException, SQLException
  {
    String dbType = "oracle";
    logWriter = LoadXMLDataLogger.createLogFile(rcuLogLocation);
    Properties properties = loadPropertiesFile(scriptHomePath);
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements())
    {
      boolean recordFound = false;
      String key = (String)keys.nextElement();
      String tableInfo = properties.getProperty(key);
      // A value like "T,ID,7,XML_COL,/x.xml" splits into the five fields below; a value with fewer
      // than five fields throws ArrayIndexOutOfBoundsException, which none of the handlers catch.
      String[] attrib = tableInfo.split(",");
      String tableName = attrib[0];
      String recordLocatorColumn = attrib[1];
      String recordLocatorValue = attrib[2];
      String xmlColumn = attrib[3];
      // The path is joined with no separator, so the fifth field carries its own: script home "/s"
      // and "/x.xml" give "/s/x.xml".
      String xmlValueLocation = scriptHomePath + attrib[4];
      try
      {
        StringBuffer xmlContent = new StringBuffer();
        // Table and column names are pasted into the SQL text; only the locator value is a bound
        // parameter.
        PreparedStatement locateRecordPStmt = conn.prepareStatement(new StringBuilder().append("select count(*) as counter from ").append(tableName).append(" where ").append(recordLocatorColumn).append(" = ? ").toString());
        locateRecordPStmt.setString(1, recordLocatorValue);
        ResultSet locateRecordValueRS = locateRecordPStmt.executeQuery();
        locateRecordValueRS.next();
        // Any positive count counts as found, and the later update then changes every matching
        // row.
        if (locateRecordValueRS.getInt("counter") > 0) {
          recordFound = true;
        }
        locateRecordValueRS.close();
        locateRecordPStmt.close();
        if (recordFound)
        {
          BufferedReader xmlReader = new BufferedReader(new FileReader(xmlValueLocation));
          String input = "";
          // Each line is prefixed with "\n", so line endings become "\n" and the content starts
          // with a newline that trim removes below.
          while ((input = xmlReader.readLine()) != null)
          {
            xmlContent.append("\n");
            xmlContent.append(input);
          }
          xmlReader.close();
          PreparedStatement pstmt = conn.prepareStatement(new StringBuilder().append("update ").append(tableName).append(" set ").append(xmlColumn).append(" = ? where ").append(recordLocatorColumn).append(" = ? ").toString());
          
          pstmt.setString(2, recordLocatorValue);
          if (dbType.equalsIgnoreCase("oracle"))
          {
            // The document is passed through a temporary CLOB filled from position 1, since CLOB
            // offsets start at 1.
            CLOB oracleClob = CLOB.createTemporary(conn, true, 10);
            oracleClob.setString(1L, xmlContent.toString().trim());
            pstmt.setClob(1, oracleClob);
          }
          else
          {
            pstmt.setString(1, xmlContent.toString().trim());
          }
          pstmt.executeUpdate();
          pstmt.close();
          LoadXMLDataLogger.writeLog(new StringBuilder().append("Updated ").append(xmlColumn).append(" of Table ").append(tableName).append(" where ").append(recordLocatorColumn).append(" is ").append(recordLocatorValue).toString());
        }
        else
        {
          LoadXMLDataLogger.writeLog(new StringBuilder().append("Failed to load XML. Unable to find record in ").append(tableName).append(" where ").append(recordLocatorColumn).append(" = ").append(recordLocatorValue).toString());
        }
      }
      catch (SQLException e)
      {
        LoadXMLDataLogger.writeLog(new StringBuilder().append("Unable to load XML in ").append(tableName).append(" where ").append(recordLocatorColumn).append(" = ").append(recordLocatorValue).toString());
        
        e.printStackTrace(new PrintWriter(logWriter));
        throw e;
      }
      catch (IOException e)
      {
        LoadXMLDataLogger.writeLog(" Exception while Loading Property file loadXML.properties " + e.getMessage());
        
        e.printStackTrace(new PrintWriter(logWriter));
        throw e;
      }
    }
    // Reached only after every entry has been handled, since both handlers rethrow.
    LoadXMLDataLogger.closeStream();
  }
  
  private static Properties loadPropertiesFile(String root)
    throws IOException
  {
    LoadXMLDataLogger.writeLog(new StringBuilder().append("Load properties file ").append(root).append("/").append("loadXML.properties").toString());
    

    Properties properties = new Properties();
    properties.load(new FileInputStream(new StringBuilder().append(root).append("/").append("loadXML.properties").toString()));
    
    return properties;
  }
}
