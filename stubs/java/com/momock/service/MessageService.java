// Stands in for the momock framework's com.momock.service.MessageService: delivers a message to
// every handler of its topic, at once, on the calling thread.
package com.momock.service;

import com.momock.message.IMessageHandler;
import com.momock.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageService implements IMessageService {
	Map<String, List<IMessageHandler>> handlers = new HashMap<String, List<IMessageHandler>>();

	@Override
	public Class<?>[] getDependencyServices() {
		return null;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean canStop() {
		return true;
	}

	@Override
	public void addHandler(String topic, IMessageHandler handler) {
		List<IMessageHandler> list = handlers.get(topic);
		if (list == null) {
			list = new ArrayList<IMessageHandler>();
			handlers.put(topic, list);
		}
		list.add(handler);
	}

	@Override
	public void removeAllHandlers(String topic) {
		handlers.remove(topic);
	}

	@Override
	public void send(Object sender, String topic) {
		send(sender, topic, null);
	}

	@Override
	public void send(Object sender, String topic, Object data) {
		List<IMessageHandler> list = handlers.get(topic);
		if (list == null)
			return;
		Message msg = new Message(data);
		// A copy, so a handler may add or remove handlers while the message is delivered.
		for (IMessageHandler handler : new ArrayList<IMessageHandler>(list)) {
			handler.process(sender, msg);
		}
	}
}
