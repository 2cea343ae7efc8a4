// Stands in for the momock framework's com.momock.message.Message (a topic and its data).
package com.momock.message;

public class Message {
	String topic;
	Object data;

	public Message(String topic, Object data) {
		this.topic = topic;
		this.data = data;
	}

	public String getTopic() {
		return topic;
	}

	public Object getData() {
		return data;
	}
}
