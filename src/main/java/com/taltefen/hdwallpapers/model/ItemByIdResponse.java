/*
 * Gson-mapped reply for a single-item lookup: error code, error text and one PhotoItem.
 */
package com.taltefen.hdwallpapers.model;

public class ItemByIdResponse {
    public int error_code;
    public String error;
    public PhotoItem data;
}
