package messaging;

import android.content.Intent;

/** Receives the messages sent under the name it was registered for. */
public interface MessageListener {
    void onMessage(String msgName, Intent intent);
}
