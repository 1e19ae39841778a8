// Stand-in for com.microsoft.signalr.HubConnectionState (SignalR Java client).
package com.microsoft.signalr;

public enum HubConnectionState {
    CONNECTED, CONNECTING, DISCONNECTED
}
