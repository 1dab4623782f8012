package oracle.iam.certification.vo;

import oracle.iam.certification.scheduledtasks.CertificationCreationTask;

/**
 * Collects the messages of the problems met while certifications are created, for the task that
 * creates them to report at its end.
 */
public interface CertificationCreationContext {

    /**
     * This is the task that reports the collected messages when it ends.
     */
    void setCertificationCreationTask(CertificationCreationTask task);

    void addMessage(String message);

    /**
     * True when no message has been added since the context was made.
     */
    boolean isMessageListEmpty();

    /**
     * The header, then the messages, one a line.
     */
    String getMessagesAsString(String header);
}
