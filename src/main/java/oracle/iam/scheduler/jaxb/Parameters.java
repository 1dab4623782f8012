package oracle.iam.scheduler.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the parameter elements of one task in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameters", propOrder = { "stringParamOrBooleanParamOrNumberParam"

})

public class Parameters {

	// Each element name maps to one class, so list entries are the concrete parameter objects and
	// not JAXBElement wrappers. A new parameter type needs an entry here and a factory method.
	@XmlElements({ @XmlElement(name = "string-param", type = StringParam.class),
			@XmlElement(name = "boolean-param", type = BooleanParam.class),
			@XmlElement(name = "number-param", type = NumberParam.class),
			@XmlElement(name = "it-res-param", type = ItResParam.class) })
	protected List<Object> stringParamOrBooleanParamOrNumberParam;

	/**
	 * Gets the value of the stringParamOrBooleanParamOrNumberParam property.
	 * 
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the stringParamOrBooleanParamOrNumberParam
	 * property.
	 * 
	 * For example, to add a new item, do as follows:
	 * 
	 * 
	 * getStringParamOrBooleanParamOrNumberParam().add(newItem); *
	 * 
	 * 
	 * Objects of the following type(s) are allowed in the list {@link StringParam
	 * } {@link BooleanParam } {@link NumberParam } {@link ItResParam }
	 * 
	 */
	public List<Object> getStringParamOrBooleanParamOrNumberParam() {
		// The list is created lazily, so callers never get null and can add to it directly.
		if (stringParamOrBooleanParamOrNumberParam == null) {
			stringParamOrBooleanParamOrNumberParam = new ArrayList<Object>();
		}
		return this.stringParamOrBooleanParamOrNumberParam;
	}
}
