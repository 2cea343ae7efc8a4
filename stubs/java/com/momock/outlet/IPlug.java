// Stand-in for momock's IPlug: what a case puts into an outlet.
package com.momock.outlet;

public interface IPlug {
}
