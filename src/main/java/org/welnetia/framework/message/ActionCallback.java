/*
 * Pairs an action code with a listener, and handleActionMessage forwards the decoder only when a
 * listener is set. MessageDispatcher keeps lists of these for each action code.
 */
package org.welnetia.framework.message;

/**
 * Action回调
 */
public class ActionCallback {
	public ActionCallback(short action, ActionListener listener){
		this.listener = listener;
		this.action = action;
	}
	
	public void handleActionMessage(DataDecoder decoder){
		if(listener != null){
			listener.handleAction(decoder);
		}
	}
	
	public ActionListener getListener() {
		return listener;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public short getAction() {
		return action;
	}

	public void setAction(short action) {
		this.action = action;
	}

	public ActionListener listener;
	
	public short action;
}
