/*
 * Gson-mapped reply holding an error code, error text and the category list.
 */
package com.taltefen.hdwallpapers.model;

import java.util.List;

public class CategoriesResponse {
    public int error_code;
    public String error;
    public List<CategoryItem> data;
}
