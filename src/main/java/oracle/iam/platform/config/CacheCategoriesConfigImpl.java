/*
 * Binds the CacheCategoriesConfig metadata element to a Java view whose only content is a repeated
 * cacheCategoryConfig child element in the platform config namespace. The two-argument constructor
 * fixes the element's own namespace, name and shared type key, while the other two pass
 * caller-supplied values through. getCacheCategoryConfig reads the repeated children as a list at
 * index 0. _populateNodeArray registers that same name and index with the superclass before
 * running the superclass pass.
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

public class CacheCategoriesConfigImpl extends MElementBeanImpl implements CacheCategoriesConfig  {

    /**
     * Computed once at class load from a one-entry path holding the element's own qualified name,
     * and shared by all instances.
     */
    private static final TypeKey
      sTypeKey = initTypeKey().intern();

      private static TypeKey
        initTypeKey()
        {
          List
            elmNamePath = new ArrayList();

          elmNamePath.add(
            QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config","CacheCategoriesConfig")
            );

          return TypeKey.createTypeKey(
              "http://www.oracle.com/schema/oracle/iam/platform/config",
              "CacheCategoriesConfig",
              elmNamePath
              );
      }


    public static TypeKey
      _getStaticTypeKey()
      {
        return sTypeKey;
      }


    public CacheCategoriesConfigImpl(
      MDSReference baseDocRef,
      MDSInstance instance)
    {
      super(baseDocRef,
        "http://www.oracle.com/schema/oracle/iam/platform/config",
        "CacheCategoriesConfig",
        instance,
        _getStaticTypeKey()
        );
    }

    public CacheCategoriesConfigImpl(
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

    public CacheCategoriesConfigImpl(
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

    /**
     * Index 0 is the only child index here, matching the single entry in _CacheCategoriesConfig
     * and the index registered in _populateNodeArray.
     */
    @Override
    public List getCacheCategoryConfig()
    {
      return super._getListChildrenByName(
                "http://www.oracle.com/schema/oracle/iam/platform/config",
                "cacheCategoryConfig",
                0
                );
    }

    @Override
    public void _populateNodeArray()
    {
      String
        name,
        namespace;

      int
        numChildren;

      MNodeList
        children = null;

      children = super._getChildren();

      if (children != null)
      {
        numChildren = children.length();

        for(int i=0; i<numChildren; i++)
        {
          MNode child_node = children.item(i);

          // 1 is the element node type
          if(child_node.getNodeType() == 1)
          {
            name = ((MElementBase)child_node)._getLocalName();
            namespace = ((MElementBase)child_node)._getNamespaceURI();
            // Normalised so the equals test below cannot throw on an element without a namespace.
            if(namespace == null)
              namespace = "";
            if(name != null)
            {
              // Repeated cacheCategoryConfig children each trigger this same call with the same
              // name and index 0, unlike the single-slot _setNodeArrayValue used for one-off
              // children.
              if(name.equals("cacheCategoryConfig") &&
                 namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))
                super._setNodeVectorValue(
                  "http://www.oracle.com/schema/oracle/iam/platform/config",
                  "cacheCategoryConfig",
                  0
                );
            }
          }
        }
      }
      
      super._populateNodeArray();
    }

     static final Object[]
       _CacheCategoryConfig = new Object[]
       {
       };

     /**
      * Nests the empty per-category table at index 0, the index used for the repeated children.
      */
     static final Object[]
       _CacheCategoriesConfig = new Object[]
       {
           _CacheCategoryConfig
       };

    protected Object[]
      _getSchemaObject()
    {
      return _CacheCategoriesConfig;
    }
}
