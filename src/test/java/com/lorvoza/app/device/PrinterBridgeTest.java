/*
 * Drives the printer commands against a ServerSocket on loopback, which the connect command opens
 * a socket to. Without a Wi-Fi network the connect is refused. Once Wi-Fi is set active, a print
 * before any connect fails with its own code. Next come connect, status, print, disconnect and
 * status again. Only after the disconnect are the received bytes read, because the disconnect
 * closes the stream and so ends the read loop. Last, a connect to a port with no listener checks
 * the error text.
 */
package com.lorvoza.app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvoza.app.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** device.connectPrint / printContent / isConnectedPrint / disconnectPrint to a local socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class PrinterBridgeTest extends AppTestSupport {

    /**
     * Reads the error text from res.errormsg; the failure replies here carry it next to err 3.
     */
    private static String errorMsg(JSONObject reply) throws Exception {
        return reply.getJSONObject("res").getString("errormsg");
    }

    @Test
    public void printedLabelReachesPrinterInGbk() throws Exception {
        BridgePage page = new BridgePage(server.url() + "app/index.html");
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String connect = "{\"host\":\"127.0.0.1\",\"port\":" + printer.getLocalPort() + ",\"timeout\":5}";

            // Wi-Fi only: on another network the page is told so.
            JSONObject noWifi = page.call("device.connectPrint", connect);
            assertEquals(3, noWifi.getInt("err"));
            assertTrue(errorMsg(noWifi).contains("WiFi未连接"));

            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Makes a connected Wi-Fi network the active one, so later connects get past the Wi-Fi
            // check.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Printing with no connection open answers err 3 with errorcode -1001.
            JSONObject notConnected = page.call("device.printContent", "{\"content\":\"x\"}");
            assertEquals(3, notConnected.getInt("err"));
            assertEquals(-1001, notConnected.getJSONObject("res").getInt("errorcode"));

            assertEquals(0, page.call("device.connectPrint", connect).getInt("err"));
            // The connect has already completed into the listen backlog, so accept returns that
            // connection straight away.
            try (Socket link = printer.accept()) {
                assertTrue(page.call("device.isConnectedPrint", "{}").getJSONObject("res").getBoolean("data"));
                assertEquals(0, page.call("device.printContent", "{\"content\":\"品名：苹果\\n单价：5元\"}").getInt("err"));
                assertEquals(0, page.call("device.disconnectPrint", "{}").getInt("err"));
                // After the disconnect the status reports false.
                assertFalse(page.call("device.isConnectedPrint", "{}").getJSONObject("res").getBoolean("data"));

                InputStream in = link.getInputStream();
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                // read returns -1 at end of stream, which the disconnect above caused; 0 cannot
                // occur with a non-empty buffer.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    received.write(buffer, 0, n);
                }
                // Clear-buffer command, then the label with printer line ends, in GBK.
                assertEquals("N\r\n品名：苹果\r\n单价：5元", new String(received.toByteArray(), "GBK"));
            }
        }
        // The printer is gone now: the connect fails with the socket's error.
        JSONObject refused = page.call("device.connectPrint",
                "{\"host\":\"127.0.0.1\",\"port\":" + closedPort() + ",\"timeout\":5}");
        // The listener is closed, so the connect fails. The errormsg starts with the connect
        // call's name and the code -990103.
        assertEquals(3, refused.getInt("err"));
        assertTrue(errorMsg(refused).startsWith("PTK_ConnectWiFi: -990103"));
    }

    /**
     * Opens a loopback server socket just to learn a free port, then closes it, leaving no
     * listener on that port.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }
}
