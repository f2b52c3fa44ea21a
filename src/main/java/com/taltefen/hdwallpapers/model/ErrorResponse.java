/*
 * Error reply whose private fields Gson fills by reflection, read through status() and message().
 */
package com.taltefen.hdwallpapers.model;

public class ErrorResponse {
    private int error_code;
    private String error;

    public int status(){
        return error_code;
    }
    public String message(){
        return error;
    }
}
