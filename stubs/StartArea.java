// Stand-in gateway handlers for the app's start and shell: OPENAPP (draw info), TAVERUPDATE,
// CLOSEAPP, TALOGOUT and TAUPDATEKEY (the client's key-error path).

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StartArea {
    /** Rows of draws.txt: CATE, ISSUE, END, DRAW. */
    private static final List<Map<String, String>> draws = new ArrayList<>();

    private StartArea() {
    }

    static void loadDraws(Path file) throws IOException {
        draws.addAll(Request.rows(file));
    }

    /** The issue on sale of the lottery with this OPENAPP CATE. */
    static String issueOnSale(String cate) {
        for (Map<String, String> draw : draws) {
            if (cate.equals(draw.get("CATE"))) {
                return draw.get("ISSUE");
            }
        }
        return "";
    }

    /**
     * Per lottery the last draw (CXCPLA), the issue on sale (CXCPSE) and its sale end (CXCPLI).
     * MainActivity.openSuccess drops CXCPLA's first five characters before it keeps the draw text,
     * and reads the numbers as fields 3 and 4 of the whole RETMSG: hence the "0000|" in front.
     */
    static Reply openApp(Request request) {
        Reply reply = Reply.ok();
        for (Map<String, String> draw : draws) {
            reply.item("FCD", "CXCPLA", "CATE", draw.get("CATE"), "RETMSG", "0000|" + draw.get("DRAW"));
            reply.item("FCD", "CXCPSE", "CATE", draw.get("CATE"), "RETMSG", draw.get("ISSUE"));
            reply.item("FCD", "CXCPLI", "CATE", draw.get("CATE"), "RETMSG", draw.get("END"));
        }
        return reply;
    }

    /**
     * An empty URL means no update; items 008 (football lottery) and 009 (group rate) then show
     * both features (RULE 03 with the matching LOC would hide one). A client whose TVERSION is
     * older than the current version (version.txt, or /control?version=V) is offered the update.
     */
    static Reply versionUpdate(Request request) {
        boolean offer = older(request.version, GatewayServer.currentVersion);
        return Reply.ok()
                .field("URL", offer ? GatewayServer.UPDATE_URL : "")
                .item("ID", "008", "LOC", "8", "RULE", "01")
                .item("ID", "009", "LOC", "9", "RULE", "01");
    }

    /** Whether dotted version a (1.0.0) is older than b, compared number by number. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Request.number(i < x.length ? x[i] : "", 0)
                    - Request.number(i < y.length ? y[i] : "", 0);
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    static Reply closeApp(Request request) {
        return Reply.ok();
    }

    static Reply logout(Request request) {
        return Reply.ok();
    }

    /** The ENCKEY public halves, as PK records of KID, modulus (PM) and exponent (PE). */
    static Reply updateKey(Request request) {
        Reply reply = Reply.ok();
        for (Protocol.EncKey key : Protocol.encKeys()) {
            reply.raw("<PK><KID>" + key.kid + "</KID><PM>" + Protocol.keyText(key.modulus) + "</PM><PE>"
                    + Protocol.keyText(key.publicExponent) + "</PE></PK>");
        }
        return reply;
    }
}
