/*
 * Singleton entry point that configures, starts, stops and restarts the SDK. configure builds the
 * Dagger application and SDK components from an SdkConfiguration, saves that configuration as JSON
 * in the preference store, and reads the secret key and notification icon and color from the app
 * manifest meta-data. start, stop and restart all delegate to the application component's
 * sdkManager, so configure must run first. rebuildDependencyManager recreates the components from
 * the last configuration JSON that configure saved.
 */
package com.zennenix.sdk.core

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.Keep
import com.zennenix.sdk.core.clients.responses.content.NotificationContent
import com.zennenix.sdk.core.models.ApplicationUser
import com.zennenix.sdk.core.models.OnCampaignDisplayed
import com.zennenix.sdk.core.models.OnCampaignNotificationReceived
import com.zennenix.sdk.core.models.OnSdkStartCompleted
import com.zennenix.sdk.core.models.SdkConfiguration
import com.zennenix.sdk.core.models.SdkStartState
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zennenix.sdk.core.zz.ApplicationComponent
import com.zennenix.sdk.core.zz.ApplicationModule
import com.zennenix.sdk.core.zz.ConfigurationModule
import com.zennenix.sdk.core.zz.DaggerApplicationComponent
import com.zennenix.sdk.core.zz.DaggerBaseComponent
import com.zennenix.sdk.core.zz.PreferenceStore
import com.zennenix.sdk.core.zz.SdkComponent
import com.zennenix.sdk.core.zz.ServiceModule
import java.util.Objects

@Keep
object Zennenix {

    private val TAG by lazy { Zennenix::class.java.simpleName }

    const val KEY_LAST_KNOWN_CONFIGURATION = "Zennenix:last_known_configuration"

    @Volatile
    private lateinit var applicationComponent: ApplicationComponent

    @Volatile
    internal lateinit var component: SdkComponent

    /**
     * Reports whether buildDependencyManager has assigned component; reading component before that
     * throws UninitializedPropertyAccessException.
     */
    internal val hasComponent: Boolean
        get() = ::component.isInitialized

    private var sdkConfiguration: SdkConfiguration? = null

    private var defaultAdsEnabled = true

    /**
     * The getter prefers the configuration's value. The setter always records the default, and
     * changes the configuration only when one exists and differs. For example, with a
     * configuration holding true, setting false updates it and restarts with "AdsEnableChange";
     * setting false again restarts nothing.
     */
    var adsEnabled: Boolean
        get() = sdkConfiguration?.adsEnabled ?: defaultAdsEnabled
        set(value) {
            defaultAdsEnabled = value
            sdkConfiguration?.takeIf { it.adsEnabled != value }?.also {
                it.adsEnabled = value
                restart("AdsEnableChange")
            }
        }

    /**
     * Stays empty until configure reads it from meta-data; restart does nothing while it is empty.
     */
    private var secretKey = ""

    internal var notificationIcon: Int = 0

    internal var notificationColor: Int = 0

    var isStarted: Boolean = false
        internal set

    var onSdkStartCompleted: OnSdkStartCompleted? = null

    var onCampaignNotificationReceived: OnCampaignNotificationReceived? = null

    var onCampaignDisplayed: OnCampaignDisplayed? = null

    private var applicationUser: ApplicationUser? = null

    private var application: Application? = null

    /**
     * getDefaultConfiguration reads defaultAdsEnabled, so a value set through adsEnabled before
     * this call carries over.
     */
    fun configure(application: Application) {
        configure(application, getDefaultConfiguration())
    }

    fun configure(application: Application, configuration: SdkConfiguration) {
        // Every exception is caught and only logged, including one from a missing meta-data
        // bundle. The components may already be built when a later step fails.
        try {
            buildDependencyManager(application, configuration)

            val gson = applicationComponent.gson()
            val preferenceStore = applicationComponent.preferenceStore()
            val configurationJson = gson.toJson(configuration)
            // Saved under the same key that rebuildDependencyManager later reads.
            preferenceStore.putString(KEY_LAST_KNOWN_CONFIGURATION, configurationJson)

            val pm = application.applicationContext.packageManager
            val info = pm.getApplicationInfo(application.applicationContext.packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData

            // read SDK secret key
            secretKey = bundle.getString("com.zennenix.sdk.secretKey", "")

            // read Notification related info
            notificationIcon = bundle.getInt("com.zennenix.sdk.notificationIcon", info.icon)
            notificationColor = bundle.getInt("com.zennenix.sdk.notificationColor", 0)
            // If there is no notificationIcon entry, the icon equals the app icon. The fallback
            // entry is then used, or the app icon again if that entry is absent too.
            if (notificationIcon == info.icon) {
                notificationIcon = bundle.getInt("com.zennenix.sdk.fallbackNotificationIcon", info.icon)
            }
            // A color of 0 means no primary entry, so the fallback entry is consulted with 0 as
            // its default.
            if (notificationColor == 0) {
                notificationColor = bundle.getInt("com.zennenix.sdk.fallbackNotificationColor", 0)
            }

            Log.d(TAG, "ZennenixSDK: Configuration completed")
        } catch (e: Exception) {
            // configuration failures are logged
            Log.e(TAG, "ZennenixSDK: Configuration failed: ${e.message}", e)
        }
    }

    fun start(applicationUser: ApplicationUser?, completed: OnSdkStartCompleted? = null) {
        // Runs outside the try, so an unconfigured SDK throws NullPointerException to the caller,
        // while later failures are only logged.
        validateConfiguration()

        try {
            Log.i(TAG, "ZennenixSDK: Starting")
            this.applicationUser = applicationUser

            // The wrapper calls the per-call handler first, then the global onSdkStartCompleted,
            // each only if non-null.
            applicationComponent.sdkManager().start(secretKey, applicationUser, "Manual", object : OnSdkStartCompleted {
                override fun handle(sdkStartState: SdkStartState) {
                    completed?.handle(sdkStartState)
                    onSdkStartCompleted?.handle(sdkStartState)
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "ZennenixSDK: Start failed: ${e.message}")
        }
    }

    fun stop() {
        applicationComponent.sdkManager().stop()
    }

    fun restart() {
        restart("manualRestart")
    }

    /**
     * Returns silently when unconfigured or without a key. It reuses the user from the last start
     * and passes no completion callback.
     */
    private fun restart(source: String) {
        if (!isConfigured() || secretKey.isEmpty()) {
            return
        }
        try {
            applicationComponent.sdkManager().start(secretKey, applicationUser, source, null)
        } catch (e: Exception) {
            Log.e(TAG, "ZennenixSDK: Restart failed: ${e.message}")
        }
    }

    private fun buildDependencyManager(application: Application, configuration: SdkConfiguration) {
        this.application = application
        this.sdkConfiguration = configuration
        this@Zennenix.validateConfiguration()

        // The fields above are set before this build, so isConfigured is true even if building
        // throws.
        applicationComponent =
            DaggerApplicationComponent.builder().applicationModule(ApplicationModule(application)).configurationModule(
                ConfigurationModule(
                    configuration
                )
            ).serviceModule(ServiceModule()).build()

        // Built from applicationComponent, so it must come after it.
        component = DaggerBaseComponent.builder().applicationComponent(applicationComponent).build()
    }

    private fun isConfigured(): Boolean {
        return application != null
    }

    private fun validateConfiguration() {
        Objects.requireNonNull(
            application,
            "ZennenixSDK.configure() is not properly called in onCreate method of the Application class"
        )
    }

    /**
     * False for an intent without extras, or when the extra is missing or of another type.
     */
    fun isZennenixNotificationIntent(intent: Intent): Boolean {
        val extras = intent.extras
        return extras?.get("NotificationContent") is NotificationContent
    }

    fun onLocationPermissionGranted() {
        restart("LocationAuthorizationChange")
    }

    private fun getDefaultConfiguration(): SdkConfiguration {
        return SdkConfiguration.Builder().testMode(false).adsEnabled(defaultAdsEnabled).build()
    }

    /**
     * Returns true only when a stored configuration exists, parses, and rebuilds the components;
     * any failure returns false rather than throwing. It makes its own Gson and PreferenceStore,
     * so it works without applicationComponent.
     */
    internal fun rebuildDependencyManager(application: Application): Boolean {
        try {
            Log.w(TAG, "Rebuilding the dependency manager")
            val gson = GsonBuilder().setLenient().serializeNulls().disableHtmlEscaping().create()
            val preferenceStore = PreferenceStore(
                application,
                "zennenix-shared_preferences",
                "NGRjZGMwOTYtMDQ4ZS00YjBmLWJiNGMtOWVkZGQ3ZDU0YzVjCg==",
                false,
            )

            // Same text as KEY_LAST_KNOWN_CONFIGURATION.
            val configKey = "Zennenix:last_known_configuration"
            val configurationJson = preferenceStore.getString(configKey, "")
            // Empty means configure never saved a configuration in this store.
            if (configurationJson.isEmpty()) {
                return false
            }
            val configurationType = object : TypeToken<SdkConfiguration>() {}.type

            // a stored "null" string yields no configuration and fails here, which is reported as false
            val configuration: SdkConfiguration = gson.fromJson(configurationJson, configurationType)
            // Goes through buildDependencyManager, so application and sdkConfiguration are
            // reassigned. The secret key and notification fields are not read again here.
            this.buildDependencyManager(
                application,
                configuration,
            )
            return true
        } catch (e: java.lang.Exception) {
            return false
        }
    }
}
