/*
 * Builds and opens the app's encrypted, signed request and response messages, and also encrypts
 * small strings stored on the device. requestMessage encrypts business data with 3DES under a
 * caller-supplied 24-character key, wraps that key with the server RSA public key chosen by kid,
 * then adds a SHA-256 MAC and an RSA signature, all as URL-encoded Base64. responseMessage checks
 * the MAC and signature before undoing the same layers. RSA key parts come from a
 * LocalSecretKeyModel cached on the application or loaded through Utilities, using the contexts
 * that getInstance stores.
 */
package com.dallanex.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dallanex.lottery.flow.model.LocalSecretKeyModel;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工厂类
 * 
 */
public class CryptoFactory {

    private static final String  ALGORITHM_SHA       = "SHA-256";                  //摘要算法

    private static final String  ALGORITHM_3DES      = "DESede";                   //3DES加密算法

    private static final String  ALGORITHM_RSA       = "RSA";                      //RSA加密算法

    private static final String  SIGNATURE_ALGORITHM = "SHA1WithRSA";              //签名算法

    private static final String  ENCODING            = "UTF-8";                    //编码格式

    /**
     * 117 is the largest input one PKCS#1 v1.5 encryption accepts with a 128-byte (1024-bit)
     * modulus, because the padding needs 11 bytes; each such block encrypts to RSA_OUTPUT_SIZE
     * bytes.
     */
    private static final int     RSA_INPUT_SIZE      = 117;                        //RSA加密块大小

    private static final int     RSA_OUTPUT_SIZE     = 128;                        //RSA加密输出块大小

    /** 3DES明文填充块大小 */
    private static final int     MULTIPLE            = 8;

    /** 3DES明文填充字符 */
    private static final byte    PADDING             = (byte) 0x20;

    /**
     * Fixed IV shared by every 3DES encryption and decryption here, so both ends agree without
     * sending an IV.
     */
    private static final byte[]  DES_IV              = { 0x01, 0x02, 0x03, 0x04, 0x05,
            0x06, 0x07, 0x08                        }; // 向量
    /**
     * Rebuilt by desedeInit before each 3DES call; because it is static, it is only read inside
     * the synchronized desedeEncode and desedeDecode.
     */
    private static IvParameterSpec iv                    = null;

    /**
     * Filler that generateKey repeats after the subscriber ID until the local key reaches 24
     * characters.
     */
    private static final String PASSWORD_KEY          = "umpaycanc";                

    /**
     * Replaced on every desedeInit call with a key made from the current ram; shared across calls
     * in the same way as iv.
     */
    private static Key           key                 = null;                        //3des密钥

    /**
     * Set on each getInstance call; the key lookups load a LocalSecretKeyModel from it when the
     * application has none cached.
     */
    private static Context mycontext;
    /**
     * getLocalsecretInf() on this object is checked first for key material, and decryptString
     * clears SharedPreferences through it.
     */
    private static ApplicationExt appContext;

    /**
     * The only instance, since the constructor is private; the synchronized 3DES methods lock on
     * it, which serializes all callers.
     */
    private static final CryptoFactory crypto = new CryptoFactory();
    
    
    /**
     * Overwrites both static contexts on every call, so key lookups use the context from the
     * latest call; the cast fails unless the application object is an ApplicationExt.
     */
    public static CryptoFactory getInstance(Context context) {
        mycontext = context;
        appContext = (ApplicationExt)context.getApplicationContext();
        return crypto;
    }

    private CryptoFactory() {
    }

    /**
     * ram is the 3DES key, 24 characters as generateKey produces them. Except for TAUPDATEKEY, ram
     * is sent RSA-encrypted under the kid key as keycode, and busidata is sent 3DES-encrypted
     * under ram. The MAC and the signature are both taken over the final URL-encoded busidata
     * string, so that string must be complete before either is computed. ram is kept in the result
     * so the caller can pass it to responseMessage.
     */
    public CryptoMessage requestMessage(String busidata, String fcd, int kid, String ram) throws Exception {
        CryptoMessage cryptoMsg = new CryptoMessage();
        String keymac;
        String busidataBASE64;
        String busidataUrlEncode;
        String keycodeBASE64;
        String macBASE64;
        String macUrlEncode;
        String signmsgBase64;
        String signmsgUrlEncode;

        cryptoMsg.setKid(kid);

        RSAPublicKey publicKey = (RSAPublicKey) getRSAPublicKey(kid);

        // keymac fingerprints the chosen public key: SHA-256 over BigInteger.toByteArray() of the
        // modulus (which carries a leading zero byte when the top bit is set), then Base64, then
        // URL encoding.
        byte[] keymacSHA = encryptSHA(publicKey.getModulus().toByteArray());
        String keymacBASE64 = encryptBASE64(keymacSHA);
        keymac = urlEncode(keymacBASE64);
        cryptoMsg.setKeymac(keymac); //设置公钥MAC

        if("TAUPDATEKEY".equals(fcd)){  // 更新公钥时busidata和keycode只进行BASE64编码
            keycodeBASE64 = encryptBASE64(ram.getBytes(ENCODING));
            busidataBASE64 = encryptBASE64(busidata.getBytes(ENCODING));
            busidataUrlEncode = urlEncode(busidataBASE64);
        }else{
            // The RSA ciphertext is a whole number of 128-byte blocks; a 24-character ram fits in
            // one block.
            byte[] rsaDesSid = rsaEncryptByPublicKey(ram, publicKey);
            keycodeBASE64 = encryptBASE64(rsaDesSid);
            // Space-pads busidata to a multiple of 8 bytes, then 3DES-encrypts it with ram as the
            // key.
            byte[] busidataEncry = desedeEncode(busidata, ram);
            busidataBASE64 = encryptBASE64(busidataEncry);
            busidataUrlEncode = urlEncode(busidataBASE64);
        }

        cryptoMsg.setKeycode(urlEncode(keycodeBASE64)); //设置随机数密文
        cryptoMsg.setBusidata(busidataUrlEncode); //设置业务数据 

        // The MAC covers the URL-encoded text exactly as sent, not the plaintext; responseMessage
        // checks replies the same way.
        byte[] macSHA = encryptSHA(busidataUrlEncode.getBytes(ENCODING));
        macBASE64 = encryptBASE64(macSHA);
        macUrlEncode = urlEncode(macBASE64);
        cryptoMsg.setMac(macUrlEncode);

        // Signs with the app's own signing key, which is separate from the kid key used for
        // keycode.
        RSAPrivateKey privateKey = (RSAPrivateKey) getRSASignPrivateKey();
        byte[] signmsgRSA = rsaSign(busidataUrlEncode.getBytes(ENCODING), privateKey);
        signmsgBase64 = encryptBASE64(signmsgRSA);
        signmsgUrlEncode = urlEncode(signmsgBase64);
        cryptoMsg.setSignmsg(signmsgUrlEncode);
        cryptoMsg.setRam(ram);
        return cryptoMsg;
    }

    /**
     * Reverses requestMessage. The MAC and signature are checked over busidata as received, still
     * URL-encoded Base64; only after both pass is it URL-decoded, Base64-decoded and
     * 3DES-decrypted with the ram used for the request. mac must arrive URL-encoded, because it is
     * compared with the urlEncode output. Any mismatch throws.
     */
    public String responseMessage(String busidata, String mac, String signmsg, String ram) throws Exception {
        byte[] macSHA = encryptSHA(busidata.getBytes(ENCODING));
        String macBASE64 = encryptBASE64(macSHA);
        String macUrlEncode = urlEncode(macBASE64);
        if (!macUrlEncode.equals(mac))
            throw new Exception("MAC校验失败");

        // signmsg is URL-decoded first to restore Base64 characters such as '+' and '/' before
        // decoding.
        String sign = urlDecode(signmsg);
        byte[] signBASE64 = decryptBASE64(sign);
        boolean isVerify = rsaVerifySign(busidata.getBytes(ENCODING),
                (RSAPublicKey) getRSASignPublicKey(), signBASE64);
        if (!isVerify)
            throw new Exception("签名校验失败");
        busidata = urlDecode(busidata);
        byte[] busidataDecode = decryptBASE64(busidata);
        // Returns the decrypted text as is, including any trailing space padding.
        String busidata3DES = desedeDecode(busidataDecode, ram);
        return busidata3DES;
    }

    /**
     * Uses the model cached on the application when there is one; otherwise it loads one from
     * mycontext. The stored modulus and exponent are URL-encoded Base64 of big-endian
     * two's-complement bytes.
     */
    private Key getRSAPublicKey(int kid) throws Exception {
        String modulus;
        String exponent;
        if(appContext.getLocalsecretInf()!=null){
            modulus = appContext.getLocalsecretInf().getByKid(kid).getModulus();
            exponent= appContext.getLocalsecretInf().getByKid(kid).getPublicExponent();
        }else{
            LocalSecretKeyModel localsecretInf = Utilities.getlocalSecretKeyModel(mycontext);
            modulus= localsecretInf.getByKid(kid).getModulus();
            exponent= localsecretInf.getByKid(kid).getPublicExponent();
        }

        byte[] modulusByte = decryptBASE64(urlDecode(modulus));
        byte[] exponentByte = decryptBASE64(urlDecode(exponent));
        return genRSAPublicKey(modulusByte, exponentByte);
    }

    /**签名私钥*/
    private Key getRSASignPrivateKey() throws Exception {
        String modulus;
        String exponent;
        
        // Same cached-then-loaded lookup as getRSAPublicKey, but reads the app's signing key; the
        // exponent here is the private one.
        if(appContext.getLocalsecretInf()!=null){
            modulus = appContext.getLocalsecretInf().getSignKeyModulus();
            exponent= appContext.getLocalsecretInf().getSignKeyExponent();
        }else {
            LocalSecretKeyModel localsecretInf = Utilities.getlocalSecretKeyModel(mycontext);
            modulus= localsecretInf.getSignKeyModulus();
            exponent= localsecretInf.getSignKeyExponent();
        }

        byte[] modulusByte = decryptBASE64(urlDecode(modulus));
        byte[] exponentByte = decryptBASE64(urlDecode(exponent));
        return genRSAPrivateKey(modulusByte, exponentByte);
    }

    /**验签公钥*/
    private Key getRSASignPublicKey() throws Exception {
        String modulus;
        String exponent;
        // Reads the key that verifies server signatures in responseMessage.
        if(appContext.getLocalsecretInf()!=null){
            modulus = appContext.getLocalsecretInf().getVerifyKeyModulus();
            exponent= appContext.getLocalsecretInf().getVerifyKeyExponent();
        }else{
            LocalSecretKeyModel localsecretInf = Utilities.getlocalSecretKeyModel(mycontext);
             modulus= localsecretInf.getVerifyKeyModulus();
             exponent= localsecretInf.getVerifyKeyExponent();
        }
        byte[] modulusByte = decryptBASE64(urlDecode(modulus));
        byte[] exponentByte = decryptBASE64(urlDecode(exponent));
        return genRSAPublicKey(modulusByte, exponentByte);
    }

    /**
     * new BigInteger(byte[]) reads the bytes as signed, so a stored modulus whose top bit is set
     * needs a leading zero byte to stay positive.
     */
    private RSAPublicKey genRSAPublicKey(byte[] modulus, byte[] publicExponent) throws Exception {
        //get the RSAPublicKey
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(new BigInteger(modulus),
                new BigInteger(publicExponent));
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(pubKeySpec);
        return publicKey;
    }

    private RSAPrivateKey genRSAPrivateKey(byte[] modulus, byte[] privateExponent) throws Exception {
        //getthe privatekey
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        RSAPrivateKeySpec priKeySpec = new RSAPrivateKeySpec(new BigInteger(modulus),
                new BigInteger(privateExponent));
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(priKeySpec);
        return privateKey;
    }
    
    /**
     * 
     * 公钥加密
     * 
     */
    private byte[] rsaEncryptByPublicKey(String str, Key publicKey) throws Exception {
        // Encrypts str in chunks of up to 117 bytes, each written to its own 128-byte slot of the
        // output, with the block count taken from str.length(). For example, 24 characters give
        // remainder 24, one block and a 128-byte result; 234 characters give remainder 0, two full
        // blocks and 256 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int sourceSize = str.length();
        int remainder = sourceSize % RSA_INPUT_SIZE;
        int blockCount;

        if (remainder != 0)
            blockCount = sourceSize / RSA_INPUT_SIZE + 1;
        else
            blockCount = sourceSize / RSA_INPUT_SIZE;

        int length = blockCount * RSA_OUTPUT_SIZE;

        byte[] encryptByte = new byte[length];

        byte[] subString = str.getBytes(ENCODING);

        // Runs while characters remain; only the last chunk can be shorter than 117.
        for (int i = 0; (str.length() - i * RSA_INPUT_SIZE) > 0; i++) {
            if (str.length() - i * RSA_INPUT_SIZE > RSA_INPUT_SIZE)
                cipher.doFinal(subString,
                        i * RSA_INPUT_SIZE, RSA_INPUT_SIZE, encryptByte, i * RSA_OUTPUT_SIZE);
            else
                cipher.doFinal(subString,
                        i * RSA_INPUT_SIZE, str.length() - i * RSA_INPUT_SIZE, encryptByte, i
                                * RSA_OUTPUT_SIZE);
        }
        return encryptByte;
    }

    /**
     * 
     * 签名
     * 
     */
    private byte[] rsaSign(byte[] data, RSAPrivateKey privateKey) throws Exception {
        // rsaVerifySign must use the same algorithm for a peer's signature to verify.
        Signature sign = Signature.getInstance(SIGNATURE_ALGORITHM);
        sign.initSign(privateKey);
        sign.update(data);
        return sign.sign();

    }

    /**
     * 
     * 签名验证
     * 
     */
    private boolean rsaVerifySign(byte[] data, RSAPublicKey publicKey, byte[] sign)
            throws Exception {
        Signature signalg = Signature.getInstance(SIGNATURE_ALGORITHM);
        signalg.initVerify(publicKey);
        signalg.update(data);
        return signalg.verify(sign);
    }

    /**
     * 
     * BASE64 编码
     * 
     */
    private String encryptBASE64(byte[] data) throws Exception {
        return Base64.encode(data);
    }

    /**
     * 
     * BASE64 解码
     * 
     */
    private byte[] decryptBASE64(String data) throws Exception {
        return Base64.decode(data);
    }

    /**
     * 
     * URL 编码
     * 
     */
    private String urlEncode(String data) throws Exception {
        // Form encoding turns Base64's '+', '/' and '=' into %2B, %2F and %3D; for example "ab+/="
        // becomes "ab%2B%2F%3D".
        return URLEncoder.encode(data, ENCODING);
    }

    /**
     * 
     * URL 解码
     * 
     */
    private String urlDecode(String data) throws Exception {
        // URLDecoder also turns '+' into a space, so it should only be given text that urlEncode
        // produced.
        return URLDecoder.decode(data, ENCODING);
    }

    /**
     * 
     * 摘要算法
     * 
     */
    private byte[] encryptSHA(byte[] data) throws Exception {
        // SHA-256 yields 32 bytes, which Base64 turns into 44 characters.
        MessageDigest sha = MessageDigest.getInstance(ALGORITHM_SHA);
        sha.update(data);
        return sha.digest();
    }

    /**
     * 
     * 初始化3DES
     * 
     */
    private void desedeInit(String ram) throws Exception {
        // Writes the static iv and key and is not synchronized itself, so it is called only from
        // the synchronized 3DES methods. The key is the raw UTF-8 bytes of ram, which is 24 bytes
        // for a 24-character ASCII ram.
        iv = new IvParameterSpec(DES_IV);
        key = new SecretKeySpec(ram.getBytes(ENCODING), ALGORITHM_3DES);
    }

    /**
     * 3des 加密
     * 
     */
    private synchronized byte[] desedeEncode(String sourceContent, String ram) throws Exception {
        // Initialization and cipher setup run under the instance lock, so another thread cannot
        // replace key between the two steps.
        desedeInit(ram);
        Cipher cipher = Cipher.getInstance(ALGORITHM_3DES + "/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);

        byte[] src = sourceContent.getBytes(ENCODING);
        
        // The spaces are added before the cipher's own PKCS5 padding; decryptString strips them
        // later.
        byte[] paddingSrc = paddingChar(src, MULTIPLE, PADDING);

        return cipher.doFinal(paddingSrc);
    }

    /**
     *  3des解密
     */
    private synchronized String desedeDecode(byte[] sourceContent, String ram) throws Exception {
        desedeInit(ram);
        Cipher cipher = Cipher.getInstance(ALGORITHM_3DES + "/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // doFinal removes the PKCS5 padding; any space padding stays in the returned string.
        return new String(cipher.doFinal(sourceContent), ENCODING);
    }

    /**
     * 字符填充
     * 
     */
    private byte[] paddingChar(byte[] src, int multiple, byte padding) throws Exception {
        // Pads with the padding byte up to the next multiple. With a multiple of 8, 5 bytes get 3
        // more (total 8), and 16 bytes get 8 more (total 24), because only a length of exactly 8
        // is returned unchanged.
        int srcLen = src.length;
        if (srcLen == multiple)
            return src;

        int padLen = multiple - (srcLen % multiple);
        byte[] pad = new byte[padLen];
        byte[] dest = new byte[srcLen + padLen];
        Arrays.fill(pad, padding);
        System.arraycopy(src, 0, dest, 0, srcLen);
        System.arraycopy(pad, 0, dest, srcLen, padLen);
        return dest;
    }
    
    /**
     * 3des解密
     * 
     * @param inContent
     *                密文
     * @return 明文，解密失败时为空串
     */
    public String decryptString(Context context, String inContent) {
        // The key is derived from the current SIM, so a value stored under another SIM state may
        // not decrypt. On any failure, the stored key records and saved login fields are removed
        // and an empty string is returned.
        String ram = generateKey(context);
        String strbusidata3DES = "";
        try {
            byte[] bytebusidataBase64 = decryptBASE64(inContent);
            strbusidata3DES = desedeDecode(bytebusidataBase64, ram);
            int end = strbusidata3DES.length();
            // Strips the trailing spaces that encryptString's padding added, e.g. "1234    "
            // becomes "1234"; spaces that ended the original text are removed too.
            while (end > 0 && strbusidata3DES.charAt(end - 1) == (char) PADDING)
                end--;
            strbusidata3DES = strbusidata3DES.substring(0, end);
        } catch (Exception e) {
        //解密失败时清除已保存的密钥记录
            SharedPreferences xmlKey = appContext.getSharedPreferences("com.dallanex.lotter.pubKey", 0);
	        SharedPreferences.Editor pubKeyEditor = xmlKey.edit();
	        pubKeyEditor.remove("secretXml");
	        // Removes entries 0SecretKeyItem up to secretKeyNum minus one. The count is read from
	        // the stored preferences, which the uncommitted removals do not change, so the bound
	        // stays fixed during the loop.
	        for (int i = 0; i < Integer.parseInt(xmlKey.getString("secretKeyNum", "0")); i++) {
	            pubKeyEditor.remove(i+"SecretKeyItem");
	        }
	        pubKeyEditor.commit();
	        
	        //清除保存的登录信息
	        SharedPreferences userInf = appContext.getSharedPreferences("com.dallanex.lotter.login", 0);
	        // Removes only the login keys that are present, then commits once.
	        SharedPreferences.Editor userInfEditor = userInf.edit();
	        if(userInf.contains("isSaveLoginPassword"))
	        	userInfEditor.remove("isSaveLoginPassword");
	        if(userInf.contains("LoginUserName"))
	        	userInfEditor.remove("LoginUserName");
	        if(userInf.contains("LoginPassword"))
	        	userInfEditor.remove("LoginPassword");
	        userInfEditor.commit();
        } 
        return strbusidata3DES;
    }

    /**
     * 3des加密
     * 
     * @param cardNum
     *                明文
     * @return 密文，加密失败时为空串
     */
    public String encryptString(Context context, String cardNum) {
        // Space-pads to 8 bytes, 3DES-encrypts and Base64-encodes with the same SIM-derived key as
        // decryptString; any exception is swallowed and the empty string is returned.
        String ram = generateKey(context);
        String strbusidataBase64 = "";

        try {
            byte[] busidata3DES = desedeEncode(cardNum, ram);
            strbusidataBase64 = encryptBASE64(busidata3DES);
        } catch (Exception e) {
        }
        return strbusidataBase64;
    }

    // 由IMSI补足PASSWORD_KEY生成本地3DES密钥
    private String generateKey(Context context) {
        // Starts from the subscriber ID when the SIM is ready and the ID is non-null, otherwise
        // from empty. It then appends PASSWORD_KEY until the length reaches 24 and cuts to exactly
        // 24. For example, a 15-digit ID gains one 9-character copy and reaches 24; with no SIM,
        // three copies make 27, cut to 24.
        String ram = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String subscriberId = tm.getSubscriberId();
            if (subscriberId != null)
                ram = subscriberId;
        }
        for (; ram.length() < 24; ram = ram + PASSWORD_KEY)
            ;
        ram = ram.substring(0, 24);

        return ram;
    }
}
