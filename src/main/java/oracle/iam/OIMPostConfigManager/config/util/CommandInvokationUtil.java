/*
 * Runs an external command line through Runtime.exec in one of two ways: synchronously, returning
 * its exit code, or on a daemon thread, returning 0 at once. Both paths start two StreamReader
 * threads that drain the process's error and output streams, logging each line at INFO. Draining
 * matters because a child process can stall when its pipe buffers fill. The process started
 * synchronously is kept in a static field, so the shutdown hook that executeCommand registers can
 * destroy it when the JVM exits.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;

public class CommandInvokationUtil {
    private final static String CLASS_NAME = "oracle.as.install.engine.modules.util.CommandInvokationUtil";

    /**
     * Shared by all instances and every registered hook, and overwritten by each synchronous run.
     * Processes started in daemon mode are never stored here, so the hooks do not reach them.
     */
    private static Process proc = null;

    private static boolean isRunning = false;

    /**
     * Returns the process exit code, -1 if exec or waiting fails, and 0 in daemon mode whatever
     * the command later does. Runtime.exec(String) splits the command on whitespace. A null envp
     * makes the child inherit this JVM's environment. Each call adds one more shutdown hook.
     */
    public int executeCommand(final String command,final String[] envp,final boolean runAsDaemon){
        final String METHOD_NAME = "executeCommand";
        OIMPostConfigLogger.LOGGER.entering(CLASS_NAME,METHOD_NAME,
                new Object[]{command,envp});
        Runtime runtime=Runtime.getRuntime();
        // Kills the launched process when the JVM shuts down
        Thread shutdownHook = new Thread() {
            public void run() {
                if (proc !=null) {
                    try {
                        proc.destroy();
                        if (proc!=null) proc.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        runtime.addShutdownHook(shutdownHook);
        int retVal = 0;
        try{
            if(runAsDaemon){
                Thread t = new Thread(new ThreadDaemon(command,envp));
                t.setDaemon(true);
                t.start();
                return 0;
            }
            if(envp != null){
                proc=runtime.exec(command,envp);
            }else{
                proc=runtime.exec(command);
            }
            Thread t_err =
                new Thread(new StreamReader(proc.getErrorStream()));
            t_err.start();

            Thread t_in =
                new Thread(new StreamReader(proc.getInputStream()));
            t_in.start();

            // Blocks until the child exits. The two reader threads are not joined, so output may
            // still be logged after this returns.
            retVal = proc.waitFor();
        }catch(IOException e){
            retVal = -1;
            OIMPostConfigLogger.LOGGER.log(Level.FINE,    "",e);
        }catch(Exception e){
            retVal = -1;
            OIMPostConfigLogger.LOGGER.log(Level.FINE,    "",e);
        }

        OIMPostConfigLogger.LOGGER.exiting(CLASS_NAME,METHOD_NAME,retVal);
        return retVal;
    }


    /**
     * Reads lines until end of stream, then closes it. A line containing "RUNNING" sets this
     * reader's flag and the shared static isRunning.
     */
    static class StreamReader implements Runnable{
        InputStream in;
        private boolean isStarted = false;

        public StreamReader(InputStream in){
            this.in = in;
        }

        public void run(){
            try{
                String strTemp = null;
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(in));
                while((strTemp=buffReader.readLine())!= null){
                    OIMPostConfigLogger.LOGGER.log(Level.INFO, strTemp);
                    if(strTemp.indexOf("RUNNING") != -1){
                        this.setStarted(true);
                        isRunning = true;
                    }
                }
                in.close();
                in = null;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        public boolean isStarted() {
            return isStarted;
        }


        public void setStarted(boolean started) {
            this.isStarted = started;
        }
    }

    /**
     * Starts the process and its two stream readers on a separate thread, then ends without
     * waiting for the exit code. Exceptions are only printed.
     */
    private class ThreadDaemon implements Runnable{

        private String command = null;
        private String[] envp = null;

        public ThreadDaemon(String command,String[] envp){
            this.command = command;
            this.envp =envp;
        }

        public void run() {
            Process pc = null;
            try{
                if(envp != null){
                    pc = (Runtime.getRuntime()).exec(command,envp);
                }else{
                    pc = (Runtime.getRuntime()).exec(command);
                }

                Thread t_err =
                    new Thread(new StreamReader(pc.getErrorStream()));
                t_err.start();

                Thread t_in =
                    new Thread(new StreamReader(pc.getInputStream()));
                t_in.start();


            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
