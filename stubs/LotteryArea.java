// Stand-in gateway handlers for the lottery account: 3GFCZC (lottery account registration, under
// TAGENERALBUSI), against Accounts.

final class LotteryArea {
    private LotteryArea() {
    }

    /**
     * Registers the lottery account of the wallet account that PID names, with CUSTNAME and CARDID
     * (CARDTYPE 1, identity card of 15 or 18 characters), as LotteryRegisterActivity sends it. The
     * reply carries the account's PID, which the client keeps, and one item RCD=00 on success, else
     * RCD and RM of the refusal (LotteryRegisterActivity.communicateSuccess shows RM).
     */
    static Reply register(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        String name = request.cmd("CUSTNAME").trim();
        String card = request.cmd("CARDID").trim();
        if (a == null) {
            return refusal("01", "用户未登录或登录已失效");
        }
        if (a.lotteryRegistered) {
            return refusal("02", "彩票账户已注册");
        }
        if (name.isEmpty() || (card.length() != 15 && card.length() != 18)) {
            return refusal("03", "姓名或身份证号码不正确");
        }
        if (!a.certCode.isEmpty() && !(a.name.equals(name) && a.certCode.equalsIgnoreCase(card))) {
            return refusal("04", "姓名和身份证号码与钱包账户不符");
        }
        a.name = name;
        a.certType = request.cmd("CARDTYPE");
        a.certCode = card;
        a.lotteryRegistered = true;
        return Reply.ok().field("PID", a.pid).item("RCD", "00", "RM", "成功", "FCD", "3GFCZC");
    }

    /** RM holds no "!": the client splits an item's text at each "!". */
    private static Reply refusal(String rcd, String rm) {
        return Reply.ok().item("RCD", rcd, "RM", rm, "FCD", "3GFCZC");
    }
}
