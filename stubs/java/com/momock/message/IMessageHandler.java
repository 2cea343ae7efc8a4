// Stands in for the momock framework's com.momock.message.IMessageHandler.
package com.momock.message;

public interface IMessageHandler {
	void process(Object sender, Message msg);
}
