/*
 * Converts primitives to and from byte arrays at a given index, most significant byte first, and
 * converts strings with the platform default charset. Callers must leave room in the array: 2
 * bytes for a short, 4 for an int, 8 for a long and 1 for a boolean.
 */
package org.welnetia.framework.message;

/**
 * 字节Byte转换工具类
 */
public class ByteUtil {
	public static void boolToByte(byte[] b, boolean bool, int index) {
		b[index] = (byte)(bool ? 1 : 0);
	}

	public static boolean byteToBool(byte[] b, int index) {
		// Only a byte of 1 reads as true; any other value, such as 2, reads as false.
		return (b[index] == (byte)1);
	}

	public static void shortToBytes(byte[] b, short s, int index) {
		b[index] = (byte) (s >> 8 & 0xff);
		b[index + 1] = (byte) (s & 0xff);
	}

	public static short bytesToShort(byte[] b, int index) {
		// The masks stop sign extension of a negative byte from filling the upper bits. For
		// example, bytes 0x01 and 0xFF give 0x01FF, which is 511.
		return (short) (((b[index] << 8) & 0xff00) | (b[index + 1] & 0xff));
	}

	public static void intToBytes(byte[] b, int i, int index) {
		b[index] = (byte) (i >> 24 & 0xff);
		b[index + 1] = (byte) (i >> 16 & 0xff);
		b[index + 2] = (byte) (i >> 8 & 0xff);
		b[index + 3] = (byte) (i & 0xff);
	}
	
	public static int bytesToInt(byte[] b, int index) {
		return ((b[index] & 0xff) << 24) | ((b[index + 1] & 0xff) << 16)
				| ((b[index + 2] & 0xff) << 8) | (b[index + 3] & 0xff);
	}
	
	public static long bytesToLong(byte[] b,int index) {
		// Each byte is widened to long before shifting, so shifts of 32 and more keep their bits.
		return ((((long) b[index] & 0xff) << 56) 
				| (((long) b[index + 1] & 0xff) << 48)
				| (((long) b[index + 2] & 0xff) << 40) 
				| (((long) b[index + 3] & 0xff) << 32) 
				|(((long) b[index + 4] & 0xff) << 24) 
				| (((long) b[index + 5] & 0xff) << 16)
				| (((long) b[index + 6] & 0xff) << 8)    
				| (((long) b[index + 7] & 0xff)));
	}

	public static void longToBytes(byte[] b, long v, int index) {
		b[index] = (byte) (v >> 56 & 0xff);
		b[index + 1] = (byte) (v >> 48 & 0xff);
		b[index + 2] = (byte) (v >> 40 & 0xff);
		b[index + 3] = (byte) (v >> 32 & 0xff);
		b[index + 4] = (byte) (v >> 24 & 0xff);
		b[index + 5] = (byte) (v >> 16 & 0xff);
		b[index + 6] = (byte) (v >> 8 & 0xff);
		b[index + 7] = (byte) (v & 0xff);
	}

	public static String bytesToString(byte[] data, int offset, int length) {
		return new String(data, offset, length);
	}
	
	public static byte[] stringToBytes(String str) {
		return str.getBytes();
	}
	
	//将二进制转换为十进制
	public static byte bitToByte(byte[] flag){
        // Treats flag as bits, least significant first, each expected to be 0 or 1. For example,
        // {1, 0, 1} gives 1 + 4 = 5.
        byte bt=0;
        for(int i=0;i<flag.length;i++)
            bt+=(flag[i]<<i);
        return bt;
    }
	
	//将十进制转化为二进制
	public static byte[] byteToBit(byte bt){
        // The inverse of bitToByte: index i holds bit i, so 5 becomes {1, 0, 1, 0, 0, 0, 0, 0}.
        byte[] flag=new byte[8];
        for(int i=0;i<8;i++)
            flag[i]=(byte) (bt>>i&0x1);
        return flag;
    }
}
