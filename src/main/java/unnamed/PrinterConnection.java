/*
 * Defines a printer link that connects to a host and port, sends text, clears the printer buffer,
 * and reports its endpoint.
 */
package unnamed;

import android.os.Handler;

public interface PrinterConnection {

    public void setHandler(Handler handler);
    public int connect(String ip , int port , int timeout);

    public void close();
    public int clearBuffer();

    public int print(String content);

    public boolean isConnected();

    public String getHost();


    public int getPort();
}
