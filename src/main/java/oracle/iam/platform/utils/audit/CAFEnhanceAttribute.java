/*
 * Changes the OIM audit component definition held by the audit service and registers the changed
 * copy. Both public methods follow the same path: read the current definition under doPrivileged,
 * unmarshal it with JAXB, raise the minor version by one, edit the attribute list, marshal it to a
 * byte array, and register that array through a CAFAuditRegistration built on it. The minor bump
 * matters because CAFAuditRegistration.isUpgradeable accepts a definition only when the majors
 * match and the new minor is higher. Every error is logged at SEVERE and swallowed, so callers
 * cannot tell whether the change was applied.
 */
package oracle.iam.platform.utils.audit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.logging.Level;

import oracle.security.audit.config.dynamic.jaxb.AttributeDataType;
import oracle.security.audit.config.dynamic.jaxb.AttributeRefType;
import oracle.security.audit.config.dynamic.jaxb.AttributeType;
import oracle.security.audit.config.dynamic.jaxb.AuditComponentType;
import oracle.security.audit.config.dynamic.jaxb.AuditConfig;
import oracle.security.audit.config.dynamic.jaxb.CategoryType;
import oracle.security.audit.config.dynamic.jaxb.JaxbSerializer;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.audit.AuditComponentSerializer;
import oracle.security.jps.service.audit.AuditException;
import oracle.security.jps.service.audit.AuditRegistration;
import oracle.security.jps.service.audit.AuditService;

/**
 * Adds or modifies attributes in the OIM audit component definition and
 * registers the updated definition with the audit service.
 * 
 * 
 */

public class CAFEnhanceAttribute {

  /**
   * Type names that getType matches exactly and case-sensitively; any other name, or any
   * multi-valued attribute, maps to LONG_STRING.
   */
  private static final String DBL = "double";
  private static final String NUM = "number";
  private static final String DATE = "date";

  /**
   * Add a new attribute to the component definition of OIM and reference it
   * from the category matching the entity type.
   * 
   * @param entityType
   * @param attributeName
   * @param attType
   * @param attributeDisplayName
   * @param maxSize
   * @param isMVA
   */
  public static void addAttribute(final String entityType, final String attributeName,
      String attType, final String attributeDisplayName, Integer maxSize, boolean isMVA) {
    try {
      final AuditService auditService = JpsServiceLocator.getServiceLocator().lookup(
          AuditService.class);
      InputStream definitionStream = AccessController.doPrivileged(new PrivilegedExceptionAction<InputStream>() {
        public InputStream run() throws AuditException {
          AuditComponentSerializer auditCompSlr = new AuditComponentSerializer(auditService);
          return auditCompSlr.getAuditDefinition(CAFAuditUtil.compType);
        }
      });
      JaxbSerializer serializer = new JaxbSerializer();
      AuditConfig audConf = serializer.unmarshall(definitionStream);
      // Only the first audit component in the definition is edited.
      AuditComponentType comp = audConf.getAuditComponent().get(0);
      // Example: a stored minor of "4" becomes "5"; a non-numeric minor throws
      // NumberFormatException, which the catch below logs, leaving nothing registered.
      long minorVal = Long.parseLong(comp.getMinor()) + 1;
      comp.setMinor(Long.toString(minorVal));
      AttributeType attributeType = new AttributeType();

      // Uses the same space stripping that logAuditMsg applies to event keys, so values logged
      // under "First Name" land on this "FirstName" attribute.
      attributeType.setName(CAFAuditUtil.getAttrForCAF(attributeName));
      // Orders the new attribute after the existing ones: with 12 attributes defined it gets order
      // 13.
      attributeType.setOrder(comp.getAttributes().getAttribute().size() + 1);
      attributeType.setDisplayName(attributeDisplayName);
      attributeType.setType(getType(attType, isMVA));
      // 2048 matches CAFAuditUtil.MAX_ATTR_SIZE, the length logAuditMsg trims collection values
      // to; multi-valued attributes always get it, whatever maxSize says.
      if (isMVA || maxSize == null || maxSize == 0)
        maxSize = 2048;
      attributeType.setMaxLength(maxSize);
      comp.getAttributes().getAttribute().add(attributeType);

      List<CategoryType> categories = comp.getEvents().getCategory();
      for (CategoryType ct : categories) {
        // Category names must equal entityType exactly; if none match, the attribute is still
        // defined but referenced by no category.
        if (ct.getName().equals(entityType)) {
          // The new reference copies namespace and version from the category's first existing
          // reference; a category with no references makes get(0) throw, and the whole change is
          // logged and dropped.
          AttributeRefType attribRefType = ct.getAttributes().getAttribute().get(0);
          String ns = attribRefType.getNs();
          String version = attribRefType.getVersion();
          AttributeRefType attributeRefType = new AttributeRefType();

          attributeRefType.setName(CAFAuditUtil.getAttrForCAF(attributeName));
          attributeRefType.setNs(ns);
          attributeRefType.setVersion(version);
          ct.getAttributes().getAttribute().add(attributeRefType);

        }
      }
      final ByteArrayOutputStream os = new ByteArrayOutputStream();
      serializer.marshall(audConf, os);

      // Wrapping the marshalled bytes lets CAFAuditRegistration.getAuditDefinition return the
      // edited definition instead of the classpath XML.
      final ByteArrayInputStream registrationStream = new ByteArrayInputStream(os.toByteArray());

      AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
        public Object run() throws AuditException {
          AuditRegistration audReg = new CAFAuditRegistration(registrationStream);
          auditService.register(audReg);
          return null;
        }
      });

    }
    catch (Exception e) {
      __.LOGGER.log(Level.SEVERE, "Error while adding attribute in audit store " + attributeName, e);
    }
  }

  /**
   * Modifies the display name or length attribute of an attribute already
   * existing in the component definition.
   * 
   * @param entityType
   * @param attributeName
   * @param attribType
   * @param attributeDisplayName
   * @param maxSize
   */
  public static void modifyAttribute(final String entityType, final String attributeName,
      String attribType, final String attributeDisplayName, Integer maxSize) {
    final AuditService auditService;
    try {
      auditService = JpsServiceLocator.getServiceLocator().lookup(AuditService.class);
      InputStream definitionStream = AccessController.doPrivileged(new PrivilegedExceptionAction<InputStream>() {
        public InputStream run() throws AuditException {
          AuditComponentSerializer auditCompSlr = new AuditComponentSerializer(auditService);
          return auditCompSlr.getAuditDefinition(CAFAuditUtil.compType);
        }
      });
      JaxbSerializer serializer = new JaxbSerializer();
      AuditConfig audConf = serializer.unmarshall(definitionStream);
      AuditComponentType comp = audConf.getAuditComponent().get(0);
      long minorVal = Long.parseLong(comp.getMinor()) + 1;
      comp.setMinor(Long.toString(minorVal));
      for (AttributeType attType : comp.getAttributes().getAttribute()) {
        // Matches on the space-stripped name, so "First Name" finds the attribute addAttribute
        // stored as "FirstName". If nothing matches, the definition is still registered again with
        // only its minor version raised.
        if (attType.getName().equals(CAFAuditUtil.getAttrForCAF(attributeName))) {
          attType.setDisplayName(attributeDisplayName);
          // Unlike addAttribute there is no multi-valued case here: any given nonzero maxSize
          // replaces the stored length.
          if (maxSize == null || maxSize == 0)
            maxSize = 2048;
          attType.setMaxLength(maxSize);

        }
      }
      final ByteArrayOutputStream os = new ByteArrayOutputStream();
      serializer.marshall(audConf, os);

      final ByteArrayInputStream registrationStream = new ByteArrayInputStream(os.toByteArray());

      AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
        public Object run() throws AuditException {
          AuditRegistration audReg = new CAFAuditRegistration(registrationStream);
          auditService.register(audReg);
          return null;
        }
      });

    }
    catch (Exception e) {
      __.LOGGER.log(Level.SEVERE, "Error while modifying attribute in audit store " + attributeName, e);
    }

  }

  /**
   * Uses the input parameter for returning appropriate audit attribute for a
   * given data type.
   * 
   * @param attType
   * @param isMVA
   * @return AttributeDataType
   */
  private static AttributeDataType getType(String attType, boolean isMVA) {
    AttributeDataType type = AttributeDataType.LONG_STRING;
    
    // a multi valued attribute is always stored as a string, whatever its
    // declared type
    if(!isMVA){
      // A null attType on a single-valued attribute throws here; in addAttribute that is caught
      // and the attribute is not added.
      if (attType.equals(DBL))
        type = AttributeDataType.DOUBLE;
      else if (attType.equals(NUM))
        type = AttributeDataType.LONG;
      else if (attType.equals(DATE))
        type = AttributeDataType.DATE_TIME;
    }
    return type;
  }
}
