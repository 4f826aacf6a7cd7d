/*
 * Holds one outgoing message that CryptoFactory.requestMessage fills in: the key index, plus
 * URL-encoded Base64 strings for the key fingerprint, the wrapped key, the business data, the MAC
 * and the signature. ram keeps the plaintext 3DES key so the caller can pass it to responseMessage
 * to decrypt the reply.
 */
package com.dallanex.lottery;

/**
 *RSA 加密中交互的报文参数
 * 
 */

public class CryptoMessage {
    /** 公钥序号 */
    private int kid;
    /** 公钥MAC */
    private String keymac;
    /** 随机数密文 */
    private String keycode;
    /** 业务数据摘要校验 */
    private String mac;
    /** 业务数据 */
    private String busidata;
    /** 签名信息 */
    private String signmsg;

    private String ram;

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public String getKeymac() {
        return keymac;
    }

    public void setKeymac(String keymac) {
        this.keymac = keymac;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBusidata() {
        return busidata;
    }

    public void setBusidata(String busidata) {
        this.busidata = busidata;
    }

    public String getSignmsg() {
        return signmsg;
    }

    public void setSignmsg(String signmsg) {
        this.signmsg = signmsg;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

}
