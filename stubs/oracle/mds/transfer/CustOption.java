// Stand-in for the metadata repository's customization option of a transfer (documents here carry no customizations).
package oracle.mds.transfer;

public class CustOption implements TransferOption {

    public CustOption(Object customizationClasses, boolean includeCustomizations, boolean effectiveDate) {
    }
}
