// The stand-in gateway's wallet accounts, in memory, filled at start from accounts.txt. Handlers
// look accounts up by login name (mobile or email), mobile or PID, change them, and record the
// orders and transactions they make on them.

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    static final class Account {
        String mobile = "";
        String email = "";
        String loginPassword = "";
        String payPassword = "";
        String name = "";
        /** Identity document type as the client sends it (CARDTYPE 1 = identity card) and number. */
        String certType = "1";
        String certCode = "";
        /** Yuan, two decimals. */
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        /** Wallet state as the login reply carries it: STATE 2 registered, USERSTATE 1 active. */
        String state = "2";
        String userState = "1";
        /** 1 a named user, 0 an anonymous one. */
        String userType = "1";
        boolean lotteryRegistered = false;
        /** Login refused until the bank unlocks it (too many wrong passwords). */
        boolean locked = false;
        boolean ordered = false;
        String pid = "";
        /** Records that later handlers keep, each a K=V map as the client's items carry them. */
        final List<Map<String, String>> orders = new ArrayList<>();
        final List<Map<String, String>> transactions = new ArrayList<>();

        /** The name the user logs in with: the mobile number, else the email address. */
        String login() {
            return mobile.isEmpty() ? email : mobile;
        }

        String balanceText() {
            return balance.setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        boolean active() {
            return "2".equals(state) && "1".equals(userState);
        }

        /**
         * Records a movement of money in transactions, after balance has changed: TIME (now,
         * yyyyMMddHHmmss), KIND (the business as shown: 转账, 彩票投注, 订单支付...), DIR (OUT paid,
         * IN received), AMOUNT (yuan), COUNTERPART (the other account or the merchant), GOODS (what
         * was bought, or a note), ORDERID, BALANCE (after it) and STATUS. JYMX lists the OUT ones,
         * ZHMX all of them.
         */
        void record(String kind, boolean out, BigDecimal amount, String counterpart, String goods, String orderId) {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("TIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            t.put("KIND", kind);
            t.put("DIR", out ? "OUT" : "IN");
            t.put("AMOUNT", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            t.put("COUNTERPART", counterpart);
            t.put("GOODS", goods);
            t.put("ORDERID", orderId);
            t.put("BALANCE", balanceText());
            t.put("STATUS", "成功");
            transactions.add(t);
        }
    }

    private static final List<Account> accounts = new ArrayList<>();

    private Accounts() {
    }

    /** Reads accounts.txt: one account a line, K=V!K=V (the file's head names the keys). */
    static void load(Path file) throws IOException {
        for (Map<String, String> v : Request.rows(file)) {
            Account a = new Account();
            a.mobile = v.getOrDefault("MOBILE", "");
            a.email = v.getOrDefault("EMAIL", "");
            a.loginPassword = v.getOrDefault("PWD", "");
            a.payPassword = v.getOrDefault("PAYPWD", "");
            a.name = v.getOrDefault("NAME", "");
            a.certType = v.getOrDefault("CERTTYPE", a.certType);
            a.certCode = v.getOrDefault("CERTCODE", "");
            a.balance = new BigDecimal(v.getOrDefault("BALANCE", "0")).setScale(2, RoundingMode.HALF_UP);
            a.state = v.getOrDefault("STATE", a.state);
            a.userState = v.getOrDefault("USERSTATE", a.userState);
            a.userType = v.getOrDefault("USERTYPE", a.userType);
            a.lotteryRegistered = "1".equals(v.get("LOTTERY"));
            a.ordered = "1".equals(v.get("ORDERED"));
            a.locked = "1".equals(v.get("LOCKED"));
            a.pid = v.getOrDefault("PID", "");
            add(a);
        }
    }

    static void add(Account account) {
        accounts.add(account);
    }

    static List<Account> all() {
        return accounts;
    }

    /** By mobile number or email address; null when there is none. */
    static Account byLogin(String name) {
        for (Account a : accounts) {
            if (!name.isEmpty() && (name.equals(a.mobile) || name.equalsIgnoreCase(a.email))) {
                return a;
            }
        }
        return null;
    }

    static Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (!mobile.isEmpty() && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** By the PID that login handed out and later requests carry; null when there is none. */
    static Account byPid(String pid) {
        for (Account a : accounts) {
            if (!pid.isEmpty() && pid.equals(a.pid)) {
                return a;
            }
        }
        return null;
    }
}
