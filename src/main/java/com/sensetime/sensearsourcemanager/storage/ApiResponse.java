package com.sensetime.sensearsourcemanager.storage;

/**
 * What one request got back: the HTTP code (-302 when the connection failed, -1 before any
 * reply) and the status and reason of the reply's body.
 */
public class ApiResponse {

    /**
     * Stays -1 when no status was ever reported, e.g. when the connection could not be created.
     */
    private int code = -1;
    private String status;
    private String reason;

    public void onStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
