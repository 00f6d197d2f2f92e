/*
 * Holds one response as separate string fields plus a raw byte array and a balance-support flag,
 * all set and read through plain accessors. Only setOrg does more than store: it also rebuilds
 * dataList by splitting org on spaces, and getItem then reads numbers out of that list by
 * position, so org must be set before items are read.
 */
package iot.everlong.tws.bean;

import java.util.Arrays;

public class RestBean {
    private String hex;
    private String info;
    private int len;
    private String org;
    private String cmd;
    /**
     * Kept in step with org only through setOrg; there is no separate setter for it.
     */
    private String[] dataList;   // org 拆分成列表
    private String cmdstr;
    private String crc;
    private byte[] byteData;

    private boolean isSupportBalance = false;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmdstr() {
        return cmdstr;
    }

    public void setCmdstr(String cmdstr) {
        this.cmdstr = cmdstr;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String[] getDataList() {
        return dataList;
    }

    public byte[] getByteData() {
        return byteData;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
        // A null org clears dataList, so getItem returns -1 instead of reading tokens left from an
        // earlier org.
        if (org != null) {
            // split drops trailing empty tokens but keeps inner ones, so "1  2" with two spaces
            // yields ["1", "", "2"].
            this.dataList = org.split(" ");
        } else {
            this.dataList = null;
        }
    }

    public boolean isSupportBalance() {
        return isSupportBalance;
    }

    public void setSupportBalance(boolean supportBalance) {
        isSupportBalance = supportBalance;
    }

    /**
     * Parses the token at index id as base 10, e.g. org "3 17 0" gives getItem(1) = 17; a null
     * list or out-of-range index gives -1, which a token "-1" also gives, and an empty or
     * non-decimal token throws NumberFormatException.
     */
    public int getItem(int id) {
        if (dataList != null && id >= 0 && id < dataList.length) {
            return Integer.parseInt(dataList[id], 10);
        }
        return -1;
    }

    @Override
    public String toString() {
        return "RestBean{" +
                "hex='" + hex + '\'' +
                ", info='" + info + '\'' +
                ", len=" + len +
                ", org='" + org + '\'' +
                ", cmd='" + cmd + '\'' +
                ", dataList=" + Arrays.toString(dataList) +
                ", cmdstr='" + cmdstr + '\'' +
                ", crc='" + crc + '\'' +
                '}';
    }
}
