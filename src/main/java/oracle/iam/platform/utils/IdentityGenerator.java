package oracle.iam.platform.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out identities that are unique within the running program and increase over time: the
 * current time in milliseconds, or one more than the last identity handed out if that is larger.
 */
public final class IdentityGenerator {

    private static final AtomicLong LAST = new AtomicLong();

    private IdentityGenerator() {
    }

    public static long nextIdentity() {
        while (true) {
            long last = LAST.get();
            // last + 1 keeps identities rising when the clock goes back or a millisecond repeats.
            long next = Math.max(System.currentTimeMillis(), last + 1);
            // Retries when another thread moved LAST first, so no identity is handed out twice.
            if (LAST.compareAndSet(last, next))
                return next;
        }
    }
}
