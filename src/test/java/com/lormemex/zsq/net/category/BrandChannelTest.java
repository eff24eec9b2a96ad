package com.lormemex.zsq.net.category;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lormemex.net.http.HttpClient;
import com.lormemex.zsq.Host;
import com.lormemex.zsq.LinksTest;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.StorageUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The proxy setting (ATJDL) and the brand channel (PP): the brand channel's requests go to the public
 * mapi.dataoke.com; with ATJDL pointing HttpClient at a proxy on this machine they reach a socket this test opens,
 * which refuses them, and nothing leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandChannelTest {

    /** An HTTP proxy on 127.0.0.1 that notes each request line and refuses it. */
    public static final class LocalProxy implements AutoCloseable {
        /**
         * Port 0 takes any free port. The socket is bound to loopback only, with a backlog of 50.
         */
        public final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Written by the accept thread and read by the test thread.
         */
        public final List<String> lines = new CopyOnWriteArrayList<>();

        public LocalProxy() throws IOException {
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = server.accept()) {
                            // Only the request line is kept. Headers and body are not read.
                            lines.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                            // Content-Length 0 and Connection: close give the client a complete
                            // refusal at once.
                            s.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            });
            // A daemon thread cannot keep the test JVM alive.
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    /** Runs the main looper in real time, so that the answers okhttp's threads post to it come in. */
    public static void settle(int steps) throws InterruptedException {
        // Each step is 50 ms of real sleep plus 50 ms of looper time.
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            Host.idle(50);
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 steps, about 10 s of real time plus 10 s of looper time, then fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void fresh() {
        com.lormemex.zsq.Host.fresh();
    }

    @After
    public void noProxyAfter() {
        HttpClient.reset(); // the client is a static singleton: later tests build their own
    }

    @Test
    public void atjdlSetsTheProxyThatTheBrandChannelsRequestsTake() throws Exception {
        try (LocalProxy proxy = new LocalProxy()) {
            Activity atjdl = LinksTest.follow(LinksTest.route("zsqgn://open?gn=ATJDL"));
            List<EditText> fields = LinksTest.find(atjdl.findViewById(R.id.root), EditText.class);
            fields.get(0).setText("127.0.0.1");
            fields.get(1).setText("" + proxy.server.getLocalPort());
            atjdl.findViewById(R.id.gengduo).performClick(); // 保存
            assertTrue(atjdl.isFinishing());
            assertEquals("127.0.0.1", StorageUtil.getStringOrDefault("peizhi", "atjdl_host", ""));
            assertEquals(proxy.server.getLocalPort(), StorageUtil.getInt2("peizhi", "atjdl_duankou", 0));

            Activity pinpai = LinksTest.follow(LinksTest.route("zsqgn://open?gn=PP"));
            CategoryTabView channel = LinksTest.find(pinpai.getWindow().getDecorView(), CategoryTabView.class).get(0);
            waitFor(() -> channel.pages != null);
            // HTTPS through a proxy opens with a CONNECT to host:443, so the proxy sees the host
            // but never the path.
            assertEquals("CONNECT mapi.dataoke.com:443 HTTP/1.1", proxy.lines.get(0));
            // refused, the brand categories stay the default ones; 精选 loads its brands (get-one/two-data)
            assertArrayEquals(new String[] {"精选", "美妆"}, channel.titles);
            // At least three requests: the categories, then 精选's two brand requests.
            waitFor(() -> proxy.lines.size() >= 3);
            // About 1 s, so the refusals land before the hand-fed answer and cannot overwrite it.
            settle(20); // their refusals come back before the answer below

            // a brand of 精选's answer opens the brand detail
            ProductGridView page = channel.pages.get(0);
            // Page 0 is 精选. The request code 22 marks this as its brand answer.
            page.fetcher.onTextResult("{\"data\":{\"brandDTOS\":[{\"brandId\":101,\"brandName\":\"品牌A\","
                    + "\"brandWenan\":\"大牌好价\",\"brandLogo\":\"\"}]}}", "", 22);
            Host.idle(100);
            RecyclerView list = LinksTest.find(page, RecyclerView.class).get(0);
            View brand = list.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("品牌A", ((TextView) brand.findViewById(R.id.name)).getText().toString());
            brand.performClick();
            Intent detail = Host.next(pinpai);
            // The leading dot means the class sits in the app's own package.
            assertEquals(".okxiangqingpinpai", detail.getComponent().getShortClassName());
            assertEquals("101", detail.getStringExtra("brandId"));
            assertEquals("品牌A", new JSONObject(detail.getStringExtra("json2")).getString("brandName"));
            assertFalse(LinksTest.follow(detail).isFinishing());
        }
    }
}
