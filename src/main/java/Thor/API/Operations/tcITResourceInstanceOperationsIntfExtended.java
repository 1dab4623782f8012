/*
 * Declares the session-scoped operations on IT resource instances: create, update, delete and find
 * instances, read and change their parameters, and grant, change, list or revoke administrator
 * groups. Every method has an x-suffixed name and takes a sessionId as its last argument.
 * tcITResourceInstanceOperationsIntfRemote adds nothing and exposes these same signatures
 * remotely.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.DuplicateITResourceInstanceException;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcAttributeMissingException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcITResourceDefinitionNotFoundException;
import Thor.API.Exceptions.tcITResourceNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcRemoteManagerNotFoundException;
import Thor.API.tcResultSet;

import java.util.HashMap;
import java.util.Map;

public abstract interface tcITResourceInstanceOperationsIntfExtended
{
    /**
     * Takes a batch of group keys for one instance. Besides tcAdminNotFoundException it declares
     * tcBulkException, as addAdministratorsx and updateAdministratorsx do for their batches.
     */
    public abstract void removeAdministratorsx(long itResourceInstanceKey,
            long[] groupKeys, String sessionId) throws tcAdminNotFoundException,
            tcITResourceNotFoundException, tcAPIException, tcBulkException;

    /**
     * Returns a raw HashMap rather than a tcResultSet, unlike the other lookups here, so key and
     * value types are not declared and callers must cast.
     */
    public abstract HashMap getITResourceInstancesx(String name,
            String sessionId) throws tcAPIException;

    /**
     * Reads the parameters of a single instance by key; updateITResourceInstanceParametersx is the
     * matching writer.
     */
    public abstract tcResultSet getITResourceInstanceParametersx(
            long itResourceInstanceKey, String sessionId)
            throws tcITResourceNotFoundException, tcAPIException;

    /**
     * findITResourceInstancesx and findITResourceInstancesAnonymousx have identical parameters and
     * declared exceptions, so only the method name separates them.
     */
    public abstract tcResultSet findITResourceInstancesx(Map attributes,
            String sessionId) throws tcAPIException;

    public abstract tcResultSet findITResourceInstancesAnonymousx(
            Map attributes, String sessionId) throws tcAPIException;

    /**
     * getAdministratorsx and getUnassignedAdministratorsx each come in two overloads. One selects
     * the instance through an attribute Map and the other through its key, and both declare
     * tcITResourceNotFoundException.
     */
    public abstract tcResultSet getAdministratorsx(Map attributes,
            String sessionId) throws tcAPIException,
            tcITResourceNotFoundException;

    public abstract tcResultSet getAdministratorsx(long itResourceInstanceKey,
            String sessionId) throws tcAPIException,
            tcITResourceNotFoundException;

    public abstract tcResultSet getUnassignedAdministratorsx(
            Map attributes, String sessionId) throws tcAPIException,
            tcITResourceNotFoundException;

    public abstract tcResultSet getUnassignedAdministratorsx(
            long itResourceInstanceKey, String sessionId)
            throws tcITResourceNotFoundException, tcAPIException;

    /**
     * Each group key comes with read, write and delete flags in three separate boolean arrays.
     * Nothing in the signature ties their lengths to groupKeys, so the caller keeps all four
     * arrays the same length and order. Unlike updateAdministratorsx, it also declares
     * tcAdminGroupInvalidException.
     */
    public abstract void addAdministratorsx(long itResourceInstanceKey,
            long[] groupKeys, boolean[] readFlags,
            boolean[] writeFlags, boolean[] deleteFlags,
            String sessionId) throws tcAdminNotFoundException,
            tcAdminGroupInvalidException, tcITResourceNotFoundException,
            tcAPIException, tcBulkException;

    public abstract void updateAdministratorsx(long itResourceInstanceKey,
            long[] groupKeys, boolean[] readFlags,
            boolean[] writeFlags,
            boolean[] deleteFlags, String sessionId)
            throws tcAdminNotFoundException, tcITResourceNotFoundException,
            tcAPIException, tcBulkException;

    /**
     * Returns a long, the same type the other methods take as itResourceInstanceKey. It declares
     * separate exceptions for a missing attribute, an invalid attribute and a duplicate instance.
     */
    public abstract long createITResourceInstancex(Map attributes,
            String sessionId) throws tcAPIException,
            tcAttributeMissingException, DuplicateITResourceInstanceException,
            tcInvalidAttributeException;

    public abstract void deleteITResourceInstancex(long itResourceInstanceKey,
            String sessionId) throws tcAPIException,
            tcITResourceNotFoundException;

    /**
     * Instance attributes and instance parameters are changed through separate methods, each
     * taking its own Map.
     */
    public abstract void updateITResourceInstancex(long itResourceInstanceKey,
            Map attributes, String sessionId)
            throws tcITResourceNotFoundException, tcInvalidAttributeException,
            tcAPIException;

    public abstract void updateITResourceInstanceParametersx(
            long itResourceInstanceKey, Map parameters, String sessionId)
            throws tcITResourceNotFoundException, tcInvalidAttributeException,
            tcAPIException;

    /**
     * The locale setters and closex take only a value and the session id and declare no checked
     * exceptions; getNamex declares only tcAPIException.
     */
    public abstract void setLanguagex(String language, String sessionId);

    public abstract void setVariantx(String variant, String sessionId);

    public abstract void setCountryx(String country, String sessionId);

    public abstract String getNamex(String sessionId) throws tcAPIException;

    public abstract void closex(String sessionId);

    public abstract tcResultSet findITResourceInstancesByDefinitionx(
            long itResourceDefinitionKey, String sessionId)
            throws tcITResourceDefinitionNotFoundException, tcAPIException;

    public abstract tcResultSet findITResourceInstancesByRemoteManagerx(
            long remoteManagerKey, String sessionId)
            throws tcRemoteManagerNotFoundException, tcAPIException;

    /**
     * The only finder here that takes both an attribute Map and a String array filter, and the
     * only one that declares tcInvalidAttributeException.
     */
    public abstract tcResultSet findITResourceInstancesByRemoteManagerFilteredx(
            Map attributes, String[] filter, String sessionId)
            throws tcAPIException, tcInvalidAttributeException;
}
