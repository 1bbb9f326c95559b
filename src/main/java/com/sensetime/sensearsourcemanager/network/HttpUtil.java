/*
 * Sends POST requests to the server and downloads files with GET, both over java.net
 * HttpURLConnection. post builds its connection through openConnection and adds the cached token
 * and any cookies from the caller's CookieManager. It writes the body as UTF-8 and returns the
 * reply text, moving a token from the response header into the JSON body. download streams a 200
 * response into a file and reports each chunk to a progress callback. Both methods read the
 * timeout constants below.
 */
package com.sensetime.sensearsourcemanager.network;

import android.text.TextUtils;
import android.util.Log;

import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.cache.MaterialDownloadTask.ProgressCallback;
import com.sensetime.sensearsourcemanager.constants.ParamKeys;
import com.sensetime.sensearsourcemanager.storage.ApiResponse;
import com.sensetime.sensearsourcemanager.storage.Logger;
import com.sensetime.sensearsourcemanager.storage.TokenCache;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Timeouts are in milliseconds. API calls get 5 s to connect and 10 s per read. download uses
     * READ_TIMEOUT to connect and allows 5 min between reads.
     */
    private static int CONNECT_TIMEOUT = 5000;
    private static int READ_TIMEOUT = 10000;
    private static int DOWNLOAD_TIMEOUT = 300000;
    private static String TAG = "ApiHttpUrlConnection";

    /**
     * Returns the reply text, which is the error body for non-200 codes. Returns null when the
     * connection can't be created or any exception is thrown. When apiResponse is given, it gets
     * the status code, or -302 after an exception.
     */
    public static String post(String path, String data, CookieManager cm, ApiResponse apiResponse) {
        int statusCode = -1;
        try {
            HttpURLConnection connection = openConnection(path);
            if (connection == null) {
                Logger.error(TAG, "create http failed");
                return null;
            }
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // We should not add token to connection when requests for authorization
            String token = TokenCache.getInstance().getToken();
            // Authorization requests are recognised only by a substring match on the path, so any
            // URL containing sdk/authorize goes out without the token.
            if(token != null && !path.contains("sdk/authorize")) {
                connection.setRequestProperty(ParamKeys.AUTHORIZATION, token);
            }

            connection.setUseCaches(false);
            // handle cookies
            if(cm != null) {
                // CookieManager.get returns request headers for this URI, and each list is joined
                // with "; ", so ["a=1","b=2"] becomes "a=1; b=2". A path that isn't a valid URI
                // throws here and ends in the catch.
                Map<String, List<String>> cookieMap = cm.get(new URI(path), new HashMap<String, List<String>>());
                if(cookieMap != null && cookieMap.size() > 0) {
                    //get cookie from cookieMap
                    for (String key : cookieMap.keySet()) {
                        connection.setRequestProperty(key, TextUtils.join("; ", cookieMap.get(key)));
                    }
                }
            }

            connection.connect();

            OutputStream out = connection.getOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            // The body is written after connect and closed before getResponseCode, which waits for
            // the reply. A null data throws and takes the -302 path.
            dos.write(data.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            statusCode = connection.getResponseCode();
            // Starts empty, so a non-200 reply with no error stream returns "" rather than null.
            String result = "";
            if(apiResponse != null){
                apiResponse.onStatusCode(statusCode);
            }
            if(statusCode == HttpURLConnection.HTTP_OK){
                String responseToken = connection.getHeaderField(ParamKeys.AUTHORIZATION);

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is prefixed with a newline, so lines "a" and "b" give "\na\nb".
                    // The JSON parser skips the leading newline as whitespace.
                    result += "\n" + line;
                }

                // put token to response body
                if(responseToken != null) {
                    // The response token is stored in the body under the same key as the header.
                    // If the body isn't a JSON object, the raw text is returned unchanged and the
                    // error is only logged.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject.put(ParamKeys.AUTHORIZATION, responseToken);
                        result = jsonObject.toString();
                    } catch(JSONException exception) {
                        Logger.error(TAG, "Fatal json exception: " + exception.toString());
                    }
                }

                reader.close();
            } else {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += "\n" + line;
                    }
                    Log.e(TAG, path + " return error code " + statusCode + " with result " + result);
                }
            }

            connection.disconnect();
            return result;
        } catch (Exception e) {
            if(apiResponse != null){
                apiResponse.onStatusCode(-302);
            }
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for a null url, or when parsing or opening the URL throws IOException, which
     * includes MalformedURLException.
     */
    private static HttpURLConnection openConnection(String url) {
        if (url == null) {
            return null;
        }

        HttpURLConnection connection = null;
        try {
            if (url.startsWith("https")) {
                connection = (HttpsURLConnection) new URL(url).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Returns true only for a 200 response copied into file without an exception. FileOutputStream
     * truncates the file first, so a transfer that fails midway leaves a partial file.
     */
    public static boolean download(URL url, SenseArMaterial material, File file, ProgressCallback callback) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream inputStream = null;
        boolean success = false;
        try{
            conn = (HttpURLConnection) url
                    .openConnection();
            // set config
            conn.setConnectTimeout(READ_TIMEOUT);
            conn.setReadTimeout(DOWNLOAD_TIMEOUT);
            conn.setRequestMethod("GET");
            // get result
            conn.connect();


            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no length, and it is passed to the callback as
                // is.
                int contentLength = conn.getContentLength();

                // output
                os = new FileOutputStream(file);

                // input
                inputStream = conn.getInputStream();
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    os.write(buffer, 0, bytesRead);

                    if (callback != null) {
                        // Each call reports the total length and this chunk's size only, not a
                        // running total. For a 10000-byte body read in full buffers, the calls
                        // report 4096, 4096, then 1808.
                        callback.onProgress(contentLength, bytesRead);
                    }
                }
                inputStream.close();

            } else {

                InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    String line;
                    String result = new String();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                    while ((line = reader.readLine()) != null) {
                        result += "\n" + line;
                    }

                    errorStream.close();
                }
            }

            conn.disconnect();
            success = responseCode == HttpURLConnection.HTTP_OK;

        } catch (Exception e) {
            return false;
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
                if(os != null) {
                    os.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

}
