package com.zalvefen.faner.platform;

/**
 * Transform applied to every frame on its way out (BleController.writeData) and on its way in
 * (ProtocolParser.parse). It must be its own inverse and keep the length, because the same call
 * turns a queued frame back into its plain form for the log and for the 1021 command lookup.
 * No key exists for the link, so the frame passes through unchanged, as the adapter's frames
 * must anyway. A new array is returned and the input is left as it is.
 */
public class ProtocolProcessor {

	public static byte[] process(byte[] data){
		byte[] result = new byte[data.length];
		System.arraycopy(data, 0, result, 0, data.length);
		return result;
	}
}
