// Stand-in gateway handlers for group-buy and recommending the app: GETTUANLIST (under
// TAGENERALBUSI) with the offers of groupbuy.txt, and TARECOMMEND. /media/ serves the pictures of
// the offers and notices (a solid PNG drawn per name) and an offer's page.

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class GroupBuyArea {
    static final String MEDIA = GatewayServer.HOST_URL + "/media/";
    /** GroupBuyActivity and UpdateService count six offers a page. */
    private static final int OFFERS_A_PAGE = 6;

    /** The issue of the offers on sale, and the offers of groupbuy.txt in SEQ order. */
    private static String issue = "";
    private static final List<Map<String, String>> offers = new ArrayList<>();

    private GroupBuyArea() {
    }

    static void load(Path groupBuy) throws IOException {
        for (Map<String, String> row : Request.rows(groupBuy)) {
            if (row.containsKey("ISSUE")) {
                issue = row.get("ISSUE");
            } else {
                offers.add(row);
            }
        }
    }

    /**
     * The offers of CITY after LSEQ, six at a time, as CommonInterfaceXmlHandler reads them: one
     * <data> each in RESERVED (loc carries the link the detail screen opens), and issue and sum (all
     * offers of the city). An ISSUE other than the one on sale starts again from the first offer.
     */
    static Reply offerList(Request request) {
        String city = request.cmd("CITY");
        int after = issue.equals(request.cmd("ISSUE")) ? Request.number(request.cmd("LSEQ"), 0) : 0;
        int sum = 0;
        StringBuilder page = new StringBuilder();
        int onPage = 0;
        for (Map<String, String> o : offers) {
            if (!o.get("CITY").equals(city)) {
                continue;
            }
            sum++;
            if (Request.number(o.get("SEQ"), 0) > after && onPage < OFFERS_A_PAGE) {
                onPage++;
                page.append("<data>").append(Reply.element("seqe", o.get("SEQ"))).append(Reply.element("city", city))
                        .append(Reply.element("site", o.get("SITE"))).append(Reply.element("title", o.get("TITLE")))
                        .append(Reply.element("image", MEDIA + "offer" + o.get("SEQ") + ".png"))
                        .append(Reply.element("end", o.get("END"))).append(Reply.element("value", o.get("VALUE")))
                        .append(Reply.element("price", o.get("PRICE"))).append(Reply.element("rebate", o.get("REBATE")))
                        .append(Reply.element("loc", MEDIA + "offer/" + o.get("SEQ")))
                        .append(Reply.element("content", o.get("CONTENT"))).append("</data>");
            }
        }
        return Reply.ok().field("PID", request.get("PID"))
                .field("issue", issue).field("sum", sum)
                .item("RCD", "00", "RM", "成功", "FCD", "GETTUANLIST")
                .reserved(page.toString());
    }

    /**
     * Recommends the app to CALLING for the account of PID (a logged-in user): an 11-digit mobile
     * number is accepted; anything else is refused.
     */
    static Reply recommend(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(60402, "用户未登录");
        }
        String calling = request.get("CALLING");
        if (!calling.matches("\\d{11}")) {
            return Reply.fail(60420, "手机号码应为11位数字");
        }
        return Reply.ok();
    }

    /** GET /media/NAME.png: a 120 x 90 PNG in a colour of the name; /media/offer/SEQ: its page. */
    static void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        byte[] body;
        String type;
        if (name.startsWith("offer/")) {
            Map<String, String> offer = null;
            for (Map<String, String> o : offers) {
                if (o.get("SEQ").equals(name.substring(6))) {
                    offer = o;
                }
            }
            if (offer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            type = "text/html; charset=UTF-8";
            body = ("<html><body><h1>" + offer.get("TITLE") + "</h1><p>" + offer.get("CONTENT") + "</p><p>"
                    + offer.get("PRICE") + "元</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (name.matches("\\w+\\.png")) {
            BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
            for (int y = 0; y < 90; y++) {
                for (int x = 0; x < 120; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            type = "image/png";
            body = out.toByteArray();
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
