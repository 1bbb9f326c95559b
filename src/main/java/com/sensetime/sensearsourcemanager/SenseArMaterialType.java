package com.sensetime.sensearsourcemanager;

/**
 * The kind of material a list request asks for; its value is sent as support_ad_modes.
 */
public enum SenseArMaterialType {
    /**
     * These numbers are what the server receives, so keep them unchanged.
     */
    Effect(1),
    Advertisement(2);

    private final int value;

    SenseArMaterialType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
