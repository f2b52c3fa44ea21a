/*
 * Shared reply type for the device, token, download and subscription calls, with an ok string.
 */
package com.taltefen.hdwallpapers.model;

public class RegisterDeviceResponse {
    public int error_code;
    public String error;
    public String ok;
}
