// Stand-in for com.microsoft.signalr.Subscription (SignalR Java client): a registered handler.
package com.microsoft.signalr;

public class Subscription {
    private final HubConnection connection;
    private final String target;
    private final Object handler;

    Subscription(HubConnection connection, String target, Object handler) {
        this.connection = connection;
        this.target = target;
        this.handler = handler;
    }
}
