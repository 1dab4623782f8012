package com.selmedor.xl.schedule.jms.messageproducer;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.selmedor.xl.dataaccess.tcDataProvider;

/**
 * Puts a message of offline provisioning (the process, user, resource, action and the OPS row
 * of an offline provision, revoke, enable or disable) on the offline provisioning queue, the
 * process's queue in place of the messaging server's; the queue's consumer takes the messages.
 */
public class ProvProcessOfflineMessageProducer {

    /**
     * Static and unbounded: every producer in the process shares one queue, and offer never fails
     * for lack of room.
     */
    private static final BlockingQueue<HashMap> QUEUE = new LinkedBlockingQueue<HashMap>();

    public ProvProcessOfflineMessageProducer() {
    }

    /**
     * Queues the message, sent by the user; true when it was queued.
     */
    public boolean sendMessage(HashMap messageData, String user, tcDataProvider dataBase) {
        // Copied so adding the sender never changes the caller's map.
        HashMap message = new HashMap(messageData);
        message.put("sender", user);
        return QUEUE.offer(message);
    }

    /**
     * The offline provisioning queue.
     */
    public static BlockingQueue<HashMap> getQueue() {
        return QUEUE;
    }
}
