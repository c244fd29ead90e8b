/*
 * Queues outgoing command frames and sends them to the control characteristic one per timer tick.
 * writeData passes each non-empty payload through ProtocolProcessor.process and appends it to a
 * shared static queue. It also starts a repeating timer on first use. Each tick takes the oldest
 * entry and writes it, then runs it through process again to log it and dispatch it as event 1029.
 */
package com.zalvefen.faner.platform;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformManager;

import org.welnetia.framework.message.DataBundle;
import org.welnetia.framework.message.MessageDispatcher;
import org.welnetia.framework.utils.TimerUtil;

public class BleController {
	
	public static class WrapperData{
		public byte[] data;
		public WrapperData(byte[] data) {
			this.data = data;
		}
	}
	
	/**
	 * Null until the first scheduling call; writeData creates a timer only while this is null, so
	 * its 0.01 period never replaces one set by startTimerWithInterval.
	 */
	private static Action timer;
	private static Array<WrapperData> queueArray = new Array<WrapperData>();	
	
	public static void writeData(byte[] data){
		if(data == null || data.length == 0){
			return;
		}
		byte[] encryptArray = ProtocolProcessor.process(data);
		WrapperData sendData = new WrapperData(encryptArray);
		queueArray.add(sendData);
		if(timer == null){
			timer = TimerUtil.scheduleRepert(0.01f, new Runnable() {								
				@Override
				public void run() {					
					if(queueArray.size == 0){
						return;
					}					
					// Removing index 0 sends frames in the order they were queued; when no
					// platform BleInterface is registered, the entry is still removed and is not
					// written.
					WrapperData temp = queueArray.removeIndex(0);
					BleInterface bleInterface = PlatformManager.getPlatformInterface(BleInterface.class);
					if (bleInterface != null) {
						bleInterface.write(BleInterface.CONTROL_UUID, temp.data);
						byte[] showByteArray = ProtocolProcessor.process(temp.data);
						Utils.printByteArray("write decrypt: ", showByteArray);
						// 1029: broadcast of the written message
						MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1029, showByteArray));		
					}
				}
			});
		}
	}
	
	/**
	 * Stopping the old timer first keeps a single repeating task draining the queue; pending
	 * frames are kept and go out at the new period.
	 */
	public static void startTimerWithInterval(float interval) {
		if(timer != null) {
			TimerUtil.scheduleStop(timer);	
		}
		timer = TimerUtil.scheduleRepert(interval, new Runnable() {								
			@Override
			public void run() {					
				if(queueArray.size == 0){
					return;
				}					
				WrapperData temp = queueArray.removeIndex(0);
				BleInterface bleInterface = PlatformManager.getPlatformInterface(BleInterface.class);
				if (bleInterface != null) {
					bleInterface.write(BleInterface.CONTROL_UUID, temp.data);
					byte[] showByteArray = ProtocolProcessor.process(temp.data);
					Utils.printByteArray("write decrypt: ", showByteArray);
					// 1029: broadcast of the written message
					MessageDispatcher.dispatchEventMessage(new DataBundle((short) 1029, showByteArray));		
				}
			}
		});		
	}
	/**
	 * Empties pending frames while holding the queue's lock; the timer keeps running, and its
	 * ticks return early while the queue is empty.
	 */
	public static void clearWriteData(){
		synchronized (queueArray) {
			queueArray.clear();		
		}
	}
}
