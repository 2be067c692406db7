package com.ralsavio.iteltv.api;

/**
 * Receives a request's result: the parsed data and the type of answer, or (null, null) when the
 * request failed. The screens override it under one of three names; each name hands the result on
 * to the next, so whichever one a screen overrides receives it.
 */
public interface ResponseCallback {

    default void onResponse(Object responseData, String requestType) {
        handleInvalidToken(responseData, requestType);
    }

    default void handleInvalidToken(Object responseData, String requestType) {
        onUpdateResult(responseData, requestType);
    }

    default void onUpdateResult(Object responseData, String requestType) {
    }
}
