/*
 * Builds AnalysisInfo records for analytics events. createAnalysisInfo collects device, app,
 * display, network, carrier and consent data. The build methods then add optional signature data,
 * advertising ID data and content fields from a ContentRecord. Every build method passes through
 * buildInfo, which requires analysis to be enabled, so each one returns null when analysis is off
 * or when collection fails. The static fill helpers accept a null AnalysisInfo, so the build chain
 * needs no null checks of its own.
 */
package ads.command;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.handlers.ConfigSpHandler;
import com.huawei.openalliance.ad.ppskit.utils.AdIdUtil;
import com.huawei.openalliance.ad.ppskit.utils.DeviceUtil;
import com.huawei.openalliance.ad.ppskit.utils.DisplayUtil;
import com.huawei.openalliance.ad.ppskit.utils.NetworkUtil;
import com.huawei.openalliance.ad.ppskit.utils.PackageUtil;
import com.huawei.openalliance.ad.ppskit.utils.SystemUtil;
import com.huawei.openalliance.ad.ppskit.utils.TimeUtil;

public abstract class AnalysisInfoBuilder {
	public Context context;
	public String sourceTag = "";

	/**
	 * Copies the identifying fields of the record into analysisInfo and returns that same object.
	 * If either argument is null, nothing is copied and analysisInfo is returned as it was,
	 * possibly null.
	 */
	public static AnalysisInfo fillContentInfo(AnalysisInfo analysisInfo, ContentRecord adContentRecord) {
		if (adContentRecord != null && analysisInfo != null) {
			analysisInfo.setContentId(adContentRecord.getContentId());
			analysisInfo.setSlotId(adContentRecord.getSlotId());
			analysisInfo.setRequestId(adContentRecord.getRequestId());
			analysisInfo.setShowId(adContentRecord.getShowId());
			analysisInfo.setTaskId(adContentRecord.getTaskId());
			analysisInfo.setCustomData(adContentRecord.getCustomData());
			analysisInfo.setUserId(adContentRecord.getUserId());
			analysisInfo.setAdType(adContentRecord.getAdType());
		}
		return analysisInfo;
	}

	public static void fillSignatureInfo(Context context, AnalysisInfo analysisInfo) {
		if (analysisInfo != null) {
			Pair pair = InstanceHolder.getInstance().getSignatureInfo(context, context.getPackageName());
			if (pair != null) {
				// The boolean is inverted into a string: a pair whose second value is true records
				// "0", and false records "1".
				analysisInfo.setSignatureStatus((Boolean) pair.second ? "0" : "1");
				analysisInfo.setSignature((String) pair.first);
			}
		}
	}

	public static void fillAdIdInfo(Context context, AnalysisInfo analysisInfo) {
		AdIdUtil.AdIdInfo adIdInfo;
		if (analysisInfo != null && AdIdUtil.isAdIdSupported(context) && (adIdInfo =
			AdIdUtil.getAdIdInfo(context)) != null) {
			analysisInfo.setAdId(adIdInfo.getAdId());
			// This uses the same inverted encoding: limit tracking on records "0", and off records
			// "1".
			analysisInfo.setLimitTracking(adIdInfo.isLimitTracking() ? "0" : "1");
		}
	}

	public AnalysisInfoBuilder(Context context) {
		// Stores the application context, not the context that was passed in.
		this.context = context.getApplicationContext();
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	/**
	 * Returns null when requireAllow is set and analysis is disabled, when no PackageManager is
	 * available, or when any Throwable is thrown. In the last case only the exception class name
	 * is logged.
	 */
	public AnalysisInfo createAnalysisInfo(String packageName, boolean requireAllow) {
		try {
			boolean allow = ConfigSpHandler.getInstance(context).isAnalysisEnabled();
			String tcfConsentInfo = AdCacheConfig.getInstance(context).getConsentInfo();
			AdLogger.info("AnalysisReport", "createAnalysisInfo enable: " + allow);
			if (requireAllow && !allow) {
				return null;
			}
			PackageManager manager = context.getPackageManager();
			if (manager == null) {
				AdLogger.warn("AnalysisReport", "createAnalysisInfo - manager is null");
				return null;
			}
			AnalysisInfo base = new AnalysisInfo();
			base.setEventTime(TimeUtil.currentTime());
			base.setSdkVersion("3.4.66.300");
			// A null or empty package name falls back to the app's own package.
			if (TextUtils.isEmpty(packageName)) {
				packageName = context.getPackageName();
			}
			base.setPackageName(packageName);
			base.setDeviceType(DeviceUtil.getDeviceType(context));
			base.setSourceTag(sourceTag);
			// The version fields stay unset for a package that is not installed.
			if (PackageUtil.isInstalled(context, packageName)) {
				base.setAppVersionName(manager.getPackageInfo(packageName, 16384).versionName);
				base.setAppVersionCode(PackageUtil.getVersionCode(context, packageName));
			}
			base.setOsType("android");
			base.setDeviceModel(DeviceUtil.getDeviceModel());
			base.setOsVersion(Build.VERSION.RELEASE);
			base.setRomVersion(SystemUtil.getRomVersion());
			base.setScreenWidth(DisplayUtil.getScreenWidth(context));
			base.setConsentInfo(TextUtils.isEmpty(tcfConsentInfo)
				? AdCacheConfig.getInstance(context).getDefaultConsentInfo() : tcfConsentInfo);
			base.setScreenHeight(DisplayUtil.getScreenHeight(context));
			base.setScreenDensity(DisplayUtil.getScreenDensity(context));
			base.setNetworkType(String.valueOf(NetworkUtil.getNetworkType(context)));
			Pair sim = NetworkUtil.getCarrierInfo(context);
			if (sim != null) {
				// The carrier pair holds another pair in its second slot, containing the name and
				// then the code. A null at either level leaves the carrier fields unset.
				Pair optrs = (Pair) sim.second;
				if (optrs != null) {
					base.setCarrierName((String) optrs.first);
					base.setCarrierCode((String) optrs.second);
				}
			}
			return base;
		} catch (Throwable ex) {
			AdLogger.warn("AnalysisReport", "createAnalysisInfo:" + ex.getClass().getSimpleName());
		}
		return null;
	}

	public AnalysisInfo buildInfo(boolean signReq, String packageName) {
		// Analysis is always required here, so the fill steps below may receive null, which they
		// ignore.
		AnalysisInfo analysisInfo = createAnalysisInfo(packageName, true);
		if (signReq) {
			fillSignatureInfo(context, analysisInfo);
		}
		fillAdIdInfo(context, analysisInfo);
		return analysisInfo;
	}

	public AnalysisInfo buildInfoForPackage(String packageName) {
		return buildInfo(true, packageName);
	}

	public AnalysisInfo buildInfoWithType(String packageName, int type) {
		AnalysisInfo analysisInfo = buildInfo(true, packageName);
		if (analysisInfo != null) {
			// Overrides any ad type already set, and only when a record was built.
			analysisInfo.setAdType(type);
		}
		return analysisInfo;
	}

	public AnalysisInfo buildRecordInfo(String packageName, ContentRecord contentRecord) {
		return fillContentInfo(buildInfoForPackage(packageName), contentRecord);
	}

	public AnalysisInfo buildInfoForRecord(ContentRecord contentRecord) {
		// A null record gives an empty package name, which createAnalysisInfo replaces with the
		// app's own package; no content fields are copied.
		String packageName = contentRecord != null ? contentRecord.getPackageName() : "";
		return buildRecordInfo(packageName, contentRecord);
	}
}
