/*
 * Tests three helpers. ThreadManager gives a new pool after a shutdown and caches single pools by
 * name. DownloadUtil.calculationAngle turns a done/total pair into a percentage.
 * HttpUtil.getEntity sends parameters as a query in mode 1 and as a form body in mode 2. The HTTP
 * test uses a JDK HttpServer on loopback that echoes the method, the raw query and the body.
 */
package com.evravex.nfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void aPoolThatWasShutDownIsMadeAnew() throws Exception {
        // After shutting down the shared short pool, the next getShortPool still runs work.
        ThreadManager.getShortPool().shutdown();
        assertEquals("short", ThreadManager.getShortPool().submit(() -> "short").get());
        ExecutorService pool = ThreadManager.getSinglePool("downloadImage");
        // The same name gives the same pool until that pool is shut down.
        assertSame(pool, ThreadManager.getSinglePool("downloadImage"));
        pool.shutdown();
        assertEquals("single", ThreadManager.getSinglePool("downloadImage").submit(() -> "single").get());
    }

    @Test
    public void progressIsThePercentageDone() {
        // 1 of 3 gives 33, and 3,000,000,000 of itself gives 100, so counts past the int range are
        // accepted.
        assertEquals(33, DownloadUtil.calculationAngle(1, 3));
        assertEquals(100, DownloadUtil.calculationAngle(3_000_000_000L, 3_000_000_000L));
    }

    @Test
    public void getSendsTheParametersInTheQueryAndPostAsAForm() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            // Echoes the method, raw query and body, separated by spaces, so the assertions see
            // where the parameters went.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        echo.start();
        try {
            String uri = "http://127.0.0.1:" + echo.getAddress().getPort() + "/Default.aspx?dataType=ModeStudent";
            List<NameValuePair> params = Collections.singletonList(new BasicNameValuePair("name", "张 三"));
            // GET appends &name=... to the existing query, UTF-8 percent-encoded with the space as
            // "+", and sends an empty body, hence the trailing space. POST keeps the query and
            // sends the same encoding as the body.
            assertEquals("GET dataType=ModeStudent&name=%E5%BC%A0+%E4%B8%89 ", EntityUtils.toString(HttpUtil.getEntity(uri, params, 1)));
            assertEquals("POST dataType=ModeStudent name=%E5%BC%A0+%E4%B8%89", EntityUtils.toString(HttpUtil.getEntity(uri, params, 2)));
        } finally {
            // Stops at once, in finally, so the port is released even when an assertion fails.
            echo.stop(0);
        }
    }
}
