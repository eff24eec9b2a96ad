/*
 * Callback with one string-carrying method each for success, failure and cancel.
 */
package com.app.keshi;

public interface StringCallback {

    void onSuccess(String str);

    void onFailure(String str);

    void onCancel(String str);

}
