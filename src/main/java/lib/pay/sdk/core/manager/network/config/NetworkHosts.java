package lib.pay.sdk.core.manager.network.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The pay hosts the mini-app has registered. */
public final class NetworkHosts {
    public static final List<String> hosts = new CopyOnWriteArrayList<>();

    private NetworkHosts() {
    }
}
