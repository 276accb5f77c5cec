/*
 * The event socket of the backend stand-in (the server behind ConfigFacade.getSocketUrl()), served
 * by StubBackend on its own port: a request with "Upgrade: websocket" and the signed-in user's
 * "Authorization: bearer <access token>" header is upgraded to a WebSocket (any path; the app
 * connects to "/"); without a valid token the answer is HTTP 401 and no socket.
 *
 * Protocol (JSON text frames, the app side is module/socket/SocketManager):
 *   app -> server  {"event": name, "args": [...]}             an event
 *                  {"event": name, "args": [...], "ack": id}  an event that wants an answer
 *   server -> app  {"ack": id, "args": [...]}                  the answer to that event
 *                  {"event": name, "args": [...]}             a server event; the app hands args
 *                                                             to the SocketEventHandlers of
 *                                                             SocketEventRegistry by name
 * JSON objects and arrays in args reach the app's handlers as JSONObject / JSONArray.
 *
 * Events the server answers on its own (every event, handled or not, is kept in received()):
 *   chatevent [AoMessage]               a question-chat message: gets an id and createTime when it
 *                                       has none, is kept in the group's log, and goes to the other
 *                                       members of the group as "messageevent" [message]; the ack
 *                                       carries the stored message
 *   groupmessageevent [StudyGroupChatMessage]  a study-group message (group id "studyId"): gets an
 *                                       id, seqId and createTime, is kept, and goes to the other
 *                                       members as "groupmessageevent" [message]; ack as above
 *   withdrew / testWithdrew [WithdrewMessage]  goes as "withdrew" to every member of the
 *                                       message's group and to its toUser (HomeChatRoutes first
 *                                       marks a question chat's stored message withdrawn)
 *   withdrawBroker [WithdrewMessage]    goes as "withdrawBroker" to every member of the study group
 *   replyevent, answerreplyevent, groupreplyevent, groupagainevent, testchatevent: receipts, kept
 *                                       and acknowledged
 * A sender becomes a member of the group it writes to, and a chat message's recevier (a username)
 * too; routes add members with joinGroup. Routes emit server events with emitToUser /
 * emitToGroup (e.g. "groupmessageevent" for a message posted over HTTP, "notifyevent" for a
 * system notice, "thumbsUpEvent" for a like) and add client events with on(...).
 *
 * Signed in elsewhere: when socket/client/login registers a different push id for an account (a
 * second device signed in), the earlier device is signed out: its tokens are revoked (its next
 * call gets 401 and the app's TokenInterceptor logs it out), its sockets are closed with code
 * 4001, and the push the app handles for this, type "999" {"username"}, is queued for the earlier
 * push id (pushes(jpushId)). The app has no socket topic for it: it comes by push.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Socket connections per user, group membership for the events, client event handlers and the
 * push outbox. Reached from routes and tests through {@link StubBackend#socket()}.
 */
public final class SocketHub {

    /** Close code sent to the sockets of a device that was signed out by a login elsewhere. */
    public static final int CLOSE_SIGNED_IN_ELSEWHERE = 4001;

    /** Answers one client event; the returned values become the ack's args (none when null). */
    public interface ClientEvent {
        Object[] handle(StubBackend.Account user, JsonArray args) throws Exception;
    }

    private final StubBackend backend;
    private final Map<Long, List<Session>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> groups = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> groupLogs = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> groupSeq = new ConcurrentHashMap<>();
    private final Map<String, ClientEvent> clientEvents = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> pushOutbox = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    SocketHub(StubBackend backend) {
        this.backend = backend;
        on("chatevent", (user, args) -> relayMessage(user, args, "groupId", "messageevent", false));
        on("groupmessageevent", (user, args) -> relayMessage(user, args, "studyId", "groupmessageevent", true));
        on("withdrew", this::withdraw);
        on("testWithdrew", this::withdraw);
        on("withdrawBroker", (user, args) -> {
            JsonObject w = firstObject(args);
            if (w != null && w.has("groupId")) {
                emitToGroup(w.get("groupId").getAsString(), null, "withdrawBroker", w);
            }
            return null;
        });
    }

    // region connections

    /** The upgrade answer for a signed-in user, or null when the token is not valid. */
    MockResponse upgrade(String authorization) {
        String token = bearer(authorization);
        StubBackend.Account a = backend.accountForToken(token);
        if (a == null) return null;
        return new MockResponse().withWebSocketUpgrade(new Session(a.id, token));
    }

    private static String bearer(String authorization) {
        if (authorization == null) return null;
        String auth = authorization.trim();
        int sp = auth.indexOf(' ');
        if (sp < 0 || !auth.substring(0, sp).equalsIgnoreCase("bearer")) return null;
        String t = auth.substring(sp + 1).trim();
        return t.isEmpty() ? null : t;
    }

    /** Whether the user has an open socket. */
    public boolean isConnected(long userId) {
        return connectionCount(userId) > 0;
    }

    public int connectionCount(long userId) {
        List<Session> list = sessions.get(userId);
        int n = 0;
        if (list != null) {
            for (Session s : list) {
                if (s.socket != null) n++;
            }
        }
        return n;
    }

    /** Closes every socket of the user. */
    public void disconnect(long userId, int code, String reason) {
        List<Session> list = sessions.get(userId);
        if (list == null) return;
        for (Session s : new ArrayList<>(list)) {
            s.close(code, reason);
        }
    }

    // endregion

    // region server events

    /** Sends a server event to every socket of the user; false when none is open. */
    public boolean emitToUser(long userId, String event, Object... args) {
        String frame = frame(event, args);
        List<Session> list = sessions.get(userId);
        boolean sent = false;
        if (list != null) {
            for (Session s : list) {
                sent |= s.send(frame);
            }
        }
        return sent;
    }

    /** Sends a server event to every member of the group except exceptUserId (null: everyone). */
    public void emitToGroup(String groupId, Long exceptUserId, String event, Object... args) {
        for (Long member : groupMembers(groupId)) {
            if (exceptUserId == null || !exceptUserId.equals(member)) {
                emitToUser(member, event, args);
            }
        }
    }

    private static String frame(String event, Object... args) {
        JsonObject f = new JsonObject();
        f.addProperty("event", event);
        f.add("args", toArgs(args));
        return StubBackend.GSON.toJson(f);
    }

    private static JsonArray toArgs(Object... args) {
        JsonArray a = new JsonArray();
        if (args != null) {
            for (Object o : args) a.add(StubBackend.toJson(o));
        }
        return a;
    }

    // endregion

    // region groups

    public void joinGroup(String groupId, long userId) {
        if (groupId == null || groupId.isEmpty()) return;
        groups.computeIfAbsent(groupId, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(userId);
    }

    public void leaveGroup(String groupId, long userId) {
        Set<Long> members = groups.get(groupId);
        if (members != null) members.remove(userId);
    }

    public List<Long> groupMembers(String groupId) {
        Set<Long> members = groupId == null ? null : groups.get(groupId);
        if (members == null) return new ArrayList<>();
        synchronized (members) {
            return new ArrayList<>(members);
        }
    }

    /** Messages relayed through the socket for the group, oldest first. */
    public List<JsonObject> groupLog(String groupId) {
        List<JsonObject> log = groupLogs.get(groupId);
        List<JsonObject> copy = new ArrayList<>();
        if (log != null) {
            for (JsonObject o : log) copy.add(o.deepCopy());
        }
        return copy;
    }

    // endregion

    // region client events

    /** Adds (or replaces) the answer to a client event. */
    public SocketHub on(String event, ClientEvent handler) {
        clientEvents.put(event, handler);
        return this;
    }

    /** "userId event args" of every client event received, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    private void onClientFrame(Session session, String text) {
        JsonObject frame;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) return;
            frame = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!frame.has("event")) return;
        String event = frame.get("event").getAsString();
        JsonArray args = frame.has("args") && frame.get("args").isJsonArray()
                ? frame.getAsJsonArray("args") : new JsonArray();
        received.add(session.userId + " " + event + " " + args);
        Object[] answer = null;
        ClientEvent handler = clientEvents.get(event);
        if (handler != null) {
            try {
                synchronized (backend.stateLock()) {
                    StubBackend.Account user = backend.accountById(session.userId);
                    if (user != null) answer = handler.handle(user, args);
                }
            } catch (Exception ex) {
                answer = new Object[]{StubBackend.envelope(StubBackend.FAILURE, String.valueOf(ex.getMessage()),
                        JsonNull.INSTANCE)};
            }
        }
        if (frame.has("ack") && !frame.get("ack").isJsonNull()) {
            JsonObject ack = new JsonObject();
            ack.add("ack", frame.get("ack"));
            ack.add("args", toArgs(answer == null ? new Object[0] : answer));
            session.send(StubBackend.GSON.toJson(ack));
        }
    }

    private static JsonObject firstObject(JsonArray args) {
        if (args == null || args.size() == 0) return null;
        JsonElement e = args.get(0);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** chatevent / groupmessageevent: store the message and pass it to the other members. */
    private Object[] relayMessage(StubBackend.Account user, JsonArray args, String groupKey, String outEvent,
                                  boolean studyGroup) {
        JsonObject m = firstObject(args);
        if (m == null || !m.has(groupKey) || m.get(groupKey).isJsonNull()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "缺少" + groupKey);
        }
        String groupId = m.get(groupKey).getAsString();
        if (!m.has("id") || m.get("id").isJsonNull() || m.get("id").getAsString().isEmpty()) {
            m.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        }
        m.addProperty("createTime", System.currentTimeMillis());
        if (studyGroup) {
            m.addProperty("seqId", groupSeq.computeIfAbsent(groupId, k -> new AtomicInteger()).incrementAndGet());
            m.addProperty("fromUser", user.username());
        } else {
            m.addProperty("sender", user.username());
            String to = m.has("recevier") && !m.get("recevier").isJsonNull() ? m.get("recevier").getAsString() : null;
            StubBackend.Account receiver = accountByUsername(to);
            if (receiver != null) joinGroup(groupId, receiver.id);
        }
        m.addProperty("sendState", 2);
        joinGroup(groupId, user.id);
        groupLogs.computeIfAbsent(groupId, k -> new CopyOnWriteArrayList<>()).add(m.deepCopy());
        emitToGroup(groupId, user.id, outEvent, m);
        return new Object[]{m};
    }

    /** withdrew / testWithdrew: the withdrawal goes to the group and to its toUser. */
    Object[] withdraw(StubBackend.Account user, JsonArray args) {
        JsonObject w = firstObject(args);
        if (w == null) return null;
        Set<Long> targets = new LinkedHashSet<>();
        if (w.has("groupId") && !w.get("groupId").isJsonNull()) {
            targets.addAll(groupMembers(w.get("groupId").getAsString()));
        }
        StubBackend.Account to = accountByUsername(
                w.has("toUser") && !w.get("toUser").isJsonNull() ? w.get("toUser").getAsString() : null);
        if (to != null) targets.add(to.id);
        for (Long id : targets) {
            emitToUser(id, "withdrew", w);
        }
        return null;
    }

    private StubBackend.Account accountByUsername(String username) {
        if (username == null) return null;
        for (StubBackend.Account a : backend.allAccounts()) {
            if (username.equals(a.username()) || username.equals(a.phone())) return a;
        }
        return null;
    }

    // endregion

    // region push

    /**
     * Queues a push for a device in the shape the app's JPushReceiver reads from
     * "cn.jpush.android.EXTRA": {"type", "newsid", "messageBody": JSON text}.
     */
    public JsonObject push(String jpushId, String type, JsonObject body) {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("newsid", UUID.randomUUID().toString());
        p.addProperty("messageBody", body == null ? "" : StubBackend.GSON.toJson(body));
        if (jpushId != null && !jpushId.isEmpty()) {
            pushOutbox.computeIfAbsent(jpushId, k -> new CopyOnWriteArrayList<>()).add(p);
        }
        return p;
    }

    /** The pushes queued for a device's push id, oldest first. */
    public List<JsonObject> pushes(String jpushId) {
        List<JsonObject> list = pushOutbox.get(jpushId);
        List<JsonObject> copy = new ArrayList<>();
        if (list != null) {
            for (JsonObject o : list) copy.add(o.deepCopy());
        }
        return copy;
    }

    /**
     * Called by socket/client/login with the lock held: a push id other than the one the account
     * had means another device signed in, and the earlier one is signed out.
     */
    void onDeviceLogin(StubBackend.Account a, String previousPushId, String pushId, String currentToken) {
        if (previousPushId == null || previousPushId.isEmpty() || pushId == null || pushId.isEmpty()
                || previousPushId.equals(pushId)) {
            return;
        }
        backend.revokeOtherTokens(a, currentToken);
        List<Session> list = sessions.get(a.id);
        if (list != null) {
            for (Session s : new ArrayList<>(list)) {
                if (!s.token.equals(currentToken)) s.close(CLOSE_SIGNED_IN_ELSEWHERE, "signed in on another device");
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("username", a.username());
        push(previousPushId, "999", body);
    }

    // endregion

    /** Closes every socket (server stop). */
    void closeAll() {
        for (List<Session> list : sessions.values()) {
            for (Session s : new ArrayList<>(list)) s.close(1001, "server stopping");
        }
        sessions.clear();
    }

    /** One socket of a user. */
    private final class Session extends WebSocketListener {
        final long userId;
        final String token;
        volatile WebSocket socket;

        Session(long userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        boolean send(String text) {
            WebSocket s = socket;
            return s != null && s.send(text);
        }

        void close(int code, String reason) {
            WebSocket s = socket;
            gone();
            if (s != null) s.close(code, reason);
        }

        private void gone() {
            socket = null;
            List<Session> list = sessions.get(userId);
            if (list != null) list.remove(this);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onClientFrame(this, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            gone();
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }
    }
}
