/*
 * Four attribute flags, each shown by toString as its label, e.g. WRITEBACK as "Writeback".
 */
package oracle.iam.application.vo;

public enum ICFAdvanceFlags {
	
	IGNORE("Ignore"),
	WRITEBACK("Writeback"),
	LOOKUP("Lookup"),
	DATE("Date");

	
	private String advanceFlag;

	ICFAdvanceFlags(String advanceFlag) {
		this.advanceFlag = advanceFlag;
	}

	public String toString() {
		return advanceFlag;
	}
}
