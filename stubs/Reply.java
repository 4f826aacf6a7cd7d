// A reply xml of the stand-in gateway under construction. The xml is
// <T><ID/><RCD/><RM/>fields<RESERVED>items</RESERVED></T>, one line, with no XML entities: the
// client's handlers keep only the last text chunk, and "$*$**$**$*" stands for "&".

final class Reply {
    /** CODE header values. 0 hands the reply to the client's parser; RCD then tells the outcome. */
    static final int OK = 0;
    static final int BAD_REQUEST = 2;
    static final int MAC_ERROR = 3;
    static final int SIGN_ERROR = 4;
    /** The client drops the KID it used and sends again (Communicator, code 5). */
    static final int KEY_ERROR = 5;
    /** Codes 7-10 fail at once in the client, without resending. */
    static final int UNKNOWN_FUNCTION = 8;
    static final int FAILED = 9;

    static final String AMPERSAND = "$*$**$**$*";

    final int code;
    final int rcd;
    final String rm;
    private final StringBuilder fields = new StringBuilder();
    private final StringBuilder reserved = new StringBuilder();

    private Reply(int code, int rcd, String rm) {
        this.code = code;
        this.rcd = rcd;
        this.rm = rm;
    }

    /** Business success: CODE 0, RCD 0. */
    static Reply ok() {
        return new Reply(OK, 0, "成功");
    }

    /** Business success with the message a screen shows: CODE 0, RCD 0. */
    static Reply ok(String rm) {
        return new Reply(OK, 0, rm);
    }

    /** A business refusal the screen shows: CODE 0, RCD rcd (60402 no such user, ...). */
    static Reply fail(int rcd, String rm) {
        return new Reply(OK, rcd, rm);
    }

    /** A gateway error: CODE code, the client does not parse the body. */
    static Reply error(int code, String rm) {
        return new Reply(code, code, rm);
    }

    /** Adds <name>value</name> after RM. */
    Reply field(String name, Object value) {
        fields.append(element(name, value));
        return this;
    }

    /** <name>value</name>, the value as text(). */
    static String element(String name, Object value) {
        return "<" + name + ">" + text(value) + "</" + name + ">";
    }

    /** Adds ready-made elements after RM, e.g. TAUPDATEKEY's PK records. */
    Reply raw(String xml) {
        fields.append(xml);
        return this;
    }

    /** Adds <ITEM>K=V!K=V</ITEM> to RESERVED from keys and values in turn. */
    Reply item(String... keysAndValues) {
        reserved.append("<ITEM>");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            reserved.append(i == 0 ? "" : "!").append(keysAndValues[i]).append('=')
                    .append(text(keysAndValues[i + 1]));
        }
        reserved.append("</ITEM>");
        return this;
    }

    /** Adds ready-made elements to RESERVED, e.g. TAGENERALBUSI's data records. */
    Reply reserved(String xml) {
        reserved.append(xml);
        return this;
    }

    String xml(String id) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><T><ID>" + text(id) + "</ID><RCD>" + rcd
                + "</RCD><RM>" + text(rm) + "</RM>" + fields + "<RESERVED>" + reserved + "</RESERVED></T>";
    }

    /** Element text without entities: "&" as the client's stand-in, angle brackets full width. */
    static String text(Object value) {
        return String.valueOf(value == null ? "" : value).replace("&", AMPERSAND)
                .replace("<", "＜").replace(">", "＞").replace("\n", " ");
    }
}
