/*
 * Runs configured validator classes against the data of a provisioning form or a reconciliation
 * event. The public validate overloads copy the form's label-keyed field values and child-table
 * rows, or the event's single and multi fields, into fresh HashMaps and pass them to the abstract
 * hooks. The nested implementation built by newInstance reads the object type's config lookup for
 * the name of a validation lookup. If that name is blank it returns without checking anything;
 * otherwise it walks that lookup and reflectively calls each named validator class. A false answer
 * raises ValidationException, and reflection failures are wrapped in IntegrationException.
 */
package oracle.iam.connectors.icfcommon.extension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;
import oracle.iam.connectors.icfcommon.recon.ReconEvent;

import org.identityconnectors.common.StringUtil;

/**
 *
 * The purpose of this class is to verify incoming events, i.e. - provisioning
 * and reconciliation events. It is a plug-in mechanism to extend IntegrationSDK
 * with custom verifications configured in validation lookups.
 * 
 */
public abstract class Validation {

    public static Validation newInstance(final String objectType, final ResourceConfig resourceConfig) {
        return new OimValidation(objectType, resourceConfig);
    }

    public final void validate(final Form form) {
        // Copies are passed because the reflective validator signature takes HashMap parameters,
        // so validators work on these maps rather than on the form's own maps.
        validateProvAttrs(new HashMap<String, String>(form.getFieldValuesByLabel()),
                          new HashMap<String, List<Map<String, String>>>(form.getChildFormFieldValues()));
    }

    public final void validate(final ReconEvent reconEvent) {
        // The raw Map cast lets the multi-field map be copied as child-table rows without a
        // generic type check.
        validateReconAttrs(new HashMap<String, String>(reconEvent.getSingleFields()),
                           new HashMap<String, List<Map<String, String>>>((Map) reconEvent.getMultiFields()));

    }

    protected abstract void validateProvAttrs(final HashMap<String, String> singleValuedAttrs,
            final HashMap<String, List<Map<String, String>>> childTables);
    protected abstract void validateReconAttrs(final HashMap<String, String> singleValuedAttrs,
            final HashMap<String, List<Map<String, String>>> childTables);

    private static class OimValidation extends Validation {

        private static final String RECON_VALIDATION_LOOKUP = "Recon Validation Lookup";
        private static final String PROVISIONING_VALIDATION_LOOKUP = "Provisioning Validation Lookup";

        private final ResourceConfig resourceConfig;
        private final String objectType;

        private OimValidation(final String objectType, final ResourceConfig resourceConfig) {
            this.objectType = objectType;
            this.resourceConfig = resourceConfig;
        }

        @Override
        protected void validateProvAttrs(final HashMap<String, String> singleValuedAttrs,
                final HashMap<String, List<Map<String, String>>> childTables) {
            final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);
            // A blank config value means no provisioning validation is configured for this object
            // type, so the validation lookup is never loaded.
            if (StringUtil.isBlank(objTypeLookup.getValue(PROVISIONING_VALIDATION_LOOKUP))) {
                return;
            }
            
            final Lookup validationLookup = resourceConfig.getObjectTypeLookup(objectType, PROVISIONING_VALIDATION_LOOKUP);
            validateAttrs(validationLookup, singleValuedAttrs, childTables);
        }

        @Override
        protected void validateReconAttrs(final HashMap<String, String> singleValuedAttrs,
                final HashMap<String, List<Map<String, String>>> childTables) {
            final Lookup objTypeLookup = resourceConfig.getObjectTypeConfigLookup(objectType);
            // The same rule as for provisioning applies, keyed on the recon lookup name instead.
            if (StringUtil.isBlank(objTypeLookup.getValue(RECON_VALIDATION_LOOKUP))) {
                return;
            }
            
            final Lookup validationLookup = resourceConfig.getObjectTypeLookup(objectType, RECON_VALIDATION_LOOKUP);
            validateAttrs(validationLookup, singleValuedAttrs, childTables);
        }

        private void validateAttrs(final Lookup validationLookup, final HashMap<String, ?> singleValuedAttrs,
                                   final HashMap<String, ?> childTables) {
            try {
                // Each entry maps a logical attribute name (key) to a validator class name
                // (value); entries with a blank class name are skipped.
                for (final Map.Entry<String, String> value : validationLookup.toMap().entrySet()) {
                    final String logicalAttrName = value.getKey();
                    final String className = value.getValue();

                    if (StringUtil.isNotBlank(className)) {
                        final Class<?> cls = Class.forName(className);
                        // A new validator instance is created for every entry on every call, so
                        // the class needs an accessible no-argument constructor.
                        final Object validator = cls.newInstance();

                        // The validator must expose a public validate method whose parameter types
                        // are exactly HashMap, HashMap and String.
                        final Method method = cls.getMethod("validate", HashMap.class, HashMap.class, String.class);

                        // The logical attribute name is passed as the third argument, so one
                        // validator class can serve several attributes; a non-Boolean return
                        // surfaces as ClassCastException, which is wrapped below.
                        final boolean isValid = (Boolean) method.invoke(validator, singleValuedAttrs, childTables,
                                logicalAttrName);

                        // Checking stops at the first rejection: if entries A and B are both
                        // configured and A fails, B is never called.
                        if (!isValid) {
                            throw new ValidationException(MessageFormat.format("Validation failed for attribute: [{0}]",
                                    logicalAttrName));
                        }
                    }
                }

            } catch (final InvocationTargetException ex) {
                // Anything the validator itself throws arrives here, including its own
                // ValidationException, and so reaches callers as IntegrationException; only the
                // exception built above escapes unwrapped.
                throw new IntegrationException(ex);
            } catch (final NoSuchMethodException ex) {
                throw new IntegrationException(ex);
            } catch (final ClassNotFoundException ex) {
                throw new IntegrationException(ex);
            } catch (final IllegalAccessException ex) {
                throw new IntegrationException(ex);
            } catch (final InstantiationException ex) {
                throw new IntegrationException(ex);
            } catch (final ClassCastException ex) {
                throw new IntegrationException(ex);
            }
        }
    }
}
