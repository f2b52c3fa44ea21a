/*
 * Gson-mapped reply holding an error code, error text and a list of PhotoItem results.
 */
package com.taltefen.hdwallpapers.model;

import java.util.List;

public class ItemsByCategoryResponse {
    public int error_code;
    public String error;
    public List<PhotoItem> data;
}
