/*
 * Network helpers: connectivity checks that count a television-mode device as online, a streaming
 * file download, a JSON POST and a plain-text GET, all over HttpURLConnection. The download and
 * text fetch follow one manual 301/302 redirect, and gzip response bodies are wrapped in
 * GZIPInputStream when the server reports gzip encoding. A set of static getters builds base URLs
 * by joining a prefix, a Base64-decoded segment and a shared suffix. When localBase() is set, the
 * prefixes come from it and the suffix is empty. Exceptions are caught and reported through return
 * values (false, "-99" or "0") rather than thrown.
 */
package app.prayer;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class NetworkUtil {

    /**
     * Returns true if any network entry is connected. If none is, it returns true only when the UI
     * mode is television. If the UI-mode probe throws, isTV stays false. Any exception from the
     * connectivity lookup, including a null array, yields false.
     */
    public static boolean hasConnectionOrTv(Context context) {
        boolean isHasConnection = false;
        boolean isTV = false;
        try {
            isTV = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                    .getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Exception ex) {
        }
        try {
            NetworkInfo[] netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                // Once set, the flag stays true; the loop does not break, so every entry is still
                // visited.
                if (isHasConnection || ni.isConnected()) {
                    isHasConnection = true;
                }
            }
            if (!isHasConnection) {
                if (!isTV) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Opens the URL and picks a body stream. On a 301/302 it closes that stream and repeats the
     * setup once against the Location header. It then copies the body to path in 4096-byte chunks.
     * Returns true after the copy and false on any exception. On failure the partial file is
     * deleted if the output had been opened.
     */
    public static boolean downloadFile(String url, String path) {
        int count;

        InputStream inputStream;
        HttpURLConnection con;
        try {

            URL url1 = new URL(url);
            con = (HttpURLConnection) url1.openConnection();
            // URLs containing ".zip" get no Accept-Encoding header, so the archive bytes arrive as
            // stored. Other files ask for gzip or deflate.
            if (!url.contains(".zip")) {
                con.addRequestProperty("Accept-Encoding", "gzip, deflate");
            }
            con.setUseCaches(false);
            con.connect();
            String contentEncoding = con.getContentEncoding();
            if (contentEncoding != null) {
                Log.e("encoding", contentEncoding);
            }
            // Only gzip is unwrapped. If the GZIPInputStream constructor throws IOException, for
            // example on a missing gzip header, the raw stream is used instead. A deflate-encoded
            // body is written as received.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                try {
                    inputStream = new GZIPInputStream(con.getInputStream());
                } catch (IOException ex) {
                    inputStream = con.getInputStream();
                }
            } else {
                inputStream = new BufferedInputStream(con.getInputStream());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        OutputStream outputStream = null;
        try {

            // HttpURLConnection follows same-protocol redirects by itself; this branch handles a
            // 3xx it left unfollowed. The status is checked once, so a second redirect from the
            // new location is not followed.
            if (con.getResponseCode() == 301 || con.getResponseCode() == 302) {
                String location_url = con.getHeaderField("Location");
                inputStream.close();
                con.disconnect();

                con = (HttpURLConnection) new URL(location_url)
                        .openConnection();
                // The header decision still uses the original url, not the redirect location.
                if (!url.contains(".zip")) {
                    con.addRequestProperty("Accept-Encoding", "gzip, deflate");
                }
                con.setUseCaches(false);
                con.connect();
                String contentEncoding = con.getContentEncoding();
                if (contentEncoding != null) {
                    Log.e("encoding-download", contentEncoding);
                }
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    try {
                        inputStream = new GZIPInputStream(con.getInputStream());
                    } catch (IOException ex) {
                        inputStream = con.getInputStream();
                    }
                } else {
                    inputStream = new BufferedInputStream(con.getInputStream());
                }
            }


            // Output stream
            outputStream = new FileOutputStream(path);

            byte data[] = new byte[4096];

            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }


            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Cleanup deletes the file only if the output stream was opened. An exception before
            // that point leaves any existing file at path unchanged.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                new File(path).delete();
            }
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    public static String getPrimarySegment() {
        // Decodes a fixed Base64 constant into a string using the platform default charset; the
        // other segment getters work the same way.
        byte[] segment = Base64.decode("ZG93bmxvYWQ=", Base64.URL_SAFE);

        String segmentString = new String(segment);
        return segmentString;
    }

    public static String getSharedSuffix() {
        // The empty result lets buildPrimaryBase and buildSecondaryBase produce just the prefix
        // followed by the segment.
        if (localBase() != null) return "";
        byte[] segment = Base64.decode("LmV6YW52YWt0aXByby5jb20=", Base64.URL_SAFE);

        String segmentString = new String(segment);
        return segmentString;
    }

    public static String getExtraSegment() {
        byte[] segment = Base64.decode("L2hpa21ldG5hbWUv", Base64.URL_SAFE);

        String segmentString = new String(segment);
        return segmentString;
    }

    public static String getFallbackPrefix() {
        // Both prefix getters return localBase() plus "/" when the property is set; otherwise each
        // decodes its own constant.
        if (localBase() != null) return localBase() + "/";
        byte[] segment = Base64.decode("aHR0cDovLw==", Base64.URL_SAFE);
        String segmentString = new String(segment);
        return segmentString;
    }

    public static String getPrimaryPrefix() {
        if (localBase() != null) return localBase() + "/";
        byte[] segment = Base64.decode("aHR0cHM6Ly8=", Base64.URL_SAFE);
        String segmentString = new String(segment);
        return segmentString;
    }

    /**
     * The base URL setting (system property "ezanvakti.baseUrl"): when set, the prefixes above point at it and
     * the host suffix is empty, so each host's segment becomes a path.
     */
    public static String localBase() {
        return System.getProperty("ezanvakti.baseUrl");
    }

    public static String buildPrimaryBase() {
        return getPrimaryPrefix() + getPrimarySegment() + getSharedSuffix();
    }

    public static String buildSecondaryBase() {
        // Uses the primary prefix, not the fallback one, so only the segment differs from
        // buildPrimaryBase.
        return NetworkUtil.getPrimaryPrefix() + getSecondarySegment() + getSharedSuffix();
    }

    public static String getSecondarySegment() {
        byte[] segment = Base64.decode("bXVsdGltZWRpYQ==", Base64.URL_SAFE);

        String segmentString = new String(segment);
        return segmentString;
    }

    public static String getAuxiliarySegment() {
        // Uses the Base64.DEFAULT flag, while the other segment getters use URL_SAFE.
        byte[] segment = Base64.decode("c2VydmljZQ==", Base64.DEFAULT);

        String segmentString = new String(segment);
        return segmentString;
    }

    public static String buildFallbackBase() {
        // Does not call getSharedSuffix. The decoded host constant is appended after the prefix
        // even when localBase() is set.
        return NetworkUtil.getFallbackPrefix() + new String(Base64.decode("c3RyZWFtLmV6YW52YWt0aXByby5jb20=", Base64.URL_SAFE));
    }

    /**
     * Media paths: inspiration images ({id}.jpg) under the media host, and wallpaper previews ({id}.jpg).
     */
    public static String getPathPrefix() {
        // getPathPrefix and getImagePath return the same literal separately, so changing one does
        // not change the other.
        return "/inspirations/";
    }

    public static String getImagePath() {
        return "/inspirations/";
    }

    public static String getPreviewDirectory() {
        return "/wallpapers/previews/";
    }

    public static String getTertiarySegment() {
        byte[] segment = Base64.decode("L3RodW1ibmFpbHMv", Base64.URL_SAFE);

        String segmentString = new String(segment);
        return segmentString;
    }

    /**
     * A television UI mode returns true at once. Otherwise entries are checked in order. The first
     * connected WIFI entry returns true. The first connected MOBILE entry returns a result from
     * its subtype: 1xRTT, CDMA, EDGE, GPRS, iDEN and unknown give false, and 3G-or-newer types
     * give true. Because that entry returns at once, later entries are never checked. Unlike
     * hasConnectionOrTv, an exception from getAllNetworkInfo is not caught here.
     */
    public static boolean isMobileOrWifiConnected(Context context) {

        try {
            int k = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                    .getCurrentModeType();
            if (k == Configuration.UI_MODE_TYPE_TELEVISION) {
                return true;
            }
        } catch (Exception ex) {
        }
        NetworkInfo[] netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    return true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) {

                    // TYPE_MOBILE entries go on to the subtype check; any type other than
                    // TYPE_MOBILE or TYPE_WIFI gives false.
                    switch (ni.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            switch (ni.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    return false;
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    return false;
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    return false;
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                    return false;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    return false;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_IWLAN:
                                    return true;
                                case TelephonyManager.NETWORK_TYPE_NR:
                                    return true;
                                // Unknown
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                default:
                                    return false;
                            }
                        case ConnectivityManager.TYPE_WIFI:
                            return true;
                        // Any other type
                        default:
                            return false;
                    }
                }
        }
        return false;

    }

    /**
     * Any LOCATION_MODE value other than LOCATION_MODE_OFF counts as enabled. If the setting is
     * missing, the exception is logged and false is returned.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF)
                return true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a POST with JSON Accept and Content-type headers and an XApiKey header made of a
     * decoded fixed prefix followed by baseKey. Returns the body on 200, an empty string on 204,
     * the error body on codes of 500 or more, and an empty string for any other code (a 404 also
     * gives ""). It returns "-99" on any exception.
     */
    public static String postJsonRequest(String rUrl, String jsonString, String baseKey) {
        String response;
        HttpURLConnection connection = null;
        try {
            URL url;
            url = new URL(rUrl);

            connection = (HttpURLConnection) url.openConnection();
            String keydecrypt = new String(Base64.decode("TUBhdmlheQ==".getBytes(),
                    Base64.DEFAULT));
            String keyhidden = keydecrypt + baseKey;

            connection.addRequestProperty("Cache-Control", "no-cache");
            connection.addRequestProperty("Accept-Encoding", "gzip, deflate");


            connection.addRequestProperty("XApiKey", keyhidden);
            connection.addRequestProperty("Accept", "application/json");
            connection.addRequestProperty("Content-type", "application/json");

            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);
            // With a null body no output is opened and connect is called explicitly. An
            // SSLException there is only logged, and the following getResponseCode call decides
            // the outcome.
            if (jsonString != null) {
                connection.setDoOutput(true);
                OutputStream os = new BufferedOutputStream(
                        connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonString);

                writer.flush();
                writer.close();
                os.close();
            } else {

                try {
                    connection.connect();
                } catch (javax.net.ssl.SSLException sslE) {
                    sslE.printStackTrace();
                }
            }


            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The "true" placeholder survives only if no input stream is obtained.
                response = "true";
                String contentEncoding = connection.getContentEncoding();
                if (contentEncoding != null) {
                    Log.e("encoding", contentEncoding);
                }
                InputStream iStream;
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    try {
                        iStream = new GZIPInputStream(connection.getInputStream());
                    } catch (IOException ex) {
                        iStream = connection.getInputStream();
                    }
                } else {
                    iStream = connection.getInputStream();
                }
                if (iStream != null)
                    response = ApiClient.readStream(iStream);

            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                response = "";
            } else if (connection.getResponseCode() >= 500) {

                String contentEncoding = connection.getContentEncoding();
                InputStream iStream;
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    try {
                        iStream = new GZIPInputStream(connection.getErrorStream());
                    } catch (IOException ex) {
                        iStream = connection.getErrorStream();
                    }
                } else {
                    iStream = connection.getErrorStream();
                }
                response = ApiClient.readStream(iStream);

            } else {
                response = "";
            }
            if (connection != null)
                connection.disconnect();

        } catch (Exception ex) {
            ex.printStackTrace();
            response = "-99";
            if (connection != null)
                connection.disconnect();

        }
        return response;
    }

    /**
     * Encodes only spaces, as %20, and sets a 10-second connect timeout with no read timeout. It
     * joins the response lines with "\n" and trims the result. Any exception outside the read loop
     * returns "0", so a page whose text is "0" looks the same as a failure.
     */
    public static String fetchTextFromUrl(String url) {
        String result = "";
        URL url1;
        BufferedReader bufferedReader = null;
        try {


            HttpURLConnection con;
            String url2 = url.replace(" ","%20");
            url1 = new URL(url2);
            con = (HttpURLConnection) url1.openConnection();
            con.setUseCaches(false);
            con.setConnectTimeout(10000);

            bufferedReader = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));

            // The reader is opened before the status is checked. The redirected connection gets
            // neither the timeout nor the cache setting.
            if (con.getResponseCode() == 301 || con.getResponseCode() == 302) {
                String location_url = con.getHeaderField("Location");
                bufferedReader.close();

                con = (HttpURLConnection) new URL(location_url)
                        .openConnection();
                bufferedReader = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
            }

            StringBuilder stringBuilder = new StringBuilder();

            String line;

            try {
                // An IOException mid-read is only logged, so the method returns whatever lines
                // were read before it.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result = stringBuilder.toString().trim();

        } catch (Exception exMain) {
            exMain.printStackTrace();
            result = "0";
            // bufferedReader is still null if the failure came before it was created; the
            // resulting exception is caught just below.
            try {
                bufferedReader.close();
            } catch (Exception ex3) {
                exMain.printStackTrace();
            }
        }
        return result;
    }

}
