// Stand-in for momock's FragmentTabHolder: where a tab outlet shows its fragments (a container view of
// an activity, or of a fragment for nested tabs) and how it makes the tab indicators.
package com.momock.holder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.momock.outlet.tab.ITabPlug;

public class FragmentTabHolder {
	FragmentManager fragmentManager;
	ViewGroup container;
	OnCreateTabIndicatorHandler onCreateTabIndicatorHandler;

	public interface OnCreateTabIndicatorHandler {
		View onCreateTabIndicator(ITabPlug plug);
	}

	FragmentTabHolder(FragmentManager fragmentManager, View container) {
		this.fragmentManager = fragmentManager;
		this.container = (ViewGroup) container;
	}

	public static FragmentTabHolder get(FragmentActivity activity, int containerId) {
		return new FragmentTabHolder(activity.getSupportFragmentManager(), activity.findViewById(containerId));
	}

	public static FragmentTabHolder get(Fragment fragment, int containerId) {
		return new FragmentTabHolder(fragment.getChildFragmentManager(), fragment.getView().findViewById(containerId));
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public ViewGroup getContainer() {
		return container;
	}

	public OnCreateTabIndicatorHandler getOnCreateTabIndicatorHandler() {
		return onCreateTabIndicatorHandler;
	}

	public void setOnCreateTabIndicatorHandler(OnCreateTabIndicatorHandler handler) {
		onCreateTabIndicatorHandler = handler;
	}
}
