// Stand-in for momock's FragmentHolder: a tab's content, a support Fragment that inflates a layout and
// hands itself to its case (attach when its view exists, onShow when it is shown, the options menu).
package com.momock.holder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.momock.app.ICase;

public class FragmentHolder implements IComponentHolder {
	int layoutId;
	ICase<Fragment> kase;

	@SuppressWarnings("unchecked")
	public static FragmentHolder create(int layoutId, ICase<?> kase) {
		FragmentHolder holder = new FragmentHolder();
		holder.layoutId = layoutId;
		holder.kase = (ICase<Fragment>) kase;
		return holder;
	}

	public ICase<?> getCase() {
		return kase;
	}

	public Fragment createFragment() {
		CaseFragment fragment = new CaseFragment();
		fragment.holder = this;
		return fragment;
	}

	public static class CaseFragment extends Fragment {
		FragmentHolder holder;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(holder.layoutId, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			holder.kase.attach(this);
		}

		@Override
		public void onResume() {
			super.onResume();
			if (!isHidden())
				holder.kase.onShow();
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			if (!hidden)
				holder.kase.onShow();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (holder.kase.getAttachedObject() == this)
				holder.kase.detach();
		}

		// A hidden fragment gets no menu calls, so only the visible tab's case adds and handles items.
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			holder.kase.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			holder.kase.onOptionsMenuClicked(item);
			return true;
		}
	}
}
