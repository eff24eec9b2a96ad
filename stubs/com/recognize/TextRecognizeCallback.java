// Stand-in for a text-recognition library (com.recognize), which no registry serves: the task only ever calls onFailure.
package com.recognize;

public interface TextRecognizeCallback {

    void onResult(String result);

    void onFailure();
}
