// Stand-in for momock's IOutlet: a place, named by a case, that plugs are put into; one plug is active.
package com.momock.outlet;

public interface IOutlet {

	void addPlug(IPlug plug);

	void setActivePlug(IPlug plug);

	IPlug getActivePlug();
}
