/*
 * Holds one printer connection for the app behind a lazily created singleton and tracks a state of
 * -1 idle, 0 connecting and 1 ready. init must run before any other call because it creates the
 * connection. setHandler must follow before connect, since init passes a null handler. connect,
 * print and clearBuffer go through isReady, which needs both a connected socket and state 1.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterManager {

    private PrinterConnection connection = null;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PrinterManager instance = null;

    private int state = -1;

    /**
     * The handler of the latest connect request; it also gets the reply when that printer is
     * already connected.
     */
    private Handler handler;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private PrinterManager(){
    }

    public static PrinterManager getInstance(){

        if(instance == null){

            synchronized (PrinterManager.class){
                if(instance == null){

                    instance = new PrinterManager();
                }
            }
        }

        return instance;
    }

    public void init(Context context){

        connection = new PrinterConnectionImpl(context,null);
    }

    public void setHandler(Handler handler){

        this.handler = handler;
        connection.setHandler(handler);
    }

    public void connect(String ip,int port,int timeout) {
        if (isReady()) {
            // Same host and port means reuse: the listener gets the message what 1, arg1 0 that a
            // fresh successful connect also sends.
            if(!connection.getHost().equals(ip) || connection.getPort() != port){
                disconnect();
                connection.connect(ip,port,timeout);
            }else{
                ToastUtil.show((CharSequence) BaseApplication.getInstance().getResources().getString(R.string.printer_connect_success));
                if (handler != null) {
                    handler.obtainMessage(1, 0, 0).sendToTarget();
                }
            }
        }else if (state == 0){
            // The attempt in flight answers through the handler set last, i.e. this request's.
            ToastUtil.show((CharSequence) "正在连接打印机");
            return;
        } else {
            connection.connect(ip,port,timeout);
        }
    }

    public void disconnect(){

        if(isReady()){
            connection.close();
            LogUtil.i("devuser","断开打印机连接");
        }

        // Runs even when not ready, so a connecting state is also reset to -1.
        setState(-1);
    }

    public int print(String content){

        if(!isReady()){
            // -1001 means not ready, both here and in clearBuffer.
            return -1001;
        }

        // Turns each line feed into CR LF for the printer; for example a\nb becomes a\r\nb.
        Pattern p2 = Pattern.compile("\n");
        Matcher m2 = p2.matcher(content);
        if (m2.find()) {
            content = m2.replaceAll("\r\n");
        }
        return connection.print(content);
    }

    public int clearBuffer() {
        if (!isReady()){
            return -1001;
        }
        int re = connection.clearBuffer();
        LogUtil.i("devuser PTK_ClearBuffer", "clearBufferReturnCode=" + re);
        return re;
    }


    public boolean isReady(){

        return connection.isConnected() && getState() == 1;
    }
}
