/*
 * Binds a KeyStoreConfigParams element of the platform config namespace to a bean with three
 * string settings: provider, name and type. Each setting is an unqualified attribute set and read
 * through the superclass. No child elements are declared, so the schema name table is empty.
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
import oracle.mds.melement.MElementBeanImpl;
import oracle.mds.type.TypeKey;

public class KeyStoreConfigParamsImpl extends MElementBeanImpl implements KeyStoreConfigParams {

  /**
   * Built once when the class loads, interned, and used by the two-argument constructor.
   */
  private static final TypeKey sTypeKey = initTypeKey().intern();

  private static TypeKey initTypeKey() {
    List elmNamePath = new ArrayList();
    elmNamePath.add(QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config", "KeyStoreConfigParams"));

    return TypeKey.createTypeKey("http://www.oracle.com/schema/oracle/iam/platform/config", "KeyStoreConfigParams", elmNamePath);
  }

  public static TypeKey _getStaticTypeKey() {
    return sTypeKey;
  }

  /**
   * This constructor fixes the namespace and local name. The other two take them, plus type or key
   * information, from the caller.
   */
  public KeyStoreConfigParamsImpl(MDSReference baseDocRef, MDSInstance instance) {
    super(baseDocRef, "http://www.oracle.com/schema/oracle/iam/platform/config", "KeyStoreConfigParams", instance, _getStaticTypeKey());
  }

  public KeyStoreConfigParamsImpl(MDSReference baseDocRef, String namespace, String qname, ElementDef type, XmlKey xmlKey, ConfigId configuredIdInfo)
  {
    super(baseDocRef, namespace, qname, type, xmlKey, configuredIdInfo);
  }

  public KeyStoreConfigParamsImpl(MDSReference baseDocRef, String namespace, String qname, MDSInstance instance, TypeKey typeKey) {
    super(baseDocRef, namespace, qname, instance, typeKey);
  }

  /**
   * Attributes use an empty namespace. The getters return null when the attribute is absent.
   */
  public void setProvider(String value) {
    super._setAttribute("", "provider", value);
  }

  public String getProvider() {
    return (String)super._getAttributeValue("", "provider", null);
  }

  public void setName(String value) {
    super._setAttribute("", "name", value);
  }

  public String getName() {
    return (String)super._getAttributeValue("", "name", null);
  }

  public void setType(String value) {
    super._setAttribute("", "type", value);
  }

  public String getType() {
    return (String)super._getAttributeValue("", "type", null);
  }

  /**
   * Empty because no child elements are declared, so there are no node-array indexes to fill.
   */
  static final Object[] _KeyStoreConfigParams = new Object[0];

  protected Object[] _getSchemaObject()
  {
    return _KeyStoreConfigParams;
  }
}
