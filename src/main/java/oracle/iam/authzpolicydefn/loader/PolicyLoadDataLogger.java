/*
 * Writes seeding progress and stack traces to one SeedPolicies.log file held in static fields, so
 * every caller shares a single writer. createLogFile must run first: until it succeeds, writeLog
 * drops messages and writeException prints to standard error. closeResources ends the writer once
 * seeding finishes.
 */
package oracle.iam.authzpolicydefn.loader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PolicyLoadDataLogger {
  private static final String LOG_FILE_NAME = "SeedPolicies.log";
  private static PrintWriter logFileWriter;
  private static File logFile;
  private static PolicyLoadDataLogger logger;
  
  
  public PolicyLoadDataLogger() {
    super();
  }
  
  public static PolicyLoadDataLogger getInstance() {
    if(logger == null) {
      logger = new PolicyLoadDataLogger();
    }
    return logger;
  }
  
  /**
   * Deletes any earlier log and starts an empty one with an auto-flushing writer; for logDir
   * "/tmp/logs" with separator "/", the file is "/tmp/logs/SeedPolicies.log".
   */
  public static void createLogFile(String logDir) {
    String fileSep = System.getProperty("file.separator");
    try {
      logFile = new File(logDir + fileSep + LOG_FILE_NAME);
      if(logFile.exists()) {
        logFile.delete();
      }
      
      logFile.createNewFile();
      logFileWriter = new PrintWriter(new FileWriter(logFile), true);
      
    } catch (IOException e) {
      e.printStackTrace();
      if(logFileWriter != null) {
        e.printStackTrace(logFileWriter);
      }
    }
  }
  
  public static void writeLog(String logMessage) {
    if(logFileWriter != null) {
      logFileWriter.println(logMessage);
    }
  }
  
  /**
   * The trailing empty line separates consecutive traces in the log.
   */
  public static void writeException(Throwable e) {
    if(logFileWriter != null) {
      e.printStackTrace(logFileWriter);
      logFileWriter.println("");
    } else {
      e.printStackTrace();
    }
  }
  
  public static void closeResources() {
    try {
      if(logFileWriter != null) {
            logFileWriter.close();
          }
    } catch(Exception e) {
      e.printStackTrace();
    }
    
  }
}
