// Stand-in for com.microsoft.signalr.HubConnection (SignalR Java client). Plain: it keeps the
// handlers it is given but connects to nothing, so start() fails, the state stays DISCONNECTED and
// send() refuses as the real client does on an inactive connection.
package com.microsoft.signalr;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HubConnection {
    private final String baseUrl;
    private final TransportEnum transport;
    private final Map<String, List<Object>> handlers = new HashMap<>();

    HubConnection(String baseUrl, TransportEnum transport) {
        this.baseUrl = baseUrl;
        this.transport = transport;
    }

    public Completable start() {
        return Completable.error(new IllegalStateException("No SignalR server is available for " + baseUrl));
    }

    public Completable stop() {
        return Completable.complete();
    }

    public String getConnectionId() {
        return null;
    }

    public void send(String method, Object... args) {
        throw new RuntimeException("The '" + method + "' method cannot be called if the connection is not active.");
    }

    public Subscription on(String target, Action callback) {
        return add(target, callback);
    }

    public <T1> Subscription on(String target, Action1<T1> callback, Class<T1> param1) {
        return add(target, callback);
    }

    public <T1, T2> Subscription on(String target, Action2<T1, T2> callback, Class<T1> param1, Class<T2> param2) {
        return add(target, callback);
    }

    private Subscription add(String target, Object handler) {
        handlers.computeIfAbsent(target.toLowerCase(), k -> new ArrayList<>()).add(handler);
        return new Subscription(this, target, handler);
    }

    void remove(String target, Object handler) {
        List<Object> list = handlers.get(target.toLowerCase());
        if (list != null) list.remove(handler);
    }
}
