/*
 * Fetches an ad configuration over HTTP for AdMob mediation and hands it to a banner or
 * interstitial handler. Load calls from the mediation SDK go through loadRtbBannerAd or
 * loadRtbInterstitialAd. Each reads the "parameter" and "label" server parameters and calls
 * fetchAdConfig, which builds a query URL that includes device signals from buildSignalString. The
 * asynchronous OkHttp callback then either passes the parsed JSON to handleAdConfig or calls
 * reportLoadFailure. The lateinit context must be set by initialize or a banner load before a
 * fetch, because the URL and signal helpers read it; the latest banner and interstitial handlers
 * are kept in fields.
 */
package net.lordevan.mobile.ads.mediation.admob

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.rtb.RtbAdapter
import com.google.android.gms.ads.mediation.rtb.RtbSignalData
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import java.io.IOException
import common.AdLogger
import common.IdentityManager
import kc.AdType
import kc.InterstitialConfig
import model.BannerConfig
import ads.AdRenderer
import ads.EmpowerBannerAd
import ads.InterstitialAdHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class EmpowerMediationAdapter : RtbAdapter() {

    val TAG: String = EmpowerMediationAdapter::class.java.simpleName
    private lateinit var context: Context
    /**
     * Error domain passed with every AdError this adapter reports, alongside code 100.
     */
    private val adapterPackage = "com.google.ads.mediation.empower"
    /**
     * One client is shared by every fetch made through this adapter instance.
     */
    private val httpClient = OkHttpClient()
    /**
     * Sent as the v= query value; the version-info methods parse their own literals instead of
     * this field.
     */
    private val adapterVersion = "1.0.0"
    /**
     * Holds the handler from the most recent interstitial load, which each new load replaces.
     */
    private var interstitialAd: InterstitialAdHandler? = null
    /**
     * Holds the handler from the most recent banner load, which each new load replaces.
     */
    private var bannerAd: EmpowerBannerAd? = null

    override fun initialize(
        context: Context, initializationCompleteCallback: InitializationCompleteCallback, mediationConfiguration: List<MediationConfiguration>
    ) {
        Log.d("EmpowerAdmobAdapter", "Empower mediation adapter initialized.")
        // Storing the context here lets a later interstitial fetch, which does not set it, build
        // its URL and signals.
        setContext(context)
        // Registration with IdentityManager needs an Activity, so application contexts skip it.
        if (context is Activity) {
            IdentityManager.instance().register(context)
        }
        // Success is reported unconditionally, since no network work happens during
        // initialization.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    override fun collectSignals(rtbSignalData: RtbSignalData, signallCallbacks: SignalCallbacks) {
        AdLogger.sink.log("Collect signals")
    }

    override fun getSDKVersionInfo(): VersionInfo {
        // Splits on a literal dot and drops trailing empty pieces, so "1.0.0" becomes
        // ["1","0","0"] and returns 1.0.0.
        val splits = "1.0.0".split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        if (splits.size >= 3) {
            // toInt throws NumberFormatException on a non-numeric part, and nothing in this method
            // catches it.
            val major = splits[0].toInt()
            val minor = splits[1].toInt()
            val micro = splits[2].toInt()
            return VersionInfo(major, minor, micro)
        }
        // Reached only when fewer than three parts exist, after which the method returns 0.0.0.
        Log.w(
            TAG,
            String.format(
                "Unexpected SDK version format: %s. Returning 0.0.0 for SDK version.",
                "1.0.0"
            )
        )
        return VersionInfo(0, 0, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        val splits = "1.0.0".split("\\.")

        if (splits.size >= 4) {
            val major = splits[0].toInt()
            val minor = splits[1].toInt()
            val micro = (splits[2].toInt() * 100 + splits[3].toInt())
            return VersionInfo(major, minor, micro)
        }
        // Fewer than four parts yields 0.0.0.
        return VersionInfo(0, 0, 0)
    }

    /**
     * Every banner load calls this too, so the field always holds the context of the latest such
     * call.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback?>
    ) {
        AdLogger.sink.log("loadBannerAd")
        // Non-RTB and RTB banner loads share one code path.
        loadRtbBannerAd(adConfiguration, callback)
    }

    override fun loadInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback?>
    ) {
        Log.d(TAG, "loadInterstitialAd")
        // Non-RTB and RTB interstitial loads share one code path.
        loadRtbInterstitialAd(adConfiguration, callback)
    }

    override fun loadRtbBannerAd(
        adConfiguration: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback?>
    ) {
        AdLogger.sink.log("Getting banner ad configuration from ad server... ${adConfiguration.serverParameters}")
        if (adConfiguration.context is Activity) {
            IdentityManager.instance().register(adConfiguration.context as Activity)
        }
        try {
            // The context is refreshed before fetchAdConfig, which reads it for the package name
            // and the device signals.
            setContext(adConfiguration.context)
            // A missing "parameter" or "label" makes !! throw, and the catch below turns that into
            // an AdError with code 100.
            val parameter = adConfiguration.serverParameters.getString("parameter")!!;
            // Produces "widthxheight", for example "320x50", which is sent as w= and passed to
            // reportLoadFailure on errors.
            val adSizeStr = formatAdSize(adConfiguration.adSize)
            val label = adConfiguration.serverParameters.getString("label")!!
            // Returns as soon as the request is queued, and the outcome reaches callback later.
            fetchAdConfig(parameter, adSizeStr, label, callback);
        } catch (e: Exception) {
            AdLogger.sink.log("Failed ad configuration.")
            callback.onFailure(AdError(100, "Ad configuration failed", adapterPackage))
        }
    }

    override fun loadRtbInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback?>
    ) {
        Log.d(TAG, "loadRtbInterstitialAd")
        AdLogger.sink.log("loadRtbInterstitialAd")
        AdLogger.sink.log("Getting ad configuration for interstitial from ad server.")
        try {
            // Unlike the banner path, this path does not refresh context, so the fetch uses the
            // context stored last; if none was ever set, the lateinit access throws inside
            // fetchAdConfig and is reported there as a failure.
            val parameter = adConfiguration.serverParameters.getString("parameter")!!;
            val label = adConfiguration.serverParameters.getString("label")!!
            // The literal "interstitial" serves both as the w= value and as the key
            // reportLoadFailure uses to pick the interstitial message.
            fetchAdConfig(parameter, "interstitial", label, callback);
        } catch (e: Exception) {
            AdLogger.sink.log("Failed ad configuration.")
            callback.onFailure(AdError(100, "Ad configuration failed", adapterPackage))
        }
    }

    // =========================================================================
    //  Fetch from server
    // =========================================================================
    fun fetchAdConfig(
        parameter: String,
        adSizeStr: String,
        label: String,
        mediationCallback: MediationAdLoadCallback<*, *>
    ) {
        // Failures while building or queuing the request are caught here, so the caller's callback
        // always gets a failure instead of an exception.
        try {
            // A system property overrides the default base URL, and "/appbid" is appended in
            // either case.
            var url = "${System.getProperty("ezanvakti.baseUrl") ?: "https://bid.adserver.example"}/appbid"
            url += "?y=google"
            url += "&p=android"
            url += "&v=$adapterVersion"
            url += "&w=$adSizeStr"
            url += "&a=${context.applicationContext.packageName}"
            url += "&r=$label"
            url += "&c=$parameter"
            // User id comes from IdentityManager, which the load paths register with when they
            // have an Activity.
            url += "&userId=${IdentityManager.instance().getUserId()}"
            // Carries the '@'-joined device signal string.
            url += "&et=${buildSignalString()}"

            // OkHttp rejects a malformed URL here with an exception, which the outer catch reports
            // as a load failure.
            val request = Request.Builder().url(url).build()
            AdLogger.sink.log("Request URL: $url")
            // enqueue returns immediately, and OkHttp runs these callbacks on its own background
            // thread, so the mediation callbacks fire from there.
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    AdLogger.sink.log("Response onFailure : ${e.message}")
                    // Transport errors such as timeouts or no connection land here.
                    reportLoadFailure(adSizeStr, mediationCallback)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // A null body is replaced by an error JSON so it takes the failure branch
                        // below.
                        val responseText = response.body?.string()
                            ?: "{\"error\": \"Response is not valid.\"}"

                        // Any body that contains the substring "error" anywhere, even inside a
                        // value, is treated as a failure.
                        if (responseText.contains("error"))
                            reportLoadFailure(adSizeStr, mediationCallback)
                        else
                            handleAdConfig(JSONObject(responseText), mediationCallback)

                    } catch (e: Exception) {
                        // Covers invalid JSON from the JSONObject constructor and exceptions from
                        // handleAdConfig itself.
                        reportLoadFailure(adSizeStr, mediationCallback)
                    }
                }
            })

        } catch (e: Exception) {
            AdLogger.sink.log("Failed to get ad configuration.")
            reportLoadFailure(adSizeStr, mediationCallback)
        }
    }

    // =========================================================================
    //  Type-based dispatch
    // =========================================================================
    fun handleAdConfig(
        config: JSONObject?, callback: MediationAdLoadCallback<*, *>
    ) {
        // A null config returns without calling the callback at all.
        if (config == null) return
        // optString returns an empty string when "type" is missing, and that empty value is still
        // passed to AdType.fromValue.
        val adType = AdType.fromValue(config.optString("type"))
        // The renderer gets the same context and callback that the chosen handler will use.
        val renderer = AdRenderer(context, callback)
        when (adType) {
            AdType.EMPOWER_BANNER -> {
                try {
                    val bannerConfig = BannerConfig(config)
                    val bannerHandler = EmpowerBannerAd(bannerConfig, renderer)
                    bannerAd = bannerHandler
                    // Generics are erased at runtime, so this cast is not checked, and the
                    // callback's real type must match the ad type the server returned.
                    bannerHandler.loadCallback = callback as MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
                    bannerHandler.loadBanner()
                    return
                } catch (e: Exception) {
                    // Covers parse errors from BannerConfig and exceptions thrown synchronously by
                    // loadBanner.
                    callback.onFailure(
                        AdError(100, "Empower adapter parse failed for banner", adapterPackage)
                    )
                    return
                }
            }

            AdType.EMPOWER_INTERSTIAL -> {
                try {
                    val adConfig = InterstitialConfig(config)
                    val interstitialHandler = InterstitialAdHandler(adConfig, renderer)
                    // The handler is stored before loading, so the field is replaced even if
                    // loadAd then throws.
                    interstitialAd = interstitialHandler
                    interstitialHandler.setLoadCallback(callback as MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>)
                    interstitialHandler.loadAd()
                    return
                } catch (e: Exception) {
                    callback.onFailure(
                        AdError(
                            100, "Empower adapter parse failed for interstitial.", adapterPackage
                        )
                    )
                    return
                }
            }

            else -> {
                // Any type that is neither banner nor interstitial fails the load.
                AdLogger.sink.log("Invalid ad type.")
                callback.onFailure(
                    AdError(100, "Empower adapter received an invalid ad type.", adapterPackage)
                )
                return
            }
        }
    }

    // =========================================================================
    //  Error reporting
    // =========================================================================
    fun reportLoadFailure(adSizeStr: String, callback: MediationAdLoadCallback<*, *>) {
        // The exact string "interstitial" reports an interstitial failure. Any other value, such
        // as a banner size string, reports a banner failure.
        when (adSizeStr) {
            "banner" -> callback.onFailure(
                AdError(100, "Empower adapter parse failed for banner.", adapterPackage)
            )

            "interstitial" -> callback.onFailure(
                AdError(100, "Empower adapter parse failed for interstitial.", adapterPackage)
            )

            else -> callback.onFailure(
                AdError(100, "Empower adapter parse failed for banner.", adapterPackage)
            )
        }
    }

    // =========================================================================
//  Helper — Ad Size
// =========================================================================
    fun formatAdSize(adSize: AdSize): String {
        // For example, a 300 by 250 size yields "300x250".
        return "${adSize.width}x${adSize.height}"
    }

    // =========================================================================
//  Helper — Storage
// =========================================================================
    fun getTotalStorageMb(): String {
        val freeBytes = StatFs(Environment.getDataDirectory().path)
        // Total bytes are block size times block count, then integer-divided to MiB; for example,
        // 4096 × 2,621,440 = 10,737,418,240 bytes gives "10240".
        return ((freeBytes.blockSizeLong * freeBytes.blockCountLong) / 1_048_576L).toString()
    }

    fun getFreeStorageMb(): String {
        val freeBytes = StatFs(Environment.getDataDirectory().path)
        // Counts free blocks, and the integer division truncates any partial MiB.
        return ((freeBytes.freeBlocksLong * freeBytes.blockSizeLong) / 1_048_576L).toString()
    }

    // =========================================================================
//  Helper — Network Type (C(ellular), W for any other transport, - when offline)
// =========================================================================
    fun getNetworkType(): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return when {
            // No active network, or no capabilities for it, yields "-".
            capabilities == null -> "-"
            // Cellular wins even when the network also reports other transports.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "C"
            else -> "W"
        }
    }

    // =========================================================================
//  Helper — Normalize Text
// =========================================================================
    fun normalizeText(text: String): String {
        // Removes spaces and maps the listed accented letters to ASCII before lowercasing, so "Ab
        // Çö" becomes "abco".
        return text
            .replace(" ", "")
            .replace("ö", "o").replace("ü", "u")
            .replace("Ö", "O").replace("Ü", "U")
            .replace("ğ", "g").replace("Ğ", "G")
            .replace("ş", "s").replace("Ş", "S")
            .replace("İ", "I").replace("ı", "i")
            .replace("Ç", "C").replace("ç", "c")
            .lowercase()
    }

    // =========================================================================
//  Helper — Signal String
// =========================================================================
    fun buildSignalString(): String {
        // The result joins four fields with '@': normalized operator name, battery percent,
        // "total:free" storage in MiB, and the network letter, for example "abc@85@10240:2048@W".
        val separator = "@"
        val os = StringBuilder()
        val items = mutableListOf<String>()

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val networkOperatorName = telephonyManager.networkOperatorName

        // Normalizing removes spaces, so a multi-word operator name becomes a single lowercase
        // token in the URL.
        items.add(normalizeText(networkOperatorName))

        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

        val batteryPct = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        items.add(batteryPct.toString())

        // Both storage helpers read the same data directory, so the pair shows total and free
        // space of one volume.
        items.add("${getTotalStorageMb()}:${getFreeStorageMb()}")

        items.add(getNetworkType())

        items.forEachIndexed { index, item ->
            os.append("$item")
            // The separator goes only between items, so the string has no trailing '@'.
            if (index < items.size - 1) {
                os.append(separator)
            }
        }

        return os.toString()
    }
}
