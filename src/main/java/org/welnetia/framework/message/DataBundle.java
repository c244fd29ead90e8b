/*
 * Holds named values for an event in a map keyed by string; the event code and the content are
 * stored under the keys "event" and "content", so the generic set can overwrite them. The typed
 * getters cast the stored object, so a value must be read with the type it was stored as: setInt
 * followed by getLong fails with a cast error, because an Integer is not a Long. A missing key
 * returns the supplied default; the one-argument forms return 0, false, null or the character '0'.
 */
package org.welnetia.framework.message;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * 事件携带的数据集合
 */
public class DataBundle {
	
	public DataBundle(){
	}
	
	public DataBundle(short event, Object content){
		map.put("event", event);
		map.put("content", content);
	}
	
	public DataBundle(short event, String content){
		map.put("event", event);
		map.put("content", content);
	}
	
	public void setEvent(short event){
		map.put("event", event);
	}
	
	public short getEvent(){
		// Needs an event to have been set; if none was, unboxing the missing value fails.
		return (short)(Short)map.get("event");
	}
	
	public void setContent(Object obj){
		map.put("content", obj);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getContent(){
		// The cast is unchecked: the caller's target type decides it, and a wrong type fails only
		// at the assignment.
		return (T) map.get("content");
	}
	
	public <T> void set(String name, T obj){
		map.put(name, obj);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T get(String name){
		return (T) map.get(name);
	}
	
	public void setString(String name, String value){
		map.put(name, value);
	}
	
	public String getString(String name){
		return getString(name, null);
	}
	
	public String getString(String name, String defaultValue){
		String s = (String)map.get(name);
		if(s == null){
			return defaultValue;
		}else{
			return s;
		}
	}
	
	public void setInt(String name, int value){
		map.put(name, value);
	}
	
	public int getInt(String name, int defaultValue){
		Integer i = (Integer)map.get(name);
		if(i == null){
			return defaultValue;
		}else{
			return i;
		}
	}
	
	public int getInt(String name){
		return getInt(name, 0);
	}
	
	public void setFloat(String name, float value){
		map.put(name, value);
	}
	
	public float getFloat(String name, float defaultValue){
		Float i = (Float)map.get(name);
		if(i == null){
			return defaultValue;
		}else{
			return i;
		}
	}
	
	public float getFloat(String name){
		return getFloat(name, 0.0f);
	}
	
	public void setChar(String name, char value) {
		map.put(name, value);
	}

	public char getChar(String name, char defaultValue){
		Character c = (Character)map.get(name);
		if(c == null){
			return defaultValue;
		}else{
			return c;
		}
	}
	
	public char getChar(String name){
		// The default is the digit character '0', not the zero char.
		return getChar(name, '0');
	}
	
	public void setLong(String name, long value) {
		map.put(name, value);
	}
	
	public long getLong(String name, long defaultValue){
		Long l = (Long)map.get(name);
		if(l == null){
			return defaultValue;
		}else{
			return l;
		}
	}
	
	public long getLong(String name){
		return getLong(name, 0);
	}
	
	public void setDouble(String name, double value) {
		map.put(name, value);
	}
	
	public double getDouble(String name, double defaultValue){
		Double d = (Double)map.get(name);
		if(d == null){
			return defaultValue;
		}else{
			return d;
		}
	}
	
	public double getDouble(String name){
		return getDouble(name, 0);
	}
	
	public void setShort(String name, short value) {
		map.put(name, value);
	}
	
	public short getShort(String name, short defaultValue){
		Short s = (Short)map.get(name);
		if(s == null){
			return defaultValue;
		}else{
			return s;
		}
	}
	
	public short getShort(String name){
		return getShort(name, (short)0);
	}
	
	public void setBoolean(String name, boolean value){
		map.put(name, value);
	}
	
	public boolean getBoolean(String name, boolean defaultValue){
		Boolean b = (Boolean)map.get(name);
		if(b == null){
			return defaultValue;
		}else{
			return b;
		}
	}
	
	public boolean getBoolean(String name){
		return getBoolean(name, false);
	}
	
	private ObjectMap<String, Object> map = new ObjectMap<String, Object>();
}
