/*
 * Holds a nested callback interface with one success hook and one failure hook.
 */
package com.lormemex.zsq;

public abstract class CallbackHolder {

    public interface Callback2 {
        public void onSuccess();
        public void onFailure();
    }

}
