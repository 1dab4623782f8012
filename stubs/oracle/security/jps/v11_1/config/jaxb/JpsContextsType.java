// Stand-in for the security services' configuration document type JpsContextsType (JAXB): the security contexts.
package oracle.security.jps.v11_1.config.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class JpsContextsType {

    private List<JpsContextType> jpsContext = new ArrayList<JpsContextType>();

    public List<JpsContextType> getJpsContext() {
        return jpsContext;
    }
}
