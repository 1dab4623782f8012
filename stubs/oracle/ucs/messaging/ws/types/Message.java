// Stand-in for the messaging server's Message: subject, content, senders, recipients and reply-to addresses.
package oracle.ucs.messaging.ws.types;

import java.util.ArrayList;
import java.util.List;

public class Message {

    private String subject;
    private Object content;
    private final List<Address> senders = new ArrayList<Address>();
    private final List<Address> recipients = new ArrayList<Address>();
    private final List<Address> replyTos = new ArrayList<Address>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public List<Address> getSenders() {
        return senders;
    }

    public List<Address> getRecipients() {
        return recipients;
    }

    public List<Address> getReplyTos() {
        return replyTos;
    }
}
