// Stand-in for com.microsoft.signalr.Action (SignalR Java client): handler without arguments.
package com.microsoft.signalr;

public interface Action {
    void invoke();
}
