/*
 * Carries a MutableEntity through context storage as a CLOB by converting it to and from XML. wrap
 * writes a ContextAwareMutableEntity element holding EntityId, EntityType and the entity's values.
 * The String and Element constructors and unwrap rebuild the entity from the id and type alone, so
 * the values map written by wrap is not read back. Parsing failures in unwrap are logged rather
 * than thrown.
 */
package oracle.iam.platform.kernel.impl;

import java.io.StringReader;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.platform.context.ContextAwareHashMap;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.kernel.vo.MutableEntity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class ContextAwareMutableEntity implements ContextAware
{

    /**
     * The wrapped entity; it stays null when the String constructor receives null or a string that
     * fails to parse.
     */
    MutableEntity e;
    
    public ContextAwareMutableEntity (MutableEntity e)
    {
        this.e = e;
    }
    
    public ContextAwareMutableEntity (String value)
    {
        unwrap (value);
    }
    
    public ContextAwareMutableEntity (Element root)
    {
        loadContextAwareMutableEntity (root);
    }
    
    @Override
    public Object getObjectValue()
    {
        return e;
    }

    @Override
    public Type getType()
    {
        return ContextAware.Type.CLOB;
    }

    @Override
    public void unwrap(Object value)
    {
        if (null == value)
            return;
        if (null == value.getClass())
            return;
        
        // Only String input is parsed; a value of any other type is ignored and leaves the current
        // entity unchanged.
        if ("java.lang.String".equals (value.getClass().getName()))
        {
            String xmlString = (String)value;
            DocumentBuilderFactory factory = Platform.getDocumentBuilderFactory();
            DocumentBuilder builder = null;
            try {
                builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
                // Normalizing merges adjacent text nodes, so each EntityId and EntityType element
                // holds its value in the single first child text node that
                // loadContextAwareMutableEntity reads.
                doc.getDocumentElement ().normalize();
                Element root = doc.getDocumentElement(); 
                loadContextAwareMutableEntity (root);  
            } catch (Exception e) {
                // Here e is the caught exception, which shadows the entity field. The failure is
                // only logged, so the object keeps whatever entity it held before.
                __.LOGGER.log(Level.INFO, e.getLocalizedMessage(), e);
            } 
        }

    }

    private void loadContextAwareMutableEntity(Element value)
    {
        Element element = value;
        NodeList nl = element.getChildNodes();
        String id = null, type = null;
        // Scans direct children only. If a name appears twice the later value wins, and a missing
        // element leaves id or type null when the Entity is built.
        for ( int i = 0; i < nl.getLength() ; i++)
        {
            if ("EntityId".equals (nl.item(i).getLocalName())) {
                Text c = (Text)nl.item(i).getFirstChild();
                id = c.getData();
            }       
            if ("EntityType".equals (nl.item(i).getLocalName())) {
                Text c = (Text)nl.item(i).getFirstChild();
                type = c.getData();
            }  
        }
        // The new MutableEntity is built from an Entity that has only the type and id read above.
        Entity entity = new Entity (type, id, false, null, null);
        e = new MutableEntity (entity);
    }

    @Override
    public Object wrap()
    {
        // Builds a ContextAwareMutableEntity element with EntityId and EntityType children, the
        // shape loadContextAwareMutableEntity reads, followed by the entity's values as a
        // ContextAwareHashMap child.
        Document doc = __.newDocument();
        
        Element rootElem = doc.createElement("ContextAwareMutableEntity");
        Element entityElem = doc.createElement("EntityId");
        rootElem.appendChild(entityElem);
        Text txtId = doc.createTextNode (e.getID());
        entityElem.appendChild(txtId);
        
        Element entityTypeElem = doc.createElement("EntityType");
        rootElem.appendChild(entityElem);
        Text txtType = doc.createTextNode (e.getEntityType());
        entityTypeElem.appendChild(txtType);
        
        rootElem.appendChild(entityTypeElem);
        
        ContextAwareHashMap cmap = new ContextAwareHashMap (e.getHashMap());
        doc.appendChild(rootElem);
        rootElem.appendChild(doc.importNode(((Document)cmap.wrap()).getFirstChild(), true));
        return doc;
    }

}
