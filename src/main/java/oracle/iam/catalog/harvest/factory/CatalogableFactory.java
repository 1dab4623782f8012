/*
 * Looks up the Catalogable implementation for an entity type. Each request reads bean definitions
 * from MDS, builds a new Spring context from them, and fetches the bean whose name equals the
 * type's value.
 */
package oracle.iam.catalog.harvest.factory;

import oracle.iam.catalog.harvest.api.Catalogable;
import oracle.iam.catalog.util.Utility;
import oracle.iam.platform.utils.vo.OIMType;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.DescriptiveResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;

public class CatalogableFactory {


    private CatalogableFactory() {

    }
    
    public static CatalogableFactory getInstance() {

        // Returns a new instance on every call; the factory holds no state, so any instance serves
        // equally.
        return new CatalogableFactory();
    }
    
    public Catalogable getCatalogableEntities(OIMType type) {
        
        Document xmlDocument = Utility.getBeanDefinitionsFromMDS(); //get all beans  
        GenericApplicationContext _appContext = new GenericApplicationContext();
        XmlBeanDefinitionReader _xmlReader = new XmlBeanDefinitionReader(_appContext);
        // The empty descriptive resource only labels the source of the definitions; the beans
        // themselves come from the DOM document.
        Resource resource = new DescriptiveResource("");
        _xmlReader.registerBeanDefinitions(xmlDocument, resource);
        // Without refresh, getBean would throw IllegalStateException. Because a new context is
        // built per call, nothing is cached between lookups.
        _appContext.refresh(); //Load the beans into memory
        
        // A type value with no matching bean makes Spring throw NoSuchBeanDefinitionException, and
        // a bean of another type throws BeanNotOfRequiredTypeException.
        return _appContext.getBean(type.getValue(), Catalogable.class);
        
    }
    

}
