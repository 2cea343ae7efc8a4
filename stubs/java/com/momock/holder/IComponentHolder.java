// Stand-in for momock's IComponentHolder: what a tab plug shows as its content (here a FragmentHolder).
package com.momock.holder;

public interface IComponentHolder {
}
