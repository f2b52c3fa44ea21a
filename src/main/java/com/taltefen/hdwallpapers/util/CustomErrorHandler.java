/*
 * Turns Retrofit failures into a CustomNetworkException that carries a localized message and an
 * error code, using the server's own error text and code only when the response body converts into
 * ErrorResponse with a non-null error.
 */
package com.taltefen.hdwallpapers.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taltefen.hdwallpapers.R;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class CustomErrorHandler implements ErrorHandler {
    private final Context ctx;

    public CustomErrorHandler(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    @NonNull
    public Throwable handleError(@NonNull RetrofitError cause) {
        String errorDescription;
        // Stays 0 for network failures, missing responses, and bodies that are empty or fail to
        // convert.
        int code = 0;

        if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            errorDescription = ctx.getString(R.string.error_network);
        } else {
            if (cause.getResponse() == null) {
                errorDescription = ctx.getString(R.string.error_no_response);
            } else {
                try {
                    // Any conversion or cast failure lands in the catch and yields the
                    // unknown-error text.
                    ErrorResponse errorResponse = (ErrorResponse)cause.getBodyAs(ErrorResponse.class);
                    if (errorResponse == null || errorResponse.error == null) {
                        errorDescription = ctx.getString(R.string.error_unknown);
                    } else {
                        code = errorResponse.error_code;
                        errorDescription = errorResponse.error;
                    }
                } catch (Exception ex) {
                    errorDescription = ctx.getString(R.string.error_unknown);
                }
            }
        }

        return new CustomNetworkException(errorDescription, code);
    }

    /**
     * The shape the error body is converted into; error must be non-null for its text and code to
     * be used.
     */
    public class ErrorResponse {
        public String error;
        public int error_code;
    }
}
