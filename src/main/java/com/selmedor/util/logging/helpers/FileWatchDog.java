package com.selmedor.util.logging.helpers;

import com.selmedor.util.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Check every now and then that a certain file has not changed and then invoke the abstract method
 * <code>doOnChange()</code> from the deriving class.
 * If the  file does not exist when this object is 
 * created, but later is created, the {@link #doOnChange}
 * method will be invoked. 
 * In this case, file "does not exist"
 * is equivalent to file "has no timestamp". 
 * Call {@link #stopWatching()} to stop this object checking the file.
*/

public abstract class FileWatchDog extends Thread
{
	/** The default delay between every file modification check, set to 60
	  seconds.  */
	private final static long DEFAULT_DELAY = 60000;

	/**
	 * The delay to observe between every check. By default set {@link
	 * #DEFAULT_DELAY}.  */
	protected long delay = DEFAULT_DELAY;

	private static final String WATCHDOG = " Watch Dog";
	
	/**
	 * File occuring Status code being returned from 
	 * {@link FileInfo#checkIfModified()}
	 */
	public static final int FOUND     = 1;
	
	/**
	 * File deletion Status code being returned from 
	 * {@link FileInfo#checkIfModified()}
	 */
	public static final int DELETED   = 2;
	
	/**
	 * File changed Status code being returned from 
	 * {@link FileInfo#checkIfModified()}
	 */
	public static final int CHANGED   = 3;
	
	/**
	 * File unchanged Status code being returned from 
	 * {@link FileInfo#checkIfModified()}
	 */
	public static final int UNCHANGED = 4;
	
	/**
	 * Set to true to stop watching the files.  
	 */
	public boolean m_stopFlag = false;
	
	/**
	 * This arraylist stores the list of watch files
	 */
	public ArrayList m_watchFileList;
	/**
	 * Holds a reference to the configuration file monitored by this object.
	 */
	protected File configFile;
	
	/**
	 * Holds the state of a watched file.
	 */
	private class FileInfo
	{
		/**
		 * File to be watched.
		 */
		public File m_file;
		
		/**
		 * Last modified time stamp of the file.
		 */
		public long lastModifiedTimeStamp;
		
		/**
		 * is set to true if it is a permission error
		 * and should be reported cleared and then set each time the
		 * file is checked.
		 */
		public boolean reportError;
		
		/**
		 * a boolean holding the state of the file in the last check.
		 */
		public boolean exists;
		
		/**
		 * Creates an instance of FileInfo
		 * 
		 * @param file File to be watched
		 */
		public FileInfo(File file) 
		{
			m_file = file;
			// A missing file leaves lastModifiedTimeStamp at 0 until it is found.
			exists = file.exists();
			
			if (!exists) 
			{
				Logger.getLogger(Logger.CONSOLE).error("Watching for a file that " 
						+ "doesn't exist" + 
						" Will report when the " + 
						"file is found.");
			}
			else 
			{
				lastModifiedTimeStamp = m_file.lastModified();
			}
			// Starts true so that the first read-permission failure is logged.
			reportError = true;
		}
		
		/**
		 * This method checks the status of the file by comparing its 
		 * modification time stamp
		 * @return int Returns the file status (deleted,changed etc.)
		 * 
		 * @see FileWatchDog.CHANGED, FileWatchDog.DELETED,
		 * FileWatchDog.FOUND, FileWatchDog.UNCHANGED
		 * 
		 */
		public int checkIfModified() {
			String configFileCanonicalPath = null;
			try {
				configFileCanonicalPath = m_file.getCanonicalPath();
				if (m_file.exists()) {		  
					// Seeing the file again re-arms the one-time permission warning.
					reportError = true;
					if (!exists) {
						exists = true;
						lastModifiedTimeStamp = m_file.lastModified();
						// The timestamp is recorded on discovery, so the next check returns
						// UNCHANGED unless the file changes again.
						return FOUND;
					}
				} else {
					if (exists) {
						exists = false;
						return DELETED;
					}
				}
				long current_modified_time = m_file.lastModified(); 
				// This is an equality test, so a timestamp that moves backwards also counts as
				// CHANGED.
				if (lastModifiedTimeStamp == current_modified_time) {
					return UNCHANGED;
				} 
				lastModifiedTimeStamp = current_modified_time;
				return CHANGED;
			} catch (SecurityException ex) {
				if (reportError) {
					String warning = "Configuration File " 
					+ configFileCanonicalPath + " does not have read permissions." 
					+ "Using previously loaded logging configuration";
					Logger.getLogger(Logger.CONSOLE).info(warning);
					// Cleared so that repeated permission failures log only once until the file is
					// readable again.
					reportError = false;
				}
			} catch (IOException e) {
				Logger.getLogger(Logger.CONSOLE).info("Unable to get Canonical Path for the configuration file");
				Logger.getLogger(Logger.CONSOLE).error("Unable to get Canonical Path for the configuration file",e);
			}
			// Failures report UNCHANGED, so the previously loaded configuration stays in effect.
			return UNCHANGED;
		}

	}
	/**
	 * The constructor takes a file as a parameter to be checked periodically
	 * by this thread. 
	 * The {@link #doOnChange} method will be called if the file did not exist
	 * in the first check and did exist in the second check. 
	 */
	public FileWatchDog(File configFile)
	{
		this.configFile = configFile;
		// As a daemon thread, the watcher does not keep the JVM alive.
		setDaemon(true);
		setName("JARFILE" + WATCHDOG);
		m_watchFileList = new ArrayList();
		if (configFile != null) {
			// A null file, as in the default constructor, leaves the list empty until
			// addFileToWatchList is called.
			m_watchFileList.add(new FileInfo(configFile));
		}
	}
    
    /**
     * The default constructor
     */
    public FileWatchDog() {
    	this(null);
    }

	/**
	 * Sets flag m_stopFlag to true
	 */
	public void stopWatching() {
		m_stopFlag = true;
		// The interrupt wakes the sleep in run, so the stop flag is seen without waiting a full
		// delay.
		this.interrupt();
	}
	
	/**
	 * Adds the file passed as parameter to the file watch dog list
	 * @param f
	 */
	public void addFileToWatchList(File f) {
		m_watchFileList.add(new FileInfo(f));
	}


	/**
	 * Returns the delay to observe between each check of the file changes.  
	 */
	public long getDelay() {
		return delay;
	}

	/**
	 * Sets the delay to observe between each check of the file changes.  
	 */
	public void setDelay(long l) {
		this.delay = l;
	}

	/**
	  This method is called when a change to a file is detected.
	 */
	abstract public void doOnChange();
	
	/**
	 * This method will be invoked on file changes. 
	 * The parameter int is to denote the type of change happened in the file.
	 * @param fileChangeType
	 * @param file the changed file
	 */
	public boolean doOnFileChange(int fileChangeType, File file) 
	{
		this.doOnChange();
		// run ignores the return value.
		return false;
	}

	public void run() 
	{
		do
		{
			try {
				// The first check happens a full delay after start, 60000 ms or 60 s by default.
				Thread.sleep(delay);
				Iterator fileItr = m_watchFileList.iterator();
				FileInfo f;
				int status;
				while(fileItr.hasNext())
				{
					f = (FileInfo)fileItr.next();
					status = f.checkIfModified();
					if (status != UNCHANGED)
					{
						// At most one notification is sent per pass. The remaining files are still
						// checked so that their changes are not reported again in the next pass.
						doOnFileChange(status, f.m_file);
						// the remaining files are only rechecked to update their state,
						// one notification per check is enough.
						while(fileItr.hasNext())
						{
							f = (FileInfo)fileItr.next();
							status = f.checkIfModified();
						}
						break;
					}
				}
			} catch (InterruptedException ie){
				// no operation. 
				// just check the m_stop flag and continue.
			}
		} while(!m_stopFlag);
	}
}
