/*
 * Static holder for the backend location, with URL builders on top of it; the class cannot be
 * instantiated.
 */
package com.talromex.mway.xjmusic.config;

/**
 * The one setting for where the backend is: host and port, from the system property
 * "xjmusic.server", else this machine. Every address the app uses is built from it.
 */
public final class ServerConfig {

    /**
     * Read once when the class loads, so setting the property later has no effect. The value is
     * host and port only; the getters add the scheme and the path.
     */
    private static final String SERVER_HOST = System.getProperty("xjmusic.server",
            "127.0.0.1:8086");

    private ServerConfig() {
    }

    public static String getServerHost() {
        return SERVER_HOST;
    }

    public static String getServerAddress() {
        return "http://" + SERVER_HOST + "/MusicPlatform/service";
    }

    public static String getAppIconAddress() {
        return "http://" + SERVER_HOST + "/MusicPlatform/icon.png";
    }
}
