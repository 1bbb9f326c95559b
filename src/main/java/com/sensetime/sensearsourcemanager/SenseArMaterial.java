package com.sensetime.sensearsourcemanager;

/**
 * One material as the server lists it; materialFileId keys its downloaded file in the caches.
 */
public class SenseArMaterial {

    /**
     * Starts null and is set directly, with no accessor or check.
     */
    public String materialFileId;
}
