// Stand-in for a text-recognition library (com.recognize), which no registry serves: nothing here reads text from an
// image, so the task reports failure through its callback, on the main thread.
package com.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TextRecognizeTask implements Runnable {

    private final TextRecognizeCallback callback;

    public TextRecognizeTask(String imagePath, Context context, TextRecognizeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
