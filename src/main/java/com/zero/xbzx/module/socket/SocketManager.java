package com.zero.xbzx.module.socket;

import android.os.Handler;
import android.os.Looper;

import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;

import net.socket.client.SocketClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's one connection to the event socket at ConfigFacade.getSocketUrl(). It is opened only
 * for a signed-in user, carries the user's Authorization header, and routes every server event to
 * the SocketEventHandlers of SocketEventRegistry.
 * <p>
 * Frames are JSON text: {"event": name, "args": [...], "ack": id} from the app (ack only when an
 * answer is wanted), and {"event": name, "args": [...]} or {"ack": id, "args": [...]} from the
 * server. JSON objects and arrays in args reach the handlers as JSONObject and JSONArray.
 */
public class SocketManager {

    private static final String TAG = "SocketManager";
    private static final long HEARTBEAT_SECONDS = 30;

    private static volatile SocketManager instance;

    /**
     * Time of the last successful connect; 0 before the first one.
     */
    public volatile long lastConnectTime;

    private final List<SocketEventHandler> subscribers = new ArrayList<>();
    private SocketClient client;
    private boolean handlersRegistered;
    private ScheduledExecutorService heartbeat;

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isConnected() {
        return client != null && client.connected();
    }

    /**
     * With true, connects a signed-in user if the socket is down. With false (sign-out), closes
     * the connection.
     */
    public synchronized void ensureConnected(boolean connect) {
        if (!connect) {
            closeClient();
            return;
        }
        if (!UserPrefs.isLoggedIn() || isConnected()) {
            return;
        }
        openClient();
    }

    /**
     * Drops the current connection and opens a new one, so a changed token or a network switch
     * takes effect. Does nothing for a signed-out user.
     */
    public synchronized void reconnect() {
        closeClient();
        if (UserPrefs.isLoggedIn()) {
            openClient();
        }
    }

    /**
     * Closes the connection on sign-out; the next ensureConnected(true) builds a new one.
     */
    public synchronized void resetSocket() {
        closeClient();
    }

    /**
     * Checks the connection every 30 seconds and reconnects a signed-in user when it is down and
     * the network is up. Calling it again keeps the one running schedule.
     */
    public synchronized void startHeartbeat() {
        if (heartbeat != null) {
            return;
        }
        heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "socket-heartbeat");
            thread.setDaemon(true);
            return thread;
        });
        heartbeat.scheduleWithFixedDelay(() -> {
            try {
                if (UserPrefs.isLoggedIn() && !isConnected() && NetworkUtils.isNetworkConnected()) {
                    ensureConnected(true);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "heartbeat failed: " + e.getMessage());
            }
        }, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Subscribes the handler to its topics, now and on every later connection. A handler already
     * added is ignored.
     */
    public synchronized void addSubscriber(SocketEventHandler handler) {
        if (handler == null || subscribers.contains(handler)) {
            return;
        }
        subscribers.add(handler);
        if (client != null) {
            subscribe(client, handler);
        }
    }

    public void sendChatMessageEvent(String event, String json) {
        emit(event, toPayload(json));
    }

    public void sendMessageEvent(String event, String json) {
        emit(event, toPayload(json));
    }

    public void sendWithdrawEvent(String event, String json) {
        emit(event, toPayload(json));
    }

    /**
     * Sends a group or answer id.
     */
    public void sendGroupEvent(String event, String id) {
        emit(event, id);
    }

    /**
     * Sends a chat message and runs the callback on the main thread once the server has
     * acknowledged it.
     */
    public void sendChatMessageWithCallback(String json, Runnable callback) {
        emit("chatevent", toPayload(json), (SocketClient.Ack) args -> {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(callback);
            }
        });
    }

    /**
     * Messages sent while the socket is still opening are queued and go out once it is up.
     */
    private void emit(String event, Object... args) {
        SocketClient socket;
        synchronized (this) {
            if (!isConnected()) {
                ensureConnected(true);
            }
            socket = client;
        }
        if (socket == null) {
            Logger.debug(TAG, "not signed in, dropped event " + event);
            return;
        }
        socket.emit(event, args);
    }

    /**
     * JSON object text is sent as an object; anything else as the plain string.
     */
    private static Object toPayload(String json) {
        if (json == null) {
            return JSONObject.NULL;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    private void openClient() {
        if (!handlersRegistered) {
            // Registration calls back into addSubscriber, so it runs once the instance exists.
            handlersRegistered = true;
            SocketEventRegistry.registerAll();
        }
        startHeartbeat();
        if (client == null) {
            client = new WebSocketClient(ConfigFacade.getSocketUrl());
            for (SocketEventHandler handler : subscribers) {
                subscribe(client, handler);
            }
        }
        client.connect();
    }

    private void closeClient() {
        if (client != null) {
            client.off();
            client.disconnect();
            client = null;
        }
    }

    private static void subscribe(SocketClient socket, SocketEventHandler handler) {
        String[] topics = handler.getTopics();
        if (topics == null) {
            return;
        }
        for (String topic : topics) {
            socket.on(topic, args -> {
                try {
                    handler.onEvent(topic, socket, args);
                } catch (Exception e) {
                    Logger.debug(TAG, "handler failed on " + topic + ": " + e.getMessage());
                }
            });
        }
    }

    private void onConnected() {
        lastConnectTime = System.currentTimeMillis();
        Logger.debug(TAG, "socket connected");
    }

    /**
     * SocketClient over an OkHttp WebSocket with the JSON frames described on SocketManager.
     */
    private static final class WebSocketClient extends SocketClient {

        private static final OkHttpClient HTTP = new OkHttpClient.Builder()
                .pingInterval(25, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();

        private final String url;
        private final AtomicInteger nextAckId = new AtomicInteger();
        private final Map<Integer, Ack> pendingAcks = new ConcurrentHashMap<>();
        private volatile WebSocket webSocket;
        private volatile boolean open;

        WebSocketClient(String url) {
            this.url = url;
        }

        @Override
        public synchronized SocketClient connect() {
            if (webSocket != null) {
                return this;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .header("Authorization", UserPrefs.getAuthToken())
                    .header("CLIENT", ConfigFacade.isDebugMode() ? "2" : "1")
                    .build();
            webSocket = HTTP.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, Response response) {
                    open = true;
                    getInstance().onConnected();
                }

                @Override
                public void onMessage(WebSocket socket, String text) {
                    onFrame(text);
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    // Answering the server's close ends the connection now, not at its timeout.
                    socket.close(1000, null);
                    onGone(socket);
                }

                @Override
                public void onClosed(WebSocket socket, int code, String reason) {
                    onGone(socket);
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, Response response) {
                    Logger.debug(TAG, "socket failed: " + t.getMessage());
                    onGone(socket);
                }
            });
            return this;
        }

        private synchronized void onGone(WebSocket socket) {
            if (webSocket == socket) {
                webSocket = null;
                open = false;
            }
        }

        @Override
        public synchronized SocketClient disconnect() {
            if (webSocket != null) {
                webSocket.close(1000, "client disconnect");
                webSocket = null;
            }
            open = false;
            pendingAcks.clear();
            return this;
        }

        @Override
        public boolean connected() {
            return open && webSocket != null;
        }

        @Override
        public SocketClient emit(String event, Object... args) {
            WebSocket socket = webSocket;
            if (socket == null) {
                return this;
            }
            JSONObject frame = new JSONObject();
            JSONArray jsonArgs = new JSONArray();
            try {
                frame.put("event", event);
                int count = args == null ? 0 : args.length;
                if (count > 0 && args[count - 1] instanceof Ack) {
                    int id = nextAckId.incrementAndGet();
                    pendingAcks.put(id, (Ack) args[count - 1]);
                    frame.put("ack", id);
                    count--;
                }
                for (int i = 0; i < count; i++) {
                    jsonArgs.put(args[i] == null ? JSONObject.NULL : args[i]);
                }
                frame.put("args", jsonArgs);
            } catch (JSONException e) {
                Logger.debug(TAG, "bad event " + event + ": " + e.getMessage());
                return this;
            }
            socket.send(frame.toString());
            return this;
        }

        private void onFrame(String text) {
            try {
                JSONObject frame = new JSONObject(text);
                JSONArray jsonArgs = frame.optJSONArray("args");
                Object[] args = new Object[jsonArgs == null ? 0 : jsonArgs.length()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = jsonArgs.get(i);
                }
                if (frame.has("event")) {
                    dispatch(frame.getString("event"), args);
                } else if (frame.has("ack")) {
                    Ack ack = pendingAcks.remove(frame.getInt("ack"));
                    if (ack != null) {
                        ack.call(args);
                    }
                }
            } catch (JSONException e) {
                Logger.debug(TAG, "bad frame: " + text);
            }
        }
    }
}
