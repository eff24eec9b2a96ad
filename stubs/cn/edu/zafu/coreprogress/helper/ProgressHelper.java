// Stand-in for CoreProgress (cn.edu.zafu.coreprogress), which no registry serves under this package: progress of okhttp
// bodies: wraps them so that each read or written chunk reports the bytes so far to the listener.
package cn.edu.zafu.coreprogress.helper;

import java.io.IOException;

import cn.edu.zafu.coreprogress.listener.ProgressListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressHelper {

    // 下载：返回的客户端读响应体时报告进度
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener listener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                final ResponseBody body = response.body();
                final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
                    long total;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        if (n != -1) total += n;
                        listener.onProgress(total, body.contentLength(), n == -1);
                        return n;
                    }
                });
                return response.newBuilder().body(new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() {
                        return body.contentLength();
                    }

                    @Override
                    public BufferedSource source() {
                        return source;
                    }
                }).build();
            }
        }).build();
    }

    // 上传：返回的请求体写出时报告进度
    public static RequestBody addProgressRequestListener(final RequestBody body, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long length = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long total;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        total += byteCount;
                        listener.onProgress(total, length, total == length);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
