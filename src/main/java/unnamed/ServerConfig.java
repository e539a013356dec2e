package unnamed;

public class ServerConfig {

    private static ServerConfig instance = new ServerConfig();
    private String host = String.valueOf(ConfigPrefs.getValue("host", "https://cloud.vendor.example:59687/"));


    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * Drops cached ApiClient instances so none keeps the old host, then saves the new host and
     * applies it in memory, under the lock ApiClient.getInstance() takes, since requests create
     * the client on other threads.
     */
    public void changeHost(String host) {
        synchronized (ApiClient.class) {
            ApiClient.instances.clear();
            ConfigPrefs.putValue("host", host);
            ServerConfig.getInstance().setHost(host);
        }
    }


    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

}
