// Stand-in gateway handlers for the account and wallet: TALOGINWITHFEE, against Accounts.

final class WalletArea {
    private WalletArea() {
    }

    /**
     * Log in with USERID (mobile or email) and PASSWD, as LoginActivity and CmnetLoginInfXmlHandler
     * read it: RCD 0 for an active wallet, 60402 no such user, 60050 no login password set, 60409
     * locked, 60410 wrong password, 99 with STATE and USERSTATE for a wallet that is not active.
     * Items: lottery account registered (3GCHKFC) and ordered (3GCHKBY), RCD 00 for yes, and the
     * balances in yuan (CXZHYE).
     */
    static Reply login(Request request) {
        Accounts.Account a = Accounts.byLogin(request.get("USERID"));
        if (a == null) {
            return Reply.fail(60402, "用户不存在");
        }
        if (a.loginPassword.isEmpty()) {
            return Reply.fail(60050, "未设置登录密码");
        }
        if (a.locked) {
            return Reply.fail(60409, "账户已锁定");
        }
        if (!a.loginPassword.equals(request.get("PASSWD"))) {
            return Reply.fail(60410, "登录密码错误");
        }
        Reply reply = a.active() ? Reply.ok() : Reply.fail(99, "钱包账户未激活或不可用");
        return reply.field("PID", a.pid)
                .field("USERID", a.login())
                .field("USERTYPE", a.userType)
                .field("USERSTATE", a.userState)
                .field("STATE", a.state)
                .field("MOBILENO", a.mobile)
                .field("USERNAME", a.name)
                .field("CERTTYPE", a.certType)
                .field("CERTCODE", a.certCode)
                .item("FCD", "3GCHKFC", "RCD", a.lotteryRegistered ? "00" : "01")
                .item("FCD", "3GCHKBY", "RCD", a.ordered ? "00" : "01")
                .item("FCD", "CXZHYE", "BALANCE", a.balanceText(), "CURBALANCE", a.balanceText(),
                        "BUYAMT", "0.00", "BALSIGN", "0.00");
    }
}
