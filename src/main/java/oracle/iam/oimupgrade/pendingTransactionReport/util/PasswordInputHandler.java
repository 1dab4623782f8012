package oracle.iam.oimupgrade.pendingTransactionReport.util;

import java.io.Console;
import java.util.Arrays;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;

public class PasswordInputHandler implements InputHandler{

	/**
	 * Read user input from console.
	 * 
	 * @param request
	 *            the request from which the prompt should be retrieved and the
	 *            input should be stored to.
	 * @throws BuildException
	 *             if the system console is unavailable.
	 */
	public void handleInput(InputRequest request) throws BuildException {
		// Holds the raw characters only long enough to copy them into the request, so they can be
		// blanked right after.
		char[] pwd = null;
		try {
			// Get the console
			Console cons = System.console();
			if (cons == null) {
				throw new BuildException();
			}
			do {
				// Prompt the user
				pwd = cons.readPassword("    [input]%s \n", request.getPrompt());

				request.setInput(new String(pwd));
				// Overwrites the char array once it has been copied into a String, so the password
				// does not stay in this buffer.
				Arrays.fill(pwd, ' ');
			} while (!request.isInputValid());
		} catch (Exception e) {
			// Any failure, including a missing console, reaches the caller as a BuildException.
			throw new BuildException(e);
		}

	}

	/**
	 * Read plain text user input from console until it is not empty.
	 * 
	 * @throws BuildException
	 *             if the system console is unavailable.
	 */
	public void handlePlainTextInput(InputRequest request) throws BuildException {
		String input = null;
		try {
			// Get the console
			Console cons = System.console();
			if (cons == null) {
				throw new BuildException();
			}
			do {
				// Prompt the user
				System.out.println("Enter " + request.getPrompt());
				// Loops until a non-empty line is entered; whitespace-only input is accepted as
				// is.
				input = cons.readLine();
				request.setInput(input);
			} while (input.equals(""));
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}
	
	
}
