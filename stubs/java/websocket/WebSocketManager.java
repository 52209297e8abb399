// Plain stand-in for the crawler SDK's WebSocketManager (package websocket), an outside service that is not
// rebuilt here. There is no network channel: sent messages are kept, in order, and getSent() returns them.
package websocket;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WebSocketManager {
    private static WebSocketManager instance;
    private final List<RongMessage> sent = new ArrayList<>();

    private WebSocketManager() {
    }

    public static synchronized WebSocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public synchronized void send(RongMessage message) {
        sent.add(message);
    }

    public synchronized List<RongMessage> getSent() {
        return new ArrayList<>(sent);
    }
}
