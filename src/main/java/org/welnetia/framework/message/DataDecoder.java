/*
 * Reads values in order from a byte array using a cursor, in the layout DataEncoder writes:
 * big-endian numbers, and strings as a 4-byte length followed by the bytes. Each read moves the
 * cursor forward by the size of the value, and reset moves it back to the start.
 */
package org.welnetia.framework.message;

/**
 * 数据解码
 */
public class DataDecoder {
	public DataDecoder(byte[] buffer){
		// With a null buffer, the field stays null and every read fails.
		if(buffer == null) return;
		this.buffer = buffer;
	}
	
	public String getString(){
		int length = getInt();
		return getString(length);
	}
	
	public String getString(int length){
		// Decodes with the platform default charset, the same one the encoder uses.
		String value = ByteUtil.bytesToString(buffer, index, length);
		index += length;
		return value;
	}

	public int getInt(){
		int value =  ByteUtil.bytesToInt(buffer, index);
		index += 4;
		return value;
	}
	
	public short getShort(){
		short value = ByteUtil.bytesToShort(buffer, index);
		index += 2;
		return value;
	}
	
	public byte getByte(){
		return buffer[index++];
	}
	
	public long getLong(){
		long result = ByteUtil.bytesToLong(buffer, index);
		index += 8;
		return result;
	}
	
	public boolean getBoolean(){
		boolean value = ByteUtil.byteToBool(buffer, index);
		index++;
		return value;
	}
	
	public void reset(){
		index = 0;
	}
	
	public double getDouble()
	{
		return Double.longBitsToDouble(getLong());
	}
	
	public float getFloat()
	{
		return Float.intBitsToFloat(getInt());
	}
	
	@Override
	protected DataDecoder clone() throws CloneNotSupportedException {
		// The copy shares the same array and starts at index 0, not at this decoder's cursor.
		return new DataDecoder(buffer);
	}

	private int index = 0;
	private byte[] buffer = null;
}
