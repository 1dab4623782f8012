/*
 * Turns a platform SearchCriteria tree into an identity-connector filter expression and runs it
 * through a connector facade against the SSO target, returning each match as a lookup result keyed
 * by its DN. search resolves the object type, application instance and IT resource, builds a
 * ResourceConfig, and derives the facade, object class, filter and operation options from it. It
 * then converts the returned ConnectorObjects. The recursive getSearchFilter walks the criteria
 * depth-first, formats dates and escapes literal values. The class keeps no mutable state; each
 * search builds its own configuration and each date format builds its own formatter.
 */
package oracle.iam.ssointg.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;

import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.util.ConnectorFacadeOperationsUtil;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.filter.Filter;

public class ConnectorLDAPUtil
{
  /**
   * Same pattern and zone as the literals that formatInputDateToLDAPFormat and initLDAPDateFormat
   * pass to SimpleDateFormat.
   */
  public static final String DATE_FORMAT = "yyyyMMddHHmmss";
  public static final String TIME_ZONE = "GMT";
  private static final String CLASS_NAME = "oracle.iam.ssointg.util.ConnectorLDAPUtil";
  
  /**
   * Requests only the connector's default reconciliation attributes, since no caller attributes
   * are passed.
   */
  public static DataProviderSearchResult search(String entityType, SearchCriteria criteria)
  {
    return search(entityType, criteria, null);
  }
  
  /**
   * Never throws: any exception in resolution, filter building or the connector call is printed
   * and returned as a FAILURE result that carries it, so callers must check the status. On success
   * the list holds one entry per ConnectorObject found.
   */
  public static DataProviderSearchResult search(String entityType, SearchCriteria inCriteria, Collection<String> reqAttrs)
  {
    final String METHOD_NAME = "search{String, SearchCriteria, Collection<String>}";
    __.LOGGER.entering("oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}");
    DataProviderSearchResult result = null;
    try
    {
      // The filter is built first, so a criteria tree with an unsupported operator fails before
      // any IT resource or connector is touched.
      String filterExpression = getSearchFilter(inCriteria);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: Search Filter Expression: " + filterExpression);
      
      // An entityType other than User, Account, Role or Group gives null here, and the equals call
      // below then throws; a null entityType throws in getObjectType itself. Either way the search
      // ends as a FAILURE result.
      String objectType = getObjectType(entityType);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: ObjectType: " + objectType);
      
      String appInstanceName = SSOIntegrationUtil.getSSOApplicationName();
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: AppInstanceName: " + appInstanceName);
      
      String itResourceName = null;
      // Groups and roles are read through a separate IT resource from users and accounts, and both
      // use the application instance name found above.
      if (objectType.equals("Group")) {
        itResourceName = SSOIntegrationUtil.getSSOITResourceNameForGroup();
      } else {
        itResourceName = SSOIntegrationUtil.getSSOITResourceName();
      }
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: IT Resource Names: " + itResourceName);
      
      // This ResourceConfig feeds every later connector step: the facade, the filter parsing and
      // the default attributes.
      ResourceConfig resourceConfig = ConnectorFacadeOperationsUtil.getResourceConfig(itResourceName, null, appInstanceName, SSOIntegrationUtil.getDatabase());
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: ResourceConfig: " + resourceConfig);
      
      ConnectorFacade facade = ConnectorFacadeOperationsUtil.getConnectorFacade(resourceConfig);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: Connector facade: " + facade);
      
      ObjectClass objectClass = ConnectorFacadeOperationsUtil.getObjectClass(objectType);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: ObjectClass: " + objectClass);
      
      Filter filter = ConnectorFacadeOperationsUtil.getFilter(resourceConfig, filterExpression);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: Filter obj: " + filter);
      
      // The set merges caller and default attributes so each name is requested once; caller {cn,
      // mail} with defaults {cn, uid} gives {cn, mail, uid}.
      Set<String> retAttrs = new HashSet();
      if ((reqAttrs != null) && (!reqAttrs.isEmpty())) {
        retAttrs.addAll(reqAttrs);
      }
      Collection<String> defaultRetAttrs = ConnectorFacadeOperationsUtil.getDefaultReconAttrs(resourceConfig, objectType);
      if ((defaultRetAttrs != null) && (!defaultRetAttrs.isEmpty())) {
        retAttrs.addAll(defaultRetAttrs);
      }
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: return Attrs: " + retAttrs);
      
      OperationOptions ooptions = ConnectorFacadeOperationsUtil.getOperationOptions(retAttrs);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: IperationOptions: " + ooptions);
      
      List<ConnectorObject> connectorObjects = ConnectorFacadeOperationsUtil.search(facade, objectClass, filter, ooptions);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: List<ConnectorObject>: " + connectorObjects);
      __.LOGGER.logp(Level.SEVERE, "oracle.iam.ssointg.util.ConnectorLDAPUtil", "search{String, SearchCriteria, Collection<String>}", "Debug: connectorObjects.size: " + connectorObjects.size());
      // Only dn and __UID__ are copied into each result, whatever attributes were requested.
      List<DataProviderResult> resultList = getSearchResultListFromConnectorObject(resourceConfig, 
      
        objectType, connectorObjects, retAttrs);
      result = new LDAPDataProviderSearchResult(DataProviderResult.Status.SUCCESS, resultList, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      
      result = new LDAPDataProviderSearchResult(DataProviderResult.Status.FAILURE, null, null, e);
    }
    return result;
  }
  
  /**
   * Builds the filter with no object class restriction.
   */
  public static String getSearchFilter(SearchCriteria inCriteria)
  {
    String entityIdentifierObjectClass = null;
    return getSearchFilter(inCriteria, entityIdentifierObjectClass);
  }
  
  /**
   * A non-empty objectClass wraps the criteria as criteria AND objectclass=objectClass, giving the
   * form (<criteria><AND id><EQUAL_TO id>('objectclass','<class>')). A null or empty objectClass
   * leaves the criteria as given.
   */
  public static String getSearchFilter(SearchCriteria inCriteria, String objectClass)
  {
    SearchCriteria sc = null;
    if ((objectClass != null) && (!objectClass.isEmpty())) {
      sc = new SearchCriteria("objectclass", objectClass, SearchCriteria.Operator.EQUAL);
    }
    SearchCriteria sCriteria = null;
    if (sc != null) {
      sCriteria = new SearchCriteria(inCriteria, sc, SearchCriteria.Operator.AND);
    } else {
      sCriteria = inCriteria;
    }
    Set<String> mlAttributes = null;
    return getSearchFilter(sCriteria, mlAttributes);
  }
  
  /**
   * Recurses depth-first: a nested SearchCriteria in either argument is rendered first and spliced
   * in unquoted, while a leaf first argument is taken by toString and must not be null. EQUAL(cn,
   * bob) gives <EQUAL_TO id>('cn','bob'), and AND of two such terms gives (<left><AND id><right>).
   */
  private static String getSearchFilter(SearchCriteria criteria, Set<String> mlAttrs)
  {
    StringBuilder sb = new StringBuilder();
    
    Object arg1 = criteria.getFirstArgument();
    Object arg2 = criteria.getSecondArgument();
    SearchCriteria.Operator op = criteria.getOperator();
    
    String arg1Str = null;
    String arg2Str = null;
    if ((arg1 instanceof SearchCriteria)) {
      arg1Str = getSearchFilter((SearchCriteria)arg1, mlAttrs);
    } else {
      arg1Str = arg1.toString();
    }
    if ((arg2 instanceof SearchCriteria)) {
      arg2Str = getSearchFilter((SearchCriteria)arg2, mlAttrs);
    } else if ((arg2 instanceof Date)) {
      arg2Str = formatInputDateToLDAPFormat((Date)arg2);
    } else if (arg2 == null) {
      arg2Str = null;
    } else {
      arg2Str = arg2.toString();
      // A Collection value is turned to text by its toString, so under any operator but IN it
      // reaches the filter as one quoted string. swapDNGUID is applied unless the value is a
      // Collection under a non-raw operator.
      if ((op == SearchCriteria.Operator.RAW_LDAP_QUERY) || (!(arg2 instanceof Collection))) {
        arg2Str = swapDNGUID(arg1Str, arg2Str);
      }
      arg2Str = quoteValue(arg2Str);
    }
    if (op == SearchCriteria.Operator.AND) {
      sb.append("(" + arg1Str + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.AND.getId() + arg2Str + ")");
    } else if (op == SearchCriteria.Operator.OR) {
      sb.append("(" + arg1Str + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.OR.getId() + arg2Str + ")");
    } else if (op == SearchCriteria.Operator.NOT) {
      // NOT negates the conjunction of both arguments, rendered as <NOT id>((<arg1><AND
      // id><arg2>)).
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId() + "((" + arg1Str + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.AND.getId() + arg2Str + "))");
    } else if (op == SearchCriteria.Operator.EQUAL) {
      // A null value is written as the '*' wildcard, so the term compares the attribute against
      // '*'.
      if (arg2Str == null) {
        sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.EQUAL_TO.getId() + "('" + arg1Str + "','" + "*" + "')");
      } else {
        sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.EQUAL_TO.getId() + "('" + arg1Str + "','" + arg2Str + "')");
      }
    } else if (op == SearchCriteria.Operator.GREATER_EQUAL) {
      // The ordering operators take the value as prepared above, so a Date argument is compared as
      // generalized-time text.
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.GREATER_THAN_OR_EQUAL_TO.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.GREATER_THAN) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.GREATER_THAN.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.LESS_EQUAL) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.LESS_THAN_OR_EQUAL_TO.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.LESS_THAN) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.LESS_THAN.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.NOT_EQUAL) {
      // NOT_EQUAL wraps the matching EQUAL term in <NOT id>(...), including its '*' form for a
      // null value.
      if (arg2Str == null) {
        sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId() + "(" + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.EQUAL_TO.getId() + "('" + arg1Str + "','" + "*" + "'))");
      } else {
        sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId() + "(" + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.EQUAL_TO.getId() + "('" + arg1Str + "','" + arg2Str + "'))");
      }
    } else if (op == SearchCriteria.Operator.CONTAINS) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.CONTAINS.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.DOES_NOT_CONTAIN) {
      // Each negated string operator wraps the matching positive term in <NOT id>(...), mirroring
      // NOT_EQUAL.
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId() + "(" + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.CONTAINS.getId() + "('" + arg1Str + "','" + arg2Str + "'))");
    } else if (op == SearchCriteria.Operator.BEGINS_WITH) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.STARTS_WITH.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.DOES_NOT_BEGIN_WITH) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId() + "(" + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.STARTS_WITH.getId() + "('" + arg1Str + "','" + arg2Str + "'))");
    } else if (op == SearchCriteria.Operator.ENDS_WITH) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.ENDS_WITH.getId() + "('" + arg1Str + "','" + arg2Str + "')");
    } else if (op == SearchCriteria.Operator.DOES_NOT_END_WITH) {
      sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId() + "(" + ConnectorFacadeOperationsUtil.ConnectorSearchFilter.ENDS_WITH.getId() + "('" + arg1Str + "','" + arg2Str + "'))");
    } else if (op == SearchCriteria.Operator.IN) {
      // The IN branch reads the raw second argument, which must be a Collection or the cast fails.
      // Matches an entry holding any one of the values: one equality per value, joined with OR.
      Collection values = swapDNGUID(arg1Str, (Collection)arg2);
      List<String> terms = new ArrayList();
      for (Object value : values) {
        // Each value is escaped on its own. Values a and b'c on cn give (<EQUAL_TO
        // id>('cn','a')<OR id><EQUAL_TO id>('cn','b\'c')), and an empty collection gives ().
        terms.add(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.EQUAL_TO.getId() + "('" + arg1Str + "','" + quoteValue(String.valueOf(value)) + "')");
      }
      sb.append("(" + String.join(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.OR.getId(), terms) + ")");
    } else {
      // A raw query, a hierarchy search or any other operator has no form in the connector
      // filter; it fails here rather than dropping the criteria from the search.
      throw new UnsupportedOperationException(op + " is not a supported directory search operator");
    }
    return sb.toString();
  }
  
  /**
   * Escapes a value for the quoted strings of the filter expression, so that quotes and
   * backslashes in it reach the filter as they are.
   */
  private static String quoteValue(String value)
  {
    // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
    // doubled again: a'b becomes a\'b and a\b becomes a\\b.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }
  
  /**
   * Wraps an existing filter expression as <NOT id>(filter) in a new buffer, leaving the input
   * buffer unchanged.
   */
  private static StringBuffer notFilter(StringBuffer filter)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(ConnectorFacadeOperationsUtil.ConnectorSearchFilter.NOT.getId()).append("(").append(filter).append(")");
    return sb;
  }
  
  /**
   * Returns attrValue as given, whatever the attribute name or builder.
   */
  private static String preProcessAttributeValue(String attrName, String attrValue, StringBuilder sb)
  {
    return attrValue;
  }
  
  /**
   * Returns the value as given; the attribute name does not change the result.
   */
  private static String swapDNGUID(String arg1Str, String arg2Str)
  {
    return arg2Str;
  }
  
  /**
   * Returns the same collection instance, so the IN branch iterates the caller's values directly.
   */
  private static Collection<String> swapDNGUID(String arg1Str, Collection<String> collection)
  {
    return collection;
  }
  
  /**
   * Renders the date as yyyyMMddHHmmss in GMT followed by Z, fourteen digits then the zone letter.
   * A formatting failure is logged under IAM-0042003 and yields an empty string.
   */
  private static String formatInputDateToLDAPFormat(Date inputDate)
  {
    String dateFormat = null;
    if (dateFormat == null) {
      dateFormat = "yyyyMMddHHmmss";
    }
    SimpleDateFormat ldapDateFormat = initLDAPDateFormat(dateFormat);
    
    String formattedDate = "";
    try
    {
      // getTime is boxed to a Long, which DateFormat.format accepts as a Number of milliseconds.
      formattedDate = ldapDateFormat.format(Long.valueOf(inputDate.getTime())) + "Z";
    }
    catch (Exception e)
    {
      __.LOGGER.log(Level.SEVERE, "IAM-0042003", e);
    }
    return formattedDate;
  }
  
  private static SimpleDateFormat initLDAPDateFormat(String dateFormatlocal)
  {
    // A new formatter is made for each call because SimpleDateFormat holds mutable state and is
    // not safe to share across threads.
    SimpleDateFormat ldapDateFormat = new SimpleDateFormat(dateFormatlocal);
    
    ldapDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    return ldapDateFormat;
  }
  
  /**
   * Maps User and Account to User, and Role and Group to Group, matching case-sensitively. Any
   * other name gives null, and a null entityType throws NullPointerException from the string
   * switch.
   */
  public static String getObjectType(String entityType)
  {
    String objectType = null;
    
    switch (entityType)
    {
    case "User": 
    case "Account": 
      objectType = "User";
      break;
    case "Role": 
    case "Group": 
      objectType = "Group";
    }
    return objectType;
  }
  
  /**
   * Marks every result SUCCESS, with its id set to the entry's DN and a data map holding dn and
   * orclguid, the latter read from the connector's __UID__ attribute. An empty list of objects
   * gives an empty list.
   */
  private static List<DataProviderResult> getSearchResultListFromConnectorObject(ResourceConfig resourceConfig, String objectType, List<ConnectorObject> connectorObjects, Collection<String> reqAttrsSet)
    throws Exception
  {
    final String METHOD_NAME = "getSearchResultListFromConnectorObject";
    
    List<DataProviderResult> resultList = new ArrayList();
    for (ConnectorObject cobject : connectorObjects)
    {
      DataProviderResult.Status status = DataProviderResult.Status.SUCCESS;
      
      HashMap<String, Object> data = new HashMap();
      String id = null;
      String dn = AttributeUtil.getStringValue(cobject.getAttributeByName("dn"));
      String orclGuid = AttributeUtil.getStringValue(cobject.getAttributeByName("__UID__"));
      id = dn;
      
      data.put("dn", dn);
      data.put("orclguid", orclGuid);
      resultList.add(new DataProviderLookupResult(status, id, data, null));
    }
    return resultList;
  }
  
  /**
   * Builds rdnAttrName=rdnAttrValue, a comma, then the container with its IT resource key removed
   * by SSOIntegrationUtil; cn and bob give cn=bob followed by that container. The result is null
   * only when all three arguments are null.
   */
  public static String getDNValue(String rdnAttrName, String rdnAttrValue, String containerDN)
  {
    String dn = null;
    if ((rdnAttrName != null) || (rdnAttrValue != null) || (containerDN != null))
    {
      StringBuffer str = new StringBuffer();
      str.append(rdnAttrName);
      str.append("=");
      str.append(rdnAttrValue);
      str.append(",");
      str.append(SSOIntegrationUtil.getDNWithoutITResourceKey(containerDN));
      dn = str.toString();
    }
    return dn;
  }
}
