// Stand-in for momock's FragmentTabSavedOutlet: a tab outlet that keeps one fragment per plug and shows
// only the active one (the others are hidden, not removed), in the holder's container above a bar of
// indicator views; a tap on an indicator makes its plug active and activates that plug's case.
package com.momock.outlet.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.momock.holder.FragmentHolder;
import com.momock.holder.FragmentTabHolder;
import com.momock.outlet.IOutlet;
import com.momock.outlet.IPlug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabSavedOutlet implements IOutlet {
	List<ITabPlug> plugs = new ArrayList<ITabPlug>();
	Map<ITabPlug, View> indicators = new HashMap<ITabPlug, View>();
	Map<ITabPlug, Fragment> fragments = new HashMap<ITabPlug, Fragment>();
	ITabPlug activePlug;
	FragmentTabHolder holder;
	int frameId;

	@Override
	public void addPlug(IPlug plug) {
		plugs.add((ITabPlug) plug);
	}

	@Override
	public IPlug getActivePlug() {
		return activePlug;
	}

	/**
	 * Before attach this only records the plug; it is shown on attach.
	 */
	@Override
	public void setActivePlug(IPlug plug) {
		ITabPlug old = activePlug;
		activePlug = (ITabPlug) plug;
		if (holder != null && old != plug)
			show(old);
	}

	public void attach(FragmentTabHolder holder) {
		this.holder = holder;
		indicators.clear();
		fragments.clear();
		// A stable sort: plugs of the same order stay in the order they were added.
		Collections.sort(plugs, new Comparator<ITabPlug>() {
			@Override
			public int compare(ITabPlug a, ITabPlug b) {
				return a.getOrder() - b.getOrder();
			}
		});
		ViewGroup container = holder.getContainer();
		LinearLayout tabBar = new LinearLayout(container.getContext());
		for (final ITabPlug plug : plugs) {
			View indicator = holder.getOnCreateTabIndicatorHandler().onCreateTabIndicator(plug);
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setActivePlug(plug);
				}
			});
			tabBar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			indicators.put(plug, indicator);
		}
		// The container gets a vertical box: a frame for the fragments (with an id of its own) over
		// the tab bar.
		FrameLayout frame = new FrameLayout(container.getContext());
		frame.setId(View.generateViewId());
		LinearLayout box = new LinearLayout(container.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		box.addView(tabBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frameId = frame.getId();
		if (activePlug == null)
			activePlug = plugs.get(0);
		show(null);
	}

	void show(ITabPlug old) {
		for (Map.Entry<ITabPlug, View> entry : indicators.entrySet())
			entry.getValue().setSelected(entry.getKey() == activePlug);
		FragmentTransaction ft = holder.getFragmentManager().beginTransaction();
		if (old != null) {
			((FragmentHolder) old.getContent()).getCase().deactivate();
			ft.hide(fragments.get(old));
		}
		// The case is active before its fragment is shown, so its onShow sees isActive().
		FragmentHolder content = (FragmentHolder) activePlug.getContent();
		content.getCase().activate();
		Fragment fragment = fragments.get(activePlug);
		if (fragment == null) {
			fragment = content.createFragment();
			fragments.put(activePlug, fragment);
			ft.add(frameId, fragment);
		} else {
			ft.show(fragment);
		}
		ft.commitNow();
	}
}
