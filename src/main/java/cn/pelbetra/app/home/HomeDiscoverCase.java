package cn.pelbetra.app.home;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.oulets.DiscoverTabPlug;
import cn.pelbetra.app.oulets.HomeTabPlug;
import cn.pelbetra.app.utils.ActivityHelper;

import com.momock.app.Case;
import com.momock.app.ICase;
import com.momock.holder.FragmentHolder;
import com.momock.holder.FragmentTabHolder;
import com.momock.outlet.tab.FragmentTabSavedOutlet;
import com.momock.outlet.tab.ITabPlug;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class HomeDiscoverCase extends Case<Fragment> {
	@Inject
	Resources resources;
	HomeTabPlug self = new HomeTabPlug(R.drawable.tab_home_discover,
			R.drawable.tab_home_discover_sel, R.string.tab_home_discover,
			FragmentHolder.create(R.layout.case_home_discover, this), HomeTabPlug.TYPE_HOME_DISCOVER);

	public HomeDiscoverCase(ICase<?> parent) {
		super(parent);
	}

	@Override
	public void onCreate() {
		getOutlet("outlet://home").addPlug(self);
		// The sub-outlet is added before the child cases, so it already exists when they are
		// created.
		addOutlet("outlet://home_discover", new FragmentTabSavedOutlet());
		addCase(new DiscoverBuyingCase(this));
		addCase(new DiscoverCompletedCase(this));
	}

	@Override
	public void onAttach(final Fragment target) {
		final WeakReference<Fragment> targetRef = new WeakReference<Fragment>(
				target);
		FragmentTabHolder tabHolder = FragmentTabHolder.get(targetRef.get(),
				R.id.flDiscoverContainer);
		tabHolder
				.setOnCreateTabIndicatorHandler(new FragmentTabHolder.OnCreateTabIndicatorHandler() {

					@Override
					public View onCreateTabIndicator(ITabPlug plug) {
						// Every plug in the discover outlet must be a DiscoverTabPlug, or this
						// cast throws ClassCastException.
						DiscoverTabPlug myPlug = (DiscoverTabPlug) plug;
						TextView tv = new TextView(targetRef.get()
								.getActivity());
						tv.setBackgroundResource(myPlug.getBackground());
						tv.setText(plug.getText().getText());
						tv.setGravity(Gravity.CENTER);
						tv.setTextAppearance(targetRef.get().getActivity(),
								R.style.DiscoverTabTextStyle);
						return tv;
					}
				});
		((FragmentTabSavedOutlet) getOutlet("outlet://home_discover"))
				.attach(tabHolder);
	}

	@Override
	public void onActivate() {
		ActivityHelper.showTitleBarCenterTitle(
				(ActionBarActivity) getAttachedObject().getActivity(),
				R.string.titlebar_home_discover);
	}

	@Override
	public void run(Object... args) {
		// Switches the home outlet to this tab; HomeMainCase reaches it this way through
		// getCase(...).run().
		getOutlet("outlet://home").setActivePlug(self);
	}
}
