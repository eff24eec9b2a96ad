// Stand-in for CoreProgress (cn.edu.zafu.coreprogress), which no registry serves under this package: progress of okhttp
// request and response bodies.
package cn.edu.zafu.coreprogress.listener;

public interface ProgressListener {

    void onProgress(long bytesRead, long contentLength, boolean done);
}
