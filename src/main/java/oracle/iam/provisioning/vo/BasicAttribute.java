/*
 * Describes one attribute of a provisioning target as a serializable value object: its name and
 * labels, its data TYPE, the connector-side Java class name, and flags for how it may be created,
 * updated, read or searched. Two shared static maps translate connector-side names into this
 * model. SPECIAL_ATTRIBUTES gives plain labels for three reserved attribute names, and
 * ICFTYPE_TO_OIMTYPE_MAP picks a TYPE from a Java type name. Instances are filled either by the
 * long constructor or field by field through setters, and they carry an open map of extra
 * properties.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BasicAttribute
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Built as an anonymous HashMap subclass whose instance initializer adds the three reserved
   * names; the map is public and mutable, so a put from any caller changes it for all of them.
   */
  public static final Map<String, String> SPECIAL_ATTRIBUTES = new HashMap()
  {
    {
      put("__PASSWORD__", "Password");
      put("__UID__", "UID");
      put("__NAME__", "Name");
    }
  };
  /**
   * Lookup is by exact, case-sensitive type name, so both primitive and boxed spellings are
   * listed: "int" and "java.lang.Integer" both give NUMBER, while an unlisted name such as
   * "java.lang.Short" gives null. Only the short spelling "Date" is present for dates, and the
   * guarded types map by their payload, GuardedString to STRING and GuardedByteArray to BINARY.
   */
  public static final Map<String, BasicAttribute.TYPE> ICFTYPE_TO_OIMTYPE_MAP = new HashMap()
  {
    {
      put("java.lang.String", BasicAttribute.TYPE.STRING);
      put("String", BasicAttribute.TYPE.STRING);
      put("long", BasicAttribute.TYPE.NUMBER);
      put("java.lang.Long", BasicAttribute.TYPE.NUMBER);
      put("Date", BasicAttribute.TYPE.DATE);
      put("char", BasicAttribute.TYPE.STRING);
      put("java.lang.Character", BasicAttribute.TYPE.STRING);
      put("double", BasicAttribute.TYPE.NUMBER);
      put("java.lang.Double", BasicAttribute.TYPE.NUMBER);
      put("float", BasicAttribute.TYPE.NUMBER);
      put("java.lang.Float", BasicAttribute.TYPE.NUMBER);
      put("int", BasicAttribute.TYPE.NUMBER);
      put("java.lang.Integer", BasicAttribute.TYPE.NUMBER);
      put("boolean", BasicAttribute.TYPE.BOOLEAN);
      put("java.lang.Boolean", BasicAttribute.TYPE.BOOLEAN);
      put("byte[]", BasicAttribute.TYPE.BINARY);
      put("java.math.BigDecimal", BasicAttribute.TYPE.NUMBER);
      put("java.math.BigInteger", BasicAttribute.TYPE.NUMBER);
      put("org.identityconnectors.common.security.GuardedByteArray", BasicAttribute.TYPE.BINARY);
      put("org.identityconnectors.common.security.GuardedString", BasicAttribute.TYPE.STRING);
    }
  };
  
  /**
   * Each constant carries a display label that equals its own name apart from case.
   */
  public static enum TYPE
  {
    STRING("String"),  NUMBER("Number"),  DATE("Date"),  BOOLEAN("Boolean"),  BINARY("Binary");
    
    private String type;
    
    private TYPE(String type)
    {
      this.type = type;
    }
    
    public String getType()
    {
      return this.type;
    }
    
    /**
     * Compares against the label ignoring case, so "number", "Number" and "NUMBER" all return
     * NUMBER; a null or unmatched string returns null rather than throwing as valueOf would.
     */
    public static TYPE fromString(String type)
    {
      if (type != null) {
        for (TYPE t : values()) {
          if (type.equalsIgnoreCase(t.type)) {
            return t;
          }
        }
      }
      return null;
    }
  }
  
  private String name;
  private String displayName;
  private String description;
  private boolean isEncrypted;
  private boolean isPassword;
  private boolean isAuditable;
  private boolean isSearchable;
  private boolean isUpdatable;
  private boolean isCreatable;
  private boolean isReturnedByDefault;
  private boolean isReadable;
  private boolean isRequired;
  private String identifyFieldRef;
  private String icfClass;
  private TYPE type;
  private boolean isMultiValued;
  private boolean isEntitlementValue;
  private String entitlementTargetObjectclassName;
  /**
   * Starts empty and is never replaced: setProperties merges into it and getProperties hands out
   * this same map, so a caller's edits to the returned map show up in the object.
   */
  private HashMap<String, Object> properties = new HashMap();
  
  /**
   * Leaves name, icfClass and type null and every flag false; display name, description and
   * identifyFieldRef start as empty strings rather than null.
   */
  public BasicAttribute()
  {
    this.displayName = "";
    this.description = "";
    this.isAuditable = false;
    this.isSearchable = false;
    this.identifyFieldRef = "";
  }
  
  /**
   * Calls this() first, so description and identifyFieldRef stay empty and the auditable,
   * searchable and entitlement flags stay false; every other field takes its argument as given,
   * including a null displayName.
   */
  public BasicAttribute(String name, String displayName, TYPE type, String icfClass, boolean isEncrypted, boolean isPassword, boolean isUpdatable, boolean isCreatable, boolean isReturnedByDefault, boolean isReadable, boolean isRequired, boolean isMultiValued)
  {
    this();
    this.name = name;
    this.displayName = displayName;
    this.type = type;
    this.icfClass = icfClass;
    this.isEncrypted = isEncrypted;
    this.isPassword = isPassword;
    this.isUpdatable = isUpdatable;
    this.isCreatable = isCreatable;
    this.isReturnedByDefault = isReturnedByDefault;
    this.isReadable = isReadable;
    this.isRequired = isRequired;
    this.isMultiValued = isMultiValued;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getDisplayName()
  {
    return this.displayName;
  }
  
  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public boolean isEncrypted()
  {
    return this.isEncrypted;
  }
  
  public void setEncrypted(boolean isEncrypted)
  {
    this.isEncrypted = isEncrypted;
  }
  
  public boolean isPassword()
  {
    return this.isPassword;
  }
  
  public void setPassword(boolean isPassword)
  {
    this.isPassword = isPassword;
  }
  
  public boolean isAuditable()
  {
    return this.isAuditable;
  }
  
  public void setAuditable(boolean isAuditable)
  {
    this.isAuditable = isAuditable;
  }
  
  public boolean isSearchable()
  {
    return this.isSearchable;
  }
  
  public void setSearchable(boolean isSearchable)
  {
    this.isSearchable = isSearchable;
  }
  
  public boolean isUpdatable()
  {
    return this.isUpdatable;
  }
  
  public void setUpdatable(boolean isUpdatable)
  {
    this.isUpdatable = isUpdatable;
  }
  
  public boolean isCreatable()
  {
    return this.isCreatable;
  }
  
  public void setCreatable(boolean isCreatable)
  {
    this.isCreatable = isCreatable;
  }
  
  public boolean isReturnedByDefault()
  {
    return this.isReturnedByDefault;
  }
  
  public void setReturnedByDefault(boolean isReturnedByDefault)
  {
    this.isReturnedByDefault = isReturnedByDefault;
  }
  
  public boolean isReadable()
  {
    return this.isReadable;
  }
  
  public void setReadable(boolean isReadable)
  {
    this.isReadable = isReadable;
  }
  
  public boolean isRequired()
  {
    return this.isRequired;
  }
  
  public void setRequired(boolean isRequired)
  {
    this.isRequired = isRequired;
  }
  
  public String getIdentifyFieldRef()
  {
    return this.identifyFieldRef;
  }
  
  public void setIdentifyFieldRef(String identifyFieldRef)
  {
    this.identifyFieldRef = identifyFieldRef;
  }
  
  public String getIcfClass()
  {
    return this.icfClass;
  }
  
  public void setIcfClass(String icfClass)
  {
    this.icfClass = icfClass;
  }
  
  public TYPE getType()
  {
    return this.type;
  }
  
  public void setType(TYPE type)
  {
    this.type = type;
  }
  
  public static Map<String, String> getSpecialAttributes()
  {
    return SPECIAL_ATTRIBUTES;
  }
  
  public static Map<String, TYPE> getIcftypeToOimtypeMap()
  {
    return ICFTYPE_TO_OIMTYPE_MAP;
  }
  
  /**
   * Returns the same literal that serialVersionUID holds.
   */
  public static long getSerialversionuid()
  {
    return 1L;
  }
  
  public boolean isMultiValued()
  {
    return this.isMultiValued;
  }
  
  public void setMultiValued(boolean isMultiValued)
  {
    this.isMultiValued = isMultiValued;
  }
  
  public boolean isEntitlementValue()
  {
    return this.isEntitlementValue;
  }
  
  public void setEntitlementValue(boolean isEntitlementValue)
  {
    this.isEntitlementValue = isEntitlementValue;
  }
  
  public String getEntitlementTargetObjectclassName()
  {
    return this.entitlementTargetObjectclassName;
  }
  
  public void setEntitlementTargetObjectclassName(String entitlementTargetObjectclassName)
  {
    this.entitlementTargetObjectclassName = entitlementTargetObjectclassName;
  }
  
  public HashMap<String, Object> getProperties()
  {
    return this.properties;
  }
  
  /**
   * Adds the given entries with putAll instead of replacing the map, so existing keys absent from
   * the argument survive and equal keys take the new value.
   */
  public void setProperties(HashMap<String, Object> properties)
  {
    this.properties.putAll(properties);
  }
  
  /**
   * Prints the name, labels, most flags, icfClass and properties; identifyFieldRef, type and the
   * entitlement fields are not included.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("name:" + this.name + 
      "  displayName:" + this.displayName + 
      "  description:" + this.description + 
      "  isEncrypted:" + this.isEncrypted);
    buf.append(" isPassword:" + this.isPassword + 
      "  isAuditable:" + this.isAuditable + 
      "  isSearchable: " + this.isSearchable);
    buf.append(" isUpdatable:" + this.isUpdatable + 
      " isCreatable:" + this.isCreatable + 
      "  isReturnedByDefault:" + this.isReturnedByDefault);
    buf.append("  isReadable:" + this.isReadable + 
      "  isRequired:" + this.isRequired + 
      "  icfClass:" + this.icfClass);
    buf.append(" isMultiValued:" + this.isMultiValued + 
      " properties:" + this.properties.toString());
    return buf.toString();
  }
}
