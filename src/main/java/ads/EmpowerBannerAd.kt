/*
 * Loads one mediation banner, either as a WebView page or as an Ad Manager banner tried across a
 * waterfall of ad unit IDs and a list of network priority names. loadBanner picks the path from
 * model.adType(). The Ad Manager path runs loadNextNetwork, postDfpBannerLoad and then
 * loadDfpBanner, whose listener moves waterfallIndex, priorityIndex and failureCount on failure
 * and resets the counters on success. Both paths report through loadCallback, which must be set
 * before loading, and getView returns whichever view the chosen path created. The WebView path,
 * and the Ad Manager width on API 30 and later, cast renderer.context to Activity.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import common.AdLogger
import common.IdentityManager
import model.BannerConfig
import java.util.Timer

class EmpowerBannerAd(
    private var model: BannerConfig,
    private var renderer: AdRenderer
) : AdListener(), MediationBannerAd {

    /**
     * Log tag used only by the listener callbacks declared on this class itself.
     */
    private val TAG = EmpowerBannerAd::class.java.simpleName

    private val timer: Timer by lazy { Timer() }
    /**
     * Ad unit list read by this class's own onAdFailedToLoad and onAdLoaded, separate from
     * model.adUnitIds() used by the Ad Manager view.
     */
    private var adUnitIds: ArrayList<String> = ArrayList()

    /**
     * View of the current Ad Manager attempt; loadDfpBanner destroys and replaces it on every
     * attempt, so getView returns the latest one.
     */
    private var adView: AdManagerAdView? = null
    private var webView: WebView? = null

    /**
     * Set only by this class's own onAdLoaded, from the value onSuccess returns.
     */
    private var bannerCallback: MediationBannerAdCallback? = null
    /**
     * Set by the caller before loading; receives onSuccess or onFailure from whichever path runs.
     */
    var loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>? = null

    // Waterfall tracking to try multiple ad unit IDs if needed
    private var waterfallIndex: Int = 0

    // Priority tracking to try different ad networks in order
    private var priorityIndex: Int = 0

    // Counter to track number of failed ad load attempts
    private var failureCount: Int = 0

    /**
     * Either !! throws if called before the matching load path has created its view.
     */
    override fun getView(): View {
        return if (model.adType() == "virgul") webView!! else adView!!
    }

    /**
     * Loads a banner ad.
     *
     * - For "virgul": Loads the WebView based banner ad
     * - Otherwise: Starts loading from the current network in the priority list
     */
    fun loadBanner() {
        if (model.adType() == "virgul") {
            loadVirgulBanner()
        } else {
            loadNextNetwork()
        }
    }

    /**
     * Walks model.priorities().names() from priorityIndex. An empty list loads Ad Manager
     * directly, an index past the end does nothing, "dfp" loads Ad Manager and any other name is
     * skipped through advanceWaterfall. Example: names [x, dfp] at index 0 skips x,
     * advanceWaterfall sets index 1 and reruns this, which loads dfp.
     */
    fun loadNextNetwork() {
        if (model.priorities().names().isEmpty()) {
            postDfpBannerLoad()
            return
        }
        if (priorityIndex >= model.priorities().names().size)
            return
        val name = model.priorities().names()[priorityIndex]
        AdLogger.sink.log("Loading priority index : " + priorityIndex.toString() + " for applovin banner: " + name)
        if (name == "dfp")
            postDfpBannerLoad()
        else advanceWaterfall()
    }


    /**
     * Queues loadDfpBanner on the main thread, so first loads and listener retries all create and
     * load the view there.
     */
    private fun postDfpBannerLoad() {
        Handler(Looper.getMainLooper()).post {
            loadDfpBanner()
        }
    }

    private fun loadDfpBanner() {
        // Hides and destroys the previous attempt's view before a new one replaces it.
        adView?.apply {
            this.visibility = View.GONE
            this.destroy()
            adView = null
        }
        adView = AdManagerAdView(renderer.context!!)

        val displayMetrics = renderer.context!!.resources.displayMetrics
        // Window width in pixels: window bounds on API 30 and later, which needs an Activity
        // context, otherwise the display width.
        val width =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = (renderer.context!! as Activity).windowManager.currentWindowMetrics
                windowMetrics.bounds.width()
            } else {
                displayMetrics.widthPixels
            }

        val density = displayMetrics.density
        // Converts pixels to dp for the adaptive size calls; for example, 1080 px at density 2.75
        // gives 392.
        val adWidth = (width / density).toInt()
        val adSizeList = model.adSizes().toTypedArray()
        // Without adaptive mode the configured sizes are set alone; otherwise they are passed as
        // alternatives after the adaptive size.
        if (model.isAdaptive()) {
            // A container shorter than 100 gets the anchored adaptive size, and a taller one gets
            // the inline adaptive size.
            if (model.container().height < 100) {
                adView!!.setAdSizes(
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        renderer.context!!,
                        adWidth
                    ), *adSizeList
                )
            } else {
                val size =
                    AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(renderer.context!!, adWidth)
                adView!!.setAdSizes(size, *adSizeList)
            }
        } else {
            adView!!.setAdSizes(*adSizeList)
        }

        adView!!.adListener = (object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                model.trackClick()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                AdLogger.sink.log("Empower banner failed to load for index $waterfallIndex for adUnit ${model.adUnitIds()[waterfallIndex]} with message: ${error.message}, $error")

                // If there are more ad unit IDs to try, attempt the next one
                if (model.adUnitIds().size - 1 > waterfallIndex) {
                    // Example: with three ad unit IDs at index 1, 2 > 1 holds and index 2 is tried
                    // next; at index 2 the test fails and the else branch runs.
                    waterfallIndex++
                    AdLogger.sink.log("Empower is trying to load another banner for index " + waterfallIndex)
                    postDfpBannerLoad()
                } else {
                    // No more ad unit IDs to try: report the failure once every network failed, else try the next network
                    waterfallIndex = 0
                    failureCount++
                    AdLogger.sink.log("AdError $failureCount ${model.priorities().names().size}")
                    // failureCount counts ad unit lists exhausted since the last success; failure
                    // is reported once it reaches the number of dfp priority names.
                    if (failureCount >= model.priorities().names().count { it == "dfp" }) {
                        // Example: names [dfp, x, dfp] need two exhausted lists. After the first,
                        // advanceWaterfall skips x and reaches the second dfp; the next exhaustion
                        // makes 2 >= 2 and reports failure. With no names the count is 0, so the
                        // first exhaustion fails.
                        loadCallback?.onFailure(
                            AdError(
                                100,
                                "Empower banner ad failed to load: ${error.message}",
                                "com.google.ads.mediation.empower"
                            )
                        )
                    } else advanceWaterfall()

                }
            }

            override fun onAdImpression() {
                super.onAdImpression()
                model.trackImpression()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adView!!.visibility = View.VISIBLE
                AdLogger.sink.log("Empower ad loaded for adUnit: " + adView?.adUnitId)

                model.trackLoaded()
                // Resetting after onSuccess makes a later reload start from the first ad unit and
                // need a fresh run of failures; priorityIndex is left as is.
                loadCallback?.onSuccess(this@EmpowerBannerAd)
                waterfallIndex = 0
                failureCount = 0
            }
        })
        AdLogger.sink.log("Loading Waterfall code index: $waterfallIndex}")
        // The ad unit comes from waterfallIndex, which the failure branch advances before
        // reposting the load.
        adView!!.adUnitId = model.adUnitIds()[waterfallIndex]

        val request = IdentityManager.instance().buildRequest(model.adRequestKey())
        adView!!.loadAd(request)
    }

    /**
     * Callback on this object itself, not the one attached to adView. It steps waterfallIndex
     * through adUnitIds and re-enters loadNextNetwork, and at the last index it resets the index
     * and reports code 101. This needs loadCallback to be non-null.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        Log.d(TAG, "onAdFailedToLoad $error")
        Log.d(TAG, "codes : ${adUnitIds.size} $waterfallIndex")
        if (adUnitIds.size - 1 > waterfallIndex) {
            Log.d(
                TAG,
                "onAdFailedToLoad for ad unit: ${adUnitIds[waterfallIndex]} for index: $waterfallIndex"
            )
            waterfallIndex++
            loadNextNetwork()

        } else {
            waterfallIndex = 0
            loadCallback!!.onFailure(
                AdError(
                    101,
                    "AdFailedToLoad: ${error.message} ${error.code}",
                    ""
                )
            )
        }
    }

    /**
     * The log reads adUnitIds at waterfallIndex before the index is reset, so it names the unit
     * that loaded.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.d(TAG, "onAdLoaded for adUnit: ${adUnitIds[waterfallIndex]}")
        waterfallIndex = 0
        bannerCallback = loadCallback!!.onSuccess(this@EmpowerBannerAd)
    }

    /**
     * Loads a webview banner on the UI thread. Creates and configures a WebView with
     * appropriate settings and client callbacks for handling page load events and
     * click interactions.
     */
    fun loadVirgulBanner() {
        AdLogger.sink.log("Load virgul banner.")
        // The cast needs an Activity context; runOnUiThread is used because a WebView has to be
        // created and driven on the UI thread.
        val activity = renderer.context as Activity
        activity.runOnUiThread {
            loadWebViewBanner()
        }
    }

    private fun loadWebViewBanner() {
        try {
            webView = WebView(renderer.context!!)
            webView!!.apply {
                // Config width and height are in dp and are converted to pixels for the layout
                // params.
                val width = dpToPx(model.width(), renderer.context!!)
                val height = dpToPx(model.height(), renderer.context!!)
                layoutParams = FrameLayout.LayoutParams(width, height)
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    allowContentAccess = true
                    builtInZoomControls = false
                }

                scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                settings.loadWithOverviewMode = true

                webViewClient = object : WebViewClient() {
                    // Lets at most one of onSuccess and onFailure fire per WebView, even when
                    // onPageFinished follows an error or runs again for later pages.
                    private var reported = false

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        AdLogger.sink.log("Page loaded successfully $url")
                        // Only the first outcome is signalled; a main frame error reports failure instead.
                        if (!reported) {
                            reported = true
                            loadCallback?.onSuccess(this@EmpowerBannerAd)
                        }
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        AdLogger.sink.log("page started")
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        AdLogger.sink.log("Failed to load page $error")
                        // Only main frame errors fail the load; subresource errors are logged and
                        // ignored.
                        if (request?.isForMainFrame == true && !reported) {
                            reported = true
                            loadCallback?.onFailure(
                                AdError(
                                    100,
                                    "Empower banner ad failed to load: $error",
                                    "com.google.ads.mediation.empower"
                                )
                            )
                        }
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // A null request turns into the string "null", which matches neither
                        // scheme, so the method returns false.
                        val url = request?.url.toString()
                        // Check if it's an external link
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            model.trackClick()
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            renderer.context!!.startActivity(intent)
                            // Returning true stops the WebView from navigating; the link opens
                            // through an ACTION_VIEW intent and counts as a click.
                            return true
                        }
                        // Links with other schemes load inside the WebView.
                        return false
                    }
                }
                loadUrl(model.url())

            }
        } catch (e: Exception) {
            // Setup exceptions are only logged, and no load callback is sent from here.
            AdLogger.sink.log("exception $e")
        }
    }

    /**
     * Truncates toward zero; for example, 50 dp at density 2.75 is 137.5 and gives 137 px.
     */
    fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    /**
     * Moves to the next priority name and reruns loadNextNetwork. At the last name it wraps
     * priorityIndex to 0 without loading anything. Example: with three names at index 2, 2 > 2 is
     * false, so the index resets.
     */
    private fun advanceWaterfall() {
        if (model.priorities().names().size - 1 > priorityIndex) {
            priorityIndex++
            loadNextNetwork()
        } else priorityIndex = 0
    }
}
