// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord (HMS Core PPS kit, not
// published): an ad record that keeps its ids; the other getters (shrunk names as the code uses them) answer null or 0.
package com.huawei.openalliance.ad.ppskit.db.bean;


import com.huawei.openalliance.ad.ppskit.inter.data.AppInfo;
import android.content.Context;

public class ContentRecord {
    private String callerPackageName;
    private String contentId;
    private String requestId;
    private String slotId;
    private String showId;
    private int creativeType;

    public int getCreativeType() { return creativeType; }
    public void setCreativeType(int creativeType) { this.creativeType = creativeType; }

    public String h() { return null; }
    public String p1() { return null; }
    public String h1() { return null; }
    public String v1() { return null; }
    public String B2() { return null; }
    public String i1() { return null; }
    public String getCallerPackageName() { return callerPackageName; }
    public void setCallerPackageName(String callerPackageName) { this.callerPackageName = callerPackageName; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getShowId() { return showId; }
    public void setShowId(String showId) { this.showId = showId; }
    public String getCustomData() { return null; }
    public String getUserId() { return null; }
    public boolean shouldStartInNewTask() { return false; }
    public int getSplashType() { return 0; }
    public AppInfo getAppInfo() { return null; }
    public java.util.List<String> getAdditionalData() { return null; }
    public String getDsaUrl() { return null; }
    public String F0() { return null; }
    public String getSlotId() { return slotId; }
    public void setSlotId(String slotId) { this.slotId = slotId; }
    public String getTaskId() { return null; }
    public int getAdType() { return 0; }
    public String getPackageName() { return null; }
    public int l3() { return 0; }
    public int i3() { return 0; }
    public int z() { return 0; }
    public int a3() { return 0; }
    public int W2() { return 0; }
    public int p2() { return 0; }
    public com.huawei.openalliance.ad.ppskit.inter.data.AppInfo p0() { return null; }
    public String v2() { return null; }
    public String w1() { return null; }
    public String e1() { return null; }
    public String n1() { return null; }
    public java.util.List<Integer> e0() { return null; }
    public String L1(Context a0) { return null; }
    public Object d2(Context a0) { return null; }

    public void L(Object a0) {}
    public void setExtraInfo(Object a0) {}
}
