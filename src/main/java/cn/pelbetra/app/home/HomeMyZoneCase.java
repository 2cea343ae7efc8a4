package cn.pelbetra.app.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.ZoneDetailActivity;
import cn.pelbetra.app.models.MyZone;
import cn.pelbetra.app.oulets.HomeTabPlug;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.GlobalHelper;

import com.momock.app.Case;
import com.momock.app.ICase;
import com.momock.binder.ItemBinder;
import com.momock.binder.container.ListViewBinder;
import com.momock.event.IEventHandler;
import com.momock.event.ItemEventArgs;
import com.momock.holder.FragmentHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class HomeMyZoneCase extends Case<Fragment> {
	/**
	 * Tab plug added to the home outlet in onCreate and made active by run; it carries the normal
	 * and selected icons, the label, and a fragment holder built from this case's layout.
	 */
	HomeTabPlug self = new HomeTabPlug(
			R.drawable.tab_home_myzone,
			R.drawable.tab_home_myzone_sel,
			R.string.tab_home_myzone,
			FragmentHolder.create(R.layout.case_home_myzone, this), HomeTabPlug.TYPE_HOME_MYZONE
	);

	/**
	 * The view fields stay null until onAttach looks them up.
	 */
	ListView lvMyZoneSubjects;
	ListViewBinder myZonesBinder;
	View vLoadingTip;
	
	@Inject
	IDataService dataService;
	
	@Inject
	IMessageService messageService;
	
	public HomeMyZoneCase(ICase<?> parent) {
		super(parent);
	}
	
	@Override
	public void onCreate() {
		getOutlet("outlet://home").addPlug(self);
		// Views and property names are paired by position: the icon view gets categroyIcon, the
		// subject text gets categroyName and the profile text gets categroyDesc.
		ItemBinder ib = new ItemBinder(R.layout.item_list_myzone, 
				new int[] { R.id.civZoneIcon, R.id.tvMyZoneSubject, R.id.tvMyZoneProfile },
				new String[]{ "categroyIcon", "categroyName", "categroyDesc" });
		myZonesBinder = new ListViewBinder(ib);
		myZonesBinder.getItemClickedEvent().addEventHandler(new IEventHandler<ItemEventArgs>() {
			@Override
			public void process(Object sender, ItemEventArgs args) {
				// The cast means every item bound to the list must be a MyZone.
				final MyZone myZone = (MyZone)args.getItem();
				Bundle extras = new Bundle();
				extras.putString("extras://zone_name", myZone.getCategroyName());
				extras.putInt("extras://zone_id", myZone.getCategroyId());
				ActivityHelper.startActivity(HomeMyZoneCase.this.getAttachedObject().getActivity(), ZoneDetailActivity.class, extras);
			}});
		// Registered once per case in onCreate, not per attach; non-null message data is taken as
		// a text to show rather than as a list.
		this.messageService.addHandler("msg://my_zones_loaded", new IMessageHandler() {
			@Override
			public void process(Object sender, Message msg) {
				// The view fields only exist after onAttach, so messages that arrive while
				// detached are ignored.
				if(HomeMyZoneCase.this.isAttached()){
					lvMyZoneSubjects.setVisibility(View.VISIBLE);
					vLoadingTip.setVisibility(View.GONE);
					if(msg.getData() != null){
						GlobalHelper.popupToast((String)msg.getData());
					}
					else {
						HomeMyZoneCase.this.myZonesBinder.bind(lvMyZoneSubjects, HomeMyZoneCase.this.dataService.getMyZoneSubjects());
					}
				}
			}});
	}
	
	@Override
	public void onAttach(Fragment target) {
		WeakReference<Fragment> targetRef = new WeakReference<Fragment>(target);
		vLoadingTip = ViewHolder.get(targetRef.get(), R.id.llLoadingContainer).getView();
		lvMyZoneSubjects = ViewHolder.get(targetRef.get(), R.id.lvMyZoneSubjects).getView();
		// Each attach resets to the loading state before reloading, and the message handler undoes
		// it.
		lvMyZoneSubjects.setVisibility(View.GONE);
		vLoadingTip.setVisibility(View.VISIBLE);
		this.refreshData();
	}
	private void refreshData(){
		dataService.loadMyZoneSubjects();
	}
	
	@Override
	public void onActivate() {
		// The cast needs the hosting activity to be an ActionBarActivity.
		ActivityHelper.showTitleBarCenterTitle(
				(ActionBarActivity)this.getAttachedObject().getActivity(), 
				R.string.titlebar_home_myzone);
	}
	@Override
	public void run(Object... params) {
		getOutlet("outlet://home").setActivePlug(self);
	}
}
