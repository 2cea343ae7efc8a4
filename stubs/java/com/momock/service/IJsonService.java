// Stands in for the momock framework's com.momock.service.IJsonService (JSON requests over HTTP).
package com.momock.service;

import com.momock.data.DataMap;
import com.momock.event.EventArgs;
import com.momock.event.IEventHandler;

import java.util.Map;

public interface IJsonService extends IService {
	/**
	 * The answer of a request: its body text, or null when the request failed.
	 */
	public static class JsonEventArgs extends EventArgs {
		String response;

		public JsonEventArgs(String response) {
			this.response = response;
		}

		public String getResponse() {
			return response;
		}
	}

	void get(String url, Map<String, String> headers, IEventHandler<JsonEventArgs> handler);

	void post(String url, DataMap<String, String> params, Map<String, String> headers, IEventHandler<JsonEventArgs> handler);
}
