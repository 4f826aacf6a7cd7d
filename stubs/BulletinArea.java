// Stand-in gateway handlers for the bulletins: TAANNOUNCE pages the bulletins of bulletins.txt, and
// /bulletin/N.png serves the picture of bulletin N (a plain block of the colour its line names).

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class BulletinArea {
    /** Rows of bulletins.txt: TITLE, TEXT (paragraphs split by "|"), HREF, CONTENT, IMAGE, ALT. */
    private static final List<Map<String, String>> bulletins = new ArrayList<>();

    private BulletinArea() {
    }

    static void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                bulletins.add(Request.items(line));
            }
        }
    }

    /**
     * Page CURRENTPAGE (from 1) of PAGELENGHT bulletins, as BulletinXmlHandler reads it: one
     * PRESERVED a bulletin with MODE (the total, which BulletinActivity turns into pages), TITLE,
     * STEP (its number), its TEXT paragraphs, its IMG (ALT, SRC) and its link A (HREF, CONTENT).
     */
    static Reply announce(Request request) {
        int length = Math.max(1, number(request.get("PAGELENGHT"), 10));
        int page = Math.max(1, number(request.get("CURRENTPAGE"), 1));
        StringBuilder items = new StringBuilder();
        for (int n = (page - 1) * length; n < Math.min(bulletins.size(), page * length); n++) {
            Map<String, String> b = bulletins.get(n);
            items.append("<PRESERVED>").append(element("MODE", bulletins.size()))
                    .append(element("TITLE", b.get("TITLE"))).append(element("STEP", n + 1));
            for (String paragraph : b.getOrDefault("TEXT", "").split("\\|")) {
                items.append(element("TEXT", paragraph));
            }
            items.append("<IMG>").append(element("ALT", b.get("ALT")))
                    .append(element("SRC", GatewayServer.HOST_URL + "/bulletin/" + (n + 1) + ".png")).append("</IMG>");
            items.append("<A>").append(element("HREF", b.get("HREF")))
                    .append(element("CONTENT", b.get("CONTENT"))).append("</A>");
            items.append("</PRESERVED>");
        }
        return Reply.ok().field("CURRENTPAGE", page).field("PAGELENGHT", length).reserved(items.toString());
    }

    /** GET /bulletin/N.png: the picture of bulletin N, or 404 when its line names no IMAGE colour. */
    static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/bulletin/", "");
        int n = name.matches("\\d+\\.png") ? Integer.parseInt(name.replace(".png", "")) : 0;
        String colour = n >= 1 && n <= bulletins.size() ? bulletins.get(n - 1).getOrDefault("IMAGE", "") : "";
        byte[] out = new byte[0];
        if (colour.matches("[0-9a-fA-F]{6}")) {
            BufferedImage picture = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 60; y++) {
                    picture.setRGB(x, y, new Color(Integer.parseInt(colour, 16)).getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            out = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String element(String name, Object value) {
        return "<" + name + ">" + Reply.text(value) + "</" + name + ">";
    }

    private static int number(String text, int otherwise) {
        return text.matches("\\d+") ? Integer.parseInt(text) : otherwise;
    }
}
