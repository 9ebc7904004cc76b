/*
 * Stand-in for the SDK middleware's callback type (the middleware can't be had here).
 */
package com.india.app_comm;

public interface ApiCallback {
    void onSuccess(String result);

    void onFail(String status);
}
