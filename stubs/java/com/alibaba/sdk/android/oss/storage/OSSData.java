/* Stand-in for the Aliyun OSS Android SDK 1.x: an object uploaded from memory. upload() sends the
 * bytes with HTTP PUT to http://photos.example/<key>, which reaches the backend replacement through
 * the JVM proxy settings (http.proxyHost/http.proxyPort); a non-2xx answer or an I/O error throws
 * OSSException. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {
    private final String key;
    private byte[] data;
    private String contentType;

    public OSSData(String key) {
        this.key = key;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public void enableUploadCheckMd5sum() {
        // The upload goes to the local replacement in one request; there is no digest to compare.
    }

    public void upload() throws OSSException {
        put(key, data, contentType);
    }

    static void put(String key, byte[] data, String contentType) throws OSSException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://photos.example/" + key).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                throw new OSSException("upload of " + key + " answered HTTP " + code, null);
            }
        } catch (IOException e) {
            throw new OSSException("upload of " + key + " failed", e);
        }
    }
}
