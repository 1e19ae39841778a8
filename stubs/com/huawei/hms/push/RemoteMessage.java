// Stand-in for com.huawei.hms.push.RemoteMessage (Huawei Push Kit): the message's data string.
package com.huawei.hms.push;

public final class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
