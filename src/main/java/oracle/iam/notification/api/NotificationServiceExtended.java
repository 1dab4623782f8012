package oracle.iam.notification.api;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
import oracle.iam.notification.vo.NotificationEvent;
import oracle.iam.notification.vo.NotificationTemplate;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;

/**
 * Parallel form of the notification operations where each call also takes a context describing
 * where the request came from. Collections here are raw types, so element types are not checked at
 * compile time.
 */
public interface NotificationServiceExtended  {

  /* This method is used to add locales to templates. 
   */
  public long addLocaleToTemplatex(String templateName, Locale locale, HashMap localeAttributes, String context)
                                   throws TemplateNotFoundException, MultipleTemplateException, 
                                          NotificationManagementException;
  /**
   * Key-based locale add; MultipleTemplateException is not declared because a key names one
   * template.
   */
  public long addLocaleToTemplatex(long templateId, Locale locale, HashMap localeAttributes, String context)
                                   throws TemplateNotFoundException, NotificationManagementException;

  /* This method is used to add templates.
   */
  public long addTemplatex(NotificationTemplate templateObject, String context)
                               throws TemplateAlreadyExistsException, NotificationManagementException;
  /**
   * Field-by-field form of addTemplatex; isDefault sets the template's default flag.
   */
  public long addTemplatex(String templateName, String templateType, String description, boolean isDefault, String context)
                               throws TemplateAlreadyExistsException, NotificationManagementException;
   
  /* Template delete:
   * This method is used to delete the specified template.
   * templateID / templateName : Unique template ID/ Name 
   * lastModifiedDate : Last modified date 
   * context : request originating context 
   */
  public long deleteTemplatex(String templateName, Date lastModifiedDate, String context)
                                throws TemplateNotFoundException, MultipleTemplateException, 
                                       NotificationManagementException, LastModifyDateNotSetException, 
                                       StaleDataException;
  /**
   * Deletes by key; lastModifiedDate must match the stored template or StaleDataException is
   * thrown, and a null date gives LastModifyDateNotSetException.
   */
  public long deleteTemplatex(long templateId, Date lastModifiedDate, String context)
                                throws TemplateNotFoundException, NotificationManagementException, 
                                       LastModifyDateNotSetException, StaleDataException, 
                                       MultipleTemplateException;

  /* The method gets the data available for the event
   */
  public List getAvailableDatax(String eventName, Map eventAttributes, String context)
                                   throws EventException, UnresolvedNotificationDataException;

  /* Gets the details of the event schema
   */
  public EventXMLObject getEventDetailsx(String eventName, String context) throws EventException ;

  /* returns the list of events
   */
  public List getEventListx(String context);

  /* returns the list of notification providers
   */
  public Set getListedNotificationProvidersx(String context);

  /* returns the static data for the event given the event name
   */
  public List getStaticDatax(String eventName, String context)
                                    throws EventException;

  /* lookup template:
   * This method is used to lookup the specified template.
   * templateID / templateName : Unique template ID/Name 
   * locale : Name of the locale 
   * context : request originating context 
   * returns NotificationTemplate : NotificationTemplate object
   */
  public NotificationTemplate lookupTemplatex(String templateName, Locale locale, String context)
                                               throws TemplateNotFoundException, MultipleTemplateException, 
                                                      NotificationManagementException;
  
  /**
   * Key-based lookup, but it still declares MultipleTemplateException like the name-based form.
   */
  public NotificationTemplate lookupTemplatex(long templateId, Locale locale, String context)
                                                throws TemplateNotFoundException, MultipleTemplateException, 
                                                       NotificationManagementException;

  /*The method is used to modify the template attributes
  */
  public long modifyTemplatex(String templateName, HashMap templateAttributes, Locale locale, Date nextLastModifiedDate, String context)
                              throws TemplateNotFoundException, MultipleTemplateException, 
                                     NotificationManagementException, LastModifyDateNotSetException, 
                                     StaleDataException;
  /**
   * nextLastModifiedDate plays the same stale-data role as lastModifiedDate elsewhere; a null
   * value or a mismatch is reported by the declared exceptions.
   */
  public long modifyTemplatex(long templateId, HashMap templateAttributes, Locale locale, Date nextLastModifiedDate, String context)
                               throws TemplateNotFoundException, MultipleTemplateException, 
                                      NotificationManagementException, LastModifyDateNotSetException, 
                                      StaleDataException;

   /* - Bulk notification support
    * The method notifies the recipients configured for the event
    * context is used to pass the context of the performer of the event
    */
  public boolean notifyx(BulkNotificationEvent event, String context)
                         throws EventException, UnresolvedNotificationDataException, 
                                TemplateNotFoundException, MultipleTemplateException, 
                                NotificationResolverNotFoundException, UserDetailsNotFoundException, 
                                NotificationException;

   /* - Notification support
    * The method notifies the recipients configured for the event
    * context is used to pass the context of the performer of the event
    */
  public boolean notifyx(NotificationEvent event, String context)
                         throws EventException, UnresolvedNotificationDataException, 
                                TemplateNotFoundException, MultipleTemplateException, 
                                NotificationResolverNotFoundException, UserDetailsNotFoundException, 
                                NotificationException;

   /* - Notification provider support
    * The method notifies the recipients configured for the event using a particular notification provider
    */
  public boolean notifyx(NotificationEvent event, String notificationProviderName, String context)
                         throws EventException, UnresolvedNotificationDataException, 
                                TemplateNotFoundException, MultipleTemplateException, 
                                NotificationResolverNotFoundException, UserDetailsNotFoundException, 
                                NotificationException, ProviderNotFoundException, 
                                ProviderNotEnabledException, NotificationProviderException;

  /*  Remove the locale from the template based on the template ID/Name
   */
  public long removeLocalefromTemplatex(String templateName, Locale locale, Date lastModifiedDate, String context)
                                    throws TemplateNotFoundException, MultipleTemplateException, 
                                           NotificationManagementException, LastModifyDateNotSetException, 
                                           StaleDataException;
  /**
   * Key-based locale removal with the same date check as deletion.
   */
  public long removeLocalefromTemplatex(long templateId, Locale locale, Date lastModifiedDate, String context)
                                    throws TemplateNotFoundException, NotificationManagementException, 
                                           MultipleTemplateException, LastModifyDateNotSetException, 
                                           StaleDataException;
  
  /*
   * search methods
   */
  public List searchx(SearchCriteria searchCriteria, Set resultAttributes, HashMap searchOptions, String context)
                    throws InvalidSearchOptionException;

  /**
   * Like the four-argument searchx, with extnAttributes passed through as extra search input.
   */
  public List searchx(SearchCriteria searchCriteria, Set resultAttributes, HashMap searchOptions, Map extnAttributes, String context)
                    throws InvalidSearchOptionException;

  /* search template:
   * This method is used to search the template based on the input criteria.
   * searchCriteria : Search Criteria 
   * startIndex : The starting index 
   * pageSize : No of templates to be returned 
   * context : request originating context 
   * returns List : List of matching results 
   */
  public List searchTemplatex(SearchCriteria searchCriteria, long startIndex, long pageSize, String context)
                              throws InvalidSearchOptionException, NotificationManagementException;
}
