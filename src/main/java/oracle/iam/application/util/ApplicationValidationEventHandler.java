/*
 * Decides, for each JAXB validation event, whether processing may go on. Errors and fatal errors
 * are logged at SEVERE and stop it. Any other severity is logged at INFO and allowed through. Each
 * event is reported as one multi-line message built from its severity, message, linked exception
 * and locator fields.
 */
package oracle.iam.application.util;

import java.util.logging.Level;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import oracle.iam.application.impl.ApplicationLogger;

public class ApplicationValidationEventHandler implements
		ValidationEventHandler {

	@Override
	public boolean handleEvent(final ValidationEvent event) {
		  ApplicationLogger.LOGGER.entering(getClass().getName(), "handleEvent");

		if (event.getSeverity() == ValidationEvent.ERROR
				|| event.getSeverity() == ValidationEvent.FATAL_ERROR) {
			logValidationEvent(event, Level.SEVERE);
			 ApplicationLogger.LOGGER.exiting(getClass().getName(), "handleEvent");

			// Returning false tells the JAXB provider to abandon the current unmarshal or validate
			// operation instead of reading on.
			return false;
		}
		logValidationEvent(event, Level.INFO);
		 ApplicationLogger.LOGGER.exiting(getClass().getName(), "handleEvent");

		return true;
	}

	/**
	 * Builds the whole report as one string so that each event becomes a single log record, with
	 * every locator field on its own tab-indented line.
	 */
	private void logValidationEvent(final ValidationEvent event, final Level level) {
		ApplicationLogger.LOGGER.log(level, new StringBuilder("\nAPPLICATION XSD VALIDATION EVENT ")
				.append("\n\t SEVERITY:  ").append(event.getSeverity())
				.append("    \n\t MESSAGE:  ").append(event.getMessage())
				.append("    \n\t LINKED EXCEPTION:  ").append(event.getLinkedException())
				.append("\n\t LOCATOR").append("\n\t LINE NUMBER:  ")
				.append(event.getLocator().getLineNumber())
				.append("\n\t COLUMN NUMBER:  ")
				.append(event.getLocator().getColumnNumber())
				.append("\n\t OFFSET:  ").append(event.getLocator().getOffset())
				.append("\n\t OBJECT:  ").append(event.getLocator().getObject())
				.append("\n\t NODE:  ").append(event.getLocator().getNode())
				.append("\n\tURL:  ").append(event.getLocator().getURL())
				.toString());

	}
}
