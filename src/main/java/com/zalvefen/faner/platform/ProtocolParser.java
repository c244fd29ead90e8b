/*
 * Decodes incoming device frames and publishes them as DataBundle events. parse first runs the
 * bytes through ProtocolProcessor.process and dispatches the result as event 1028. A frame that
 * starts with the two Protocol head bytes then gets a length check and a checksum. The checksum's
 * XOR mask depends on the static ProtocolController state home, haspwd, pwd and tempSetpwd. Any
 * other data goes to parse_tcm, which uses a fixed checksum. Each frame that passes is dispatched
 * under its type byte with head and checksum removed, and a failed check dispatches event 1025.
 */
package com.zalvefen.faner.platform;

import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.Logger;
import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;

public class ProtocolParser {
	
	public static void parse(byte[] data){
		if(data == null || data.length == 0){
			return;
		}
		// From here on every check works on the processed bytes, not on the bytes as received.
		data = ProtocolProcessor.process(data);
		Utils.printByteArray("get decrypt :", data);
		MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1028,data));
		if(data.length >= 2 && data[0] == Protocol.protocol_head0 && data[1] == Protocol.protocol_head1){
			// Byte 2 must equal the whole frame length. A 9-byte frame needs data[2] == 9, and
			// since the byte is signed, only lengths up to 127 can match.
			if(data.length < 5 || data.length != data[2]){
				return;
			}else{
				//校验和
				byte sum = 0;
				// The sum covers every byte except the last one, which holds the checksum. Byte
				// arithmetic wraps, so overflow is expected.
				for(int i=0;i<data.length - 1;i++){
					sum+=data[i];
				}
				byte temp = sum;
				// On the home page, every command except '0' replies whose sub-code is -2 or '6'
				// is masked with 'G'.
				if(ProtocolController.home){
					//主页面显示时，data[4]为-2或'6'的指令直接使用校验和，其他异或'G'
					if(data[3] == '0' && (data[4] == -2 || data[4] == '6')){
						
					}else{
						temp ^= 'G';
					}
				}else{
					// For a '0' reply with sub-code 4, the mask is each byte of tempSetpwd, but
					// only when it has exactly 4 bytes. Otherwise the plain sum is expected.
					if(data[3] == '0' && data[4] == 4){
						if(ProtocolController.tempSetpwd != null && ProtocolController.tempSetpwd.length == 4){
							for(int i=0;i< ProtocolController.tempSetpwd.length;i++){
								temp ^= ProtocolController.tempSetpwd[i];
							}
						}
					}else {
						// The types 6, 3 and -1 are numeric values, not characters, and are
						// checked against the unmasked sum.
						if(data[3] == 6 || data[3] == 3 || data[3] == -1){
							
						}else if(data[3] == '0' && (data[4] == -2 || data[4] == '6')){
							
						}else if(data[3] != '1' && ProtocolController.haspwd){
							// Each password byte is folded into the mask in turn, so the order of
							// the pwd bytes does not matter.
							for(int i=0;i< ProtocolController.pwd.length;i++){
								temp ^= ProtocolController.pwd[i];
							}
						}else{
							//总体异或A,B,C,D
							temp^=0x0a;
							temp^=0x0b;
							temp^=0x0c;
							temp^=0x0d;
						}
					}
				}
				
				byte dataType = data[3];
				// A '0' reply whose sub-code is -1 is passed on without comparing the last byte.
				if((dataType == '0' && data[4] == -1) || (data[data.length - 1] == temp)){//不需要校验码的回复，或者校验正确
					// The payload drops head0, head1, the length and the type at the front and the
					// checksum at the end. A 9-byte frame yields data[4..7], which is 4 bytes.
					byte[] _data = new byte[data.length-5];
					System.arraycopy(data, 4, _data, 0, _data.length);
					MessageDispatcher.dispatchEventMessage(new DataBundle(dataType,_data));
				}else{//校验错误
					Logger.errorln("校验和错误 ： " + data[3]);
					// For '0' replies the error event reports the sub-code at index 4 instead of
					// '0'.
					byte d = data[3];
					if(d == '0'){
						d = data[4];
					}
					MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1025,d));
				}
			}
		}else{
			//如果单片机不加密，从收到的第一个字节就表示协议类型
			parse_tcm(data);
		}
	}
	
	
	/**
	 * Frame layout is a type byte, then the payload, then a checksum. At least 2 bytes are needed.
	 */
	public static void parse_tcm(byte[] data) {
		if(data == null || data.length < 2){
			return;
		}
		
		byte dataType = data[0];
		//校验和
		byte sum = 0;
		for(int i=0;i<data.length - 1;i++){
			sum+=data[i];
		}
		//异或
		byte temp = (byte) (sum ^ 'G');
		if(data[data.length - 1] != temp){//校验错误
			Logger.errorln("校验和错误 ： " + dataType);
			MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1025,dataType));
			return;
		}
		// A 2-byte frame passes an empty payload.
		byte[] _data = new byte[data.length-2];
		System.arraycopy(data, 1, _data, 0, _data.length);
		MessageDispatcher.dispatchEventMessage(new DataBundle(dataType,_data));
		
	}

	/**
	 * Runs one sample frame through ProtocolProcessor.process and prints each resulting byte in
	 * hex.
	 */
	public static void main(String args[]){
		byte data[] = new byte[]{'S','G',9,2,10,11,12,13,(byte) 211};
		data = ProtocolProcessor.process(data);
		for(int i=0;i<data.length;i++){
			System.out.println(Utils.toHex(data[i]));
		}
	}
	
	/**
	 * Bitwise CRC-8 that starts at 0, shifts right with data taken least significant bit first,
	 * and XORs 0x8c on each carry. It applies no final XOR.
	 */
	public static byte CRC8(byte []data){ 
	  int uchCRC = 0;
	  int ucIndex = 0; 
	  for(int i = 0; i< data.length; i++){ 
	    ucIndex = data[i] & 0xff;
	    for(int j = 0; j < 8; j++){ 
	      // mix is the low bit of the CRC XOR the low bit of the input. The input bit is shifted
	      // out alongside it.
	      int mix = (uchCRC ^ ucIndex) & 0x01;
	      uchCRC = uchCRC >> 1; 
	      ucIndex = ucIndex >> 1; 
	      if(mix > 0){ 
	        uchCRC = uchCRC ^ 0x8c; 
	      } 
	    } 
	  } 
	  return (byte) uchCRC; 
	}
}
