/*
 * Builds an AdEventReport for one ad event and hands it, as JSON, to HmsApiServiceManager under an
 * event command name. Each public report method first calls createReport to copy the shared fields
 * of a ContentRecord, then sets the fields of its own event, then ends in sendReport. The video
 * helpers all funnel into reportVideoState, and the show helpers into reportShowEvent. Some
 * methods log a warning and send nothing when the record is null, while the rest still send a
 * report built from a null record, which carries none of the shared fields.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.F0_2;
import com.huawei.openalliance.ad.ppskit.utils.I0_2;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.openalliance.ad.ppskit.utils.U_2;

import java.util.List;

/**
 * 上报各类广告事件的工具
 */
public class AdEventReporter2 {
    /**
     * 广告web页面加载完成回调事件
     *
     */
    public static void onWebLoadFinish(Context context, ContentRecord contentrecord) {
        if (contentrecord == null) {
            AdLogger.warn("event", "onWebLoadFinish, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        sendReport(context, "reportWebLoadFinish", adEventReport);
    }

    /**
     * There is no null check on the record here: createReport then returns a report without the
     * shared fields, and it is still sent with only K set from isManual.
     */
    public static void reportAppOpen(Context context, ContentRecord contentrecord, Integer isManual) {
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.K(isManual);
        sendReport(context, "rptAppOpenEvt", adEventReport);
    }

    /**
     * eventParams must be non-null because its getters are called without a check; contentrecord
     * may be null, as createReport accepts it.
     */
    public static void reportClickEvent(Context context, ContentRecord contentrecord, int[] clickActions, MaterialEventParams eventParams) {
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.I(eventParams.c());
        adEventReport.O(eventParams.d());
        adEventReport.R(eventParams.e());
        adEventReport.K(eventParams.f());
        // Stays empty when h() names the reward or interstitial activity class, so those class
        // names never go out as a landing URL; any other value, null included, is copied as is.
        String landingUrl = "";
        if (!"com.huawei.openalliance.ad.ppskit.activity.PPSRewardActivity".equals(eventParams.h())
                && !"com.huawei.openalliance.ad.ppskit.activity.InterstitialAdActivity".equals(eventParams.h())) {
            landingUrl = eventParams.h();
        }
        adEventReport.q0(landingUrl);
        // Click actions are copied only when U_2.b returns false and the array has at least two
        // entries: {3, 7} sets n0 to 3, p0 to 7 and s0 from I0_2.g(context), while {3} sets none
        // of them, and any third entry is ignored.
        if (!U_2.b(clickActions) && clickActions.length > 1) {
            adEventReport.n0(clickActions[0]);
            adEventReport.p0(clickActions[1]);
            adEventReport.s0(I0_2.g(context));
        }
        // Each value from g() is copied only when non-null, so a missing one leaves that report
        // field unset.
        if (eventParams.g() != null) {
            if (eventParams.g().j() != null) {
                adEventReport.g0(eventParams.g().j());
            }
            if (eventParams.g().k() != null) {
                adEventReport.k0(eventParams.g().k());
            }
            if (eventParams.g().l() != null) {
                adEventReport.v0(eventParams.g().l());
            }
            if (eventParams.g().i() != null) {
                adEventReport.B(eventParams.g().i());
            }
            if (eventParams.g().b() != null) {
                adEventReport.A0(eventParams.g().b());
            }
            if (eventParams.g().e() != null) {
                adEventReport.D0(eventParams.g().e());
            }
            if (eventParams.g().g() != null) {
                adEventReport.G0(eventParams.g().g());
            }
        }
        sendReport(context, "rptClickEvent", adEventReport);
    }



    public static void reportCloseEvent(Context context, ContentRecord contentrecord, int closeType,
                                        int closeWay, List<String> selectedItems, Boolean isClosedOnce) {
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.I(closeType);
        adEventReport.O(closeWay);
        // A null selectedItems leaves F unset, while J is set from isClosedOnce even when that is
        // null.
        if (selectedItems != null) {
            adEventReport.F(selectedItems);
        }
        adEventReport.J(isClosedOnce);
        sendReport(context, "rptCloseEvt", adEventReport);
    }

    public static void reportIntentOpen(Context context, ContentRecord contentrecord, String callForm,
                                        Integer buttonCtrlType, Integer countDownTime) {
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.M(callForm);
        adEventReport.a0(buttonCtrlType);
        adEventReport.e0(countDownTime);
        sendReport(context, "rptIntentOpenEvt", adEventReport);
    }

    public static void reportLandingEvent(Context context, ContentRecord contentrecord, String type, String landingUrl, boolean directCall) {
        if (contentrecord == null) {
            AdLogger.warn("event", "onLandingEventReport, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.M(type);
        adEventReport.l0(landingUrl);
        adEventReport.A(directCall);
        sendReport(context, "rptLandingEvent", adEventReport);
    }

    public static void reportPlayBtnPause(Context context, ContentRecord contentrecord, long position, long duration, int completeState, int playMode) {
        // Arguments land by position in reportVideoState, so position goes to L, duration to Q,
        // completeState to P and playMode to W; reportPlayEnd and reportPlayPause map the same
        // way.
        reportVideoState(context, contentrecord, "playBtnPause", position, duration, completeState, playMode);
    }

    public static void reportPlayBtnStart(Context context, ContentRecord contentrecord) {
        // The helpers without position arguments pass -111111 for all four numeric fields.
        reportVideoState(context, contentrecord, "playBtnStart", -111111L, -111111L, -111111, -111111);
    }

    public static void reportPlayEnd(Context context, ContentRecord contentrecord, long position, long duration, int completeState, int playMode) {
        reportVideoState(context, contentrecord, "playEnd", position, duration, completeState, playMode);
    }

    public static void reportPlayPause(Context context, ContentRecord contentrecord, long position, long duration, int completeState, int playMode) {
        reportVideoState(context, contentrecord, "playPause", position, duration, completeState, playMode);
    }

    public static void reportPlayResume(Context context, ContentRecord contentrecord) {
        reportVideoState(context, contentrecord, "playResume", -111111L, -111111L, -111111, -111111);
    }

    public static void reportPlayStart(Context context, ContentRecord contentrecord) {
        reportVideoState(context, contentrecord, "playStart", -111111L, -111111L, -111111, -111111);
    }

    public static void reportRePlay(Context context, ContentRecord contentrecord) {
        reportVideoState(context, contentrecord, "rePlay", -111111L, -111111L, -111111, -111111);
    }

    public static void reportLinkedContinuePlay(Context context, ContentRecord contentrecord) { reportVideoState(context, contentrecord, "linkedContinuePlay", -111111L, -111111L, -111111, -111111);
    }
    /**
     * 上报广告展示
     */
    public static void reportShow(Context context, ContentRecord contentrecord, Long extraInfo, Integer showType) {
        // showType reaches reportShowEvent as orderView and is written to C, extraInfo is written
        // to D as the latency, and nonSkippable, landingUrl and extras are passed as null.
        reportShowEvent(context, contentrecord, true, extraInfo, showType, null, null, null);
    }

    public static void reportWebClose(Context context, ContentRecord contentrecord, int closeWayType, long closeWay) {
        if (contentrecord == null) {
            AdLogger.warn("event", "onWebClose, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.V(closeWayType);
        // D is the same field reportShowEvent fills with the latency; here it carries closeWay.
        adEventReport.D(closeWay);
        sendReport(context, "reportWebClose", adEventReport);
    }
    /**
     * h5跳转
     */
    public static void reportWebOpen(Context context, ContentRecord contentrecord) {
        if (contentrecord == null) {
            AdLogger.warn("event", "onWebOpen, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        sendReport(context, "reportWebOpen", adEventReport);
    }

    public static void reportShowStart(Context context, ContentRecord contentrecord) {
        AdEventReport createReport = createReport(contentrecord);
        sendReport(context, "reportShowStartEvent", createReport);
    }

    public static void reportShowWithLandingUrl(Context context, ContentRecord contentrecord, Long extraInfo, Integer existParam, Integer showType, String landingUrl, String adChoiceUrl) {
        ReportExtras createReportExtras = null;
        // An extras object is made only when F0_2.l returns false for adChoiceUrl; otherwise
        // reportShowEvent gets null and skips its extras block.
        if (!F0_2.l(adChoiceUrl)) {
            createReportExtras = new ReportExtras();
            createReportExtras.c(adChoiceUrl);
        }
        // Unlike reportShow, isShowRule is false here, existParam goes to C and showType to K.
        reportShowEvent(context, contentrecord, false, extraInfo, existParam, showType, landingUrl, createReportExtras);
    }

    public static void reportShowWithExtra(Context context, ContentRecord contentrecord, Long extraInfo1, Integer extraInfo2, ReportExtras reportExtras) {
        reportShowEvent(context, contentrecord, true, extraInfo1, extraInfo2, null, null, reportExtras);
    }

    public static void reportSoundButtonClick(Context context, ContentRecord contentrecord, boolean enableSoundSwitch) {
        if (contentrecord == null) {
            AdLogger.warn("event", "reportSoundButtonClick, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.N(enableSoundSwitch);
        sendReport(context, "rptSoundBtnEvent", adEventReport);
    }

    public static void reportVastProgress(Context context, ContentRecord contentrecord, String progress) {
        AdEventReport report = createReport(contentrecord);
        // The progress text goes into l0, the same field reportLandingEvent uses for its landing
        // URL.
        report.l0(progress);
        sendReport(context, "rptVastProgress", report);
    }

    /**
     * str is the event command name, and the report travels in the form produced by JsonUtil.toJson.
     */
    public static void sendReport(Context context, String str, AdEventReport adEventReport) {
        // Every report method in this class ends here, and it always passes null for the last two
        // invokeApi arguments.
        HmsApiServiceManager.getInstance(context).invokeApi(str, JsonUtil.toJson(adEventReport), null, null);
    }

    /**
     * 创建AdEventReport并拷贝公共字段
     *
     * @param contentrecord 广告内容记录对象
     * @return AdEventReport实体对象
     */
    public static AdEventReport createReport(ContentRecord contentrecord) {
        AdEventReport report = new AdEventReport();
        // A null record yields a report with none of these fields set, so callers without their
        // own null check still send one.
        if (contentrecord != null) {
            report.y(contentrecord.F0());
            report.E(contentrecord.h());
            report.X(contentrecord.v2());
            report.b0(contentrecord.p1());
            report.f0(contentrecord.v1());
            report.h0(contentrecord.w1());
            report.z(contentrecord.e1());
            report.y0(contentrecord.h1());
            report.B0(contentrecord.B2());
            report.d0(contentrecord.i1());
            report.S(true);
            // n1 is parsed only when it is non-empty and F0_2.G accepts it, so a value such as "3"
            // sets Z to 3, while an empty value never reaches Integer.parseInt, which would throw
            // NumberFormatException on it.
            if (!TextUtils.isEmpty(contentrecord.n1()) && F0_2.G(contentrecord.n1())) {
                report.Z(Integer.parseInt(contentrecord.n1()));
            }
        }
        return report;
    }


    public static void reportVideoState(Context context, ContentRecord contentrecord, String playEventCode, long playerPosition, long playerCurrBufferedPos, int playProgress, int isRelayout) {

        if (contentrecord == null) {
            AdLogger.warn("event", "reportVideoPlayState, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        adEventReport.M(playEventCode);
        adEventReport.P(playProgress);
        adEventReport.L(playerPosition);
        adEventReport.Q(playerCurrBufferedPos);
        adEventReport.W(isRelayout);
        // All video events share the rptVideoStateEvent command and are told apart only by the
        // code written to M.
        sendReport(context, "rptVideoStateEvent", adEventReport);
    }

    public static void reportClickPlay(Context context, ContentRecord contentrecord) {
        if (contentrecord == null) {
            AdLogger.warn("event", "onAdClickPlay, ad data is null");
        } else {
            sendReport(context, "reportClickPlayEvent", createReport(contentrecord));
        }
    }

    /**
     * 上报广告展示
     */
    public static void reportShowEvent(Context context, ContentRecord contentrecord, boolean isShowRule, Long latency, Integer orderView, Integer nonSkippable, String landingUrl, ReportExtras reportExtras) {
        if (contentrecord == null) {
            AdLogger.warn("event", "on ad show, ad data is null");
            return;
        }
        AdEventReport adEventReport = createReport(contentrecord);
        // D and C are set even when latency or orderView is null, while K is set only for a
        // non-null nonSkippable, so a null leaves K unset.
        adEventReport.G(isShowRule);
        adEventReport.D(latency);
        adEventReport.C(orderView);
        if (nonSkippable != null) {
            adEventReport.K(nonSkippable);
        }
        if (reportExtras != null) {
            // u0 and x0 are set together and only when f() is non-null, so e() on its own is never
            // reported.
            if (reportExtras.f() != null) {
                adEventReport.u0(reportExtras.f());
                adEventReport.x0(reportExtras.e());
            }
            if (!F0_2.l(reportExtras.g())) {
                adEventReport.E0(reportExtras.g());
            }
        }
        // landingUrl is written even when null, which is what reportShow and reportShowWithExtra
        // pass.
        adEventReport.q0(landingUrl);
        sendReport(context, "reportShowEvent", adEventReport);
    }
}
