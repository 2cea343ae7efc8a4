// Stands in for the momock framework's com.momock.event.Event (a list of handlers fired in order).
package com.momock.event;

import java.util.ArrayList;
import java.util.List;

public class Event<A extends EventArgs> {
	List<IEventHandler<A>> handlers = new ArrayList<IEventHandler<A>>();

	public void addEventHandler(IEventHandler<A> handler) {
		handlers.add(handler);
	}

	public void fireEvent(Object sender, A args) {
		// A copy, so a handler may add handlers while the event fires.
		for (IEventHandler<A> handler : new ArrayList<IEventHandler<A>>(handlers)) {
			handler.process(sender, args);
		}
	}
}
