/*
 * Binds an MDS metadata element named ADPClassLoaderConfig, in the platform config namespace, to
 * typed Java getters and setters. Four settings live as XML attributes with an empty namespace:
 * reload interval, loading style, reloading enabled and adapter reloading enabled. Seven directory
 * paths and a nested properties element live as child elements, each tied to a fixed slot from 0
 * to 7. Setters write a child and then record it in its slot, while _populateNodeArray rebuilds
 * the same slots from an element's existing children. The slot numbers in the setters, in
 * _populateNodeArray and in the _ADPClassLoaderConfig name table must therefore stay in step.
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

public class ADPClassLoaderConfigImpl extends MElementBeanImpl  implements ADPClassLoaderConfig  {

  /**
   * Computed once when the class loads and shared by all instances; the two-argument constructor
   * and every child setter pass this same key on.
   */
  private static final TypeKey
    sTypeKey = initTypeKey().intern();

    private static TypeKey
      initTypeKey()
      {
        // The path has one entry, the element's own qualified name, and the same namespace and
        // local name are passed again to createTypeKey.
        List
          elmNamePath = new ArrayList();

        elmNamePath.add(
          QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config","ADPClassLoaderConfig")
          );

        return TypeKey.createTypeKey(
              "http://www.oracle.com/schema/oracle/iam/platform/config",
              "ADPClassLoaderConfig",
              elmNamePath
            );
   }

   public static  TypeKey
     _getStaticTypeKey()
     {
        return sTypeKey;
      }


   /**
    * Fixes namespace and local name to this element's own and uses the shared static key, so
    * callers supply only the document reference and MDS instance.
    */
   public ADPClassLoaderConfigImpl(
     MDSReference baseDocRef,
     MDSInstance instance)
   {
     super(
      baseDocRef,
      "http://www.oracle.com/schema/oracle/iam/platform/config",
      "ADPClassLoaderConfig",
      instance,
      _getStaticTypeKey()
      );
  }

  /**
   * Passes every argument to the superclass unchanged, leaving the caller to choose namespace,
   * name, element definition, XML key and configuration id.
   */
  public ADPClassLoaderConfigImpl(
    MDSReference baseDocRef,
    String namespace,
    String qname,
    ElementDef type,
    XmlKey xmlKey,
    ConfigId configuredIdInfo)
    {
      super(
        baseDocRef,
        namespace,
        qname,
        type,
        xmlKey,
        configuredIdInfo
        );
    }

    /**
     * Like the two-argument constructor, but the namespace, name and type key are chosen by the
     * caller instead of being fixed.
     */
    public ADPClassLoaderConfigImpl(
      MDSReference baseDocRef,
      String namespace,
      String qname,
      MDSInstance instance,
      TypeKey typeKey)
    {
      super(
        baseDocRef,
        namespace,
        qname,
        instance,
        typeKey
        );
    }

   @Override
   public void setReloadInterval(
     int value)
   {
     // Stored as a boxed Integer under an attribute with an empty namespace; getReloadInterval
     // reads the same pair back and casts it to Integer.
     super._setAttribute(
       "",
       "reloadInterval",
       new Integer(value)
       );
   }

   @Override
   public int getReloadInterval()
   {
    // Defaults to 0 so an element without the attribute reads as 0; after setReloadInterval(30)
    // the lookup yields Integer 30 and 30 is returned, before any set it yields null and 0 is
    // returned.
    int
      ret = 0;

    Integer result = (Integer)super._getAttributeValue(
      "",
      "reloadInterval",
      null
      );

    if(result != null)
    {
      ret = result.intValue();
    }

    return ret;
   }

   @Override
   public void setLoadingStyle(
     String value)
   {
     super._setAttribute(
       "",
       "loadingStyle",
       value
       );
   }

   @Override
   public String getLoadingStyle()
   {
    // Returns null, not an empty string, when the loadingStyle attribute is absent.
    String ret = (String)null;

    String result = (String)super._getAttributeValue(
      "",
      "loadingStyle",
      null
      );

    if(result != null)
    {
      ret = result;
    }

    return ret;
   }

   @Override
   public void setReloadingEnabled(
     boolean value)
   {
    // Boxed as a Boolean because isReloadingEnabled casts the stored value back to Boolean.
    super._setAttribute(
      "",
      "reloadingEnabled",
      new Boolean(value)
      );
   }

   @Override
   public boolean isReloadingEnabled()
   {
    // An absent attribute reads as false, the same as an explicit false.
    boolean
      ret = false;

    Boolean result = (Boolean)super._getAttributeValue(
      "",
      "reloadingEnabled",
      null
      );

    if(result != null)
    {
      ret = result.booleanValue();
    }

    return ret;
   }

   @Override
   public void setAdapterReloadingEnabled(boolean value)
   {
     super._setAttribute(
       "",
       "adapterReloadingEnabled",
       new Boolean(value));
   }

   @Override
   public boolean isAdapterReloadingEnabled()
   {

    // Same pattern as isReloadingEnabled with the local names swapped: result holds the primitive
    // default and ret the boxed value, so a missing attribute yields false.
    boolean result = false;

    Boolean ret = (Boolean)super._getAttributeValue(
      "",
      "adapterReloadingEnabled",
      null
      );

    if(ret!= null)
    {
      result = ret.booleanValue();
    }

    return result;

   }

   @Override
   public void setJavaTaskDirectory(
     String value)
   {
    // Slot 0 pairs with the first name in _ADPClassLoaderConfig and with the javaTaskDirectory
    // branch in _populateNodeArray; the child returned here gets the text value and is then
    // recorded in slot 0.
    MElementBeanImpl child = super._setSimpleChild(
      "http://www.oracle.com/schema/oracle/iam/platform/config",
      "javaTaskDirectory",
      this._getStaticTypeKey(),
      0
      );

    child._setValue(value);

    super._setNodeArrayValue(
      0,
      (MNode)child
      );
   }

   @Override
   public String getJavaTaskDirectory()
   {
    // Looked up by local name and namespace rather than by slot, so this returns null whenever no
    // such child element exists.
    String result = (String) null;

    MElementBase
      namedChild = super._getChildByName(
        "javaTaskDirectory",
        "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {

      result = (String)(namedChild._getElementValue());
    }

    return result;
   }

   @Override
   public void setThirdPartyDirectory(
     String value)
   {
    // Slot 1, matching the second schema name; the same set-value-then-record sequence as
    // setJavaTaskDirectory.
    MElementBeanImpl child = super._setSimpleChild(
      "http://www.oracle.com/schema/oracle/iam/platform/config",
      "thirdPartyDirectory",
      this._getStaticTypeKey(),
      1
      );

      child._setValue(value);

      super._setNodeArrayValue(
        1,
        (MNode)child
        );
   }

   @Override
   public String getThirdPartyDirectory()
   {
    String result = (String) null;

    MElementBase namedChild = super._getChildByName(
      "thirdPartyDirectory",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {
      result = (String) namedChild._getElementValue();
    }

    return result;
   }

   @Override
   public void setScheduleTaskDirectory(
     String value)
   {
    // Slot 2, matching the third schema name and the scheduleTaskDirectory branch in
    // _populateNodeArray.
    MElementBeanImpl child = super._setSimpleChild(
      "http://www.oracle.com/schema/oracle/iam/platform/config",
      "scheduleTaskDirectory",
      this._getStaticTypeKey(),
      2
      );

    child._setValue(value);

    super._setNodeArrayValue(
      2,
      (MNode)child
      );
   }

   @Override
   public String getScheduleTaskDirectory()
   {
    String result = (String) null;

    MElementBase namedChild = super._getChildByName(
      "scheduleTaskDirectory",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {
      result = (String) namedChild._getElementValue();
    }

    return result;
   }

   @Override
   public void setIntegrationsDirectory(
     String value)
   {
    // Slot 3, matching the integrationsDirectory entry in the name table.
    MElementBeanImpl
      child = super._setSimpleChild(
        "http://www.oracle.com/schema/oracle/iam/platform/config",
        "integrationsDirectory",
        this._getStaticTypeKey(),
        3
        );

    child._setValue(value);

    super._setNodeArrayValue(
      3,
      (MNode)child
      );
   }

   @Override
   public String getIntegrationsDirectory()
   {
    String
      result = (String) null;

    MElementBase namedChild = super._getChildByName(
      "integrationsDirectory",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {
      result = (String) namedChild._getElementValue();
    }

    return result;
   }

   @Override
   public void setAdapterDirectory(
     String value)
   {
    // Slot 4, matching the adapterDirectory entry in the name table.
    MElementBeanImpl
      child = super._setSimpleChild(
        "http://www.oracle.com/schema/oracle/iam/platform/config",
        "adapterDirectory",
        this._getStaticTypeKey(),
        4
        );

    child._setValue(value);

    super._setNodeArrayValue(
      4,
      (MNode)child
      );
   }

   @Override
   public String getAdapterDirectory()
   {
    String result = (String) null;

    MElementBase namedChild = super._getChildByName(
      "adapterDirectory",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {
      result = (String) namedChild._getElementValue();
    }

    return result;
   }

   @Override
   public void setEventHandlerDirectory(
     String value)
   {
    // Slot 5, matching the eventHandlerDirectory entry in the name table.
    MElementBeanImpl
      child = super._setSimpleChild(
        "http://www.oracle.com/schema/oracle/iam/platform/config",
        "eventHandlerDirectory",
        this._getStaticTypeKey(),
        5);
     child._setValue(value);

    super._setNodeArrayValue(
      5,
      (MNode)child
      );
   }

   @Override
   public String getEventHandlerDirectory()
   {
     String result = (String) null;

    MElementBase namedChild = super._getChildByName(
      "eventHandlerDirectory",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {
      result = (String) namedChild._getElementValue();
    }

    return result;
   }

   @Override
   public void setIcfIntgDirectory(
     String value)
   {
    // Slot 6, the last directory slot before properties.
    MElementBeanImpl
      child = super._setSimpleChild(
        "http://www.oracle.com/schema/oracle/iam/platform/config",
        "icfIntgDirectory",
        this._getStaticTypeKey(),
        6
        );

    child._setValue(value);

    super._setNodeArrayValue(
      6,
      (MNode)child
      );
   }

   @Override
   public String getIcfIntgDirectory()
   {
    String
      result = (String) null;

    MElementBase namedChild = super._getChildByName(
      "icfIntgDirectory",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );

    if(namedChild != null)
    {
      result = (String) namedChild._getElementValue();
    }

    return result;
   }

   @Override
   public void setProperties(
     Properties value)
   {
    // Unlike the directory setters, the caller supplies the whole child element; it is cast to
    // MElementBeanImpl, so a Properties object that is not one throws ClassCastException, and it
    // is placed in slot 7 both as a child and in the node array.
    super._setChild(
      (MElementBeanImpl)value,
      "http://www.oracle.com/schema/oracle/iam/platform/config",
      "properties",
      7);


    super._setNodeArrayValue(
      7,
      (MNode)value
      );
   }

   @Override
   public Properties getProperties()
   {
    // Returns the child element itself cast to Properties, or null when there is no properties
    // child.
    return (Properties)super._getChildByName(
      "properties",
      "http://www.oracle.com/schema/oracle/iam/platform/config"
      );
   }

   @Override
   public void _populateNodeArray()
   {
    String
      name, namespace;

    int
      numChildren;

    MNodeList
      children;

    // Walks the existing children once and files each recognised element into its slot, so an
    // element that already has children ends up with the same slots the setters would fill.
    children = super._getChildren();

    if (children != null)
    {
      numChildren = children.length();

      for(int i=0; i<numChildren; i++)
      {
        MNode child_node = children.item(i);

        // Node type 1 is the element node type; text, comment and other nodes are skipped.
        if(child_node.getNodeType() == 1)
        {
          name =((MElementBase)child_node)._getLocalName();
          namespace = ((MElementBase)child_node)._getNamespaceURI();

          // A missing namespace becomes the empty string so the equals checks below cannot throw
          // and simply fail to match.
          if(namespace == null)
          {
            namespace = "";
          }
          // Each test is independent, so if two children share a name the later one in document
          // order overwrites the slot; children with other names or namespaces are left unfiled.
          if(name != null)
          {
            if(name.equals("javaTaskDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                0,
                child_node
                );

            if(name.equals("thirdPartyDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                1,
                child_node
                );

            if(name.equals("scheduleTaskDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                2,
                child_node
                );

            if(name.equals("integrationsDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                3,
                child_node
                );

            if(name.equals("adapterDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                4,
                child_node
                );

            if(name.equals("eventHandlerDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                5,
                child_node
                );

            if(name.equals("icfIntgDirectory") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                6,
                child_node
                );

            if (name.equals("properties") && namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
              super._setNodeArrayValue(
                7,
                child_node
                );
          }
        }
      }
    }
   // The superclass pass runs only after the slots above are filled.
   super._populateNodeArray();
   }

    /**
     * Element names in slot order: the index of each name here is the slot used for that element
     * in the setters and in _populateNodeArray.
     */
    static final Object[]
      _ADPClassLoaderConfig = new Object[]
      {
        "javaTaskDirectory",
        "thirdPartyDirectory",
        "scheduleTaskDirectory",
        "integrationsDirectory",
        "adapterDirectory",
        "eventHandlerDirectory",
        "icfIntgDirectory",
        "properties"
       };

  /**
   * Hands the slot-ordered name table to the superclass.
   */
  protected Object[]
    _getSchemaObject()
    {
      return _ADPClassLoaderConfig;
    }

}
