// Stand-in for com.microsoft.signalr.TransportEnum (SignalR Java client).
package com.microsoft.signalr;

public enum TransportEnum {
    ALL, WEBSOCKETS, LONG_POLLING
}
