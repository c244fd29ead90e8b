/*
 * Receives the DataBundle of an event it was attached for.
 */
package org.welnetia.framework.message;

/**
 * 事件接口
 */
public interface EventListener {
	public void handleEvent(DataBundle data);
}
