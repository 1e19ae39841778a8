// Stand-in for com.microsoft.signalr.Action1 (SignalR Java client): handler with one argument.
package com.microsoft.signalr;

public interface Action1<T1> {
    void invoke(T1 param1);
}
