/*
 * Holds one account attribute as shown in a certification: its account and endpoint, the
 * attribute's name, label and value, glossary definition, comments and description, and a summary
 * risk value. All of these are exposed through plain getters and setters.
 */
package oracle.iam.certification.vo;

public class IDCAttributeDetails {
    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public IDCAttributeDetails() {
        super();
    }
    private String accountName;
    private String endPointName;
    private String attributeName;
    private String attributeLabel;
    private String attributeValue;
    private String glossaryDefinition;
    private String glossaryComments;
    private String glossaryDescription;
    /**
     * Boxed Integer, so it is null until set, and code that unboxes it must check for null first.
     */
    private Integer summaryRisk;

    public String getAccountName() {

        return accountName;

    }

    /**
     * Setters store the given value as it is, with no null or format check.
     */
    public void setAccountName(String accountName) {

        this.accountName = accountName;

    }

    public String getEndPointName() {

        return endPointName;

    }

    public void setEndPointName(String endPointName) {

        this.endPointName = endPointName;

    }

    public String getAttributeName() {

        return attributeName;

    }

    public void setAttributeName(String attributeName) {

        this.attributeName = attributeName;

    }

    public String getAttributeValue() {

        return attributeValue;

    }

    public void setAttributeValue(String attributeValue) {

        this.attributeValue = attributeValue;

    }


    public void setAttributeLabel(String attributeLabel) {
        this.attributeLabel = attributeLabel;
    }

    public String getAttributeLabel() {
        return attributeLabel;
    }

    public void setGlossaryComments(String glossaryComments) {
        this.glossaryComments = glossaryComments;
    }

    public String getGlossaryComments() {
        return glossaryComments;
    }

    public void setGlossaryDescription(String glossaryDescription) {
        this.glossaryDescription = glossaryDescription;
    }

    public String getGlossaryDescription() {
        return glossaryDescription;
    }

    public void setGlossaryDefinition(String glossaryDefinition) {
        this.glossaryDefinition = glossaryDefinition;
    }

    public String getGlossaryDefinition() {
        return glossaryDefinition;
    }

    public void setSummaryRisk(Integer summaryRisk) {
        this.summaryRisk = summaryRisk;
    }

    public Integer getSummaryRisk() {
        return summaryRisk;
    }
}
