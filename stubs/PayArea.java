// Stand-in gateway handlers for paying: lottery bets (3GFCDD) and the "my bets" query over the
// orders they record (3GFCCXMX), merchant orders (DDCX lists, TAPAY pays) from merchant-orders.txt,
// and the charge screen's bank list (GBANKLIST). Money moves on the Accounts balances; every
// payment is recorded in the account's transactions (Accounts.Account.record).

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayArea {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    /** Lottery codes as SouFuPayActivity sends them, with their OPENAPP CATE and their names. */
    private static final Map<String, String[]> LOTTERIES = Map.of(
            "SSD", new String[] {"0", "双色球"}, "3D", new String[] {"1", "福彩3D"}, "7LC", new String[] {"2", "七乐彩"});
    /** The banks a wallet can be charged from. */
    private static final String[] BANKS = {"工商银行", "建设银行", "中国人民银行", "浦东发展银行", "交通银行"};

    /** merchant-orders.txt, each with PLATDATE worked out from DAYS and PAID once paid. */
    private static final List<Map<String, String>> merchantOrders = new ArrayList<>();
    private static int orderSeq = 0;

    private PayArea() {
    }

    /**
     * A lottery bet (SouFuPayActivity): PASSWD is the payment password; the amount, BETNUM x
     * MULTIPLE x 2 yuan, leaves the balance. The bet is recorded as an order on the issue on sale
     * and as a transaction; RETMSG tells the user.
     */
    static Reply bet(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        String[] lottery = LOTTERIES.get(request.cmd("LOTTERYTYPE"));
        if (a == null) {
            return Reply.fail(60402, "用户不存在，请重新登录");
        }
        if (!a.lotteryRegistered) {
            return Reply.fail(60420, "尚未开通彩票账户");
        }
        if (lottery == null || !request.cmd("BETNUM").matches("[1-9]\\d*") || !request.cmd("MULTIPLE").matches("[1-9]\\d*")) {
            return Reply.fail(60421, "投注信息有误");
        }
        if (!a.payPassword.equals(request.cmd("PASSWD"))) {
            return Reply.fail(60411, "支付密码错误");
        }
        BigDecimal amount = new BigDecimal(2L * Integer.parseInt(request.cmd("BETNUM")) * Integer.parseInt(request.cmd("MULTIPLE")));
        if (amount.compareTo(a.balance) > 0) {
            return Reply.fail(60412, "账户余额不足");
        }
        a.balance = a.balance.subtract(amount);
        String orderId = String.format("FC%s%04d", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), ++orderSeq);
        String now = LocalDateTime.now().format(TIME);
        String issue = StartArea.issueOnSale(lottery[0]);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("ORDERID", orderId);
        order.put("DATE", now);
        order.put("LOTTERYTYPE", request.cmd("LOTTERYTYPE"));
        order.put("TRANSTYPE", request.cmd("TRANSTYPE"));
        order.put("BETNUM", request.cmd("BETNUM"));
        order.put("BETCONTENT", request.cmd("BETCONTENT"));
        order.put("MULTIPLE", request.cmd("MULTIPLE"));
        order.put("AMOUNT", amount.movePointRight(2).toBigInteger().toString());
        order.put("ISSUE", issue);
        order.put("TRANSTATUS", "2");
        order.put("WINSTATUS", "1");
        order.put("WINAMOUNT", "0");
        a.orders.add(order);
        a.record("彩票投注", true, amount, "福彩中心", lottery[1] + "第" + issue + "期", orderId);
        return Reply.ok().item("RCD", "00", "RM", "投注成功", "FCD", "3GFCDD", "RETMSG",
                "投注成功：" + lottery[1] + "第" + issue + "期，" + request.cmd("BETNUM") + "注" + request.cmd("MULTIPLE")
                        + "倍，支付" + amount.setScale(2) + "元，订单号" + orderId + "，余额" + a.balanceText() + "元");
    }

    /**
     * "My bets" (LotteryQueryResultActivity): the newest NUM orders of the account for LOTTERYTYPE
     * (of one ISSUE when one is given), as RETMSG records "order id,date,type,term,win amount,trade
     * amount (cents),trade status,win status,multiple,switched,Base64 of the bet lines,draw numbers"
     * joined with ";". No orders: RCD 01 with the no-records message.
     */
    static Reply myBets(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(60402, "用户不存在，请重新登录");
        }
        String issue = request.cmd("ISSUE").matches("\\d+") ? request.cmd("ISSUE") : null;
        int num = request.cmd("NUM").matches("\\d+") ? Integer.parseInt(request.cmd("NUM")) : 10;
        StringBuilder records = new StringBuilder();
        int count = 0;
        for (int i = a.orders.size() - 1; i >= 0 && count < num; i--) {
            Map<String, String> o = a.orders.get(i);
            if (!o.get("LOTTERYTYPE").equals(request.cmd("LOTTERYTYPE")) || (issue != null && !issue.equals(o.get("ISSUE")))) {
                continue;
            }
            records.append(count++ == 0 ? "" : ";").append(String.join(",", o.get("ORDERID"), o.get("DATE"),
                    o.get("LOTTERYTYPE"), o.get("ISSUE"), o.get("WINAMOUNT"), o.get("AMOUNT"), o.get("TRANSTATUS"),
                    o.get("WINSTATUS"), o.get("MULTIPLE"), "0",
                    Base64.getEncoder().encodeToString(o.get("BETCONTENT").getBytes(StandardCharsets.UTF_8)), ""));
        }
        if (count == 0) {
            return Reply.ok().item("RCD", "01", "RM", "没有查询到相关记录", "FCD", "3GFCCXMX");
        }
        return Reply.ok().item("RCD", "00", "RM", "成功", "FCD", "3GFCCXMX", "RETMSG", records.toString());
    }

    /**
     * The account's unpaid merchant orders placed from BDATE to EDATE (yyyyMMdd), page CURRENTPAGE
     * of PAGELENGHT, each a PLATDATE entry as PaymentOrderListActivity splits it.
     */
    static Reply merchantOrders(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(60402, "用户不存在，请重新登录");
        }
        String from = request.cmd("BDATE");
        String to = request.cmd("EDATE");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> o : merchantOrders) {
            String day = o.get("DAY");
            if (o.get("MOBILE").equals(a.mobile) && !o.containsKey("PAID") && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                found.add(o);
            }
        }
        int size = request.cmd("PAGELENGHT").matches("[1-9]\\d*") ? Integer.parseInt(request.cmd("PAGELENGHT")) : 10;
        int page = request.cmd("CURRENTPAGE").matches("[1-9]\\d*") ? Integer.parseInt(request.cmd("CURRENTPAGE")) : 1;
        List<String> item = new ArrayList<>(List.of("RCD", "00", "RM", "成功", "FCD", "DDCX", "TOTALRECORDS", String.valueOf(found.size())));
        for (Map<String, String> o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            item.add("PLATDATE");
            item.add(o.get("PLATDATE") + "|FUNCODE=" + o.get("FUNCODE") + "|MERNAME=" + o.get("MERNAME") + "|GOODSNAME="
                    + o.get("GOODSNAME") + "|AMOUNT=" + o.get("AMOUNT") + "|ORDERID=" + o.get("ORDERID"));
        }
        return Reply.ok().item(item.toArray(new String[0]));
    }

    /**
     * Pays merchant order TRADENO of the account (SouFuPayActivity in payment mode) with payment
     * password PASSWD: marks it paid and takes its amount.
     */
    static Reply payMerchantOrder(Request request) {
        Accounts.Account a = Accounts.byPid(request.get("PID"));
        if (a == null) {
            return Reply.fail(60402, "用户不存在，请重新登录");
        }
        Map<String, String> order = null;
        for (Map<String, String> o : merchantOrders) {
            if (o.get("ORDERID").equals(request.get("TRADENO")) && o.get("MOBILE").equals(a.mobile)) {
                order = o;
            }
        }
        if (order == null || order.containsKey("PAID")) {
            return Reply.fail(60430, "订单不存在或已支付");
        }
        if (!a.payPassword.equals(request.get("PASSWD"))) {
            return Reply.fail(60411, "支付密码错误");
        }
        BigDecimal amount = new BigDecimal(order.get("AMOUNT"));
        if (amount.compareTo(a.balance) > 0) {
            return Reply.fail(60412, "账户余额不足");
        }
        a.balance = a.balance.subtract(amount);
        order.put("PAID", LocalDateTime.now().format(TIME));
        a.record("订单支付", true, amount, order.get("MERNAME"), order.get("GOODSNAME"), order.get("ORDERID"));
        return Reply.ok().item("RCD", "00", "RM", "支付成功", "FCD", "TAPAY", "RETMSG", "订单" + order.get("ORDERID")
                + "支付成功，支付" + amount.setScale(2) + "元，余额" + a.balanceText() + "元");
    }

    /** The banks SouFuChargeActivity offers: BANKNUM and BANK1..BANKn. */
    static Reply bankList(Request request) {
        List<String> item = new ArrayList<>(List.of("RCD", "00", "RM", "成功", "FCD", "GBANKLIST", "BANKNUM", String.valueOf(BANKS.length)));
        for (int i = 0; i < BANKS.length; i++) {
            item.add("BANK" + (i + 1));
            item.add(BANKS[i]);
        }
        return Reply.ok().item(item.toArray(new String[0]));
    }

    /** merchant-orders.txt: DAYS before today becomes PLATDATE and DAY (yyyyMMdd). */
    static void loadMerchantOrders(Path file) throws IOException {
        for (Map<String, String> o : Request.rows(file)) {
            LocalDateTime placed = LocalDate.now().minusDays(Integer.parseInt(o.get("DAYS"))).atTime(10, 30);
            o.put("PLATDATE", placed.format(TIME));
            o.put("DAY", placed.format(DAY));
            merchantOrders.add(o);
        }
    }
}
