package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcFormEntryNotFoundException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcInvalidValueException;
import Thor.API.Exceptions.tcNotAtomicProcessException;
import Thor.API.Exceptions.tcProcessNotFoundException;
import Thor.API.Exceptions.tcRequiredDataMissingException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.Exceptions.tcVersionNotDefinedException;
import Thor.API.Exceptions.tcVersionNotFoundException;
import Thor.API.tcResultSet;

import java.util.Map;

/**
 * Each method mirrors a form instance operation and takes the form name as its last argument, so
 * one caller can address several form instances.
 */
public interface tcFormInstanceOperationsIntfExtended {

	/**
	 * Adds one row to the child form under the given process instance, built from the column
	 * values in data, and returns a long key.
	 */
	long addProcessFormChildDatax(long childFormKey, long processInstanceKey, Map data,
			String strFormName) throws tcProcessNotFoundException, tcFormNotFoundException,
			tcRequiredDataMissingException, tcInvalidValueException, tcNotAtomicProcessException, tcAPIException;

	/**
	 * triggerChildTasks and executeSODCheck are passed through with the child data; the shorter
	 * overload takes neither flag.
	 */
	long addProcessFormChildDatax(long childFormKey, long processInstanceKey, Map data,
			boolean triggerChildTasks, boolean executeSODCheck, String strFormName)
			throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException,
			tcInvalidValueException, tcNotAtomicProcessException, tcAPIException;

	/**
	 * Takes only the form name and declares no checked exception.
	 */
	void closex(String strFormName);

	/**
	 * Runs the SOD check for the process instance and reports problems through the declared
	 * exceptions.
	 */
	void executeSODCheckx(long processInstanceKey, String strFormName) throws tcProcessNotFoundException,
	tcFormNotFoundException, tcRequiredDataMissingException, tcInvalidValueException,
	tcNotAtomicProcessException, tcAPIException;

	/**
	 * Throws tcVersionNotDefinedException when the form has no active version to return.
	 */
	int getActiveVersionx(long formKey, String strFormName) throws tcVersionNotDefinedException,
	tcFormNotFoundException, tcAPIException;

	/**
	 * Reads the child form definition for one explicit version rather than the active one.
	 */
	tcResultSet getChildFormDefinitionx(long formKey, int version, String strFormName)
	throws tcFormNotFoundException, tcVersionNotDefinedException, tcAPIException;
	
	String getNamex(String strFormName) throws tcAPIException;
	
	/**
	 * Returns child rows of the child form for the process instance; the next overload also filters
	 * by childEntryKey.
	 */
	tcResultSet getProcessFormChildDatax(long childFormKey, long processInstanceKey, String strFormName)
	throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;
	
	tcResultSet getProcessFormChildDatax(long childFormKey, long processInstanceKey, long childEntryKey,
			String strFormName) throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

	/**
	 * Throws tcNotAtomicProcessException as well as the not-found exceptions, unlike the child
	 * data readers.
	 */
	tcResultSet getProcessFormDatax(long processInstanceKey, String strFormName) throws tcNotAtomicProcessException,
	tcFormNotFoundException, tcAPIException, tcProcessNotFoundException;
	
	/**
	 * Same arguments and exceptions as getProcessFormDatax, but returns the data in view mode.
	 */
	tcResultSet getProcessFormDataInViewModex(long processInstanceKey, String strFormName)
	throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException;

	long getProcessFormDefinitionKeyx(long processKey, String strFormName) throws tcProcessNotFoundException,
	tcFormNotFoundException, tcAPIException;
	
	/**
	 * Throws tcVersionNotFoundException when the process form's version cannot be resolved.
	 */
	int getProcessFormVersionx(long processInstanceKey, String strFormName) throws tcNotAtomicProcessException,
	tcFormNotFoundException, tcVersionNotFoundException, tcAPIException;

	/**
	 * Prepopulates an object form from data for the given user and form; an unknown user surfaces
	 * as tcUserNotFoundException.
	 */
	tcResultSet prepopulateObjectFormx(long userKey, long formKey, Map data, String strFormName)
	throws tcUserNotFoundException, tcFormNotFoundException, tcAPIException;
	
	/**
	 * Prepopulates a process form from data for the given process instance and form.
	 */
	tcResultSet prepopulateProcessFormx(long processInstanceKey, long formKey, Map data, String strFormName)
	throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

	/**
	 * The row is named by childEntryKey, and a missing row throws tcFormEntryNotFoundException.
	 */
	void removeProcessFormChildDatax(long childFormKey, long childEntryKey, String strFormName)
	throws tcFormNotFoundException, tcFormEntryNotFoundException, tcAPIException;
	
	/**
	 * The country, language and variant setters each take the form name first and declare no
	 * checked exception.
	 */
	void setCountryx(String strFormName, String strCountry);
	
	void setLanguagex(String strFormName, String strLanguage);

	/**
	 * Writes data into the process form; missing required values or invalid values are
	 * reported through the declared exceptions.
	 */
	void setProcessFormDatax(long processInstanceKey, Map data, String strFormName) throws tcAPIException,
	tcInvalidValueException, tcNotAtomicProcessException, tcFormNotFoundException,
	tcRequiredDataMissingException, tcProcessNotFoundException;
	
	void setVariantx(String strFormName, String strVariant);
	
	/**
	 * Replaces the values of an existing child row; a missing childEntryKey throws
	 * tcFormEntryNotFoundException.
	 */
	void updateProcessFormChildDatax(long childFormKey, long childEntryKey, Map data, String strFormName)
	throws tcFormNotFoundException, tcFormEntryNotFoundException, tcInvalidValueException, tcAPIException;
	
}
