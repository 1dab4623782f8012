package oracle.iam.oimupgrade.standalone.feature.domainupgrade;

/**
 * The data of the domain patching report (PATCHDOMAIN.html) that the report template renders.
 */
public class PatchDomainReportVO {

    public PatchDomainReportVO() {
    }
}
