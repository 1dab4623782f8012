/*
 * Holds one process-wide log for template seeding in static fields. createLogFile replaces
 * SeedTemplateData.log in the given directory and opens a writer on it, writeLog appends entries,
 * and closeStream flushes and closes it, so createLogFile must run before the other two.
 */
package oracle.iam.rcu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadTemplateDataLogger
{
  private static BufferedWriter output;
  private static File logFile;
  
  /**
   * If creating the file throws, the error is only printed, and the writer returned is the
   * previous one, which is null on first use.
   */
  public static BufferedWriter createLogFile(String logDir)
  {
    String fileSep = System.getProperty("file.separator");
    
    logFile = new File(logDir + fileSep + "SeedTemplateData.log");
    if (logFile.exists())
    {
      logFile.delete();
    }
    try
    {
      logFile.createNewFile();
      output = new BufferedWriter(new FileWriter(logFile));
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return output;
  }
  
  public static void writeLog(String logs)
  {
    try
    {
      // Each entry starts with the line separator, so the file opens with a blank line.
      String lineSeprator = System.getProperty("line.separator");
      output.write(lineSeprator + logs);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public static void closeStream()
  {
    try
    {
      output.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public static BufferedWriter getLogWriter()
  {
    return output;
  }
}
