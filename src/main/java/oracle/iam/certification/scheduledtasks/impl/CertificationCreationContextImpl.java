/*
 * The message methods lock on the instance, so several creation threads can add to one context.
 * setCertificationCreationTask does not lock and only stores the task.
 */
package oracle.iam.certification.scheduledtasks.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.certification.scheduledtasks.CertificationCreationTask;
import oracle.iam.certification.vo.CertificationCreationContext;

/**
 * Keeps the messages in the order they were added.
 */
public class CertificationCreationContextImpl implements CertificationCreationContext {

    private final List<String> messages = new ArrayList<String>();
    private CertificationCreationTask certificationCreationTask;

    @Override
    public void setCertificationCreationTask(CertificationCreationTask task) {
        this.certificationCreationTask = task;
    }

    @Override
    public synchronized void addMessage(String message) {
        messages.add(message);
    }

    @Override
    public synchronized boolean isMessageListEmpty() {
        return messages.isEmpty();
    }

    @Override
    public synchronized String getMessagesAsString(String header) {
        StringBuilder b = new StringBuilder();
        // A null header is left out, and each message is put on a new line. For example, header
        // "H" with messages "a" and "b" gives "H\na\nb". A null or empty header with the same
        // messages gives "a\nb", with no leading newline, because of the length check.
        if (header != null) {
            b.append(header);
        }
        for (String message : messages) {
            if (b.length() > 0) {
                b.append('\n');
            }
            b.append(message);
        }
        return b.toString();
    }
}
