/*
 * Describes one tab for a tab outlet. The label is a TextHolder built from a text resource id, the
 * content is the stored fragment holder, and a background value is kept for callers. No icon is
 * supplied.
 */
package cn.pelbetra.app.oulets;

import com.momock.holder.FragmentHolder;
import com.momock.holder.IComponentHolder;
import com.momock.holder.ImageHolder;
import com.momock.holder.TextHolder;
import com.momock.outlet.tab.TabPlug;

public class DiscoverTabPlug extends TabPlug {

	int textId;
	int background;
	FragmentHolder fragmentHolder;

	public DiscoverTabPlug(int textId, int background,
			FragmentHolder fragmentHolder) {
		this.textId = textId;
		this.background = background;
		this.fragmentHolder = fragmentHolder;
	}

	@Override
	public TextHolder getText() {
		return TextHolder.get(textId);
	}

	/**
	 * This is not an override, so callers must hold the concrete type to read the background.
	 */
	public int getBackground() {
		return background;
	}

	@Override
	public ImageHolder getIcon() {
		return null;
	}

	@Override
	public IComponentHolder getContent() {
		return fragmentHolder;
	}

}
