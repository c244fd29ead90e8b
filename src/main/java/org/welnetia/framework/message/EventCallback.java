/*
 * Pairs an event code with a listener, and handleEventMessage passes the bundle on only when a
 * listener is set. MessageDispatcher keeps lists of these for each event.
 */
package org.welnetia.framework.message;

/**
 * 事件回调
 */
public class EventCallback {

	public EventCallback(short event, EventListener listener){
		this.listener = listener;
		this.event = event;
	}
	
	public void handleEventMessage(DataBundle data){
		if(listener != null){
			listener.handleEvent(data);
		}
	}
	
	public EventListener getListener() {
		return listener;
	}

	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	public short getEvent() {
		return event;
	}

	public void setEvent(short event) {
		this.event = event;
	}

	public EventListener listener;
	
	public short event;
}
