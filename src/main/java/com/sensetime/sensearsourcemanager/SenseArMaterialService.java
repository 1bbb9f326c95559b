package com.sensetime.sensearsourcemanager;

/**
 * Entry point of the material SDK: the server it uses and the callbacks of a material download.
 */
public class SenseArMaterialService {

    /**
     * Defaults to DomesticServer, the server getServerType reports unless changed.
     */
    private static SenseArServerType serverType = SenseArServerType.DomesticServer;

    public static SenseArServerType getServerType() {
        return serverType;
    }

    public interface DownloadCallback {
        void onSuccess(SenseArMaterial material);

        void onFailure(SenseArMaterial material, int code, String message);

        void onProgress(SenseArMaterial material, float progress, int bytesDownloaded);
    }
}
