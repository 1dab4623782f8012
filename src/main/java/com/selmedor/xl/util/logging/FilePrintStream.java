package com.selmedor.xl.util.logging;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.config.ConfigurationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
        <p><code>FilePrintStream</code> writes textual representation of <code>Objects</code>, in print form, to an
        underlying <code>FilePrintStream</code>.</p> <p/> <p> Each print function converts it's argument to a textual print
        form, using the same method used in the Java™ language specification. For objects, the following
        method is used to arrive at a print form:<br> 1. if <code>null</code>, the string "<code>null</code>." is
        rendered 2. otherwise, the <code>Object.toString()</code> method is called and it's result is rendered 3. if an
        exception is thrown by <code>Object.toString()</code>, it is propagated up the call stack</p> <p> In every other
        case, the resultant String is rendered to the underlying <code>FilePrintStream</code> using the behavior
        specified by <code>PrintStream.print(String)</code> and <code>PrintStream.println(String)</code>.</p>
 */
public class FilePrintStream extends PrintStream {
    /**
     * The default name for the log file in which System.Out and System.Err contents are redirected.
     */
    private static final String        DEFAULT_SYSOUTERR_LOG_FILE         = "System.Out.Err.log";
    /**
     * This is the name of the system property that holds the separator, not the separator itself,
     * so it is always passed to System.getProperty.
     */
    private static final String        FILE_SEPARATOR                     =
            "file.separator";

    /**
     * The default SimpleDateFormat String that is used to display the timestamp at the beginning of each output line of
     * the LogFile.
     */
    private static final String DEFAULT_TIMESTAMP_PATTERN = "EEE, yyyy MMM dd, HH:mm:ss.SSS";


    /**
     * The delimmiter (A tab character) to separate one column (of the tabular format of the LogFile) from another.
     */
    private static final String        SEPARATOR                          =
            "\t";


    /**
     * This configuration parameter defines whether or to redirect the System.Out and System.Err streams to a user
     * specified log file. If this parameter is set to <code>true</code>, then the System.Out and System.Err streams are
     * redirected to the filename specified in the configuration parameter <code>XL.SysOutErrLogFile</code>. Otherwise,
     * the configuration parameter <code>XL.SysOutErrLogFile</code> is ignored and the System.Out and System.Err streams
     * are not redirected.
     */
    public static final String REDIRECT_SYSOUTERR = "XL.RedirectSysOutErrToFile";

    /**
     * The name of the user specified log file in which the System.Out and System.Err contents are redirected if the
     * configuration parameter <code>RedirectSysOutErr></code> is set to <code>true</code>.
     */
    public static final String SYSOUTERR_LOG_FILE = "XL.SysOutErrLogFile";


    /**
     * The constructor takes as an argument the initialized <code>FileOutputStream</code> of the File to which the
     * contents of System.Out and System.Err streams are redirected ( if so configured).
     *
     * @param sysOutErrLogFileStream the <code>FileOutputStream</code> of the File to which the contents of System.Out
     *                               and System.Err streams are redirected ( if so configured).
     */
    public FilePrintStream(FileOutputStream sysOutErrLogFileStream) {
        // The stream is built without autoflush, so output reaches the file only when the
        // PrintStream buffer flushes or the stream is flushed.
        super(sysOutErrLogFileStream);
        // Put a blank line and a separator line to the log file
        println();
        // Each new stream writes a blank line, a timestamped dashed line and another blank line.
        // Because the file is opened in append mode, this marks where each run starts.
        print("[" + getTimestamp() + "] -----------------------------------------------");
        println();
        println();
    }


    /**
     * The returns the <code>FileOutputStream</code> of the file to which the System.Out and System.Err contents are
     * redirected (if so configured).
     *
     * @param userSpecifiedSysOutErrLogFile The name of the User specified file to which the System.Out and System.Err
     * contents are redirected. This parameter is optional and its value may be <code>NULL</code> or an empty string.
     * @return The <code>FileOutputStream</code> of the file to which the System.Out and System.Err contents are
     *         redirected (if so configured).
     */
    public static FileOutputStream getSystemOutErrLogFileStream(String userSpecifiedSysOutErrLogFile) {
        // The "Console" logger reports every fallback decision, because System.out may already be
        // redirected when this runs.
        Logger consoleLogger = Logger.getLogger("Console");

        String logDir = ConfigurationClient.getConfigurationClient().getDirectory("LogDirectory",
                "log").
                getAbsolutePath();
        // This builds the default target first, e.g. "<logDir>/System.Out.Err.log". It is replaced
        // only when a usable user path is given.
        String sysOutErrLogFile = logDir + System.getProperty(FILE_SEPARATOR) +
                FilePrintStream.DEFAULT_SYSOUTERR_LOG_FILE;
        // A null value, or one that is empty after trimming, counts as not specified and falls
        // through to the default-file warning.
        if(userSpecifiedSysOutErrLogFile != null &&
                 !userSpecifiedSysOutErrLogFile.trim().equals(""))
         {
            // The path is made absolute first, so a bare file name such as "out.log" resolves
            // against the working directory and its parent is that directory.
            File parent =
                    new File(new File(userSpecifiedSysOutErrLogFile).getAbsoluteFile().
                             getParent());

            // Only the parent directory has to exist. The file itself is created by the
            // FileOutputStream below.
            if(parent.isDirectory()) {
                sysOutErrLogFile = userSpecifiedSysOutErrLogFile;
            } else {
                // The try exists only because getCanonicalPath can throw. If it does, the warning
                // is dropped silently and the default file is still used.
                try {
                    String warning =
                                       "The directory " +
                                       parent.getCanonicalPath() +
                                       " specified in the configuration" +
                                       " parameter " + FilePrintStream.SYSOUTERR_LOG_FILE +
                                       " doesn't exist. " +
                                       " System.out and System.err streams will be " +
                                       " redirected to the file " +
                                       FilePrintStream.DEFAULT_SYSOUTERR_LOG_FILE +
                                       " in " + logDir;
                    Logger.getLogger("Console").warn(warning);

                } catch(IOException e) {
                }
            }
        } else {
            consoleLogger.warn("XL.SysOutErrLogFile proprety was not specified or has no value. System.out and System.err streams will be redirected " +
                    " to the file " + FilePrintStream.DEFAULT_SYSOUTERR_LOG_FILE +
                    " in " + logDir);

        }

        // Build the FileOutputStream
        try {
            // Append mode is true, so output from earlier runs is kept and new output is added
            // after it.
            return new FileOutputStream(new File(sysOutErrLogFile).getCanonicalPath(), true);

        } catch(IOException e) {
            // The logs are not redirected to a file if an exception occurs
            consoleLogger.warn("Unable to open/create/write to " + userSpecifiedSysOutErrLogFile +
                    " Check if the file name specified as the value of " +
                    FilePrintStream.SYSOUTERR_LOG_FILE + " property is valid and if it has" +
                    " the necessary permissions.");

            // Callers get null instead of an exception and must check for it before building a
            // FilePrintStream.
            return null;
        }
    }

    /**
     * Prints the globally defined line separator to the underlying <code>FilePrintStream</code>.
     */
    public synchronized void println() {
        // This println writes the line separator only, with no timestamp, so blank lines stay
        // blank.
        super.println();
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(char)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(char x) {
        // Every println overload puts "<timestamp>\t" in front of the text. The print overloads
        // are not overridden, so text written with print gets no timestamp until a println ends
        // the line.
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(int)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(int x) {
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(long)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(long x) {
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(float)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(float x) {
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(double)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(double x) {
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(char[])</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(char[] x) {
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(String)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(String x) {
        // String.valueOf on a null String yields "null", so println(null as String) writes
        // "<timestamp>\tnull".
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }

    /**
     * Prints the <code>String</code> representation of the argument to the underlying <code>FilePrintStream</code>. The
     * result of calling <code>String.valueOf(Object)</code> is then printed by <code>FilePrintStream</code>.
     *
     * @param x the argument to be printed as String to the underlying <code>FilePrintStream</code>
     */
    public synchronized void println(Object x) {
        // For objects, String.valueOf returns "null" for null, otherwise toString(). Any exception
        // from toString propagates to the caller.
        super.println(getTimestamp() + SEPARATOR + String.valueOf(x));
    }


    /**
     * A new SimpleDateFormat is created on every call. SimpleDateFormat is not thread-safe, so
     * this avoids sharing one instance across threads. The output has a weekday, year, month name,
     * day and time to the millisecond, matching the LogFile ConversionPattern.
     */
    private String getTimestamp() {
        return new SimpleDateFormat(DEFAULT_TIMESTAMP_PATTERN).format(new Date());
    }


}
