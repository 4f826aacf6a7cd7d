// Stand-in gateway handlers for the account and wallet, against Accounts: log in (TALOGINWITHFEE)
// and, inner codes under TAGENERALBUSI, registration (REGSOOPAYCMNET, TOWEAKINFOCMWAP), activation
// (SOOPAYACTIVE, GETCODE), passwords (UPDATELOGINPWD, UPDATEPAYPWD), transfer (ZHZZ then QRZZ) and
// the detail queries (JYMX, ZHMX) over each account's transactions.

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WalletArea {
    /** Transfers that ZHZZ prepared and QRZZ confirms, by their SMSREQ: PAYER (pid), TO, AMT. */
    private static final Map<String, Map<String, String>> pendingTransfers = new HashMap<>();
    private static int serial = 0;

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

    /**
     * A new wallet from SouFuRegisterActivity: USERID (mobile), LOGONPWD, PAYPWD (empty in the quick
     * form), CUSTNAME, CARDTYPE, CARDID. The wallet starts registered but not activated (STATE 2,
     * USERSTATE 0); the reply's PID is its own. A mobile that already has a wallet gets RCD 99 with
     * its STATE and USERSTATE, which the screen turns into activation or a message; one that only
     * holds transfers received before it registered (STATE 4) becomes the new wallet.
     */
    static Reply register(Request request) {
        String mobile = request.cmd("USERID");
        if (!mobile.matches("\\d{11}")) {
            return Reply.fail(1, "手机号码应为11位数字");
        }
        if (request.cmd("LOGONPWD").isEmpty()) {
            return Reply.fail(1, "请输入登录密码");
        }
        Accounts.Account a = Accounts.byMobile(mobile);
        if (a != null && !"4".equals(a.state)) {
            return Reply.fail(99, "该手机号码已注册嗖!付账户").item("USERSTATE", a.userState, "STATE", a.state);
        }
        if (a == null) {
            a = new Accounts.Account();
            a.mobile = mobile;
            Accounts.add(a);
        }
        a.loginPassword = request.cmd("LOGONPWD");
        a.payPassword = request.cmd("PAYPWD");
        a.name = request.cmd("CUSTNAME");
        a.certType = request.cmd("CARDTYPE");
        a.certCode = request.cmd("CARDID");
        a.state = "2";
        a.userState = "0";
        a.userType = "1";
        a.pid = "PID" + mobile;
        return Reply.ok("注册成功").field("PID", a.pid);
    }

    /**
     * An anonymous user (USERTYPE 0, known by PID) completes the wallet's data: login password,
     * name and identity when given, and the mobile (USERID) when the wallet has none. It becomes a
     * named user.
     */
    static Reply completeAnonymous(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(1, "请重新登录");
        }
        if (!"0".equals(a.userType)) {
            return Reply.fail(1, "账户资料已完善，无需重复提交");
        }
        if (request.cmd("LOGONPWD").isEmpty()) {
            return Reply.fail(1, "请输入登录密码");
        }
        a.loginPassword = request.cmd("LOGONPWD");
        if (!request.cmd("CUSTNAME").isEmpty()) {
            a.name = request.cmd("CUSTNAME");
        }
        if (!request.cmd("CARDID").isEmpty()) {
            a.certType = request.cmd("CARDTYPE");
            a.certCode = request.cmd("CARDID");
        }
        if (a.mobile.isEmpty() && request.cmd("USERID").matches("\\d{11}")) {
            a.mobile = request.cmd("USERID");
        }
        a.userType = "1";
        return Reply.ok("资料已完善").field("PID", a.pid);
    }

    /**
     * Activation of the wallet of mobile USERID (ActivationActivity; VCODE is the client's fixed
     * code). The activation text message is taken as answered at once: the wallet becomes active.
     * Sending it again for an active wallet succeeds too, as the screen's resend button does.
     */
    static Reply activate(Request request) {
        Accounts.Account a = Accounts.byMobile(request.cmd("USERID"));
        if (a == null || "4".equals(a.state)) {
            return Reply.fail(1, "该手机号码尚未注册嗖!付账户");
        }
        if (!"2".equals(a.state)) {
            return Reply.fail(1, "账户状态异常，无法激活");
        }
        a.userState = "1";
        return Reply.ok("激活短信已发送").field("PID", a.pid);
    }

    /**
     * The process id for an activation (RegSuccessActivity): the wallet's own PID when the request
     * carries one, else a new one for this activation.
     */
    static Reply processCode(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        return Reply.ok().field("PID", a != null ? a.pid : "PIDACT" + System.currentTimeMillis() + (++serial));
    }

    static Reply changeLoginPassword(Request request) {
        return changePassword(request, true);
    }

    static Reply changePayPassword(Request request) {
        return changePassword(request, false);
    }

    /** OLDPAYPWD must be the current password, which becomes NEWPAYPWD (both codes use these keys). */
    private static Reply changePassword(Request request, boolean login) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(1, "请重新登录");
        }
        String old = request.cmd("OLDPAYPWD");
        String now = request.cmd("NEWPAYPWD");
        if (!old.equals(login ? a.loginPassword : a.payPassword)) {
            return Reply.fail(60410, login ? "原登录密码错误" : "原支付密码错误");
        }
        if (now.length() < 6) {
            return Reply.fail(1, "新密码至少6位");
        }
        if (login) {
            a.loginPassword = now;
        } else {
            a.payPassword = now;
        }
        return Reply.ok(login ? "登录密码修改成功" : "支付密码修改成功");
    }

    /**
     * Transfer, first step (SouFuTransferActivity): CUSTNAME, AMT (yuan), MOBILENO (mobile or email
     * of the recipient). Nothing moves yet; the item carries SMSREQ, the order QRZZ confirms, and
     * OPENED, 0 when the recipient has an active wallet and 1 when not (the client shows
     * prompt_openedtrue for 0).
     */
    static Reply transfer(Request request) {
        Accounts.Account payer = Accounts.byPid(request.get("PID"));
        if (payer == null) {
            return Reply.fail(1, "请重新登录");
        }
        BigDecimal amount = amount(request.cmd("AMT"));
        if (amount == null) {
            return Reply.fail(1, "转账金额不正确");
        }
        if (amount.compareTo(payer.balance) > 0) {
            return Reply.fail(1, "账户余额不足");
        }
        String to = request.cmd("MOBILENO");
        Accounts.Account payee = Accounts.byLogin(to);
        if (payee == payer) {
            return Reply.fail(1, "不能向自己的账户转账");
        }
        String order = "ZZ" + System.currentTimeMillis() + (++serial);
        Map<String, String> pending = new HashMap<>();
        pending.put("PAYER", payer.pid);
        pending.put("TO", to);
        pending.put("NAME", request.cmd("CUSTNAME"));
        pending.put("AMT", amount.toPlainString());
        pendingTransfers.put(order, pending);
        return Reply.ok().item("SMSREQ", order, "OPENED", payee != null && payee.active() ? "0" : "1");
    }

    /**
     * Transfer, second step (SouFuTransferPayPwdActivity): ORDERID (ZHZZ's SMSREQ) and PASSWD, the
     * payer's payment password. Moves the amount and records it on both accounts. A recipient
     * without a wallet gets one that only holds the money (STATE 4) until it registers.
     */
    static Reply confirmTransfer(Request request) {
        Accounts.Account payer = Accounts.byPid(request.get("PID"));
        if (payer == null) {
            return Reply.fail(1, "请重新登录");
        }
        Map<String, String> pending = pendingTransfers.get(request.cmd("ORDERID"));
        if (pending == null || !pending.get("PAYER").equals(payer.pid)) {
            return Reply.fail(1, "转账订单不存在或已完成");
        }
        if (payer.payPassword.isEmpty()) {
            return Reply.fail(1, "您尚未设置支付密码");
        }
        if (!payer.payPassword.equals(request.cmd("PASSWD"))) {
            return Reply.fail(60410, "支付密码错误");
        }
        BigDecimal amount = new BigDecimal(pending.get("AMT"));
        if (amount.compareTo(payer.balance) > 0) {
            return Reply.fail(1, "账户余额不足");
        }
        String to = pending.get("TO");
        Accounts.Account payee = Accounts.byLogin(to);
        if (payee == null) {
            payee = new Accounts.Account();
            if (to.contains("@")) {
                payee.email = to;
            } else {
                payee.mobile = to;
            }
            payee.name = pending.get("NAME");
            payee.state = "4";
            payee.userState = "0";
            Accounts.add(payee);
        }
        String order = request.cmd("ORDERID");
        payer.balance = payer.balance.subtract(amount);
        payee.balance = payee.balance.add(amount);
        payer.record("转账", true, amount, pending.get("NAME") + " " + to, "转出", order);
        payee.record("转账", false, amount, payer.name + " " + payer.login(), "转入", order);
        pendingTransfers.remove(order);
        return Reply.ok("转账成功");
    }

    /**
     * Consumption records (SoufuTransQueryResultActivity, history tab): what the account paid out
     * between BDATE and EDATE (yyyyMMdd, both included), newest first, page CURRENTPAGE of
     * PAGELENGHT rows. One item: RCD, FCD, TOTALRECORDS and a PLATDATE entry a row,
     * "PLATDATE=yyyy-MM-dd HH:mm:ss|FUNCODE=..|MERNAME=..|GOODSNAME=..|AMOUNT=..|ORDERID=..".
     */
    static Reply tradeDetail(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(1, "请重新登录");
        }
        List<Map<String, String>> rows = window(a, request.cmd("BDATE"), request.cmd("EDATE"), true);
        List<String> item = new ArrayList<>(List.of("RCD", "00", "FCD", "JYMX", "TOTALRECORDS", "" + rows.size()));
        for (Map<String, String> t : page(rows, request.cmd("CURRENTPAGE"), request.cmd("PAGELENGHT"))) {
            String time = t.get("TIME");
            item.add("PLATDATE");
            item.add(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                    + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14)
                    + "|FUNCODE=" + clean(t.get("KIND")) + "|MERNAME=" + clean(t.get("COUNTERPART"))
                    + "|GOODSNAME=" + clean(t.get("GOODS")) + "|AMOUNT=" + t.get("AMOUNT")
                    + "|ORDERID=" + clean(t.get("ORDERID")));
        }
        return Reply.ok().item(item.toArray(new String[0]));
    }

    /**
     * Account detail (SoufuTransQueryResultActivity, account tab): every movement between
     * MFEE_START_DATE and MFEE_STOP_DATE, newest first, page PAGENUM of PAGESIZE rows. One item:
     * RCD, FCD, ITEMSUM and a PLATDATE entry a row, "PLATDATE=yyyyMMddHHmmss|ACCOUNTTYPE=..|TERM=
     * (time of day)|AMOUNT=..|TRANSTATUS=..|FEETYPE=支出 or 收入|MEMO=..".
     */
    static Reply accountDetail(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(1, "请重新登录");
        }
        List<Map<String, String>> rows = window(a, request.cmd("MFEE_START_DATE"), request.cmd("MFEE_STOP_DATE"), false);
        List<String> item = new ArrayList<>(List.of("RCD", "00", "FCD", "ZHMX", "ITEMSUM", "" + rows.size()));
        for (Map<String, String> t : page(rows, request.cmd("PAGENUM"), request.cmd("PAGESIZE"))) {
            String time = t.get("TIME");
            item.add("PLATDATE");
            item.add(time + "|ACCOUNTTYPE=现金账户|TERM=" + time.substring(8, 10) + ":" + time.substring(10, 12)
                    + ":" + time.substring(12, 14) + "|AMOUNT=" + t.get("AMOUNT") + "|TRANSTATUS="
                    + clean(t.get("STATUS")) + "|FEETYPE=" + ("OUT".equals(t.get("DIR")) ? "支出" : "收入")
                    + "|MEMO=" + clean(t.get("KIND") + " " + t.get("COUNTERPART") + " 余额" + t.get("BALANCE")));
        }
        return Reply.ok().item(item.toArray(new String[0]));
    }

    /** The account's transactions dated from..to (yyyyMMdd), paid out only if asked, newest first. */
    private static List<Map<String, String>> window(Accounts.Account a, String from, String to, boolean outOnly) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : a.transactions) {
            String day = t.get("TIME").substring(0, 8);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0 && (!outOnly || "OUT".equals(t.get("DIR")))) {
                rows.add(0, t);
            }
        }
        return rows;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, String page, String size) {
        int p = Math.max(1, Request.number(page, 1));
        int n = Math.max(1, Request.number(size, 20));
        int from = Math.min(rows.size(), (p - 1) * n);
        return rows.subList(from, Math.min(rows.size(), from + n));
    }

    /** A positive amount of yuan with at most two decimals, else null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A value inside a row: the client splits items at "!" and "=" and rows at "|". */
    private static String clean(String value) {
        return value == null ? "" : value.replaceAll("[!|=]", " ");
    }
}
