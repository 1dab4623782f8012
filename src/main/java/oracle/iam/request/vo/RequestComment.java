/*
 * Carries one comment on a request as a serializable bean: the key of the request it belongs to,
 * its text, the data level it refers to, and who wrote it and when, each read and set through
 * plain accessors.
 */
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A comment on a request, at request level (data level 0) or on one of its data.
 */
public class RequestComment implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum TYPE {
        Regular
    }

    private long requestKey;
    private String requestComment;
    /**
     * Boxed, so it stays null until it is set, unlike requestKey, which is 0 until it is set.
     */
    private Long dataLevel;
    private String createdBy;
    private Date createdOn;
    /**
     * Starts as Regular, the enum's only constant, so a comment built without setCommentType still
     * has a type.
     */
    private TYPE commentType = TYPE.Regular;

    public long getRequestKey() {
        return requestKey;
    }

    public String getRequestComment() {
        return requestComment;
    }

    public Long getDataLevel() {
        return dataLevel;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public TYPE getCommentType() {
        return commentType;
    }

    public void setRequestKey(long requestKey) {
        this.requestKey = requestKey;
    }

    public void setRequestComment(String requestComment) {
        this.requestComment = requestComment;
    }

    public void setDataLevel(Long dataLevel) {
        this.dataLevel = dataLevel;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCommentType(TYPE commentType) {
        this.commentType = commentType;
    }
}
