package iot.everlong.tws.tool;

/**
 * CRC-8 (polynomial 0x07, initial value 0) over command frames, and the byte helpers the frame
 * code uses.
 */
public class CRC8 {
    private static final int POLYNOMIAL = 0x07;

    /**
     * One hex byte: "A5" gives 0xA5, "a" or "0a" gives 0x0A.
     */
    public static byte hexToByte(String hex) {
        // Throws NumberFormatException for non-hex text; a value above FF keeps only its low byte.
        return (byte) Integer.parseInt(hex.trim(), 16);
    }

    /**
     * Empty input gives 0. Example: {0x01} gives 0x07.
     */
    public static byte calcCrc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ POLYNOMIAL) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    /**
     * The input is left unchanged; the result is one byte longer.
     */
    public static byte[] appendByte(byte[] bytes, byte b) {
        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        result[bytes.length] = b;
        return result;
    }
}
