// Stand-in for com.microsoft.signalr.HttpHubConnectionBuilder (SignalR Java client).
package com.microsoft.signalr;

/**
 * Stores URL and transport (default ALL); build passes both on.
 */
public class HttpHubConnectionBuilder {
    private final String url;
    private TransportEnum transport = TransportEnum.ALL;

    HttpHubConnectionBuilder(String url) {
        this.url = url;
    }

    public HttpHubConnectionBuilder withTransport(TransportEnum transportEnum) {
        this.transport = transportEnum;
        return this;
    }

    public HubConnection build() {
        return new HubConnection(url, transport);
    }
}
