/*
 * Declares the contract for a notification service that manages message templates, sends
 * notifications for events, describes events and searches. Template operations come in pairs, one
 * addressing a template by a long key and one by name, with otherwise matching parameters. The
 * delete, remove-locale and modify operations each take a lastModifiedDate and declare
 * LastModifyDateNotSetException and StaleDataException, so callers of those must handle both.
 * Notification can target a single event, a single event through a named provider, or a bulk
 * event, and each returns a boolean.
 */
package oracle.iam.notification.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.notification.exception.EventException;
import oracle.iam.notification.exception.InvalidSearchOptionException;
import oracle.iam.notification.exception.LastModifyDateNotSetException;
import oracle.iam.notification.exception.MultipleTemplateException;
import oracle.iam.notification.exception.NotificationException;
import oracle.iam.notification.exception.NotificationManagementException;
import oracle.iam.notification.exception.NotificationProviderException;
import oracle.iam.notification.exception.NotificationResolverNotFoundException;
import oracle.iam.notification.exception.ProviderNotEnabledException;
import oracle.iam.notification.exception.ProviderNotFoundException;
import oracle.iam.notification.exception.TemplateAlreadyExistsException;
import oracle.iam.notification.exception.TemplateNotFoundException;
import oracle.iam.notification.exception.UnresolvedNotificationDataException;
import oracle.iam.notification.exception.UserDetailsNotFoundException;
import oracle.iam.notification.vo.BulkNotificationEvent;
import oracle.iam.notification.vo.EventXMLObject;
import oracle.iam.notification.vo.NotificationAttribute;
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.notification.vo.NotificationTemplate;
import oracle.iam.notification.vo.SearchResult;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;

/**
 * Every method here is abstract with no default body, so adding or changing a signature forces
 * each implementing class to change with it.
 */
@Service
public interface NotificationService {
    
    /**
     * Takes a whole template object, while the next overload builds one from four separate values;
     * both declare the same two exceptions.
     */
    public long addTemplate(NotificationTemplate template) throws TemplateAlreadyExistsException, NotificationManagementException;
    public long addTemplate(String  templateName, String  templateType, String  description, boolean  isDefaultTemplate) 
                                        throws TemplateAlreadyExistsException, NotificationManagementException;
    /**
     * The name-based variant declares MultipleTemplateException while the key-based one below does
     * not, so only name lookups surface that failure to callers here.
     */
    public long addLocaleToTemplate(String templateName, java.util.Locale locale, HashMap<String, Object> localeAttributes) 
                                        throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException;
    /**
     * localeAttributes is typed as HashMap rather than Map, so callers holding another Map
     * implementation must copy it into a HashMap first.
     */
    public long addLocaleToTemplate(long templateKey, java.util.Locale locale, HashMap<String, Object> localeAttributes) 
                                        throws TemplateNotFoundException, NotificationManagementException;
    /**
     * Paging values are long, unlike the int offsets common in collection APIs.
     */
    public List<SearchResult> searchTemplate(SearchCriteria searchCriteria, long startIndex, long pageSize) 
                                        throws InvalidSearchOptionException, NotificationManagementException;
    /**
     * Unlike addLocaleToTemplate, both lookup overloads declare MultipleTemplateException, the
     * key-based one included.
     */
    public NotificationTemplate lookupTemplate(long templateKey, java.util.Locale locale) 
                                        throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException;
    public NotificationTemplate lookupTemplate(String templateName, java.util.Locale locale) 
                                        throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException;
    /**
     * The key-based delete also declares MultipleTemplateException, matching its name-based twin
     * below but listing the exceptions in a different order.
     */
    public long deleteTemplate(long templateKey, java.util.Date lastModifiedDate) 
                                        throws TemplateNotFoundException, NotificationManagementException, 
                                                LastModifyDateNotSetException, StaleDataException, MultipleTemplateException;
    public long deleteTemplate(String templateName, java.util.Date lastModifiedDate) 
                                        throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException, 
                                                LastModifyDateNotSetException, StaleDataException;
    /**
     * Takes both a locale and lastModifiedDate, so removing one locale carries the same stale-data
     * checks as deleting the whole template.
     */
    public long removeLocalefromTemplate(long templateKey, java.util.Locale locale, java.util.Date lastModifiedDate) 
                                        throws TemplateNotFoundException, NotificationManagementException, MultipleTemplateException, 
                                                LastModifyDateNotSetException, StaleDataException;
    public long removeLocalefromTemplate(String templateName, java.util.Locale locale, java.util.Date lastModifiedDate) 
                                        throws TemplateNotFoundException, MultipleTemplateException, NotificationManagementException, 
                                                LastModifyDateNotSetException, StaleDataException;
    /**
     * Template changes arrive as a HashMap keyed by String together with a locale, so a single
     * call modifies one locale's values.
     */
    public long modifyTemplate(long templateKey, HashMap<String, Object> templateObject, java.util.Locale locale, 
                                        java.util.Date lastModifiedDate) throws TemplateNotFoundException, MultipleTemplateException, 
                                                                                NotificationManagementException, LastModifyDateNotSetException, 
                                                                                StaleDataException;
    public long modifyTemplate(String templateName, HashMap<String, Object> templateObject, java.util.Locale locale, 
                                        java.util.Date lastModifiedDate) throws TemplateNotFoundException, MultipleTemplateException, 
                                                                                NotificationManagementException, LastModifyDateNotSetException, 
                                                                                StaleDataException;
    /**
     * Declares no provider exceptions; those appear only on the overload below that names a
     * provider.
     */
    public boolean notify(NotificationEvent eventObject) throws EventException, UnresolvedNotificationDataException, 
                                                                        TemplateNotFoundException, MultipleTemplateException, 
                                                                        NotificationResolverNotFoundException, UserDetailsNotFoundException, 
                                                                        NotificationException;
    /**
     * Adds ProviderNotFoundException, ProviderNotEnabledException and
     * NotificationProviderException to the exceptions of the plain notify.
     */
    public boolean notify(NotificationEvent eventObject, String notificationProviderName) 
                                        throws EventException, UnresolvedNotificationDataException, TemplateNotFoundException, 
                                                MultipleTemplateException, NotificationResolverNotFoundException, 
                                                UserDetailsNotFoundException, NotificationException, ProviderNotFoundException, 
                                                ProviderNotEnabledException, NotificationProviderException;
    /**
     * Declares exactly the same exceptions as the single-event notify without a provider.
     */
    public boolean notify(BulkNotificationEvent bulkNotificationEventObject) 
                                        throws EventException, UnresolvedNotificationDataException, TemplateNotFoundException, 
                                                MultipleTemplateException, NotificationResolverNotFoundException, 
                                                UserDetailsNotFoundException, NotificationException;
    /**
     * Needs only the event name and declares EventException alone.
     */
    public List<NotificationAttribute> getStaticData(String eventName) throws EventException;
    /**
     * Unlike getStaticData, takes a map of objects and may also throw
     * UnresolvedNotificationDataException.
     */
    public List<NotificationAttribute> getAvailableData(String eventName, Map<String, Object> objs) 
                                        throws EventException, UnresolvedNotificationDataException;
    /**
     * Takes no argument and declares no checked exception.
     */
    public List<String> getEventList();
    public EventXMLObject getEventDetails(String eventName) throws EventException;
    /**
     * searchOptions must be a HashMap, while extnAttributes accepts any Map.
     */
    public List<SearchResult> search(SearchCriteria searchCriteria, Set<String> resultAttributes, HashMap<String, Object> searchOptions, 
                                     Map<String, Object> extnAttributes) throws InvalidSearchOptionException;
    /**
     * Same as the overload above minus extnAttributes, with the same single checked exception.
     */
    public List<SearchResult> search(SearchCriteria searchCriteria, Set<String> resultAttributes, HashMap<String, Object> searchOptions) 
                                        throws InvalidSearchOptionException;
    /**
     * Returns a Set of String, so the same name cannot appear twice in the result.
     */
    public Set<String> getListedNotificationProviders();
}
