package oracle.iam.ldapsync.scheduletasks.utils;

import java.util.HashMap;

import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;

/**
 * A changelog entry made ready for reconciliation: its data, whether an event is to be made of
 * it, its changelog number and the kind of change.
 */
public class ProcessedChangelogResult {

	/**
	 * The map passed in, not a copy, so changes made by the caller show through.
	 */
	private final HashMap reconData;
	private final boolean submitEvent;
	/**
	 * The entry's change number, or the last processed one when the entry had none.
	 */
	private final String changelogNumber;
	private final DataProviderChangelog.ChangeType changeType;

	public ProcessedChangelogResult(HashMap reconData, boolean submitEvent, String changelogNumber,
			DataProviderChangelog.ChangeType changeType) {
		this.reconData = reconData;
		this.submitEvent = submitEvent;
		this.changelogNumber = changelogNumber;
		this.changeType = changeType;
	}

	public HashMap getReconData() {
		return reconData;
	}

	public boolean isSubmitEvent() {
		return submitEvent;
	}

	public String getChangelogNumber() {
		return changelogNumber;
	}

	public DataProviderChangelog.ChangeType getChangeType() {
		return changeType;
	}
}
