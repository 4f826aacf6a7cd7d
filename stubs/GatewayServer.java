// Stand-in for the payment gateway server that the client posts to (Communicator.UMP_SERVER), for
// running and testing the app on this machine. It listens on 127.0.0.1:8198 and speaks the
// client's protocol at /rest/tap/: it recovers the exchange key RAM from KEYCODE with the private
// half of the ENCKEY named by KID, checks MAC and the client's signature, decrypts the request xml,
// hands it to the handler of its function code (Routes) and answers with a reply xml encrypted with
// RAM and signed with its own key. Failed checks and unknown codes get a signed, encrypted error
// reply. /control lets tests steer it. Data files (folder stubs/, or -Dgateway.data=DIR):
// gateway-keys.properties, draws.txt, accounts.txt, bulletins.txt, livingpay.txt, groupbuy.txt,
// merchant-orders.txt, version.txt.
//
// Start it from the project root after `mvn test-compile` (or any later phase):
//   java -Djdk.net.hosts.file=stubs/hosts -cp target/stubs GatewayServer

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GatewayServer {
    static final int PORT = 8198;
    /** The address the client knows the gateway by (stubs/hosts resolves it here). */
    static final String HOST_URL = "http://wap.paygate.example:" + PORT;
    /** What TAVERUPDATE offers to a client older than the current version. */
    static final String UPDATE_URL = HOST_URL + "/update/lottery.apk";

    /** The current client version: version.txt, or what /control?version=V set. */
    static volatile String currentVersion = "";
    /** Set by /control?badsign=N: the next N replies carry a broken signature. */
    private static int badSignatures = 0;

    public static void main(String[] args) throws Exception {
        Protocol.loadKeys(dataFile("gateway-keys.properties"));
        StartArea.loadDraws(dataFile("draws.txt"));
        Accounts.load(dataFile("accounts.txt"));
        BulletinArea.load(dataFile("bulletins.txt"), dataFile("livingpay.txt"));
        GroupBuyArea.load(dataFile("groupbuy.txt"));
        PayArea.loadMerchantOrders(dataFile("merchant-orders.txt"));
        currentVersion = Request.rows(dataFile("version.txt")).get(0).get("VERSION");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/rest/tap/", GatewayServer::tap);
        server.createContext("/control", GatewayServer::control);
        server.createContext("/media/", GroupBuyArea::media);
        // No executor: one thread handles every exchange in turn, so handlers need no locking.
        server.setExecutor(null);
        server.start();
        System.out.println("stand-in gateway listening on 127.0.0.1:" + PORT);
    }

    static Path dataFile(String name) {
        return Paths.get(System.getProperty("gateway.data", "stubs"), name);
    }

    private static void tap(HttpExchange exchange) throws IOException {
        String fcd = exchange.getRequestHeaders().getFirst("FCD");
        String ram = Protocol.NO_RAM;
        String id = "";
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Request request = Protocol.read(exchange.getRequestHeaders(),
                    new String(body, StandardCharsets.ISO_8859_1));
            ram = request.ram;
            id = request.id();
            reply = Routes.dispatch(request);
            System.out.println(request.function() + " -> CODE " + reply.code + " RCD " + reply.rcd);
        } catch (Protocol.Refusal refusal) {
            if (refusal.ram != null) {
                ram = refusal.ram;
            }
            reply = Reply.error(refusal.code, refusal.getMessage());
            System.out.println(fcd + " refused: CODE " + refusal.code + " " + refusal.getMessage());
        } catch (Exception e) {
            reply = Reply.error(Reply.FAILED, "gateway error: " + e);
            System.out.println(fcd + " failed: " + e);
            e.printStackTrace(System.out);
        }
        boolean breakSignature = badSignatures > 0;
        if (breakSignature) {
            badSignatures--;
            System.out.println("  reply signature broken on request of /control");
        }
        Protocol.send(exchange, fcd, ram, reply.code, reply.xml(id), breakSignature);
    }

    /** GET /control?version=V&badsign=N; answers the resulting state. */
    private static void control(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = URLDecoder.decode(pair, StandardCharsets.UTF_8).split("=", 2);
                String value = kv.length > 1 ? kv[1] : "";
                if (kv[0].equals("version")) {
                    currentVersion = value;
                } else if (kv[0].equals("badsign") && value.matches("\\d*")) {
                    badSignatures = value.isEmpty() ? 1 : Integer.parseInt(value);
                } else if (!kv[0].isEmpty()) {
                    status = 400;
                }
            }
        }
        String state = "version=" + currentVersion + " badsign=" + badSignatures
                + " dir=" + System.getProperty("user.dir") + "\n";
        byte[] out = state.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
