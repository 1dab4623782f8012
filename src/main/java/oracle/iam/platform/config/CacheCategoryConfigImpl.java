/*
 * Binds a single CacheCategoryConfig metadata element that holds three attributes with an empty
 * namespace: name, expirationTime and enabled. Each setter boxes the value where needed and stores
 * it with _setAttribute. Each getter reads the same attribute back and falls back to a default
 * when it is absent: null for the name, 0 for the expiration time and false for enabled. The
 * element has no child elements, so its schema table is empty and there is no _populateNodeArray
 * override.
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

public class CacheCategoryConfigImpl extends MElementBeanImpl implements CacheCategoryConfig {
    /**
     * Built once from a one-entry path holding this element's qualified name, and shared by all
     * instances created through the two-argument constructor.
     */
    private static final TypeKey
                  sTypeKey = initTypeKey().intern();

            private static TypeKey
            initTypeKey()
            {
                List
                elmNamePath = new ArrayList();

                elmNamePath.add(
                QualifiedName.getQualifiedName("http://www.oracle.com/schema/oracle/iam/platform/config","CacheCategoryConfig")
                );

                return TypeKey.createTypeKey(
                "http://www.oracle.com/schema/oracle/iam/platform/config",
                "CacheCategoryConfig",
                elmNamePath
                );
              }

            public static TypeKey
            _getStaticTypeKey()
            {
              return sTypeKey;
            }

            /**
             * Fixes namespace and name to CacheCategoryConfig; the other two constructors pass
             * caller-supplied values through unchanged.
             */
            public CacheCategoryConfigImpl(
              MDSReference baseDocRef,
              MDSInstance instance)
            {
              super(baseDocRef,
                     "http://www.oracle.com/schema/oracle/iam/platform/config",
                      "CacheCategoryConfig",
                       instance,
              _getStaticTypeKey()
              );
            }

            public CacheCategoryConfigImpl(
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

            public CacheCategoryConfigImpl(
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
            public void setExpirationTime(int value)
            {
              // Boxed to Integer because getExpirationTime casts the stored value back to Integer.
              super._setAttribute(
                "",
                "expirationTime",
                new Integer(value)
                );
            }

            @Override
            public int getExpirationTime()
            {
              // After setExpirationTime(600) the lookup yields Integer 600 and 600 is returned; on
              // an element without the attribute it yields null and 0 is returned, so a stored 0
              // cannot be told apart from an absent value.
              int ret = 0;

              Integer
                result = (Integer)super._getAttributeValue(
                          "",
                          "expirationTime",
                          null
                          );

              if(result != null)
              {
                ret = result.intValue();
              }
                return ret;
            }

            @Override
            public void setName(String value)
            {
              super._setAttribute(
                "",
                "name",
                value
                );
            }

            @Override
            public String getName()
            {
              // An absent attribute gives null, not an empty string.
              String ret = (String)null;

              String
              result = (String)super._getAttributeValue(
                        "",
                        "name",
                         null
                       );

                if(result!= null)
                  ret = result;

                return ret;
            }

            @Override
            public void setEnabled(boolean value)
            {
              super._setAttribute(
                "",
                "enabled",
                new Boolean(value)
                );
            }

            @Override
            public boolean isEnabled()
            {
              // A missing enabled attribute reads as false, the same as an explicit false.
              boolean ret = false;

              Boolean
                result = (Boolean)super._getAttributeValue(
                         "",
                         "enabled",
                          null
                          );

              if(result != null)
              {
                ret = result.booleanValue();
              }

              return ret;
            }

            /**
             * Empty because the element has only attributes; CacheCategoriesConfigImpl nests a
             * table of this same empty shape in its own schema table.
             */
            static final Object[]
              _CacheCategoryConfig = new Object[]
              {
              };

            protected Object[]
              _getSchemaObject()
              {
                return _CacheCategoryConfig;
              }
}
