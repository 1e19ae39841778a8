// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.inner.AnalysisEventReport (HMS Core PPS kit,
// not published): a bean with the called members; named fields keep their values, members under shrunk names answer
// null or 0.
package com.huawei.openalliance.ad.ppskit.beans.inner;

public class AnalysisEventReport {
    private AdContentData adContentData;
    private int errorCode;
    private String errorMessage;
    private String extraInfo;
    private String eventType;
    private String eventDetail;
    private String contentId;
    private String content;
    private String apiVersion;
    private String templateId;
    private int adType;
    private String slotId;
    private String requestId;

    public void d(long a0) {}
    public void g(long a0) {}
    public void c(int a0) {}
    public void h(String a0) {}
    public void j(String a0) {}
    public void l(String a0) {}
    public AdContentData getAdContentData() {
        return adContentData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDetail() {
        return eventDetail;
    }

    public String x() { return null; }
    public String y() { return null; }
    public String o() { return null; }
    public String q() { return null; }
    public String s() { return null; }
    public String A() { return null; }
    public String B() { return null; }
    public String C() { return null; }
    public String z() { return null; }
    public long u() { return 0L; }
    public long w() { return 0L; }
    public AdContentData i() { return null; }
    public String k() { return null; }
    public String getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void n(Object a0) {}
    public void p(Object a0) {}
    public void t(Object a0) {}
    public void r(Object a0) {}
    public void v(Object a0) {}
    public void f(Object a0) {}
}
