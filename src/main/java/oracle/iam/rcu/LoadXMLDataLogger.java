/*
 * Keeps a process-wide seeding log in static fields, like the template logger, but writes
 * SeedXMLData.log. createLogFile must precede writeLog, each entry begins with the line separator,
 * and closeStream flushes and closes the shared writer.
 */
package oracle.iam.rcu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadXMLDataLogger
{
  private static BufferedWriter output;
  private static File logFile;
  
  /**
   * A failed creation is only printed, and the writer returned is then the earlier one, or null on
   * first use.
   */
  public static BufferedWriter createLogFile(String logDir)
  {
    String fileSep = System.getProperty("file.separator");
    
    logFile = new File(logDir + fileSep + "SeedXMLData.log");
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
}
