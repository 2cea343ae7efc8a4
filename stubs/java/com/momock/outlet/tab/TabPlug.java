// Stand-in for momock's TabPlug: the base of the app's tab plugs.
package com.momock.outlet.tab;

public abstract class TabPlug implements ITabPlug {

	@Override
	public int getOrder() {
		return 0;
	}
}
