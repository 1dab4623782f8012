/*
 * Holds reconciliation settings: a list of job details, the identity correlation rule, a list of
 * situation responses, and optional validation and transformation script text. JAXB works on the
 * fields directly. The two lists sit inside reconJobDetails and situationResponses wrapper
 * elements, and the correlation rule is a required element.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class ReconConfig implements Serializable {

	private static final long serialVersionUID = 4186481397992370798L;
	
	@XmlElementWrapper(name = "reconJobDetails",required=true)
	private List<ReconJobDetail> jobDetail;
	@XmlElement(required = true)
	private CorrelationRule identityCorrelationRule;
	@XmlElementWrapper(name = "situationResponses", required = true)
	private List<SituationResponse> situationResponse;
	@XmlElement
	private String validationScript;
	@XmlElement
	private String transformationScript;

	public String getValidationScript() {
		return validationScript;
	}

	public void setValidationScript(String validationScript) {
		this.validationScript = validationScript;
	}

	public String getTransformationScript() {
		return transformationScript;
	}

	public void setTransformationScript(String transformationScript) {
		this.transformationScript = transformationScript;
	}

	public CorrelationRule getIdentityCorrelationRule() {
		return identityCorrelationRule;
	}

	public void setIdentityCorrelationRule(CorrelationRule identityCorrelationRule) {
		this.identityCorrelationRule = identityCorrelationRule;
	}

	public List<SituationResponse> getSituationResponse() {
		return situationResponse;
	}

	public void setSituationResponse(List<SituationResponse> situationResponse) {
		this.situationResponse = situationResponse;
	}

	public List<ReconJobDetail> getJobDetail() {
		return jobDetail;
	}

	public void setJobDetail(List<ReconJobDetail> jobDetail) {
		this.jobDetail = jobDetail;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");

		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		// The list is printed here through its own toString and then again below, one job per
		// line; a null list prints "null" here and adds nothing below.
		result.append(" JobDetail: " + jobDetail + NEW_LINE);
		if (jobDetail != null) {
			for (ReconJobDetail job : jobDetail) {
				result.append(job + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append(" IdentityCorrelationRule: " + identityCorrelationRule + NEW_LINE);
		result.append(" situationResponse: { " + NEW_LINE);
		// A null response list gives empty braces. The two script fields are not printed.
		if (situationResponse != null) {
			for (SituationResponse resp : situationResponse) {
				result.append(resp + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append("}");
		return result.toString();
	}

}
