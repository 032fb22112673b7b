// Stand-in for the host app's network environment setting (com.tn.lib.net.env.Host).
package com.tn.lib.net.env;

/**
 * Base URL of the backend. Kotlin reads it as {@code Host.host} (the static field); runs point it
 * at this machine with the system property {@code ad.host} or {@link #setHost(String)}.
 */
public final class Host {

    public static volatile String host = System.getProperty("ad.host", "http://127.0.0.1:8080");

    private Host() {
    }

    public static String getHost() {
        return host;
    }

    public static void setHost(String value) {
        host = value;
    }
}
