/*
 * Symmetric XOR cipher that combines each byte with keyBytes[i % keyLength], so encoding and
 * decoding are the same operation. makeRadomKey sets the single key byte once per process, and
 * OkhttpTool.byteArray2Data can later replace its low nibble from a device frame.
 */
package cn.wandersnail.tws.tool;

import iot.everlong.tws.tool.CRC8;

import java.security.SecureRandom;
import java.util.Random;

public class XORCrypto {

    public static boolean isXORModel = true;//是否需要进行加密
    private static  boolean isInited=false;
    private  static final String RANDOMKEY="123456789abcdef";//随机密钥可选字符

    /**
     * Public and shared, so any change to it affects every later encode and decode.
     */
    public static byte[] keyBytes = new byte[]{0X0};
    /**
     * Fixed at the first getXORCrypto call. A longer keyBytes assigned later would still be used
     * only up to this length.
     */
    private static int keyLength;
    public static void makeRadomKey(){
        if(isInited) {return;}
        Random random=new SecureRandom();
        StringBuffer sb=new StringBuffer();
        // The loop runs once, picking one of the 15 characters, which is prefixed with "0" and
        // passed to CRC8.hexToByte.
        for( int i=0;i<1;i++){
            String strRand=RANDOMKEY.charAt(random.nextInt(RANDOMKEY.length()))+"";
            sb.append(strRand);
        }
        keyBytes[0]=CRC8.hexToByte("0"+sb.toString());
        isInited=true;
    }

    private static XORCrypto xorCrypto;

    private XORCrypto(){

    }

    /**
     * coding paths are reachable only through this instance, so keyLength is already set when they
     * run, and i % keyLength cannot divide by zero.
     */
    public static XORCrypto getXORCrypto() {
        if (keyBytes == null){
            keyBytes = new byte[]{0X0};
        }
        if(keyLength <= 0) {
            keyLength = keyBytes.length;
        }
        if(xorCrypto == null) {
            xorCrypto = new XORCrypto();
        }
        return xorCrypto;
    }

    private String coding(String origin){
        // String.getBytes() and new String() use the platform default charset, so the String
        // variants may not round-trip arbitrary bytes.
        byte[] originBytes = origin.getBytes();
        byte[] newBytes = new byte[originBytes.length];
        for(int i = 0, len = originBytes.length ; i < len; i++){
            newBytes[i] = (byte) (originBytes[i]^keyBytes[i%keyLength]);
        }
        return new String(newBytes);
    }

    private byte[] codingbytes(byte[] origin){
        byte[] newBytes = new byte[origin.length];
        for(int i = 0, len = origin.length ; i < len; i++){
            newBytes[i] = (byte) (origin[i]^keyBytes[i%keyLength]);
        }
        return newBytes;
    }


    public byte[] encodingByte(byte[] origin){
        return codingbytes(origin);
    }
    public byte[] decodingByte(byte[] origin){
        return codingbytes(origin);
    }
    public String encoding(String origin){
        return coding(origin);
    }

    public String decoding(String origin){
        return coding(origin);
    }
}
