// Stands in for the momock framework's com.momock.message.Message (the data sent with a message).
package com.momock.message;

public class Message {
	Object data;

	public Message(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
