/*
 * Downloads one material file on a background thread into a temp file in the target directory. On
 * completion it renames that file to a name taken from the URL and reports the outcome. The
 * background step skips the network when the local file already exists. An inner tracker sums
 * download progress and forwards it to the current DownloadCallback. The result goes to both the
 * callback and the DownloadListener, while cancellation only deletes the temp file.
 */
package com.sensetime.sensearsourcemanager.cache;

import android.os.AsyncTask;

import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;
import com.sensetime.sensearsourcemanager.network.HttpUtil;
import com.sensetime.sensearsourcemanager.storage.FileUtils;
import com.sensetime.sensearsourcemanager.storage.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class MaterialDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private static String TAG = "DownloadTask";

    private URL url;
    private String directory;
    private String localPath;
    private SenseArMaterialService.DownloadCallback callback;
    private DownloadListener downloadListener;
    private ProgressTracker progressTracker;
    private File tempFile;
    private SenseArMaterial material;

    public MaterialDownloadTask(SenseArMaterial material, URL url, String directory, SenseArMaterialService.DownloadCallback callback, DownloadListener downloadListener) {
        this.callback = callback;
        this.progressTracker = new ProgressTracker();
        this.localPath = null;
        this.downloadListener = downloadListener;
        this.url = url;
        this.material = material;
        this.directory = directory;

        // Without a URL, localPath stays null and doInBackground fails at once.
        if (url != null) {
            this.localPath = directory + File.separator + FileUtils.getFileName(url.getFile());
        }
    }

    protected Boolean doInBackground(Void... params) {
        if (url == null || localPath == null) {
            return false;
        }

        // An existing file counts as success and tempFile stays null, which is how handleResult
        // tells this case apart from a fresh download.
        if (new File(localPath).exists()) {
            return true;
        } else {
            try {
                // Created in the target directory so the later renameTo moves the file within that
                // same directory.
                tempFile = File.createTempFile("temp", null, new File(directory));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reports 0 bytes so the callback sees progress 0 before any data arrives.
            progressTracker.onProgress(0, 0);
            return HttpUtil.download(url, material, tempFile, progressTracker);
        }
    }

    /**
     * On cancellation only the temp file is removed; neither the callback nor the listener is told
     * anything.
     */
    protected void onCancelled(Boolean result) {
        cleanupTempFile(result);
    }

    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected void cleanupTempFile(Boolean result) {
        if (tempFile != null) {
            Logger.log(TAG, "delete tmp file:" + tempFile.getAbsolutePath());
            tempFile.delete();
        }
    }

    protected void handleResult(Boolean result) {
        // Both a failed download and a failed rename report code -5 to the callback, with
        // different messages.
        if (!result) {
            cleanupTempFile(result);
            if (this.callback != null) {
                this.callback.onFailure(material, -5, "Download failed!");
            }
            if (this.downloadListener != null) {
                this.downloadListener.onDownloadFailed(material);
            }
        } else {
            if (tempFile != null) {
                File localFile = new File(localPath);
                boolean success = tempFile.renameTo(localFile);

                if (!success) {
                    cleanupTempFile(result);
                    if (callback != null) {
                        callback.onFailure(material, -5, "Rename file failed!");
                    }

                    // 回调通知下载失败
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(material);
                    }
                    return;
                }
                if (downloadListener != null && material != null) {
                    // The size reported is the byte count the tracker summed during this download.
                    downloadListener.onDownloadSucceeded(material.materialFileId, FileUtils.getFileName(localPath), progressTracker.getBytesDownloaded());
                }
            } else {
                File localFile = new File(localPath);
                // Here the file was already on disk, so its length is reported instead; if it has
                // vanished, the listener is skipped but the callback still gets onSuccess.
                if (localFile.exists()) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadSucceeded(material.materialFileId, FileUtils.getFileName(localPath), (int) localFile.length());
                    }
                }
            }
            if (this.callback != null) {
                this.callback.onSuccess(material);
            }
        }
    }

    public SenseArMaterial getMaterial() {
        return material;
    }

    /**
     * Replaces the receiver of any later progress and result calls.
     */
    public void setCallback(SenseArMaterialService.DownloadCallback callback) {
        if (this.callback != callback) {
            this.callback = callback;
        }
    }

    private class ProgressTracker implements ProgressCallback {

        private int bytesDownloaded = 0;

        public int getBytesDownloaded() {
            return bytesDownloaded;
        }

        @Override
        public void onProgress(int totalSize, int size) {
            // size is an increment and totalSize the full length: with totalSize 1000, calls with
            // 200 and then 300 give 500 bytes and progress 0.5. A zero total reports progress 0.
            bytesDownloaded += size;
            if (callback != null) {
                float progress = 0;
                if (totalSize != 0) {
                    progress = (float) bytesDownloaded / totalSize;
                }
                callback.onProgress(material, progress, bytesDownloaded);
            }
        }
    }


    public interface ProgressCallback {
        void onProgress(int totalSize, int size);
    }

    /**
     * key receives the material's materialFileId and size the file's byte count.
     */
    public interface DownloadListener {
        void onDownloadSucceeded(String key, String fileName, int size);

        void onDownloadFailed(SenseArMaterial material);
    }
}
