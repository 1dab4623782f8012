// Stand-in for the security services' configuration document type JpsContextsType (JAXB): the security contexts; its attributes (the default context) are kept as read.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class JpsContextsType {

    private List<JpsContextType> jpsContext = new ArrayList<JpsContextType>();
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public List<JpsContextType> getJpsContext() {
        return jpsContext;
    }
}
