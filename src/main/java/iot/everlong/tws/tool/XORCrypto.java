/*
 * Applies a symmetric XOR transform to byte arrays or string bytes, using a shared static key
 * array. makeRadomKey fills the one-byte key once from SecureRandom. getXORCrypto fixes the key
 * length and returns a lazily created singleton, and it must be called before any coding because
 * the loops divide by keyLength. Applying XOR twice with the same key restores the input, so
 * encoding and decoding share one routine.
 */
package iot.everlong.tws.tool;

import java.security.SecureRandom;
import java.util.Random;

//异或加密算法，可将随机出的数字作为key进行加密
public class XORCrypto {
    public static byte[] keyBytes = {0x00};
    public static boolean isXORModel = true;
    private static boolean isInited = false;
    private final static String RANDOMKEY = "123456789abcdef";

    public static void makeRadomKey() {
        // Only the first call picks a key, and later calls keep it.
        if (isInited) {
            return;
        }
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        // The loop runs once, so exactly one of the 15 characters is chosen.
        for (int i = 0; i < 1; i++) {
            sb.append("" + RANDOMKEY.charAt(random.nextInt(15)));
        }
        // The chosen character is prefixed with "0" and converted by CRC8.hexToByte into the
        // single key byte.
        keyBytes[0] = CRC8.hexToByte("0" + sb.toString());
        isInited = true;
    }

    private static int keyLength = 0;
    private static XORCrypto xorCrypto;

    private XORCrypto() {
    }

    public static XORCrypto getXORCrypto() {
        if (keyBytes == null) {
            keyBytes = new byte[]{0x00};
        }
        // The length is captured once, so a later change to the size of keyBytes does not change
        // it.
        if (keyLength <= 0) {
            keyLength = keyBytes.length;
        }
        if (xorCrypto == null)
            xorCrypto = new XORCrypto();
        return xorCrypto;
    }

    // 对字符串的字节进行异或运算
    private String coding(String src) {
        byte[] result = new byte[src.getBytes().length];
        int length = src.getBytes().length;
        for (int i = 0; i < length; i++) {
            // i % keyLength cycles through the key; for example, with key byte 0x05 an input byte
            // 0x41 becomes 0x44, and XOR again gives 0x41. This uses the platform default charset
            // in both directions.
            result[i] = (byte) (src.getBytes()[i] ^ keyBytes[i % keyLength]);
        }

        return new String(result);
    }


    // 异或运算
    private byte[] codingbytes(byte[] src) {
        byte[] result = new byte[src.length];
        int length = src.length;
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (src[i] ^ keyBytes[i % keyLength]);
        }
        return result;
    }

    // 加密
    public byte[] encodingByte(byte[] src) {
        return codingbytes(src);
    }

    // 解密
    public byte[] decodingByte(byte[] src) {

        return codingbytes(src);

    }

    public String encoding(String src) {
        return coding(src);
    }


}
