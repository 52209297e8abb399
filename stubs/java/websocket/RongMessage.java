// Plain stand-in for the crawler SDK's RongMessage (package websocket), an outside service that is not rebuilt
// here: one message for the crawler's WebSocket channel.
package websocket;

public class RongMessage {
    public int feebackid;
    public byte[] mdata;
}
