// Stand-in for the Huawei ad kit's com.huawei.hms.ads.dynamic.IObjectWrapper (HMS Core, not published): the binder
// interface that wraps an object handed across processes.
package com.huawei.hms.ads.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
