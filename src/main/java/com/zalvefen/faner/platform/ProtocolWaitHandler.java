/*
 * Holds one lazily created instance that keeps a list of ProtocolWrapper entries keyed by protocol
 * byte. setProtocolSendData stores outgoing bytes on the wrapper whose key matches the frame's
 * type. handleResponse accepts reply bytes, and for '0' replies of more than 3 bytes it reads byte
 * 3.
 */
package com.zalvefen.faner.platform;

import com.badlogic.gdx.utils.Array;

import org.welnetia.framework.Logger;

public class ProtocolWaitHandler{
	private static ProtocolWaitHandler handler;
	private ProtocolWaitHandler(){
	}
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static ProtocolWaitHandler getHandler(){
		if(handler == null){
			handler = new ProtocolWaitHandler();
		}
		return handler;
	}
	
	private Array<ProtocolWrapper> protocolArray = new Array<ProtocolWrapper>();
	public void setProtocolSendData(byte[] data){
		if(data == null || data.length == 0){
			Logger.errorln("setProtocolSendData data null or length 0");
			return;
		}
		byte protocol = data[0];
		// Framed data keeps its type at index 3, the same place ProtocolParser reads it.
		if(protocol == 'S' && data[1] == 'G'){
			protocol = data[3];
		}
		// Only the first matching wrapper is updated. Data with no matching wrapper is dropped,
		// and this class never adds wrappers to the array.
		for(int i=0;i<protocolArray.size;i++){
			ProtocolWrapper wrapper = protocolArray.get(i);
			if(wrapper.protocol == protocol){
				wrapper.data = data;
				break;
			}
		}
	}
	public void handleResponse(byte[] data){
		if(data == null || data.length == 0){
			return;
		}
		if(data[0] == '0' && data.length > 3){
			byte responseProtocol = data[3];
		}
	}

	public class ProtocolWrapper{
		public byte protocol;
		public byte[] data;
		
		public byte responseProtocol;
		public byte rfRresponseProtocol;
	}
	
	
}
