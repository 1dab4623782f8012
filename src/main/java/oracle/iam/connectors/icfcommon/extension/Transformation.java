package oracle.iam.connectors.icfcommon.extension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.recon.ReconEvent;

import org.identityconnectors.common.StringUtil;

/**
 * This class supports transforming of reconciled values before they are stored in OIM.
 * 
 * Reconciliation data can be transformed in a reconciliation transformation extension. This extension
 * is configured by the reconciliation transformation lookup of the object type. One
 * entry must be present for each attribute that should be transformed. The entry key is the reconciled
 * attribute or the reconciled child table. The entry value contains the fully qualified class name.
 * The transformation class must have a public no-argument constructor and an instance method called
 * transform with this signature:
 * 
 * Object transform(HashMap recon, HashMap childtables, String attributename);
 * 
 * If the attribute name is a key of the single valued recon data, its value is replaced by the returned value.
 * If it is a key of the child tables, the child table is replaced by the returned list unless that list is null
 * or empty.
 * 
 * After the transformation, defaults from the recon attribute defaults lookup are set for single valued
 * fields without a value.
 */
public abstract class Transformation
{

    /**
     * The next step in the chain, run after this one on the same event.
     */
    Transformation next;


    public static Transformation newInstance(final String objectType, final ResourceConfig resourceConfig)
    {

        Transformation t = new OimTransformation(objectType, resourceConfig);

        // Defaults run after the custom transformers, so a field a transformer leaves null can
        // still get its default.
        t.setNext(new DefaultsAddition(objectType, resourceConfig));

        return t;

    }


    public final void transform(ReconEvent reconEvent)
    {
        // The event's own maps are passed, not copies, so transformers change the event directly.
        // The casts need both maps to be HashMaps at runtime.
        transform((HashMap) reconEvent.getSingleFields(), (HashMap) reconEvent.getMultiFields());

        if (next != null)
            next.transform(reconEvent);

    }


    protected final void setNext(Transformation next)
    {
        this.next = next;
    }


    protected abstract void transform(HashMap<String, Object> singleValuedFields, HashMap<String, List<Map<String, Object>>> childTables);


    private static class OimTransformation extends Transformation
    {

        private static final String RECON_TRANSFORMATION_LOOKUP = "Recon Transformation Lookup";

        private final ResourceConfig resourceConfig;
        private final String objectType;


        private OimTransformation(final String objectType, final ResourceConfig resourceConfig)
        {

            this.objectType = objectType;

            this.resourceConfig = resourceConfig;
        }


        @Override
        protected void transform(HashMap<String, Object> singleValuedFields, HashMap<String, List<Map<String, Object>>> childTables)
        {
            final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);

            // Simple means of disabling the recon transformation
            if (StringUtil.isBlank(objTypeLookup.getValue(RECON_TRANSFORMATION_LOOKUP)))
            {
                return;
            }

            try
            {
                final Lookup transformationLookup = resourceConfig.getObjectTypeLookup(objectType, RECON_TRANSFORMATION_LOOKUP);

                // Entries run in lookup order, and each transformer sees the changes made by
                // earlier ones.
                for (final java.util.Map.Entry<String, String> entry : transformationLookup.toMap().entrySet())
                {

                    final String logicalAttrName = entry.getKey();
                    final String className = entry.getValue();

                    if (StringUtil.isNotBlank(className))
                    {

                        // The class is loaded and a new instance created for each entry on every
                        // event; nothing is cached.
                        final Class<?> cls = Class.forName(className);

                        final Object transformator = cls.newInstance();

                        // The method must be public and take exactly HashMap, HashMap, String; any
                        // return type is accepted.
                        final Method method =
                                cls.getMethod("transform", new Class[]{HashMap.class, HashMap.class, String.class});

                        final Object value = method.invoke(transformator, new Object[]{singleValuedFields, childTables, logicalAttrName});

                        // A null return still replaces a single field. When the name is in neither
                        // map, the return value is discarded.
                        if (singleValuedFields.containsKey(logicalAttrName))
                        {

                            singleValuedFields.put(logicalAttrName, value);
                        }
                        else if (childTables.containsKey(logicalAttrName))
                        {

                            // A non-List return fails the cast with ClassCastException, which is
                            // wrapped below. A null or empty list keeps the original child table.
                            final List<Map<String, Object>> childTableValues = (value != null) ? (List<Map<String, Object>>) value : null;

                            if (childTableValues != null && !childTableValues.isEmpty())
                            {

                                childTables.put(logicalAttrName, childTableValues);
                            }
                        }
                    }
                }
            }
            catch (InvocationTargetException ex)
            {
                throw new IntegrationException(ex);
            }
            catch (NoSuchMethodException ex)
            {
                throw new IntegrationException(ex);
            }
            catch (ClassNotFoundException ex)
            {
                throw new IntegrationException(ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new IntegrationException(ex);
            }
            catch (InstantiationException ex)
            {
                throw new IntegrationException(ex);
            }
            catch (ClassCastException ex)
            {
                throw new IntegrationException(ex);
            }

        }

    }

    private static class DefaultsAddition extends Transformation
    {
        private static final String RECON_DEFAULTS_LOOKUP = "Recon Attribute Defaults";

        private final ResourceConfig resourceConfig;
        private final String objectType;


        private DefaultsAddition(String objectType, ResourceConfig resourceConfig)
        {
            this.objectType = objectType;

            this.resourceConfig = resourceConfig;
        }


        @Override
        protected void transform(HashMap<String, Object> singleValuedFields, HashMap<String, List<Map<String, Object>>> childTables)
        {
            final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);

            if (StringUtil.isBlank(objTypeLookup.getValue(RECON_DEFAULTS_LOOKUP)))
            {
                return;
            }

            final Lookup defaultsLookup = resourceConfig.getObjectTypeLookup(objectType, RECON_DEFAULTS_LOOKUP);

            for (final java.util.Map.Entry<String, String> entry : defaultsLookup.toMap().entrySet())
            {

                final String fieldName = entry.getKey();
                final String defaultValue = entry.getValue();

                // A key present with a null value is filled as well. Child tables are never given
                // defaults, and the defaults are stored as strings.
                if (singleValuedFields.get(fieldName) == null)

                {
                    singleValuedFields.put(fieldName, defaultValue);
                }
            }
        }

    }
}
