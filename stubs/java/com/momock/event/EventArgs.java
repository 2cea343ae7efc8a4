// Stands in for the momock framework's com.momock.event.EventArgs (arguments of an event).
package com.momock.event;

public class EventArgs {
}
