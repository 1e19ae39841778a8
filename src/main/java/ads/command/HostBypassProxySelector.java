/*
 * Wraps the process-wide proxy selector so that connections to one host and port go direct, while
 * every other URI keeps the previous selector's choice.
 */
package ads.command;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * 支持针对host配置代理跳过规则
 */
public class HostBypassProxySelector extends ProxySelector {

    private static final List<Proxy> NO_PROXY_LIST = Collections.singletonList(Proxy.NO_PROXY);

    private final ProxySelector defaultSelector;

    private final String host;

    private final int port;

    /**
     * Replaces the global default; if no default selector is set, the constructor throws
     * NullPointerException.
     */
    public static void install(String host, int port) {
        ProxySelector selector = ProxySelector.getDefault();
        ProxySelector.setDefault(new HostBypassProxySelector(selector, host, port));
    }

    private HostBypassProxySelector(ProxySelector defaultSelector, String host, int port) {
        if (defaultSelector == null || host == null) {
            throw new NullPointerException();
        }
        this.defaultSelector = defaultSelector;
        this.host = host;
        this.port = port;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException cause) {
        defaultSelector.connectFailed(uri, sa, cause);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Host and port must both match exactly: with host a and port 8080, a URI for a:8080 goes
        // direct, but one naming only a reports port -1 and is delegated.
        return host.equals(uri.getHost()) && port == uri.getPort() ? NO_PROXY_LIST : defaultSelector.select(uri);
    }
}
