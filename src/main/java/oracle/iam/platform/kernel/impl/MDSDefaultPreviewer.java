/*
 * Builds a preview of an entity as it would look after a CREATE or MODIFY orchestration, using
 * reflection on the class named by the target's type. The public preview pulls the type,
 * operation, parameters and, except on CREATE, the existing entity from the orchestration, then
 * hands them to the private preview. That method instantiates the class and fills it either from
 * an XML string, for XmlObject types, or by calling setters; MODIFY first copies the existing
 * object's properties. DELETE only checks the existing entity.
 */
package oracle.iam.platform.kernel.impl;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.kernel.NoEventHandlerException;
import oracle.iam.platform.kernel.PreviewFailedException;
import oracle.iam.platform.kernel.Stage;
import oracle.iam.platform.kernel.resources.LRB;
import oracle.iam.platform.kernel.spi.EntityPreviewer;
import oracle.iam.platform.kernel.vo.BulkOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationTarget;
import oracle.iam.platform.utils.XmlObject;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the implementation of the EntityPreviewer Service Provider
 * Interface to perform the preview stage of the orchestrator framework.
 * 
 */
public class MDSDefaultPreviewer implements EntityPreviewer
{
    @Override
    public Object preview(Orchestration orchestration) throws PreviewFailedException
    {
        OrchestrationTarget target = orchestration.getTarget();
        String entityType = target.getType();
        String operation = orchestration.getOperation();
        Object orgEntity = null;
        // CREATE has no existing entity, so orgEntity stays null for it; every other operation
        // reads it from the target.
        if (!"CREATE".equals(operation))
        {
            orgEntity = target.getExisting();
        }
        @SuppressWarnings("unchecked")
        HashMap<String, ? extends Serializable> params = orchestration.getParameters();
        return preview(entityType, operation, orgEntity, params);
    }

    private Object preview(String entityType, String operation, Object orgEntity,
            HashMap<String, ? extends Serializable> params) throws PreviewFailedException
    {
        __.LOGGER.log(Level.INFO, "IAM-0080012", entityType + "." + operation);
        Object obj = null;
        Class<?> clazz;
        try
        {
            // The entity type must be a fully qualified class name with a public no-argument
            // constructor, since CREATE and MODIFY call newInstance.
            clazz = Class.forName(entityType);
            if ("CREATE".equals(operation))
            {
                obj = clazz.newInstance();
                if (null != params) 
                {
                    if (obj instanceof XmlObject)
                    {
                        populateXmlObject(params, obj);
                    }
                    else
                    {
                        // Parameters are not converted; each setter must
                        // accept the parameter's exact class
                        setObjectParams(params, obj, clazz);
                    }
                }
            }
            else if (operation.equals("MODIFY"))
            {
                obj = clazz.newInstance();
                // XmlObject types are not copied from the existing entity; their preview is built
                // only from the xmlInput parameter, so without parameters it stays a fresh
                // instance.
                if (!(obj instanceof XmlObject))
                {
                    // Copying first and applying parameters after lets a parameter override the
                    // matching existing value, e.g. an existing name A with the parameter name=B
                    // yields B.
                    copyObject(orgEntity, obj, clazz);
                }

                if (null != params)
                {
                    if (obj instanceof XmlObject)
                    {
                        populateXmlObject(params, obj);
                    }
                    else
                    {
                        setObjectParams(params, obj, clazz);
                    }
                }
            }
            else if (operation.equals("DELETE"))
            {
                // Delete needs no preview object; only the existing entity is required
                if (null == orgEntity)
                {
                    // When the existing entity is present, DELETE returns null, since obj is never
                    // assigned on this path.
                    throw new PreviewFailedException(entityType, operation,
                            "Null entity cannot be deleted");
                }
            }
            else
            {
                // Any other operation is rejected as having no handler for the preview stage.
                throw new PreviewFailedException(entityType, operation,
                        new NoEventHandlerException(entityType,operation,
                                LRB.DEFAULT.getString("IAM-0080031", Stage.PREVIEW.getName())));
            }
        }
        catch (ClassNotFoundException e)
        {
          // Each reflective or parsing failure is wrapped with the entity type and operation, so
          // callers see a single exception type.
          throw new PreviewFailedException(entityType, operation, e);
        }
        catch (InstantiationException e)
        {
          throw new PreviewFailedException(entityType, operation, e);
        }
        catch (IllegalAccessException e)
        {
          throw new PreviewFailedException(entityType, operation, e);
        }
        catch (SecurityException e)
        {
          throw new PreviewFailedException(entityType, operation, e);
        }
        catch (NoSuchMethodException e)
        {
          throw new PreviewFailedException(entityType, operation, e);
        }
        catch (IllegalArgumentException e)
        {
          throw new PreviewFailedException(entityType, operation, e);
        }
        catch (InvocationTargetException e)
        {
          throw new PreviewFailedException(entityType, operation, e);
        } 
        catch (Exception e) 
        {
          throw new PreviewFailedException(entityType, operation, e);
        }

        return obj;
    }

    @Override
    public void initialize(HashMap<String, String> parameters)
    {
    }

    private void populateXmlObject(HashMap<String, ? extends Serializable> params,
            Object obj) throws ParserConfigurationException, SAXException, IOException
    {
        XmlObject xmlObject = (XmlObject) obj;
        DocumentBuilderFactory factory = Platform.getDocumentBuilderFactory();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Only the xmlInput parameter is read and other keys are ignored. It must be a String, or
        // a ContextAware whose value is a String, or the cast below fails.
        Object xmlInput = params.get("xmlInput");
        if (xmlInput instanceof ContextAware)
        {
            xmlInput = ((ContextAware) xmlInput).getObjectValue();
        }
        InputSource is = new InputSource(new StringReader((String) xmlInput));
        Document doc = builder.parse(is);
        xmlObject.generateObject(doc);
    }

    private void setObjectParams(HashMap<String, ? extends Serializable> params, Object obj, 
                                 Class<?> clazz) throws NoSuchMethodException,
                    IllegalAccessException, InvocationTargetException
    {
        for (String propName : params.keySet())
        {
            // Maps a key to a JavaBean setter name, e.g. firstName becomes setFirstName; an empty
            // key fails in substring.
            String methodName = "set" + propName.substring(0, 1).toUpperCase() + propName.substring(1);
            Object parameter = params.get(propName);
            if (parameter instanceof ContextAware)
                parameter = ((ContextAware) parameter).getObjectValue();
            // The setter is looked up by the value's runtime class, so an Integer value matches
            // only setX(Integer), not setX(int) or setX(Number); a null value fails at getClass.
            Method method = clazz.getMethod(methodName, parameter.getClass());
            method.invoke(obj, parameter);
        }
    }

    private void copyObject(Object sourceObj, Object targetObj, Class<?> clazz)
    {
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            try
            {
                String mn = methods[i].getName();
                // Takes every public getter and is-method, including inherited ones, except
                // getClass.
                if ((mn.startsWith("is") || mn.startsWith("get")) && !(mn.equals("getClass")))
                {
                    // The prefix is stripped to find the setter suffix: getName gives Name and
                    // isActive gives Active, so setName and setActive are looked up.
                    String endMethodName = mn.substring(3);

                    if (mn.startsWith("is"))
                    {
                        endMethodName = mn.substring(2);
                    }
                    
                    Object retVal = methods[i].invoke(sourceObj);
                    
                    Class<?> returnType = methods[i].getReturnType();
                    // The setter must take exactly the getter's return type; a property without
                    // such a setter throws here and is skipped.
                    Method m = clazz.getMethod("set" + endMethodName, returnType);
                    m.invoke(targetObj, retVal);
                }
            }
            catch (Exception e)
            {
                // Failures are logged per method and the loop continues, so getters that need
                // arguments, read-only properties and failing getters are simply not copied.
                __.LOGGER.log(Level.INFO, "", e);
            }
        }
    }

    @Override
    public Object preview(BulkOrchestration orchestration)
            throws PreviewFailedException
    {    	
    	throw new RuntimeException("method not implemented");
    }
}
