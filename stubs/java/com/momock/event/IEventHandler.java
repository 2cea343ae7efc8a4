// Stands in for the momock framework's com.momock.event.IEventHandler.
package com.momock.event;

public interface IEventHandler<A extends EventArgs> {
	void process(Object sender, A args);
}
