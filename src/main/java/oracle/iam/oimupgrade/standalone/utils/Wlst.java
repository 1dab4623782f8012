/*
 * Runs one WLST script, passed as the single command-line argument, in a newly created WLST
 * interpreter after printing the script between banner lines. The constructor only stores a logger
 * in a static field. main does the work; with no argument it prints usage and returns.
 */
package oracle.iam.oimupgrade.standalone.utils;

import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.python.util.InteractiveInterpreter;

import weblogic.management.scripting.utils.WLSTInterpreter;

public class Wlst {
	
	static InteractiveInterpreter interpreter = null;
	private static String lineSeparator = null;
	private static Logger logger = null;
	
	private static String msg ="";

	public Wlst(Logger m_logger) {
		logger = m_logger;
		
	}

	/**
	 * Runs the WLST command given as the first argument.
	 */
	public static void main ( String[] args) throws OIMUpgradeException {
		if (args.length < 1) {
			System.out.println("Usage: Wlst <script text>");
			return;
		}
		String command = args[0];
		
			System.out
					.println("*******************************Command************************************\n\n");
			System.out.println(command);
			System.out
					.println("*******************************Command************************************\n\n");
			runInterpreter(command);
		        
	}
	
	/**
	 * Each call builds a new interpreter, so no variables or connections carry over from one
	 * command to the next.
	 */
	private static void runInterpreter(String command){
		
		InteractiveInterpreter interpreter = null;
			interpreter = new WLSTInterpreter();
			
			System.out.println("running wlst command");
			interpreter.exec(command);
		
	}
}
