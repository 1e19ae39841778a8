// Stand-in for com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo (Huawei update SDK): the
// version offered by the store.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private int versionCode_;

    public int getVersionCode_() {
        return versionCode_;
    }
}
