/*
 * Talks to a printer over a TCP socket, encoding text as GBK and writing it straight to the
 * socket's stream. connect opens the socket on a new thread and reports the outcome to the Handler
 * as a message with what 1. print and clearBuffer pick their output by the state field, and close
 * tears everything down. It shares the connection phase with PrinterManager's state: -1 lets
 * connect run, 0 is set while connecting, and close restores -1.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.UUID;

public class PrinterConnectionImpl implements PrinterConnection {

    Context context = null;

    private Handler handler;

    /**
     * Selects the output: 1 writes to the socket stream, 2 to the Bluetooth stream, 3 appends to
     * buffer; 0 means none.
     */
    private int state = 0;

    /**
     * Static, so every instance shares one socket and its streams, and close on any instance
     * clears them for all.
     */
    private static Socket socket = null;
    private static OutputStream outputStream = null;
    private static InputStream inputStream = null;

    private String buffer = "";
    private boolean connected = false;
    private String address = null;

    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice bluetoothDevice = null;
    private static BluetoothSocket bluetoothSocket = null;
    private static OutputStream bluetoothOutputStream = null;

    private boolean pending = false;

    /**
     * Standard Serial Port Profile UUID for Bluetooth SPP links.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public PrinterConnectionImpl(Context context,Handler handler){
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void setHandler(Handler handler) {

        this.handler = handler;
    }

    @Override
    public int connect(final String host, final int port, final int timeout) {

        // Connects only when this instance is not connected and the manager is at -1; otherwise
        // the call does nothing and still returns 0.
        if (!connected && PrinterManager.getInstance().getState() == -1) {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        LogUtil.e("devuser","连接打印机请求。。。");
                        // Marking the manager as connecting first makes PrinterManager.connect
                        // turn away repeat requests while this thread runs.
                        PrinterManager.getInstance().setState(0);
                        socket = new Socket();
                        // The timeout is in seconds, e.g. 5 becomes 5000 ms; zero or a negative
                        // value connects without a timeout and waits until the attempt ends.
                        if (timeout != -1 && timeout > 0) {
                            socket.connect(new InetSocketAddress(host, port), timeout * 1000);
                        } else {
                            socket.connect(new InetSocketAddress(host, port));
                        }
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        connected = true;
                        state = 1;
                        // handler must be set before connect because it is used here on the
                        // background thread; arg1 0 means success.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                        System.out.println("----------------------success");
                    } catch (UnknownHostException e) {

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        // arg1 -990102 marks an unresolvable host, and -990103 below marks any
                        // other I/O failure.
                        msg.arg1 = -990102;
                        handler.sendMessage(msg);
                        connected = false;
                        e.printStackTrace();
                    } catch (IOException e) {

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = -990103;
                        handler.sendMessage(msg);
                        connected = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // Returns before the attempt finishes, so the result arrives only through the handler.
        return 0;
    }


    @Override
    public void close() {

        state = 0;

        try {
            if (outputStream != null)
                outputStream.close();
            if (inputStream != null)
                inputStream.close();
            if (socket != null)
                socket.close();
            connected = false;
            // Both branches reset the same fields, so the object ends disconnected whether or not
            // closing threw.
            state = 0;
            inputStream = null;
            outputStream = null;
            socket = null;
        } catch (IOException e) {
            e.printStackTrace();
            connected = false;
            state = 0;
            inputStream = null;
            outputStream = null;
            socket = null;
        }
        PrinterManager.getInstance().setState(-1);

    }

    @Override
    public int clearBuffer() {

        // Sends N followed by CR LF and returns 0, -230004 for an encoding failure, -230003 for a
        // write failure, or -230005 when state has no output;
        // PrinterResponder.sendClearBufferError turns these codes into messages.
        byte[] nBuf;
        int error = 0;
        switch (state) {
            case 1:
                try {
                    nBuf = "N\r\n".getBytes("gbk");
                    outputStream.write(nBuf, 0, nBuf.length);
                    outputStream.flush();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    error = -230004;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = -230003;
                }
                break;
            case 2:
                try {
                    nBuf = "N\r\n".getBytes("gbk");
                    bluetoothOutputStream.write(nBuf, 0, nBuf.length);
                    bluetoothOutputStream.flush();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    error = -230004;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = -230003;
                }
                break;
            case 3:
                buffer += "N\r\n";
                break;
            default:
                error = -230005;
                break;
        }
        return error;
    }

    @Override
    public int print(String content) {
        // Returns -1 when encoding or writing fails and 0 otherwise, including the default state
        // where nothing is written.
        int error = -1;
        byte[] buf;
        switch (state) {
            case 1:
                try {
                    buf = content.getBytes("gbk");
                    outputStream.write(buf, 0, buf.length);
                    outputStream.flush();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return error;
                } catch (IOException e) {
                    e.printStackTrace();
                    return error;
                }
                break;
            case 2:
                try {
                    buf = content.getBytes("gbk");
                    bluetoothOutputStream.write(buf, 0, buf.length);
                    bluetoothOutputStream.flush();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return error;
                } catch (IOException e) {
                    e.printStackTrace();
                    return error;
                }
                break;
            case 3:
                buffer += content;
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public boolean isConnected() {

        // Socket.isConnected stays true once connected, so this reports whether a link was made
        // since the last close, not whether the printer still answers.
        return socket!=null && socket.isConnected();
    }

    @Override
    public String getHost() {

        // Gives the remote IP text, or an empty string (and port -1 below) when no socket exists;
        // PrinterManager compares these to decide whether to reconnect.
        return socket != null ? socket.getInetAddress().getHostAddress() : "";
    }

    @Override
    public int getPort() {

        return socket != null ? socket.getPort() : -1;
    }
}
