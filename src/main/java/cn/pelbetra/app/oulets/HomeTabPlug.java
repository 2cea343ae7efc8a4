/*
 * Describes a home tab for a tab outlet. The label comes from a string resource id and the content
 * from a fragment holder. Separate normal and selected image ids and a type code are exposed only
 * through the concrete class, since getIcon supplies no image. Every instance reports the same
 * order.
 */
package cn.pelbetra.app.oulets;

import com.momock.holder.FragmentHolder;
import com.momock.holder.IComponentHolder;
import com.momock.holder.ImageHolder;
import com.momock.holder.TextHolder;
import com.momock.outlet.tab.TabPlug;

public class HomeTabPlug extends TabPlug {

	/**
	 * These are the codes for the type field. The two shorter constructors store -1 instead, which
	 * matches none of these codes.
	 */
	public static final int TYPE_HOME_MAIN = 0;
	public static final int TYPE_HOME_DISCOVER = 1;
	public static final int TYPE_HOME_MYZONE = 2;
	public static final int TYPE_HOME_MYSHOW = 3;
	public static final int TYPE_HOME_SELF = 4;
	FragmentHolder holder;
	int imageId;
	int imageSelectedId;
	int stringId;
	/**
	 * The initializer is always overwritten, because every constructor ends in the five-argument
	 * one, which assigns type.
	 */
	int type = TYPE_HOME_MAIN;

	public HomeTabPlug(int imageId, int imageSelectedId, FragmentHolder holder) {
		// Passes -1 as both the string id and the type.
		this(imageId, imageSelectedId, -1, holder, -1);
	}

	public HomeTabPlug(int imageId, int imageSelectedId, int stringId,
			FragmentHolder holder) {
		this(imageId, imageSelectedId, stringId, holder, -1);
	}

	public HomeTabPlug(int imageId, int imageSelectedId, int stringId,
			FragmentHolder holder, int type) {
		this.imageId = imageId;
		this.imageSelectedId = imageSelectedId;
		this.holder = holder;
		this.stringId = stringId;
		this.type = type;
	}

	@Override
	public int getOrder() {
		// Returns 0 for every instance, whatever its type.
		return 0;
	}

	@Override
	public TextHolder getText() {
		return TextHolder.get(stringId);
	}

	@Override
	public ImageHolder getIcon() {
		return null;
	}

	@Override
	public IComponentHolder getContent() {
		return holder;
	}

	public int getImageId() {
		return imageId;
	}

	public int getImageSelectedId() {
		return imageSelectedId;
	}

	public int getType() {
		return type;
	}

}
