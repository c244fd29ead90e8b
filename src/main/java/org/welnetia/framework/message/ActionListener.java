/*
 * Receives a message decoder whose action code MessageDispatcher has already read.
 */
package org.welnetia.framework.message;

/**
 * Action接口
 */
public interface ActionListener {
	public void handleAction(DataDecoder decoder);
}
