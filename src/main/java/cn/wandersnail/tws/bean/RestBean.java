/*
 * Holds six text values and one integer for one record. Each is read and written through a plain
 * getter and setter pair, with no checks or conversion. Unset strings are null and len is 0.
 */
package cn.wandersnail.tws.bean;

public class RestBean {
    private String cmd;
    private String cmdstr;
    private String crc;
    private String hex;
    private String info;
    private int len;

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

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; like the other strings it
     * stays null until setOrg runs.
     */
    private String org;
}
