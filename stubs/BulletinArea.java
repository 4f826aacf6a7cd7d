// Stand-in gateway handlers for the notices in the bulletin form: TAANNOUNCE pages the bulletins of
// bulletins.txt, TABUSIUPDATE the living-pay notices of livingpay.txt (by COLUMN). Their pictures
// are served by GroupBuyArea at /media/.

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BulletinArea {
    /**
     * Rows of bulletins.txt and livingpay.txt: TITLE, TEXT (paragraphs split by "|"), HREF, CONTENT
     * (the link and its words), IMAGE (the name of its picture; none: no picture), ALT, and for the
     * living-pay notices their COLUMN.
     */
    private static final List<Map<String, String>> bulletins = new ArrayList<>();
    private static final List<Map<String, String>> notices = new ArrayList<>();

    private BulletinArea() {
    }

    static void load(Path bulletinFile, Path livingPayFile) throws IOException {
        bulletins.addAll(Request.rows(bulletinFile));
        notices.addAll(Request.rows(livingPayFile));
    }

    static Reply announce(Request request) {
        return page(bulletins, request);
    }

    /** The living-pay notices of COLUMN (003). */
    static Reply notices(Request request) {
        List<Map<String, String>> column = new ArrayList<>();
        for (Map<String, String> n : notices) {
            if (n.get("COLUMN").equals(request.get("COLUMN"))) {
                column.add(n);
            }
        }
        return page(column, request);
    }

    /**
     * Page CURRENTPAGE (from 1) of PAGELENGHT notices, as BulletinXmlHandler reads it: one
     * PRESERVED a notice with MODE (the count of all, which the list screens turn into pages),
     * TITLE, STEP (its number), its TEXT paragraphs, its IMG (ALT, SRC) and its link A (HREF,
     * CONTENT). A notice with no picture gets no SRC, so the client shows ALT.
     */
    private static Reply page(List<Map<String, String>> all, Request request) {
        int length = Math.max(1, Request.number(request.get("PAGELENGHT"), 10));
        int page = Math.max(1, Request.number(request.get("CURRENTPAGE"), 1));
        StringBuilder items = new StringBuilder();
        for (int n = (page - 1) * length; n < Math.min(all.size(), page * length); n++) {
            Map<String, String> b = all.get(n);
            items.append("<PRESERVED>").append(Reply.element("MODE", all.size()))
                    .append(Reply.element("TITLE", b.get("TITLE"))).append(Reply.element("STEP", n + 1));
            for (String paragraph : b.getOrDefault("TEXT", "").split("\\|")) {
                items.append(Reply.element("TEXT", paragraph));
            }
            String image = b.containsKey("IMAGE") ? GroupBuyArea.MEDIA + b.get("IMAGE") + ".png" : "";
            items.append("<IMG>").append(Reply.element("ALT", b.get("ALT")))
                    .append(Reply.element("SRC", image)).append("</IMG>");
            items.append("<A>").append(Reply.element("HREF", b.get("HREF")))
                    .append(Reply.element("CONTENT", b.get("CONTENT"))).append("</A>");
            items.append("</PRESERVED>");
        }
        return Reply.ok().field("CURRENTPAGE", page).field("PAGELENGHT", length).reserved(items.toString());
    }
}
