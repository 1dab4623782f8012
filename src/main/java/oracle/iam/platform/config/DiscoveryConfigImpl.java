/*
 * Binds the DiscoveryConfig element of the platform config namespace to a typed bean. All of its
 * data is held in child elements, none in attributes. One child is a nested DirectDBConfigParams
 * bean at index 0. Five are text-only children holding URL strings at indexes 1 to 5. Each setter
 * writes its child and then records the same index in the node array. _populateNodeArray rebuilds
 * those indexes from existing children, and _DiscoveryConfig lists the element names in index
 * order.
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

public class DiscoveryConfigImpl extends MElementBeanImpl implements DiscoveryConfig {

  /**
   * Built once when the class loads, interned, and shared by all instances created with the
   * two-argument constructor. Each simple-child setter below also passes it to _setSimpleChild.
   */
  private static final TypeKey sTypeKey = initTypeKey().intern();

  private static TypeKey initTypeKey() {
    List elmNamePath = new ArrayList();
    elmNamePath.add(QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config", "DiscoveryConfig"));

    return TypeKey.createTypeKey("http://www.oracle.com/schema/oracle/iam/platform/config", "DiscoveryConfig", elmNamePath);
  }

  public static TypeKey _getStaticTypeKey() {
    return sTypeKey;
  }

  public DiscoveryConfigImpl(MDSReference baseDocRef, MDSInstance instance) {
    super(baseDocRef, "http://www.oracle.com/schema/oracle/iam/platform/config", "DiscoveryConfig", instance, _getStaticTypeKey());
  }

  public DiscoveryConfigImpl(MDSReference baseDocRef, String namespace, String qname, ElementDef type, XmlKey xmlKey, ConfigId configuredIdInfo) {
    super(baseDocRef, namespace, qname, type, xmlKey, configuredIdInfo);
  }

  public DiscoveryConfigImpl(MDSReference baseDocRef, String namespace, String qname, MDSInstance instance, TypeKey typeKey) {
    super(baseDocRef, namespace, qname, instance, typeKey);
  }

  /**
   * The element is named "directDBConfigParams" with a lower-case d, unlike the type name used by
   * DirectDBConfigParamsImpl. The cast requires an MElementBeanImpl subclass, otherwise it throws
   * ClassCastException.
   */
  public void setDirectDBConfigParams(DirectDBConfigParams value) {
    super._setChild((MElementBeanImpl)value, "http://www.oracle.com/schema/oracle/iam/platform/config", "directDBConfigParams", 0);
    super._setNodeArrayValue(0, value);
  }

  public DirectDBConfigParams getDirectDBConfigParams() {
    return (DirectDBConfigParams)super._getChildByName("directDBConfigParams", "http://www.oracle.com/schema/oracle/iam/platform/config");
  }

  public void setBIPublisherURL(String value) {
    // _setSimpleChild supplies the element "bIPublisherURL" for index 1. The string then becomes
    // that element's value, and index 1 is recorded.
    MElementBeanImpl child = super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config", "bIPublisherURL", _getStaticTypeKey(), 1);
    child._setValue(value);
    super._setNodeArrayValue(1, child);
  }

  /**
   * Returns null when the child is absent. Otherwise it returns the element value cast to String.
   */
  public String getBIPublisherURL() {
    String obj = null;
    MElementBase namedChild = super._getChildByName("bIPublisherURL", "http://www.oracle.com/schema/oracle/iam/platform/config");
    if (namedChild != null) {
      obj = (String)namedChild._getElementValue();
    }
    return obj;
  }

  public void setOimFrontEndURL(String value) {
    // The remaining text setters follow the same three steps with their own index: oimFrontEndURL
    // uses 2, oimExternalFrontEndURL 3, oimJNDIURL 4 and backOfficeURL 5. Each index is that
    // name's position in _DiscoveryConfig.
    MElementBeanImpl child = super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config", "oimFrontEndURL", _getStaticTypeKey(), 2);
    child._setValue(value);
    super._setNodeArrayValue(2, child);
  }

  public String getOimFrontEndURL() {
    String obj = null;
    MElementBase namedChild = super._getChildByName("oimFrontEndURL", "http://www.oracle.com/schema/oracle/iam/platform/config");
    if (namedChild != null) {
      obj = (String)namedChild._getElementValue();
    }
    return obj;
  }

  public void setOimExternalFrontEndURL(String value) {
    MElementBeanImpl child = super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config", "oimExternalFrontEndURL", _getStaticTypeKey(), 3);
    child._setValue(value);
    super._setNodeArrayValue(3, child);
  }

  public String getOimExternalFrontEndURL() {
    String obj = null;
    MElementBase namedChild = super._getChildByName("oimExternalFrontEndURL", "http://www.oracle.com/schema/oracle/iam/platform/config");
    if (namedChild != null) {
      obj = (String)namedChild._getElementValue();
    }
    return obj;
  }

  public void setOimJNDIURL(String value) {
    MElementBeanImpl child = super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config", "oimJNDIURL", _getStaticTypeKey(), 4);
    child._setValue(value);
    super._setNodeArrayValue(4, child);
  }

  public String getOimJNDIURL() {
    String obj = null;
    MElementBase namedChild = super._getChildByName("oimJNDIURL", "http://www.oracle.com/schema/oracle/iam/platform/config");
    if (namedChild != null) {
      obj = (String)namedChild._getElementValue();
    }
    return obj;
  }

  public void setBackOfficeURL(String value) {
    MElementBeanImpl child = super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config", "backOfficeURL", _getStaticTypeKey(), 5);
    child._setValue(value);
    super._setNodeArrayValue(5, child);
  }

  public String getBackOfficeURL() {
    String obj = null;
    MElementBase namedChild = super._getChildByName("backOfficeURL", "http://www.oracle.com/schema/oracle/iam/platform/config");
    if (namedChild != null) {
      obj = (String)namedChild._getElementValue();
    }
    return obj;
  }

  /**
   * Walks the existing children and records each recognised one at its index. For example, an
   * element "oimJNDIURL" in the config namespace goes to index 4, while an unqualified child with
   * the same name is skipped.
   */
  public void _populateNodeArray() {
    MNodeList children = super._getChildren();
    if (children != null) {
      int numChildren = children.length();
      for (int i = 0; i < numChildren; i++) {
        MNode child = children.item(i);
        if (child.getNodeType() == 1) {
          String name = ((MElementBase)child)._getLocalName();

          String namespace = ((MElementBase)child)._getNamespaceURI();
          // A null namespace becomes "" so the equals checks cannot throw. Such a child then
          // matches no entry.
          if (namespace == null) {
            namespace = "";
          }

          if (name != null) {
            // The checks are independent ifs and the loop visits every child. A duplicate name is
            // written to its index again by the later child.
            if ((name.equals("directDBConfigParams")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(0, child);
            }

            if ((name.equals("bIPublisherURL")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(1, child);
            }

            if ((name.equals("oimFrontEndURL")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(2, child);
            }

            if ((name.equals("oimExternalFrontEndURL")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(3, child);
            }

            if ((name.equals("oimJNDIURL")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(4, child);
            }

            if ((name.equals("backOfficeURL")) && (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
              super._setNodeArrayValue(5, child);
            }
          }
        }
      }
    }

    // The superclass step runs after all six indexes have been filled.
    super._populateNodeArray();
  }

  /**
   * The order of this array defines the node-array index for each child name, from 0 for
   * "directDBConfigParams" to 5 for "backOfficeURL".
   */
  static final Object[] _DiscoveryConfig = { "directDBConfigParams", "bIPublisherURL", "oimFrontEndURL", "oimExternalFrontEndURL", "oimJNDIURL", "backOfficeURL" };

  protected Object[] _getSchemaObject()
  {
    return _DiscoveryConfig;
  }
}
