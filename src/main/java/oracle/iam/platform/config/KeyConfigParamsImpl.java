/*
 * Binds a KeyConfigParams element of the platform config namespace to a bean with four string
 * settings: padding, name, alias and block mode. Each setting is an unqualified attribute written
 * and read through the superclass. There are no child elements, so the schema name table is empty
 * and no node-array indexes are kept.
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

public class KeyConfigParamsImpl extends MElementBeanImpl implements KeyConfigParams {

  /**
   * Built once when the class loads, interned, and handed to the two-argument constructor through
   * _getStaticTypeKey.
   */
  private static final TypeKey sTypeKey = initTypeKey().intern();

  private static TypeKey initTypeKey() {
    List elmNamePath = new ArrayList();
    elmNamePath.add(QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config", "KeyConfigParams"));

    return TypeKey.createTypeKey("http://www.oracle.com/schema/oracle/iam/platform/config", "KeyConfigParams", elmNamePath);
  }

  public static TypeKey _getStaticTypeKey() {
    return sTypeKey;
  }

  public KeyConfigParamsImpl(MDSReference baseDocRef, MDSInstance instance) {
    super(baseDocRef, "http://www.oracle.com/schema/oracle/iam/platform/config", "KeyConfigParams", instance, _getStaticTypeKey());
  }

  public KeyConfigParamsImpl(MDSReference baseDocRef, String namespace, String qname, ElementDef type, XmlKey xmlKey, ConfigId configuredIdInfo)
  {
    super(baseDocRef, namespace, qname, type, xmlKey, configuredIdInfo);
  }

  public KeyConfigParamsImpl(MDSReference baseDocRef, String namespace, String qname, MDSInstance instance, TypeKey typeKey) {
    super(baseDocRef, namespace, qname, instance, typeKey);
  }

  /**
   * Attributes use an empty namespace. Each getter returns null when its attribute is absent and
   * casts the stored value to String.
   */
  public void setPadding(String value) {
    super._setAttribute("", "padding", value);
  }

  public String getPadding() {
    return (String)super._getAttributeValue("", "padding", null);
  }

  public void setName(String value) {
    super._setAttribute("", "name", value);
  }

  public String getName() {
    return (String)super._getAttributeValue("", "name", null);
  }

  public void setAlias(String value) {
    super._setAttribute("", "alias", value);
  }

  public String getAlias() {
    return (String)super._getAttributeValue("", "alias", null);
  }

  public void setBlockMode(String value) {
    super._setAttribute("", "blockMode", value);
  }

  public String getBlockMode() {
    return (String)super._getAttributeValue("", "blockMode", null);
  }

  /**
   * Empty because this element declares no child elements. Without entries there are no node-array
   * indexes, which is why this class does not override _populateNodeArray.
   */
  static final Object[] _KeyConfigParams = new Object[0];

  protected Object[] _getSchemaObject()
  {
    return _KeyConfigParams;
  }
}
