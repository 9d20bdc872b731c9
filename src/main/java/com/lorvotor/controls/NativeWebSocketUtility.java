/*
 * Keeps one text WebSocket connection to the URL taken from a token, using the nv-websocket-client
 * library. tokenReceived resets the outgoing queue and connects on a new thread. Messages sent
 * before the connection is open are queued, and onConnected flushes them under the same lock that
 * sendMessage holds. Incoming text is posted to the main thread and handed to EMSocketManager only
 * while the socket is still marked open. On errors, EMSocketManager is asked to close and set the
 * sockets up again.
 */
package com.lorvotor.controls;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeWebSocketUtility  {
    String _url;
    /**
     * Holds messages sent while not connected. It is guarded by this object's monitor and is null
     * until tokenReceived runs, so sendMessage must not be called before then.
     */
    ArrayList<String> _sendMessageQueue;
    WebSocket _socket;

    public NativeWebSocketUtility(EMSocketManager socketManager){

    }

    public void tokenReceived(WebSocketToken token) {
        _url = token.resolveSocketURL();
        // A fresh queue each time discards anything queued for an earlier connection.
        _sendMessageQueue = new ArrayList<String>();
        openSocket(_url);
    }

    /**
     * Set by the connect callback and cleared by connect errors, disconnects and close().
     * sendMessage uses it to choose between queueing and sending, and text delivery uses it as a
     * gate.
     */
    boolean _isOpen = false;

    private void openSocket(String url) {
        // connect() blocks until the handshake finishes, so it runs on its own thread to keep the
        // caller free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    _socket = new WebSocketFactory().createSocket(url);

                    _socket.addListener(new WebSocketListener() {
                        @Override
                        public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {

                        }

                        @Override
                        public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {

                        }

                        @Override
                        public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                        _isOpen = false;
                        }

                        @Override
                        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                            if(!_isOpen){
                                // opened() is reported only on the change from closed to open,
                                // while keepAlive is signalled on every connect.
                                _isOpen = true;
                                EMSocketManager.manager().opened();
                            }

                            EMSocketManager.manager().keepAlive();

                            // Holds the same lock as sendMessage, so no message can be queued
                            // between the flush and the clear. Since _isOpen is already true,
                            // sendMessage sends directly and does not add to the list being
                            // iterated.
                            synchronized (NativeWebSocketUtility.this) {
                                if(_sendMessageQueue.size() > 0){
                                    Iterator<String> i = _sendMessageQueue.iterator();
                                    while(i.hasNext()){
                                        String data = i.next();
                                        sendMessage(data);
                                    }
                                    _sendMessageQueue.clear();
                                }
                            }
                        }

                        @Override
                        public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onDisconnected(
                                WebSocket websocket,
                                WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer)
                                throws Exception {
                            _isOpen = false;
                        }

                        @Override
                        public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                            // Any socket error is handled by a full teardown and a fresh setup
                            // through the manager rather than a retry on this socket.
                            EMSocketManager.manager().close();
                            EMSocketManager.manager().setupWebSockets();
                        }

                        @Override
                        public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception {

                        }

                        @Override
                        public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {

                        }

                        @Override
                        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {

                        }

                        @Override
                        public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {

                        }

                        @Override
                        public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

                        }

                        @Override
                        public void onTextMessage(WebSocket websocket, final String text) throws Exception {
                            // Each incoming message, even an empty one, counts as activity for
                            // keepAlive.
                            EMSocketManager.manager().keepAlive();

                            if(text.length() > 0){
                                NativeRequestUtility.utility().executeOnMainThread(new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        // Checked when the block runs on the main thread, so
                                        // messages still queued there after close() are dropped.
                                        if(_isOpen){
                                            EMSocketManager.manager().processJsonResponseFromWebSocket(text);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onTextMessage(WebSocket websocket, byte[] data) throws Exception {

                        }

                        @Override
                        public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {

                        }

                        @Override
                        public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

                        }

                        @Override
                        public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

                        }

                        @Override
                        public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

                        }

                        @Override
                        public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {

                        }
                    });

                    _socket.connect();
                } catch (Exception ex) {

                    // A failure while creating or connecting is logged, followed by a one-second
                    // wait before setup starts again. The wait keeps repeated failures from
                    // retrying in a tight loop.
                    LoggerFactory.getInstance().getLogger().error("Error connecting web socket: {}", ex);
                    NativeThreadUtility.sleep(1000);
                    EMSocketManager.manager().setupWebSockets();
                }
            }
        }).start();
    }

    public void close() {
        // Cleared before sending the close frame, so later sendMessage calls queue and pending
        // deliveries are skipped even if sendClose throws.
        _isOpen = false;
        try {
            _socket.sendClose();
        } catch(Exception ex) {
            LoggerFactory.getInstance().getLogger().error("Error closing web socket: {}", ex);
        }
    }

    public synchronized void sendMessage(String message) {

        if(!_isOpen){
            // While closed, messages wait for the next onConnected flush of this queue instead of
            // being sent.
            _sendMessageQueue.add(message);
        } else {
            _socket.sendText(message);
        }
    }

    public boolean getSocketIsOpen(){
        return _isOpen;
    }
}
