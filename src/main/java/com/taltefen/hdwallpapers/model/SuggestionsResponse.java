/*
 * Gson-mapped reply holding an error code, error text and a list of suggestion strings.
 */
package com.taltefen.hdwallpapers.model;

import java.util.List;

public class SuggestionsResponse {
    public int error_code;
    public String error;
    public List<String> data;
}
