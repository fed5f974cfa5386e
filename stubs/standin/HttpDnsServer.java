// Stand-in for the HTTP-DNS servers and the HTTP-DNS config server that com.vivo.httpdns asks: on 127.0.0.1,
// "GET /config" answers the config of the HTTP-DNS service, naming this server (as the client reached it) as
// its HTTP-DNS server; any other GET resolves the names of its "host" parameter (comma separated) with this
// machine's resolver and answers their IPs, comma separated (400 when no name is asked, 404 when none resolves).
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class HttpDnsServer extends HttpStandIn {

    public HttpDnsServer() throws IOException {
    }

    /** The address HTTP-DNS clients use: host:port. */
    public String address() {
        return url().substring("http://".length(), url().length() - 1);
    }

    @Override
    protected Response respond(Request request) {
        if (request.path.equals("/config")) {
            return new Response(200, "{\"servers\":[\"" + request.headers.get("host") + "\"]}");
        }
        String names = request.query.get("host");
        if (names == null || names.isEmpty()) {
            return new Response(400, "no host asked");
        }
        Set<String> ips = new LinkedHashSet<>();
        for (String name : names.split(",")) {
            try {
                for (InetAddress address : InetAddress.getAllByName(name.trim())) {
                    ips.add(address.getHostAddress());
                }
            } catch (UnknownHostException e) {
                // a name that does not resolve adds no IP
            }
        }
        return ips.isEmpty() ? new Response(404, "no IP for " + names) : new Response(200, String.join(",", ips));
    }
}
