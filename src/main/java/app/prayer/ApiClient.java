/*
 * Sends HTTP requests to hosts built from NetworkUtil parts and returns the response as a string,
 * with "-99" as the error result. The request helpers all pass through sendRequest. sendRequest
 * builds the URL and query, adds a time-based token from TokenGenerator, and sends the body or
 * opens the connection. It then maps the status code to a result, and after a rejected token it
 * may call itself once using the server's clock. readStream turns response streams into text, and
 * parseErrorMessage pulls a message out of a JSON error body.
 */
package app.prayer;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public class ApiClient {
    /**
     * HTTP method names passed straight to setRequestMethod; these fields are not final, so
     * reassigning one changes every later request that uses it.
     */
    public static String httpGet = "GET";
    public static String httpPost = "POST";
    public static String httpDelete = "DELETE";


    public static String urlEncode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Reads line by line with the default charset and joins the lines with no separator, so a body
     * of a and b on two lines comes back as ab; the stream is closed only when reading ends
     * without an exception.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * The five helpers below differ only in which of body, query parameters and extra headers they
     * pass; each sends a first attempt with the device clock, the primary host and no retry yet.
     */
    public static String requestWithBody(String extension, String version, String chain,
                                         String method, String postContent, boolean decodeGzip) {
        return sendRequest(extension, version, chain, method, postContent, null, null, 0, false, false,decodeGzip);
    }

    public static String requestWithBodyAndParams(String extension, String version, String chain,
                                                  String method, String postContent, HashMap<String, String> params, boolean decodeGzip) {
        return sendRequest(extension, version, chain, method, postContent, params, null, 0, false, false,decodeGzip);
    }

    public static String requestWithParams(String extension, String version, String chain, String method, HashMap<String, String> params, boolean decodeGzip) {
        return sendRequest(extension, version, chain, method, null, params, null, 0, false, false,decodeGzip);
    }

    public static String requestWithParamsAndHeaders(String extension, String version, String chain,
                                                     String method, HashMap<String, String> params, HashMap<String, String> headers, boolean decodeGzip) {
        return sendRequest(extension, version, chain, method, null, params, headers, 0, false, false,decodeGzip);
    }

    public static String requestSimple(String extension, String version, String chain, String method, boolean decodeGzip) {
        return sendRequest(extension, version, chain, method, null, null, null, 0, false, false,decodeGzip);
    }

    /**
     * An encryptTime of 0 makes the token use the device clock, serverTimeReceived marks the
     * single retry so it cannot repeat, and httpOnly swaps the primary host prefix for the
     * fallback one. Returns the body on 200, an empty string on 204, -99 followed by the error
     * body on 500, and -99 for every other status or failure.
     */
    public static String sendRequest(
            String extension, String version, String chain,
            String method, String postContent, HashMap<String, String> params,
            HashMap<String, String> headers, long encryptTime, boolean serverTimeReceived, boolean httpOnly,boolean decodeGzip) {
        String baseUrl;
        // A chain containing http is used as the whole URL and version is ignored; otherwise
        // extension weather, version 3.0, chain forecasts gives prefix + auxiliary + -weather +
        // suffix + /3.0/forecasts, and the -extension part is dropped when extension is empty.
        if (chain.contains("http"))
            baseUrl = chain;
        else
            baseUrl = NetworkUtil.getPrimaryPrefix() + NetworkUtil.getAuxiliarySegment() + (TextUtils.isEmpty(extension) ? "" : "-" + extension) + NetworkUtil.getSharedSuffix() + "/" + version + "/" + chain;
        String responseData = "";
        try {
            StringBuilder sbUrl = new StringBuilder(baseUrl);
            // Pairs are joined as ?k1=v1&k2=v2 in HashMap iteration order, which is unspecified; a
            // null or empty map adds no question mark.
            if (null != params && !params.isEmpty()) {
                sbUrl.append("?");
                String sPrefix = "";
                for (HashMap.Entry<String, String> entry : params.entrySet()) {
                    sbUrl.append(sPrefix).append(urlEncode(entry.getKey())).append("=")
                            .append(urlEncode(entry.getValue()));
                    sPrefix = "&";
                }
            }

            // A plain text replace over the whole URL, so it changes nothing when the primary
            // prefix does not appear, as with a full URL passed in chain.
            String strUrl = httpOnly ? sbUrl.toString().replace(NetworkUtil.getPrimaryPrefix(), NetworkUtil.getFallbackPrefix()) : sbUrl.toString();
            HttpURLConnection urlConnection = (HttpURLConnection) (new URL(strUrl)).openConnection();
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            if (decodeGzip) urlConnection.addRequestProperty("Accept-Encoding", "gzip, deflate");
            // extension is dereferenced here, so a null one ends in the catch with -99; masjid
            // requests carry the token as a Bearer Authorization header and all others as xApiKey.
            if (extension.equals("masjid"))
                urlConnection.addRequestProperty("Authorization", "Bearer " + TokenGenerator.generateToken(encryptTime));
            else
                urlConnection.addRequestProperty("xApiKey", TokenGenerator.generateToken(encryptTime));
            urlConnection.addRequestProperty("Accept", "application/json");
            urlConnection.addRequestProperty("Content-type", "application/json");
            // addRequestProperty adds rather than replaces, so a caller header with a default's
            // name sends both values.
            if (headers != null && !headers.isEmpty()) {
                for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            urlConnection.setRequestMethod(method);
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            // A body puts the connection in output mode and is written as UTF-8; without one the
            // connection is opened explicitly so an SSL handshake failure returns -99 before any
            // status is read.
            if (postContent != null) {
                urlConnection.setDoOutput(true);
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(postContent);
                writer.flush();
                writer.close();
                os.close();
            } else {
                try {
                    urlConnection.connect();
                } catch (SSLException e) {
                    e.printStackTrace();
                    return "-99";
                }
            }
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in;
                String contentEncoding = urlConnection.getContentEncoding();
                if(contentEncoding != null)
                    Log.e("encoding", contentEncoding);
                // gzip is decoded only if the caller asked and the response declares it; if the
                // gzip header cannot be read, the stream from the connection is used as it is.
                if(decodeGzip && contentEncoding != null && contentEncoding.contains("gzip")) {
                    try {
                        in = new GZIPInputStream(urlConnection.getInputStream());
                    } catch (IOException e) {
                        in = urlConnection.getInputStream();
                    }
                } else
                    in = urlConnection.getInputStream();
                responseData = (in != null ? readStream(in) : "true");
            } else if (urlConnection.getResponseCode() == 401
                    || (urlConnection.getResponseCode() > 509
                    && urlConnection.getResponseCode() < 515)) {
                // Token rejected: retry once with the token built from the server's clock
                if (!serverTimeReceived) {
                    // The header must use the HTTP date format and is parsed with a US locale so
                    // day and month names match; without it, or on the second rejection, the
                    // result is -99, and an unparsable date ends in the catch.
                    String serverDate = urlConnection.getHeaderField("server-date");
                    if (serverDate != null) {
                        urlConnection.disconnect();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                        Date date = dateFormat.parse(serverDate);
                        Objects.requireNonNull(date);
                        return sendRequest(extension, version, chain, method, postContent,
                                params, headers, date.getTime(), true, httpOnly,decodeGzip);
                    }
                }
                responseData = "-99";
            } else if (urlConnection.getResponseCode() == 500) {
                // The error body is appended to -99, so a caller comparing the result with -99
                // exactly will not match it.
                responseData = "-99" + readStream(urlConnection.getErrorStream());
            } else if (urlConnection.getResponseCode() != 204) {
                InputStream errStream = urlConnection.getErrorStream();
                readStream(errStream);
                responseData = "-99";
            }
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            responseData = "-99";
        }
        return responseData;
    }

    /**
     * Returns the detail field, else title; {"title":"Bad"} gives Bad, while non-JSON text or a
     * body with neither field gives Service Error.
     */
    public static String parseErrorMessage(String inputString) {
        String errorMessage = "Service Error";
        try {
            JSONObject jsonErrorObject = new JSONObject(inputString);
            if (jsonErrorObject.has("detail"))
                errorMessage = jsonErrorObject.getString("detail");
            else
                errorMessage = jsonErrorObject.getString("title");
        } catch (Exception e) {
        }
        return errorMessage;
    }
}
