/* Stand-in for the Aliyun OSS Android SDK 1.x: an object uploaded from a file, sent like OSSData. */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class OSSFile {
    private final String key;
    private File file;
    private String contentType;

    public OSSFile(String key) {
        this.key = key;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        this.file = file;
        this.contentType = contentType;
    }

    public void enableUploadCheckMd5sum() {
        // See OSSData: there is no digest to compare.
    }

    public void upload() throws OSSException {
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new OSSException("cannot read " + file, e);
        }
        OSSData.put(key, data, contentType);
    }
}
