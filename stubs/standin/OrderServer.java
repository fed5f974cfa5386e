// Stand-in for the game's order server (the game's own backend, which is not here): it answers the SDK's query
// about the orders waiting for delivery with each asked order's state. An order counts as not delivered until
// test code marks it delivered, as the game's backend would once the pay server had notified it.
package standin;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderServer extends HttpStandIn {

    private final Set<String> delivered = ConcurrentHashMap.newKeySet();

    public OrderServer() throws IOException {
    }

    /** Test code only: the game's backend has delivered the order. */
    public void deliver(String orderNo) {
        delivered.add(orderNo);
    }

    @Override
    protected Response respond(Request request) {
        String orders = request.query.get("orders");
        if (!"GET".equals(request.method) || orders == null) {
            return new Response(400, "no orders asked");
        }
        StringBuilder answer = new StringBuilder("[");
        for (String orderNo : orders.split(",")) {
            if (orderNo.isEmpty()) {
                continue;
            }
            if (answer.length() > 1) {
                answer.append(',');
            }
            answer.append("{\"orderNo\":\"").append(orderNo.replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"code\":").append(delivered.contains(orderNo) ? 0 : 1).append('}');
        }
        return new Response(200, answer.append(']').toString());
    }
}
