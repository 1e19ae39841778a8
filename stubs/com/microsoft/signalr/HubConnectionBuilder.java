// Stand-in for com.microsoft.signalr.HubConnectionBuilder (SignalR Java client): builds a hub
// connection for a URL. The stand-in connection reaches no server (see HubConnection).
package com.microsoft.signalr;

public abstract class HubConnectionBuilder {
    public static HttpHubConnectionBuilder create(String url) {
        return new HttpHubConnectionBuilder(url);
    }
}
