/*
 * Builds one outgoing frame from a command byte and an optional payload. toBytes lays out a header
 * byte, a two-byte length, the command, sig and index bytes, a two-byte payload length, the
 * payload, and a trailing CRC8 over everything before it. Each call rewrites head, sig, cmdindex,
 * length, dataLength and crc, so values passed to those setters beforehand do not reach the frame.
 */
package cn.wandersnail.tws.tool;

import iot.everlong.tws.tool.CRC8;

public class Command {

    private byte head;
    private byte cmd;
    private byte[] length;
    private byte crc;
    private byte[] data;
    private byte sig;
    private byte cmdindex;
    private byte[] dataLength;

    public Command(byte cmd) {
        this.cmd = cmd;
    }

    public byte getCrc() {
        return crc;
    }

    public void setCrc(byte crc) {
        this.crc = crc;
    }

    public byte[] toBytes() {
        head = CRC8.hexToByte("A5");
        cmdindex = 0;
        sig = 1;
        // Six counts the bytes after the length field, not including the payload: command, sig,
        // index, the two payload-length bytes and the CRC. With a 3-byte payload this is 9, and
        // the whole frame is 12 bytes.
        int lengthNum = 6;
        if (data != null) {
            // Only the low byte of each two-byte length is filled; the high byte is always 0.
            dataLength = new byte[]{0, CRC8.hexToByte(Integer.toHexString(data.length))};
            lengthNum = 6 + data.length;
        } else {
            dataLength = new byte[]{0, 0};
        }
        length = new byte[]{0, CRC8.hexToByte(Integer.toHexString(lengthNum))};
        byte[] frame = new byte[0];
        frame = appendByte(frame, head);
        frame = appendByteArray(frame, length);
        frame = appendByte(frame, cmd);
        frame = appendByte(frame, sig);
        frame = appendByte(frame, cmdindex);
        frame = appendByteArray(frame, dataLength);
        if (data != null) {
            frame = appendByteArray(frame, data);
        }
        // The CRC is taken before it is appended, so it covers the header through the payload. The
        // value is also kept for getCrc.
        crc = CRC8.calcCrc8(frame);
        frame = appendByte(frame, crc);
        return frame;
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

    private byte[] appendByteArray(byte[] array1, byte[] array2) {
        int num = array1.length + array2.length;
        byte[] newarray = new byte[num];
        for (int i = 0; i < array1.length; i++) {
            newarray[i] = array1[i];
        }
        for (int i = array1.length; i < num; i++) {
            newarray[i] = array2[i - array1.length];
        }
        return newarray;
    }

    /**
     * Returns a new array one byte longer with b at the end. The input is left unchanged, so
     * callers must reassign frame.
     */
    private byte[] appendByte(byte[] array, byte b) {
        int num = array.length + 1;
        byte[] newarray = new byte[num];
        for (int i = 0; i < array.length; i++) {
            newarray[i] = array[i];
        }
        newarray[num - 1] = b;
        return newarray;
    }

}
