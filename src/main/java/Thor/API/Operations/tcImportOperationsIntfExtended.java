/*
 * Declares the session-id form of the import service. Each method declared in
 * tcImportOperationsIntf appears here with an x suffix and a trailing sessionId, keeping the same
 * argument order, return type and checked exceptions. tcImportOperationsIntfRemote exposes it
 * remotely. No @Service or @ServiceMethod annotations are repeated here. It also declares locale
 * setters, closex and getNamex, which tcImportOperationsIntf does not declare directly.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;

import com.selmedor.xl.ddm.exception.DDMException;
import com.selmedor.xl.ddm.exception.TransformationException;
import com.selmedor.xl.ddm.exception.UnableToAcquireLock;
import com.selmedor.xl.vo.ddm.FilePreview;
import com.selmedor.xl.vo.ddm.ImportView;
import com.selmedor.xl.vo.ddm.LockOwner;
import com.selmedor.xl.vo.ddm.RootObject;
import com.selmedor.xl.vo.ddm.TaskObject;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import javax.naming.NamingException;

public abstract interface tcImportOperationsIntfExtended
{
    public abstract boolean isLockAcquiredx(String sessionId)
            throws tcAPIException;

    public abstract LockOwner getCurrentLockInfox(String sessionId)
            throws tcAPIException;

    /**
     * force keeps its position before sessionId. The declared exceptions are the same as in
     * acquireLock.
     */
    public abstract void acquireLockx(boolean force,
            String sessionId) throws SQLException, NamingException,
            DDMException, tcAPIException;

    /**
     * Both overloads keep fileName and xml first. The three-string form reads (fileName, xml,
     * sessionId) and the four-string form (fileName, xml, mode, sessionId), so the argument count
     * alone picks the overload.
     */
    public abstract Collection addXMLFilex(String fileName,
            String xml, String sessionId) throws DDMException,
            TransformationException, tcAPIException;

    public abstract Collection addXMLFilex(String fileName,
            String xml, String mode, String sessionId)
            throws DDMException, TransformationException, tcAPIException;

    public abstract Collection removeFilesx(Collection files,
            String sessionId) throws DDMException,
            TransformationException, tcAPIException;

    public abstract FilePreview getFilePreviewx(String fileName,
            String xml, String sessionId) throws DDMException,
            TransformationException, tcAPIException;

    public abstract Collection getFileListx(String sessionId)
            throws DDMException, tcAPIException;

    /**
     * getFileListx, addLastPreviewedFilex and getSubstitutionsx take nothing but the session id.
     */
    public abstract Collection addLastPreviewedFilex(
            String sessionId) throws DDMException, tcAPIException;

    /**
     * Returns a raw HashMap whose key and value types are not declared.
     */
    public abstract HashMap getImportMessagesx(Collection rootObjects,
            String sessionId) throws DDMException, tcAPIException;

    public abstract ImportView getImportViewx(Collection rootObjects,
            String sessionId) throws DDMException, tcAPIException;

    public abstract Collection listPossibleSubstitutionsx(
            Collection rootObjects, String sessionId)
            throws DDMException, tcAPIException;

    public abstract RootObject findITResourceTypex(
            RootObject rootObject, String sessionId)
            throws SQLException, DDMException, tcAPIException;

    public abstract Collection findITResourceTypeParamsx(
            RootObject rootObject, String sessionId)
            throws SQLException, DDMException, tcAPIException;

    public abstract void addSubstitutionx(RootObject rootObject,
            String substitution, String sessionId) throws DDMException,
            SQLException, tcAPIException;

    public abstract void removeSubstitutionx(
            RootObject rootObject, String sessionId)
            throws DDMException, tcAPIException;

    public abstract HashMap getSubstitutionsx(String sessionId)
            throws DDMException, tcAPIException;

    /**
     * The only method here that declares tcBulkException.
     */
    public abstract void performImportx(Collection rootObjects,
            String sessionId) throws DDMException, NamingException,
            tcBulkException, tcAPIException;

    /**
     * objectType is a free String; the signature does not restrict which values are accepted.
     */
    public abstract Collection getMissingDependenciesx(
            Collection rootObjects, String objectType, String sessionId)
            throws DDMException, tcAPIException;

    /**
     * This method and the next four declare UnableToAcquireLock, which acquireLockx does not.
     */
    public abstract Collection addConnectorPreviewedFilex(
            Collection rootObjects, String sessionId)
            throws DDMException, UnableToAcquireLock, tcAPIException;

    public abstract Collection getConnectorRootObjectsx(
            String connectorName, String sessionId) throws DDMException,
            UnableToAcquireLock, tcAPIException;

    public abstract void populateChildrenx(
            Collection rootObjects, String sessionId)
            throws DDMException, TransformationException,
            UnableToAcquireLock, tcAPIException;

    public abstract Collection getProcessTasksx(
            Collection rootObjects, String sessionId)
            throws DDMException, TransformationException,
            UnableToAcquireLock, tcAPIException;

    public abstract void updateTasksx(TaskObject task,
            String sessionId) throws DDMException,
            TransformationException, UnableToAcquireLock, tcAPIException;

    public abstract Collection retrieveChildrenx(
            Collection rootObjects, String sessionId)
            throws DDMException, tcAPIException;

    public abstract String checkTasksx(TaskObject task,
            String sessionId) throws DDMException,
            TransformationException, tcAPIException;

    /**
     * The locale setters and closex return void and declare no checked exceptions; getNamex
     * declares only tcAPIException.
     */
    public abstract void setLanguagex(String language,
            String sessionId);

    public abstract void setCountryx(String country, String sessionId);

    public abstract void setVariantx(String variant, String sessionId);

    public abstract void closex(String sessionId);

    public abstract String getNamex(String sessionId) throws tcAPIException;
}
