// Stand-in for net.socket.client.SocketClient, the realtime socket client library of the app (not
// served by the registry): the connection to the server's event socket that the app's socket
// handlers (module/socket/SocketEventHandler.onEvent) receive. The handlers call no member of it.
// This class holds the event subscriptions; the transport (wire protocol, connecting, sending) is
// left to a subclass, to be agreed with the project's stand-in backend.
package net.socket.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SocketClient {

    /**
     * Receives the arguments of an event from the server.
     */
    public interface Listener {
        void call(Object... args);
    }

    /**
     * Receives the server's acknowledgement of an emitted event. Passed as the last argument of
     * emit.
     */
    public interface Ack {
        void call(Object... args);
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    /**
     * Opens the connection (asynchronously); connected() turns true once it is up.
     */
    public abstract SocketClient connect();

    /**
     * Closes the connection; no events are received afterwards until connect is called again.
     */
    public abstract SocketClient disconnect();

    /**
     * True while the connection is up.
     */
    public abstract boolean connected();

    /**
     * Sends an event with its arguments to the server. When the last argument is an Ack, it is not
     * sent but called with the server's answer.
     */
    public abstract SocketClient emit(String event, Object... args);

    /**
     * Subscribes the listener to the event; a listener is called once per subscription.
     */
    public SocketClient on(String event, Listener listener) {
        listeners.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(listener);
        return this;
    }

    /**
     * Removes every listener of the event.
     */
    public SocketClient off(String event) {
        listeners.remove(event);
        return this;
    }

    /**
     * Removes every listener of every event.
     */
    public SocketClient off() {
        listeners.clear();
        return this;
    }

    /**
     * Called by the transport for each event that arrives: calls the event's listeners in
     * subscription order.
     *
     * @return whether any listener was subscribed
     */
    protected boolean dispatch(String event, Object... args) {
        List<Listener> subscribed = listeners.get(event);
        if (subscribed == null || subscribed.isEmpty()) {
            return false;
        }
        for (Listener listener : subscribed) {
            listener.call(args);
        }
        return true;
    }
}
