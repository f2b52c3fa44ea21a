/*
 * Parses a failed Retrofit response's error body into an ErrorResponse, using the body converter
 * of the shared Retrofit instance from ServiceGenerator.
 */
package com.taltefen.hdwallpapers.util;

import com.taltefen.hdwallpapers.interfaces.ServiceGenerator;
import com.taltefen.hdwallpapers.model.ErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {

    public static ErrorResponse parseError(Response<?> response) {
        Converter<ResponseBody, ErrorResponse> converter =
                ServiceGenerator.getRetrofit()
                        .responseBodyConverter(ErrorResponse.class, new Annotation[0]);

        ErrorResponse error;

        try {
            // If reading or converting the body throws IOException, the caller gets an empty
            // ErrorResponse instead of an exception.
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new ErrorResponse();
        }

        return error;
    }

}
