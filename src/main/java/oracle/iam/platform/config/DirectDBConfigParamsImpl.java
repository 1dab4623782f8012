/*
 * Binds an XML config element named DirectDBConfigParams in the platform config namespace to a
 * typed bean. Plain settings such as driver, url, username, pool sizes, timeouts and flags are
 * kept as unqualified attributes. The two nested elements, SSLConfig and connectionProperties, are
 * kept as child elements and are also tracked by index in the inherited node array. The child
 * setters, _populateNodeArray and the _DirectDBConfigParams name table must agree on those
 * indexes: 0 for SSLConfig and 1 for connectionProperties.
 */
package oracle.iam.platform.config;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.melement.MElementBase;
import oracle.mds.melement.MElementBeanImpl;
import oracle.mds.melement.MNode;
import oracle.mds.melement.MNodeList;
import oracle.mds.type.TypeKey;

public class DirectDBConfigParamsImpl extends MElementBeanImpl implements DirectDBConfigParams {

  /**
   * Built once when the class loads and interned. Every instance made by the two-argument
   * constructor gets this same key through _getStaticTypeKey.
   */
  private static final TypeKey	sTypeKey 					= initTypeKey().intern();

  /**
   * The element-name path holds a single qualified name, so the key names DirectDBConfigParams in
   * the config namespace with no enclosing element.
   */
  private static TypeKey initTypeKey() {
    List elmNamePath = new ArrayList();
    elmNamePath.add(QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config", "DirectDBConfigParams"));

    return TypeKey.createTypeKey("http://www.oracle.com/schema/oracle/iam/platform/config", "DirectDBConfigParams", elmNamePath);
  }

  public static TypeKey _getStaticTypeKey() {
    return sTypeKey;
  }

  /**
   * This constructor fixes the namespace and local name and uses the static key. The other two
   * constructors take the namespace, name and type information from the caller.
   */
  public DirectDBConfigParamsImpl(MDSReference baseDocRef, MDSInstance instance) {
    super(baseDocRef, "http://www.oracle.com/schema/oracle/iam/platform/config", "DirectDBConfigParams", instance, _getStaticTypeKey());
  }

  public DirectDBConfigParamsImpl(MDSReference baseDocRef, String namespace, String qname, ElementDef type, XmlKey xmlKey, ConfigId configuredIdInfo) {
    super(baseDocRef, namespace, qname, type, xmlKey, configuredIdInfo);
  }

  public DirectDBConfigParamsImpl(MDSReference baseDocRef, String namespace, String qname, MDSInstance instance, TypeKey typeKey)
  {
    super(baseDocRef, namespace, qname, instance, typeKey);
  }

  /**
   * Attributes are read and written with an empty namespace. String getters such as getDriver
   * return null when the attribute is absent.
   */
  public void setDriver(String value) {
    super._setAttribute("", "driver", value);
  }

  public String getDriver() {
    return (String)super._getAttributeValue("", "driver", null);
  }

  public void setConnectionPoolName(String value) {
    super._setAttribute("", "connectionPoolName", value);
  }

  public String getConnectionPoolName() {
    return (String)super._getAttributeValue("", "connectionPoolName", null);
  }

  public void setCheckoutTimeout(int value) {
    super._setAttribute("", "checkoutTimeout", new Integer(value));
  }

  /**
   * An absent attribute reads as 0, so a caller cannot tell "unset" from an explicit 0. A stored
   * value that is not an Integer makes the cast throw ClassCastException.
   */
  public int getCheckoutTimeout() {
    Integer obj = (Integer)super._getAttributeValue("", "checkoutTimeout", null);
    if (obj != null) {
      return obj.intValue();
    }
    return 0;
  }

  public void setMinConnections(int value) {
    super._setAttribute("", "minConnections", new Integer(value));
  }

  public int getMinConnections() {
    Integer obj = (Integer)super._getAttributeValue("", "minConnections", null);
    if (obj != null) {
      return obj.intValue();
    }
    return 0;
  }

  public void setIdleTimeout(int value) {
    super._setAttribute("", "idleTimeout", new Integer(value));
  }

  public int getIdleTimeout() {
    Integer obj = (Integer)super._getAttributeValue("", "idleTimeout", null);
    if (obj != null) {
      return obj.intValue();
    }
    return 0;
  }

  public void setMaxCheckout(int value) {
    super._setAttribute("", "maxCheckout", new Integer(value));
  }

  public int getMaxCheckout() {
    Integer obj = (Integer)super._getAttributeValue("", "maxCheckout", null);
    if (obj != null) {
      return obj.intValue();
    }
    return 0;
  }

  public void setSslEnabled(boolean value) {
    super._setAttribute("", "sslEnabled", new Boolean(value));
  }

  /**
   * An absent attribute reads as false. The same rule holds for isValidateConnectionOnBorrow.
   */
  public boolean isSslEnabled() {
    Boolean obj = (Boolean)super._getAttributeValue("", "sslEnabled", null);
    if (obj != null) {
      return obj.booleanValue();
    }
    return false;
  }

  public void setConnectionFactoryClassName(String value) {
    super._setAttribute("", "connectionFactoryClassName", value);
  }

  public String getConnectionFactoryClassName() {
    return (String)super._getAttributeValue("", "connectionFactoryClassName", null);
  }

  public void setUrl(String value) {
    super._setAttribute("", "url", value);
  }

  public String getUrl() {
    return (String)super._getAttributeValue("", "url", null);
  }

  public void setUsername(String value) {
    super._setAttribute("", "username", value);
  }

  public String getUsername() {
    return (String)super._getAttributeValue("", "username", null);
  }

  public void setMaxConnections(int value) {
    super._setAttribute("", "maxConnections", new Integer(value));
  }

  public int getMaxConnections() {
    Integer obj = (Integer)super._getAttributeValue("", "maxConnections", null);
    if (obj != null) {
      return obj.intValue();
    }
    return 0;
  }

  public void setValidateConnectionOnBorrow(boolean value) {
    super._setAttribute("", "validateConnectionOnBorrow", new Boolean(value));
  }

  public boolean isValidateConnectionOnBorrow() {
    Boolean obj = (Boolean)super._getAttributeValue("", "validateConnectionOnBorrow", null);
    if (obj != null) {
      return obj.booleanValue();
    }
    return false;
  }

  /**
   * The value is cast to MElementBeanImpl, so an SSLConfig implementation outside that hierarchy
   * throws ClassCastException. It is placed as child "SSLConfig" at index 0, and that same index
   * is then recorded in the node array.
   */
  public void setSSLConfig(SSLConfig value) {
    super._setChild((MElementBeanImpl)value, "http://www.oracle.com/schema/oracle/iam/platform/config", "SSLConfig", 0);
    super._setNodeArrayValue(0, value);
  }

  /**
   * The lookup goes by element name and namespace among the children, and it returns null when no
   * SSLConfig child exists.
   */
  public SSLConfig getSSLConfig() {
    return (SSLConfig)super._getChildByName("SSLConfig", "http://www.oracle.com/schema/oracle/iam/platform/config");
  }

  /**
   * The element name here starts with a lower-case letter, "connectionProperties". The getter
   * looks up that exact name, and index 1 matches position 1 of _DirectDBConfigParams.
   */
  public void setConnectionProperties(ConnectionProperties value) {
    super._setChild((MElementBeanImpl)value, "http://www.oracle.com/schema/oracle/iam/platform/config", "connectionProperties", 1);
    super._setNodeArrayValue(1, value);
  }

  public ConnectionProperties getConnectionProperties() {
    return (ConnectionProperties)super._getChildByName("connectionProperties", "http://www.oracle.com/schema/oracle/iam/platform/config");
  }

  public void setPasswordKey(String value) {
    super._setAttribute("", "passwordKey", value);
  }

  public String getPasswordKey() {
    return (String)super._getAttributeValue("", "passwordKey", null);
  }

  /**
   * Rebuilds the node-array indexes from the children that already exist, for example after a
   * document is loaded rather than built through the setters. Children with other names are left
   * out of the indexes.
   */
  public void _populateNodeArray() {
    MNodeList children = super._getChildren();
    if (children != null) {
      int numChildren = children.length();
      for (int i = 0; i < numChildren; i++) {
        MNode child = children.item(i);
        // Only nodes with type code 1 are examined, and only those are cast to MElementBase.
        if (child.getNodeType() == 1) {
          String name = ((MElementBase)child)._getLocalName();
          String namespace = ((MElementBase)child)._getNamespaceURI();
          // A missing namespace is turned into "" so the equals calls below cannot throw. Such a
          // child then matches neither name, because both checks require the config namespace.
          if (namespace == null) {
            namespace = "";
          }
          if (name != null) {
            // The two tests are separate ifs and the loop does not stop early. If the name appears
            // twice, the later child is written to index 0 after the earlier one.
            if ((name.equals("SSLConfig")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(0, child);
            }
            if ((name.equals("connectionProperties")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(1, child);
            }
          }
        }
      }
    }
    // The superclass step runs only after this class has filled indexes 0 and 1.
    super._populateNodeArray();
  }

  /**
   * The position of each name in this array is the node-array index used for it: "SSLConfig" is 0
   * and "connectionProperties" is 1.
   */
  static final Object[] _DirectDBConfigParams = { "SSLConfig", "connectionProperties" };

  protected Object[] _getSchemaObject()
  {
    return _DirectDBConfigParams;
  }
}
