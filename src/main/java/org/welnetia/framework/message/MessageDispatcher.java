/*
 * A static registry that routes events and actions to listeners: each code maps to a list of
 * callbacks, which the attach methods fill and the dispatch methods read. Events carry a
 * DataBundle and are dispatched by code; actions arrive as a DataDecoder whose first short names
 * the action. Attaching the same listener twice for a code is ignored, with listeners matched by
 * identity. The maps are shared by all callers and emptied only by the detachAll methods;
 * detaching a listener leaves its list in the map, even when empty.
 */
package org.welnetia.framework.message;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Action&Event消息发送
 */
public class MessageDispatcher {
	private MessageDispatcher(){
	}
	
	public static void attachEventListener(short event, EventListener listener){
		ArrayList<EventCallback> list = eventMap.get(event);
		if(list == null){
			list = new ArrayList<EventCallback>();
			eventMap.put(event, list);
		}
		
		for(int i = 0; i < list.size(); i++){
			EventCallback cb = list.get(i);
			if(cb.getEvent() == event && cb.getListener() == listener){//避免添加重复
				return;
			}
		}
		
		list.add(new EventCallback(event, listener));
	}
	
	public static void detachEventListener(EventListener listener){
		for(Map.Entry<Short, ArrayList<EventCallback>> entry : eventMap.entrySet()){
			ArrayList<EventCallback> list = entry.getValue();
			// Walking backwards lets removals happen without shifting entries not yet visited.
			for(int i = list.size() - 1; i >= 0; i--){
				EventCallback cb = list.get(i);
				if(cb.getListener() == listener){
					list.remove(i);
				}
			}
		}
	}
	
	public static void detachEventListener(EventListener listener,short event){
		for(Map.Entry<Short, ArrayList<EventCallback>> entry : eventMap.entrySet()){
			// Only the list for the given event is scanned.
			if(event != entry.getKey())continue;
			ArrayList<EventCallback> list = entry.getValue();
			for(int i = list.size() - 1; i >= 0; i--){
				EventCallback cb = list.get(i);
				if(cb.getListener() == listener && cb.getEvent() == event){
					list.remove(i);
				}
			}
		}
	}
	
	//Dispatch event message without data.
	public static void dispatchEventMessage(short eventId){
		ArrayList<EventCallback> list = eventMap.get(eventId);
		if(list != null){
			// Listeners get a bundle with this event code and null content.
			DataBundle data = new DataBundle(eventId, (String)null);
			for(int i = 0; i < list.size(); i++){
				EventCallback cb = list.get(i);
				cb.handleEventMessage(data);
				// If the handler removed the current callback, the next one has shifted into index
				// i, so i is stepped back to run it. For example, with [A, B], if A detaches
				// itself, B moves to index 0 and still runs.
				if(i >= list.size() || list.get(i) != cb){
					i--;
				}
			}
		}
	}
	
	//Dispatch event message with data.
	public static void dispatchEventMessage(DataBundle data){
		ArrayList<EventCallback> list = eventMap.get(data.getEvent());
		if(list != null){
			// Iterates by index and checks the list's size on each pass.
			for(int i = 0; i < list.size(); i++){
				EventCallback cb = list.get(i);
				cb.handleEventMessage(data);
			}
		}
	}
	
	public static void attachActionListener(short action, ActionListener listener){
		ArrayList<ActionCallback> list = actionMap.get(action);
		if(list == null){
			list = new ArrayList<ActionCallback>();
			actionMap.put(action, list);
		}
		
		for(int i = 0; i < list.size(); i++){
			ActionCallback cb = list.get(i);
			if(cb.getListener() == listener && cb.getAction() == action){//避免添加重复
				return;
			}
		}
		
		list.add(new ActionCallback(action, listener));
	}
	
	public static void detachActionListener(ActionListener listener){
		for(Map.Entry<Short, ArrayList<ActionCallback>> entry : actionMap.entrySet()){
			ArrayList<ActionCallback> list = entry.getValue();
			for(int i = list.size() - 1; i >= 0; i--){
				ActionCallback cb = list.get(i);
				if(cb.getListener() == listener){
					list.remove(i);
				}
			}
		}
	}
	
	public static void dispatchActionMessage(DataDecoder data){
		// Reads the action code first, so listeners read from just after it. All listeners share
		// this decoder, so each one starts where the previous one stopped reading.
		short action = data.getShort();
		ArrayList<ActionCallback> list = actionMap.get(action);
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				ActionCallback cb = list.get(i);
				cb.handleActionMessage(data);
			}
		}
	}
	
	public static void detachAllEvent(){
		eventMap.clear();
	}
	
	public static void detachAllAction(){
		actionMap.clear();
	}
	
	public static void detachAll(){
		eventMap.clear();
		actionMap.clear();
	}
	
	private static ConcurrentHashMap<Short, ArrayList<EventCallback>> eventMap = new ConcurrentHashMap<Short, ArrayList<EventCallback>>();
	
	private static ConcurrentHashMap<Short, ArrayList<ActionCallback>> actionMap = new ConcurrentHashMap<Short, ArrayList<ActionCallback>>();
}
