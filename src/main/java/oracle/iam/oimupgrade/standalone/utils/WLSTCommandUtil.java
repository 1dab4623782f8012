/*
 * Runs WLST Python scripts as external processes and captures their output. executePyScript builds
 * the wlst launcher path under the middleware home and checks that it exists. It then hands the
 * command to executeCommand, which starts the process, drains stdout and stderr into the static
 * sBuilder on two StreamReader threads, and waits for exit. Afterwards, executePyScript writes the
 * captured text to the given log file. The logger, process and buffer are static, so all callers
 * share them.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import oracle.core.ojdl.logging.ODLLevel;

public class WLSTCommandUtil {
	
	private static String logFile = ""; 
	private static Logger m_logger;
	 private static StringBuilder sBuilder = new StringBuilder();
	 private static Process proc = null;
	
	/**
	 * Any os.name containing window, ignoring case, gives .cmd; every other value, including a
	 * missing property, gives .sh.
	 */
	private   String getExecutableExtensionName()
	    {
		 String osname=System.getProperty("os.name"); 
		 if(osname!=null && osname.toLowerCase().contains("window"))
		 {
			 WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"\n[OIM_CONFIG] It is a windows machine");
	      return ".cmd";
		 }
			
		
	      WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"\n[OIM_CONFIG] It is not a windows machine");
	      return ".sh";
	    }
	 /**
	  * Returns the process exit code, or -1 on an exception. An exception whose message contains
	  * No Server object with name yields 0 instead. A null envp makes the child inherit this JVM's
	  * environment.
	  */
	 public  int executeCommand(String[] command , String[] envp )   { 
		 WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"Entering executeCommand() method"); 
		  Runtime runtime = Runtime.getRuntime();
		  // The hook destroys the current process if the JVM exits while that process is still
		  // running. Each call registers one more hook.
		  runtime.addShutdownHook(new Thread()
				  {
				  public void run()
				  {
				  if(proc != null)
				  {
				  try
				  {
				  proc.destroy();
				  if(proc != null) proc.destroy();
				  } catch(Exception ioextp)
				  { 
					  ioextp.printStackTrace();
					  
				  }
				  }
				  }
				  }); 
		      int retVal = 0;
		      try {
		    	
		    	  if(envp != null)
		    	  proc = runtime.exec(command,envp);
		    	  else
		    		  proc = runtime.exec(command);
		    	  // Each stream is drained on its own thread so the child cannot block on a full
		    	  // pipe while waitFor is pending.
		    	  Thread t_err = new Thread(new  StreamReader(proc.getErrorStream()));
		    	  t_err.start ( );
		    	    StreamReader str_in = new StreamReader(proc.getInputStream());
		    	    Thread t_in = new Thread( str_in);
		    	    t_in.start ( );
		    		  // The threads are joined, so all output is in sBuilder before the log file is written.
		    		  retVal = proc.waitFor( );
		    		  t_err.join( );
		    		  t_in.join( );
		    		  WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"Completed the script Command execution."); 
		    		  
		    	  } catch (IOException e) { e.printStackTrace ( );
		    	  retVal = -1;
		    	  }
		    	  
		         catch (Exception e) {
		    	  String escapeErrorMsg ="No Server object with name";
		    	  if(e.getMessage().contains(escapeErrorMsg))
		    	  retVal = 0;
		    	  else
		    	  {
		    	  e.printStackTrace ( );
		         retVal = -1;
		    	  }
		    	  }
		    	  return retVal; }
		    	  /**
		    	   * Logs each line and appends it, with a newline, to sBuilder. Both readers write
		    	   * to the same builder, so the append is synchronized on the class, and stdout
		    	   * and stderr lines may interleave.
		    	   */
		    	  static
		    	  class StreamReader implements Runnable { 
		    	  InputStream in;
		    	 
		    	  private boolean isStarted = false;
		    	 
		    	  public StreamReader( InputStream genericStream) { 
		    		  in = genericStream; } 
		    	  public void run( ) { try 
		    	  { String strTemp = null;
				BufferedReader	buffReader = new BufferedReader(new InputStreamReader(in));
				  // The first line is read here and each later line at the end of the loop.
				  strTemp  = buffReader.readLine();
				while(strTemp !=null) {
		    		 WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"FROM THREAD:" +strTemp);
		    		  synchronized (WLSTCommandUtil.class) {
		    		  sBuilder.append(strTemp).append("\n");
		    		  }
		    		  strTemp  = buffReader.readLine();
		    	  }
				in.close ( );	  
				in = null; } 
		    	  
		    	  
		    	  catch (Exception e) {	  e.printStackTrace ( );
		    	  WriteLog.writeMessage(m_logger,ODLLevel.ERROR,e.getMessage( ) );
		    	  } } }
		    	    
		    	  /**
		    	   * On Windows only, this turns slashes into backslashes and then doubles every
		    	   * backslash, so C:/a/b becomes C:\\a\\b. Input that already has doubled
		    	   * backslashes becomes four and is then reduced back to two. The method also
		    	   * stores the given logger in the static field.
		    	   */
		    	  public static String convertToWindowsPathForWLSTCommand(String value  ,  Logger logger)
		    	  {
		    		  String osname=System.getProperty("os.name"); 
		    		  m_logger = logger;
		 			 if(osname!=null && osname.toLowerCase().contains("window"))
		 			 {
		 				WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"Windows : Convert the path");
		 				  value = value.replace("/","\\");  
		 				value = value.replace("\\","\\\\"); 
		 				value = value.replace("\\\\\\\\","\\\\"); 
		 			  
		 			 } 
		    		  return value;
		    	  }
		    	  /**
		    	   * Returns -1 without running anything if the launcher file is missing; otherwise
		    	   * it returns executeCommand's result. Resetting sBuilder here keeps earlier
		    	   * output out of this log.
		    	   */
		    	  public int executePyScript(String middlewareHome,File scriptFile,String[] args,String[] envp , String cmdScriptLogFile , Logger logger  ) throws Exception
		  		{ 
		    		  m_logger = logger;
		    		  WriteLog.writeMessage(m_logger,ODLLevel.INFO ," START: WLSTCommandUtil.executePyScript()"); 
		    		  logFile = cmdScriptLogFile;
		    	        String tmpFileName = logFile; 
		    	        File tmpLog = new File(tmpFileName ) ; 
		    	        WriteLog.writeMessage(m_logger,ODLLevel.INFO ,"The log file :" +tmpFileName);  
		    		  sBuilder = new  StringBuilder( );
		    		  // Example: with middleware home /mw on Linux, this is
		    		  // /mw/oracle_common/common/bin/wlst.sh.
		    		  String wlstCmd = middlewareHome+File.separator+"oracle_common" + File.separator + "common"+
		                      File.separator + "bin" +
		                      File.separator + "wlst"+getExecutableExtensionName();
		              // The program, the script and each argument are passed as separate elements, so
		              // paths with spaces stay whole.
		              List<String> cmd = new ArrayList<String>(Arrays.asList(wlstCmd, scriptFile.getAbsolutePath()));
		              cmd.addAll(Arrays.asList(args));
		              if(new File(wlstCmd).exists()==false)
		              {
		            	  WriteLog.writeMessage(m_logger,ODLLevel.INFO , "\nThe " +wlstCmd+"File not exists");
		            	  return -1;
		              }
		              WriteLog.writeMessage(m_logger,ODLLevel.INFO , "\nScript will be executed as " +cmd);
		              int retVal = -1;
		          	try {
		              retVal = executeCommand(cmd.toArray(new String[0]),envp);
		            
		        	}
		        	 finally { 
		        		
		        		  // Written in finally so captured output is saved even if executeCommand
		        		  // throws; the file is overwritten, not appended.
		        		  WriteLog.writeMessage(m_logger,ODLLevel.INFO , "The logs are written to file :"+tmpFileName);
		        	    		  	BufferedWriter  bw2 = new BufferedWriter(new FileWriter(tmpLog));
		        	    		     bw2.write(sBuilder.toString( )) ;
		        	    		    	bw2.close(); 
		        	    		   
		        		}
		          	
		             
		              // A nonzero code, including -1, is logged as an error and returned
		              // unchanged.
		              if (retVal != 0)
		              {
		            	  WriteLog.writeMessage(m_logger,ODLLevel.INFO , "\nError while executing the wlst script " + scriptFile) ; 
		                  WriteLog.writeMessage(m_logger,ODLLevel.ERROR ," Error while executing the wlst script " +
		                               scriptFile );   
		              }else 
		            	  {   WriteLog.writeMessage(m_logger,ODLLevel.INFO , "\nExecuteion of the script is successful");
		            	  
		            	  } 
		              return retVal;	  
		  		}
		          	

}
