// One request to the stand-in gateway, decrypted: the outer function code, the exchange key RAM,
// the request xml's elements and, for TAGENERALBUSI, the BUSICMD items.

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {
    /** One element of the request xml; values are raw text (Utilities.getXmlData escapes nothing). */
    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);

    final String fcd;
    final String kid;
    final String ram;
    /** The elements inside T in their order: ID FCD KID RAM [PID] ... [BUSICMD]. */
    final Map<String, String> fields = new LinkedHashMap<>();
    /** BUSICMD split as K=V!K=V; its FCD names the inner command. Empty without BUSICMD. */
    final Map<String, String> cmd = new LinkedHashMap<>();
    /** The TVERSION header: the client's version, "" when absent. */
    String version = "";

    private Request(String fcd, String kid, String ram) {
        this.fcd = fcd;
        this.kid = kid;
        this.ram = ram;
    }

    static Request parse(String fcd, String kid, String ram, String xml) throws Protocol.Refusal {
        int start = xml.indexOf("<T>");
        int end = xml.lastIndexOf("</T>");
        if (start < 0 || end < start) {
            throw new Protocol.Refusal(Reply.BAD_REQUEST, "request xml has no T element", ram);
        }
        Request request = new Request(fcd, kid, ram);
        Matcher m = ELEMENT.matcher(xml.substring(start + 3, end));
        while (m.find()) {
            request.fields.put(m.group(1), m.group(2));
        }
        request.cmd.putAll(items(request.get("BUSICMD")));
        return request;
    }

    /** Splits K=V!K=V at each "!" and the first "=": BUSICMD, and the lines of the data files. */
    static Map<String, String> items(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : text.trim().split("!")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                map.put(item.substring(0, eq), item.substring(eq + 1));
            }
        }
        return map;
    }

    /** The lines of a data file of stubs/ as items, less blank lines and # comments. */
    static List<Map<String, String>> rows(Path file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(items(line));
            }
        }
        return rows;
    }

    /** A whole number, or otherwise when the text is none. */
    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** An element of the request xml, "" when absent. */
    String get(String name) {
        return fields.getOrDefault(name, "");
    }

    /** An item of BUSICMD, "" when absent. */
    String cmd(String name) {
        return cmd.getOrDefault(name, "");
    }

    String id() {
        return get("ID");
    }

    /** The code that names the work: the inner FCD under TAGENERALBUSI, else the outer one. */
    String function() {
        return Routes.GENERAL.equals(fcd) ? cmd("FCD") : fcd;
    }
}
