// The one place that maps function codes to the stand-in gateway's handlers: the outer FCD, and
// under TAGENERALBUSI the FCD inside BUSICMD. Handlers live in one file per area (StartArea,
// WalletArea, ...); a new function code is one line here and a method there.

import java.util.HashMap;
import java.util.Map;

final class Routes {
    static final String GENERAL = "TAGENERALBUSI";

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> OUTER = new HashMap<>();
    private static final Map<String, Handler> INNER = new HashMap<>();

    static {
        // start and shell
        OUTER.put("OPENAPP", StartArea::openApp);
        OUTER.put("TAVERUPDATE", StartArea::versionUpdate);
        OUTER.put("CLOSEAPP", StartArea::closeApp);
        OUTER.put("TALOGOUT", StartArea::logout);
        OUTER.put("TAUPDATEKEY", StartArea::updateKey);
        // account and wallet
        OUTER.put("TALOGINWITHFEE", WalletArea::login);
        // bulletins
        OUTER.put("TAANNOUNCE", BulletinArea::announce);
        // paying
        OUTER.put("TAPAY", PayArea::payMerchantOrder);
        // TAGENERALBUSI commands go into INNER by their BUSICMD FCD.
        // wallet registration, activation, passwords, transfer, detail queries
        INNER.put("REGSOOPAYCMNET", WalletArea::register);
        INNER.put("TOWEAKINFOCMWAP", WalletArea::completeAnonymous);
        INNER.put("SOOPAYACTIVE", WalletArea::activate);
        INNER.put("GETCODE", WalletArea::processCode);
        INNER.put("UPDATELOGINPWD", WalletArea::changeLoginPassword);
        INNER.put("UPDATEPAYPWD", WalletArea::changePayPassword);
        INNER.put("ZHZZ", WalletArea::transfer);
        INNER.put("QRZZ", WalletArea::confirmTransfer);
        INNER.put("JYMX", WalletArea::tradeDetail);
        INNER.put("ZHMX", WalletArea::accountDetail);
        // group-buy, living-pay, friends
        INNER.put("GETTUANLIST", GroupBuyArea::offerList);
        OUTER.put("TABUSIUPDATE", BulletinArea::notices);
        OUTER.put("TARECOMMEND", GroupBuyArea::recommend);
        // lottery account
        INNER.put("3GFCZC", LotteryArea::register);
        // paying
        INNER.put("3GFCDD", PayArea::bet);
        INNER.put("3GFCCXMX", PayArea::myBets);
        INNER.put("DDCX", PayArea::merchantOrders);
        INNER.put("GBANKLIST", PayArea::bankList);
    }

    private Routes() {
    }

    static Reply dispatch(Request request) throws Exception {
        Handler handler = GENERAL.equals(request.fcd) ? INNER.get(request.cmd("FCD")) : OUTER.get(request.fcd);
        if (handler == null) {
            return Reply.error(Reply.UNKNOWN_FUNCTION, "unknown function code " + request.function());
        }
        return handler.handle(request);
    }
}
