// Stand-in for com.microsoft.signalr.Action2 (SignalR Java client): handler with two arguments.
package com.microsoft.signalr;

public interface Action2<T1, T2> {
    void invoke(T1 param1, T2 param2);
}
