package com.selmedor.xl.vo;

import java.io.Serializable;

/**
 * A reviewer's response to one item of an attestation task: the item (record) key, the response
 * ("Certify", "Reject", "Decline" or "Delegate") and the reviewer's comments.
 */
public class AttestationItemResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private long recordKey;
    private String response;
    private String comments;

    /**
     * The response is stored as given, and nothing here checks it against the four listed values.
     */
    public AttestationItemResponse(long recordKey, String response, String comments) {
        this.recordKey = recordKey;
        this.response = response;
        this.comments = comments;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public String getResponse() {
        return response;
    }

    public String getComments() {
        return comments;
    }
}
