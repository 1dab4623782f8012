package com.selmedor.xl.client.events.RemoteEvents;

import java.io.Serializable;

/**
 * An event handed to the remote event daemon, which runs it on its own host; it travels there
 * by value.
 */
public interface tcRemoteEvent extends Serializable {
}
