/*
 * Appends values to a growing byte array using a write cursor, in the big-endian layout
 * DataDecoder reads. Each put first checks capacity, then writes at the cursor and moves it
 * forward. getBuffer returns a copy trimmed to the bytes written.
 */
package org.welnetia.framework.message;

/**
 * 数据编码
 */
public class DataEncoder {
	public DataEncoder(){
		buffer = new byte[4];
	}
	
	private void checkBuffer(int length){
		// Grows the buffer to exactly the needed size and copies the old bytes. For example, after
		// a short the index is 2, so an int needs 6 and the 4-byte buffer becomes 6.
		if(buffer.length < length + index){
			byte[] newBuf = new byte[length + index];
			System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
			buffer = newBuf;
		}
	}
	
	public void putString(String value){
		byte[] strBuf = value.getBytes();
		// Reserves room for the length prefix and the bytes at once, so the copy loop has space
		// after putInt writes the length.
		checkBuffer(4 + strBuf.length);
		putInt(strBuf.length);
		for(int i = 0; i < strBuf.length; i++){
			buffer[index++] = strBuf[i];
		}
	}
	

	public void putInt(int i){
		checkBuffer(4);
		ByteUtil.intToBytes(buffer, i, index);
		index += 4;
	}
	
	public void putShort(short s){
		checkBuffer(2);
		ByteUtil.shortToBytes(buffer, s, index);
		index += 2;
	}
	
	public void putLong(long l){
		checkBuffer(8);
		ByteUtil.longToBytes(buffer, l, index);
		index += 8;
	}
	
	public void putBoolean(boolean b){
		checkBuffer(1);
		ByteUtil.boolToByte(buffer, b, index);
		index += 1;
	}
	
	public void putByte(byte b){
		checkBuffer(1);
		buffer[index++] = b;
	}
	
	public void putDouble(double d){
		putLong(Double.doubleToLongBits(d));
	}
	
	public void putFloat(float f){
		putInt(Float.floatToIntBits(f));
	}
	
	public byte[] getBuffer(){
		byte[] newBuf = new byte[index];
		System.arraycopy(buffer, 0, newBuf, 0, index);
		return newBuf;
	}

	private int index = 0;
	private byte[] buffer = null;
}
