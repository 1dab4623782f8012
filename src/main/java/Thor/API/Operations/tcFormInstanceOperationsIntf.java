/*
 * Declares runtime operations on form data attached to process instances. These cover reading and
 * writing a process form, reading, adding, updating and removing child form entries, running the
 * SOD check, finding a process's form key and active version, and prepopulating object and process
 * forms from a data Map. @Service names tcFormInstanceOperationsBean as the implementation. Reads
 * and writes are keyed by process instance key, while child entry updates and removals take only
 * the child form key and entry key.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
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

import com.selmedor.xl.ejb.beansimpl.tcFormInstanceOperationsBean;

import java.util.Map;

import oracle.iam.platform.annotations.Service;

@Service(cmt = true, implementation = tcFormInstanceOperationsBean.class, audit = true)
public abstract interface tcFormInstanceOperationsIntf
  extends tcUtilityOperationsIntf
{
  /**
   * Shares its parameter and exception list with getProcessFormData; both declare
   * tcNotAtomicProcessException, as setProcessFormData does.
   */
  public abstract tcResultSet getProcessFormDataInViewMode(long processInstanceKey)
    throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException;

  public abstract tcResultSet getProcessFormData(long processInstanceKey)
    throws tcNotAtomicProcessException, tcFormNotFoundException, tcAPIException, tcProcessNotFoundException;

  /**
   * Data arrives as an untyped Map. tcRequiredDataMissingException and tcInvalidValueException are
   * declared apart from the form and process lookup failures.
   */
  public abstract void setProcessFormData(long processInstanceKey, Map data)
    throws tcAPIException, tcInvalidValueException, tcNotAtomicProcessException, tcFormNotFoundException, tcRequiredDataMissingException, tcProcessNotFoundException;

  /**
   * Takes a process key, not a process instance key. Its long result has the type getActiveVersion
   * takes as formKey, so the two calls can be chained to go from a process to a form version.
   */
  public abstract long getProcessFormDefinitionKey(long processKey)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract int getActiveVersion(long formKey)
    throws tcVersionNotDefinedException, tcFormNotFoundException, tcAPIException;

  /**
   * Works per process instance and declares tcVersionNotFoundException, whereas getActiveVersion
   * works per form key and declares tcVersionNotDefinedException.
   */
  @Deprecated
  public abstract int getProcessFormVersion(long processInstanceKey)
    throws tcNotAtomicProcessException, tcFormNotFoundException, tcVersionNotFoundException, tcAPIException;

  @Deprecated
  public abstract tcResultSet getChildFormDefinition(long formKey, int version)
    throws tcFormNotFoundException, tcVersionNotDefinedException, tcAPIException;

  /**
   * The overload that follows adds childEntryKey after processInstanceKey.
   */
  public abstract tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

  /**
   * Narrows the result to one child entry.
   */
  public abstract tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey, long childEntryKey)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract void executeSODCheck(long processInstanceKey)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException, tcInvalidValueException, tcNotAtomicProcessException, tcAPIException;

  /**
   * The three-argument overload has no triggerChildTasks or executeSODCheck parameters. With this
   * overload a caller can pass false for executeSODCheck while adding several rows and then call
   * executeSODCheck(processInstanceKey) once.
   */
  public abstract long addProcessFormChildData(long childFormKey, long processInstanceKey, Map data, boolean triggerChildTasks, boolean executeSODCheck)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException, tcInvalidValueException, tcNotAtomicProcessException, tcAPIException;

  public abstract long addProcessFormChildData(long childFormKey, long processInstanceKey, Map data)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcRequiredDataMissingException, tcInvalidValueException, tcNotAtomicProcessException, tcAPIException;

  /**
   * Removal and update take no process instance key, only the child form key and the entry key.
   * The entry key has the same long type that addProcessFormChildData returns.
   */
  public abstract void removeProcessFormChildData(long childFormKey, long childEntryKey)
    throws tcFormNotFoundException, tcFormEntryNotFoundException, tcAPIException;

  public abstract void updateProcessFormChildData(long childFormKey, long childEntryKey, Map data)
    throws tcFormNotFoundException, tcFormEntryNotFoundException, tcInvalidValueException, tcAPIException;

  /**
   * Both prepopulate calls take a form key and data Map and return a tcResultSet. One is keyed by
   * user and declares tcUserNotFoundException; the other is keyed by process instance and declares
   * tcProcessNotFoundException.
   */
  public abstract tcResultSet prepopulateObjectForm(long userKey, long formKey, Map data)
    throws tcUserNotFoundException, tcFormNotFoundException, tcAPIException;

  public abstract tcResultSet prepopulateProcessForm(long processInstanceKey, long formKey, Map data)
    throws tcProcessNotFoundException, tcFormNotFoundException, tcAPIException;
}
