package oracle.iam.oimupgrade.standalone.utils;

/**
 * One line of the upgrade summary report: a feature, its upgrade state and its own report.
 */
public class ReportVO {

    /**
     * Every field is free text; this class sets no allowed values and checks none of them.
     */
    private String featureName;
    private String featureState;
    private String reportName;
    private String reportDescription;
    /**
     * Held as a String like the other fields, so whatever marks a generated report is left to the
     * code that sets it.
     */
    private String isReportGenerated;

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureState() {
        return featureState;
    }

    public void setFeatureState(String featureState) {
        this.featureState = featureState;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportDescription() {
        return reportDescription;
    }

    public void setReportDescription(String reportDescription) {
        this.reportDescription = reportDescription;
    }

    public String getIsReportGenerated() {
        return isReportGenerated;
    }

    public void setIsReportGenerated(String isReportGenerated) {
        this.isReportGenerated = isReportGenerated;
    }
}
