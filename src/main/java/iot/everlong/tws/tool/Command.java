/*
 * Builds an outgoing device command frame. The caller sets a command number and optional data, and
 * toBytes assembles the header, both lengths, fixed signal-type and iteration bytes, the data and
 * a trailing CRC8. The layout is A5, two length bytes, cmd, sig, cmdindex, two data-length bytes,
 * data and CRC, so a frame is 9 bytes plus the data length.
 */
package iot.everlong.tws.tool;

public class Command {

    // 命令头，固定为0xA5 (1byte)
    private byte head;

    // 命令迭代次数
    private byte cmdindex;

    // 信令类型
    private byte sig;

    // 命令号
    private byte cmd;

    /**
     * Two-byte data size with the high byte 0, filled in by toBytes.
     */
    private byte[] dataLength;

    // 数据长度
    private byte[] length;

    // 校验码 (CRC8)
    private byte crc;

    // 数据域
    private byte[] data;

    public Command(byte cmd) {
        this.cmd = cmd;
    }

    public byte getCrc() {
        return crc;
    }

    public void setCrc(byte crc) {
        this.crc = crc;
    }

    /**
     * head, cmdindex and sig are reassigned on every call, so values set through setSig or
     * setCmdindex do not reach the frame.
     */
    public byte[] toBytes() {

        byte[] frame = new byte[0];
        head = CRC8.hexToByte("A5");
        cmdindex = (byte) 0x00;
        sig = (byte) 0x01;
        // 6 counts the non-data bytes after the length field: cmd, sig, cmdindex, the two
        // data-length bytes and the CRC. With 3 data bytes this gives 9, so length is {00, 09},
        // dataLength is {00, 03} and the whole frame is 12 bytes.
        int lengthInt = 6;


        if (data != null) {
            String dataStr = Integer.toHexString(data.length);
            dataLength = new byte[]{0x00, CRC8.hexToByte(dataStr)};
            lengthInt += data.length;
        } else {
            dataLength = new byte[]{0x00, (byte) 0x00};
        }
        // Both counts become a byte through their hex text and go in the low position, with the
        // high byte fixed at 0.
        String str = Integer.toHexString(lengthInt);
        length = new byte[]{0x00, CRC8.hexToByte(str)};
        frame = appendByte(frame, head);
        frame = appendByteArray(frame, length);
        frame = appendByte(frame, cmd);
        frame = appendByte(frame, sig);
        frame = appendByte(frame, cmdindex);
        frame = appendByteArray(frame, dataLength);
        if (data != null) {
            frame = appendByteArray(frame, data);
        }
        // The CRC8 covers every byte before it, head included, and is kept in the crc field as
        // well as appended.
        crc = CRC8.calcCrc8(frame);
        return appendByte(frame, crc);
    }

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public byte[] getLength() {
        return length;
    }

    public void setLength(byte[] length) {
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getSig() {
        return sig;
    }

    public void setSig(byte sig) {
        this.sig = sig;
    }

    public byte getCmdindex() {
        return cmdindex;
    }

    public void setCmdindex(byte cmdindex) {
        this.cmdindex = cmdindex;
    }

    public byte[] getDataLength() {
        return dataLength;
    }

    public void setDataLength(byte[] dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * Returns a new array holding bt followed by app; neither input is modified.
     */
    private byte[] appendByteArray(byte[] bt, byte[] app) {
        byte[] bs = new byte[bt.length + app.length];
        for (int i = 0; i < bt.length; i++) {
            bs[i] = bt[i];
        }
        int b = bt.length;
        for (int i = b; i < bs.length; i++) {
            bs[i] = app[i - b];
        }
        return bs;
    }

    private byte[] appendByte(byte[] bt, byte app) {
        byte[] bs = new byte[bt.length + 1];
        for (int i = 0; i < bt.length; i++) {
            bs[i] = bt[i];
        }
        bs[bt.length] = app;
        return bs;
    }
}
