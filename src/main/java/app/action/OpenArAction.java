/*
 * Opens an AR detail activity for an ad record once a fixed series of checks passes: the record is
 * present, the XR kit exists, there is metadata with XR infos, the AR engine and XR kit versions
 * are non-blank, and each XR info's content is unpacked on disk. Each failed check sends its own
 * error code through the reporter, logs, and hands control to the next action with proceedNext.
 * When every check passes, openArDetail records type "arDetail" and starts the activity with the
 * version, autoStart flag and extras given to the constructor. isContentPrepared and findArFile
 * look up the unpacked files under the "ar" directory.
 */
package app.action;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.beans.metadata.ImageInfo;
import com.huawei.openalliance.ad.ppskit.beans.metadata.MetaData;
import com.huawei.openalliance.ad.ppskit.beans.metadata.XRInfo;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.ArEngineUtil;
import com.huawei.openalliance.ad.ppskit.utils.CollectionUtil;
import com.huawei.openalliance.ad.ppskit.utils.FileNameUtil;
import com.huawei.openalliance.ad.ppskit.utils.StringUtil;
import com.huawei.openalliance.ad.ppskit.utils.XrKitUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import ar.ArFileNameMatcher;
import command.ActionReporter;
import ads.command.AdActivityStarter;
import command.AdFileManager;
import ads.command.AdLogger;
import ads.command.AdRecordWriter;
import command.BaseAction;

/**
 * 打开AR详情页广告
 */
public class OpenArAction extends BaseAction {

    private static final String TAG = "OpenArAction";

    public String version;

    public boolean autoStart;

    /**
     * Receives one error code string for each failed precondition in handle.
     */
    public ActionReporter reporter;

    public Map<String, String> extras;

    public OpenArAction(Context context, ContentRecord contentRecord, boolean autoStart, String version, Map<String, String> extras) {
        super(context, contentRecord);
        this.version = version;
        this.autoStart = autoStart;
        this.reporter = new AdRecordWriter(context);
        this.extras = extras;
    }

    @Override
    public boolean handle() {
        if (record == null) {
            String pkgName = context.getPackageName();
            // The record is null here, so the error report carries a null record.
            reporter.reportError(pkgName, record, "contentNull");
            AdLogger.warn(TAG, "contentRecord is null");
            return proceedNext();
        }

        try {
            if (!XrKitUtil.isXrKitExist(context)) {
                String pkgName = context.getPackageName();
                reporter.reportError(pkgName, record, "xrKitNoExist");
                AdLogger.warn(TAG, "Xr kit IS NOT EXIST");
                return proceedNext();
            }
        } catch (Throwable e) {
            String pkgName = context.getPackageName();
            reporter.reportError(pkgName, record, "xrKitNoExist");
            AdLogger.warn(TAG, "XrKitFeatureFactory IS NOT EXIST");
            return proceedNext();
        }

        MetaData metaData = record.getMetaData();
        if (metaData == null) {
            String pkgName = context.getPackageName();
            reporter.reportError(pkgName, record, "metaDataNull");
            AdLogger.warn(TAG, "metaData is null");
            return proceedNext();
        }
        List<XRInfo> xrInfos = metaData.getXrInfos();
        if (CollectionUtil.isEmpty(xrInfos)) {
            String pkgName = context.getPackageName();
            reporter.reportError(pkgName, record, "xrInfosNull");
            AdLogger.warn(TAG, "xrInfos is null");
            return proceedNext();
        }
        String arVersion = ArEngineUtil.getArEngineVersion(context);
        String xrVersion = ArEngineUtil.getXrKitVersion(context);
        // Both version strings must be non-blank; if either is missing, one shared error code is
        // used.
        if (StringUtil.isBlank(arVersion) || StringUtil.isBlank(xrVersion)) {
            String pkgName = context.getPackageName();
            reporter.reportError(pkgName, record, "arEngineorXrKitNoExist");
            AdLogger.info(TAG, "arEngine or xrKit not exist");
            return proceedNext();
        }

        // All XR infos must be prepared; the first one that is not stops the loop and passes
        // control on.
        for (XRInfo item : xrInfos) {
            if (!isContentPrepared(item)) {
                String pkgName = context.getPackageName();
                reporter.reportError(pkgName, record, "arContentNoPrepared");
                AdLogger.info(TAG, "ar content is not prepared");
                return proceedNext();
            }
        }
        AdLogger.info(TAG, "handle AR Activity action");
        return openArDetail(record);
    }

    /**
     * Returns the canonical path of a matching file directly inside xrFilePath, or null when the
     * directory can't be listed or nothing matches. A blank normalized name takes the first file
     * accepted by ArFileNameMatcher in listing order; otherwise the file name must equal the
     * normalized name exactly.
     */
    public final String findArFile(XRInfo item, String xrFilePath) throws IOException {
        String name = StringUtil.normalize(item.getName());
        File f = new File(xrFilePath);
        File[] files = f.listFiles();
        if (files == null) {
            return null;
        }
        if (StringUtil.isBlank(name)) {
            for (File file : files) {
                if (ArFileNameMatcher.matches(file.getName())) {
                    return file.getCanonicalPath();
                }
            }
        } else {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    return file.getCanonicalPath();
                }
            }
        }
        return null;
    }

    /**
     * The expected unpack directory is the canonical "ar" directory, a separator, then "arzip"
     * followed by getSuffix of the image URL. Content counts as prepared only if that path is a
     * non-empty directory in which findArFile returns a non-empty path.
     */
    public final boolean isContentPrepared(XRInfo item) {
        ImageInfo img = item.getImageInfo();
        if (img == null) {
            return false;
        }
        File fileDir = AdFileManager.getDir(context, "ar");
        try {
            String arUr = img.getUrl();
            String unzipPath = fileDir.getCanonicalPath() + File.separator + "arzip" + FileNameUtil.getSuffix(arUr);
            File file = new File(unzipPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (CollectionUtil.isEmpty(files)) {
                    AdLogger.info(TAG, "unzip file dir is empty");
                    return false;
                } else {
                    String f = findArFile(item, unzipPath);
                    return !TextUtils.isEmpty(f);
                }
            } else {
                AdLogger.info(TAG, "unzip file not exist or is not directory");
                return false;
            }
        } catch (IOException e) {
            AdLogger.info(TAG, "IOException ar content is not prepared:" + e.getClass().getSimpleName());
            return false;
        } catch (Exception e) {
            AdLogger.info(TAG, "Exception ar content is not prepared:" + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Always returns true, so the chain stops here once the activity start has been requested.
     */
    public final boolean openArDetail(ContentRecord contentRecord) {
        recordType("arDetail");
        AdActivityStarter.startArActivity(context, contentRecord, version, autoStart, extras);
        return true;
    }

}
