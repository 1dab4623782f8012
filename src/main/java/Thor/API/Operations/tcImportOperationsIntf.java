/*
 * Declares the import service: take or query a lock, add, preview, list or remove XML files,
 * inspect and adjust the resulting root objects, manage substitutions, and run the import, plus
 * connector and process-task helpers. @Service binds it to tcImportOperationsBean with stateful
 * true and cmt false. Most data passes as raw Collections, so element types are not checked by the
 * compiler. The methods that accept root objects take the same declared Collection type that
 * addXMLFile and removeFiles return.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;

import com.selmedor.xl.ddm.exception.DDMException;
import com.selmedor.xl.ddm.exception.TransformationException;
import com.selmedor.xl.ddm.exception.UnableToAcquireLock;
import com.selmedor.xl.ejb.beansimpl.tcImportOperationsBean;
import com.selmedor.xl.vo.ddm.FilePreview;
import com.selmedor.xl.vo.ddm.ImportView;
import com.selmedor.xl.vo.ddm.LockOwner;
import com.selmedor.xl.vo.ddm.RootObject;
import com.selmedor.xl.vo.ddm.TaskObject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import javax.naming.NamingException;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.annotations.ServiceMethod;

/**
 * The implementation attribute names the bean class behind the service. The lookup service, by
 * contrast, sets cmt true and audit true and does not set stateful.
 */
@Service(implementation = tcImportOperationsBean.class, cmt = false, stateful = true)
public interface tcImportOperationsIntf extends tcUtilityOperationsIntf
{
    /**
     * isLockAcquired and getCurrentLockInfo only return values. acquireLock is the one declared to
     * take the lock, and its force flag goes to the implementation.
     */
    public abstract boolean isLockAcquired() throws tcAPIException;

    public abstract LockOwner getCurrentLockInfo() throws tcAPIException;

    /**
     * Declares SQLException and NamingException alongside DDMException, so JDBC and JNDI failures
     * may reach the caller directly.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract void acquireLock(boolean force)
            throws SQLException, NamingException, DDMException,
            tcAPIException;

    /**
     * Two overloads: the second adds a mode string, and the signature does not fix which values it
     * accepts.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract Collection addXMLFile(String fileName,
            String xml) throws DDMException,
            TransformationException, tcAPIException;

    @ServiceMethod(isDirectDBUsed = true)
    public abstract Collection addXMLFile(String fileName,
            String xml, String mode)
            throws DDMException, TransformationException, tcAPIException;

    /**
     * Takes and returns raw Collections with no declared element type.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract Collection removeFiles(Collection files)
            throws DDMException, TransformationException, tcAPIException;

    public abstract FilePreview getFilePreview(String fileName,
            String xml) throws DDMException,
            TransformationException, tcAPIException;

    public abstract Collection getFileList() throws DDMException,
            tcAPIException;

    @ServiceMethod(isDirectDBUsed = true)
    public abstract Collection addLastPreviewedFile()
            throws DDMException, tcAPIException;

    /**
     * getImportMessages, getImportView, listPossibleSubstitutions and performImport all accept a
     * raw Collection of root objects. getImportMessages returns a raw HashMap.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract HashMap getImportMessages(Collection rootObjects)
            throws DDMException, tcAPIException;

    @ServiceMethod(isDirectDBUsed = true)
    public abstract ImportView getImportView(Collection rootObjects)
            throws DDMException, tcAPIException;

    @ServiceMethod(isDirectDBUsed = true)
    public abstract Collection listPossibleSubstitutions(
            Collection rootObjects) throws DDMException,
            tcAPIException;

    /**
     * Takes and returns a single RootObject, while findITResourceTypeParams returns a Collection
     * for the same input. Both declare SQLException.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract RootObject findITResourceType(
            RootObject rootObject) throws SQLException, DDMException,
            tcAPIException;

    @ServiceMethod(isDirectDBUsed = true)
    public abstract Collection findITResourceTypeParams(
            RootObject rootObject) throws SQLException, DDMException,
            tcAPIException;

    /**
     * addSubstitution carries isDirectDBUsed and declares SQLException; removeSubstitution has
     * neither.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract void addSubstitution(RootObject rootObject,
            String substitution) throws DDMException, SQLException,
            tcAPIException;

    public abstract void removeSubstitution(
            RootObject rootObject) throws DDMException,
            tcAPIException;

    public abstract HashMap getSubstitutions() throws DDMException,
            tcAPIException;

    /**
     * The only method here that declares tcBulkException. Together with acquireLock, it is one of
     * the two that declare NamingException.
     */
    @ServiceMethod(isDirectDBUsed = true)
    public abstract void performImport(Collection rootObjects)
            throws DDMException, NamingException, tcBulkException,
            tcAPIException;

    public abstract Collection getMissingDependencies(
            Collection rootObjects, String objectType)
            throws DDMException, tcAPIException;

    public abstract Collection addConnectorPreviewedFile(
            Collection rootObjects) throws DDMException,
            UnableToAcquireLock, tcAPIException;

    public abstract Collection getConnectorRootObjects(String connectorName)
            throws DDMException, UnableToAcquireLock, tcAPIException;

    public abstract void populateChildren(Collection rootObjects)
            throws DDMException, TransformationException,
            UnableToAcquireLock, tcAPIException;

    public abstract Collection getProcessTasks(Collection rootObjects)
            throws DDMException, TransformationException,
            UnableToAcquireLock, tcAPIException;

    /**
     * updateTasks and checkTasks both take a single TaskObject. checkTasks returns a String and
     * does not declare UnableToAcquireLock.
     */
    public abstract void updateTasks(TaskObject task)
            throws DDMException, TransformationException,
            UnableToAcquireLock, tcAPIException;

    public abstract Collection retrieveChildren(
            Collection rootObjects) throws DDMException,
            tcAPIException;

    public abstract String checkTasks(TaskObject task)
            throws DDMException, TransformationException,
            tcAPIException;
}
