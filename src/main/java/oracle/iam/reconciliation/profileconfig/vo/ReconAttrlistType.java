/*
 * JAXB binding for a list of reconAttr elements, each a ReconAttributeType.
 */
package oracle.iam.reconciliation.profileconfig.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="recon-attrlist-type", propOrder={"reconAttr"})
public class ReconAttrlistType {
	protected List<ReconAttributeType> reconAttr;

	// Creates the list on first call, so it never returns null; entries are added through the
	// returned list.
	public List<ReconAttributeType> getReconAttr()
	{
		if (this.reconAttr == null) {
			this.reconAttr = new ArrayList();
		}
		return this.reconAttr;
	}
}
