package com.sensetime.sensearsourcemanager;

/**
 * The material server the client talks to; MaterialApiClient maps each one to its host.
 */
public enum SenseArServerType {
    /**
     * A new entry needs its host added in MaterialApiClient as well.
     */
    DomesticServer,
    InternationalServer,
    DomesticTestServer
}
