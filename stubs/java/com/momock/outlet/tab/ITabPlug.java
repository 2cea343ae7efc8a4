// Stand-in for momock's ITabPlug: a tab of a tab outlet, with its text, icon, content and order.
package com.momock.outlet.tab;

import com.momock.holder.IComponentHolder;
import com.momock.holder.ImageHolder;
import com.momock.holder.TextHolder;
import com.momock.outlet.IPlug;

public interface ITabPlug extends IPlug {

	TextHolder getText();

	ImageHolder getIcon();

	IComponentHolder getContent();

	int getOrder();
}
