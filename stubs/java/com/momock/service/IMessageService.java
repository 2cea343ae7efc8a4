// Stands in for the momock framework's com.momock.service.IMessageService (messages by topic).
package com.momock.service;

import com.momock.message.IMessageHandler;

public interface IMessageService extends IService {
	void addHandler(String topic, IMessageHandler handler);

	void removeAllHandlers(String topic);

	void send(Object sender, String topic);

	void send(Object sender, String topic, Object data);
}
