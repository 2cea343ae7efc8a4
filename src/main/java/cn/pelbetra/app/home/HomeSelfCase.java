/*
 * Drives the "self" tab of the home outlet: a profile header, menu rows for orders, addresses,
 * shows, sharing, feedback, help, version check, cache clearing and about, plus a logout item in
 * the options menu. onAttach looks up the views and wires every click listener. onShow refreshes
 * the header and the cache size each time the case is shown while active. The orders, address and
 * show rows check profileService.isSigIn and open LoginActivity when signed out. A confirmed
 * logout signs the profile out and redraws the header, which also hides the options menu.
 */
package cn.pelbetra.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.AddressActivity;
import cn.pelbetra.app.activity.FeedBackActivity;
import cn.pelbetra.app.activity.GeneralWebViewActivity;
import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.activity.MyShowActivity;
import cn.pelbetra.app.activity.OrdersActivity;
import cn.pelbetra.app.oulets.HomeTabPlug;
import cn.pelbetra.app.services.IConfigService;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;
import cn.pelbetra.app.services.IShareService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.SizeHelper;

import com.momock.app.App;
import com.momock.app.Case;
import com.momock.app.ICase;
import com.momock.dialog.HoloDialogFragment;
import com.momock.holder.FragmentHolder;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.service.ICacheService;
import com.momock.service.IImageService;
import com.momock.service.IMessageService;
import com.momock.widget.PlainListView;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class HomeSelfCase extends Case<Fragment> {
	HomeTabPlug self = new HomeTabPlug(
			R.drawable.tab_home_self,
			R.drawable.tab_home_self_sel,
			R.string.tab_home_self,
			FragmentHolder.create(R.layout.case_home_self, this), HomeTabPlug.TYPE_HOME_SELF
	);

	ImageView civSelfIcon;
	TextView tvSelfUsername;
	/**
	 * Filled in asynchronously by onShow's cache size calculation and set to zero by the
	 * clear-cache row.
	 */
	TextView tvCahceSize;
	View tvSelfJoinedButton;
	View tvSelfAddressButton;
	View tvSelfShowButton;
	
	PlainListView plvSelfEntries;
	
	@Inject
	IDataService dataService;
	
	@Inject
	IConfigService configService;
	
	@Inject
	IMessageService messageService;
	
	@Inject
	IProfileService profileService;
	
	@Inject
	IImageService imageService;
	
	@Inject
	ICacheService cacheService;
	
	@Inject
	IShareService shareService;
	
	public HomeSelfCase(ICase<?> parent) {
		super(parent);
	}
	
	@Override
	public void onCreate() {
		getOutlet("outlet://home").addPlug(self);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item is added without an id, so onOptionsMenuClicked recognises it by comparing its
		// title with the same string resource.
		MenuItem mi = menu.add(TextHolder.get(R.string.titlebar_button_logout).getText());
		MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onOptionsMenuClicked(MenuItem item) {
		// A menu item's title can be null, so it is checked before equals; any other item goes to
		// the superclass.
		if(item.getTitle() != null 
				&& item.getTitle().equals(TextHolder.get(R.string.titlebar_button_logout).getText())){
			HoloDialogFragment.createBuilder(this.getAttachedObject().getActivity())
						.setMessage(TextHolder.get(R.string.logout_tip))
						.setPositiveButton(
								TextHolder.get(R.string.dialog_button_okay), 
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Order matters: once profileService.signOut runs,
										// updateSelfProfile sees isSigIn as false, shows the login
										// prompt and hides the menu.
										HomeSelfCase.this.dataService.loadSignOutResult();
										profileService.signOut();
										updateSelfProfile();
									}
								})
						.setNegativeButton(
								TextHolder.get(R.string.dialog_button_cancel), 
								null)
						.show();
				
			}
			else {
				super.onOptionsMenuClicked(item);
			}
	}
	
	@Override
	public void onAttach(Fragment target) {
		WeakReference<Fragment> targetRef = new WeakReference<Fragment>(target);
		civSelfIcon = ViewHolder.get(targetRef.get(), R.id.civSelfIcon).getView();
		tvSelfUsername = ViewHolder.get(targetRef.get(), R.id.tvSelfUsername).getView();
		tvSelfJoinedButton = ViewHolder.get(targetRef.get(), R.id.tvSelfJoinedButton).getView();
		// The joined, address and show buttons follow the same pattern: when signed in they open
		// their own screen, otherwise LoginActivity.
		tvSelfJoinedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(profileService.isSigIn() == true){
					ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), OrdersActivity.class);
				}
				else {
					ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), LoginActivity.class);
				}
			}
		});
		tvSelfAddressButton = ViewHolder.get(targetRef.get(), R.id.tvSelfAddressButton).getView();
		tvSelfAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(profileService.isSigIn() == true){
					ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), AddressActivity.class);
				}
				else {
					ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), LoginActivity.class);
				}
			}
		});
		tvSelfShowButton = ViewHolder.get(targetRef.get(), R.id.tvSelfShowButton).getView();
		tvSelfShowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(profileService.isSigIn() == true){
					ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), MyShowActivity.class);
				}
				else {
					ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), LoginActivity.class);
				}
			}
		});
		View rlSelfMenuRecommend = ViewHolder.get(targetRef.get(), R.id.rlSelfMenuRecommend).getView();
		rlSelfMenuRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same app_share_tip string is passed as both of the first two text arguments,
				// followed by the picture and link URLs from config.
				shareService.generalShare(HomeSelfCase.this.getAttachedObject().getActivity(), 
						TextHolder.get(R.string.app_share_tip).getText(),
						TextHolder.get(R.string.app_share_tip).getText(), 
						configService.getAppSharePicUrl(), 
						configService.getAppShareUrl());
			}
		});
		View rlSelfMenuFeedBack = ViewHolder.get(targetRef.get(), R.id.rlSelfMenuFeedBack).getView();
		rlSelfMenuFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), FeedBackActivity.class);
			}
		});
		View rlSelfMenuHelp = ViewHolder.get(targetRef.get(), R.id.rlSelfMenuHelp).getView();
		rlSelfMenuHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("extra://curr_url", configService.getAppHelpUrl());
				ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), GeneralWebViewActivity.class, extras );
			}
		});
		View rlSelfMenuVersion = ViewHolder.get(targetRef.get(), R.id.rlSelfMenuVersion).getView();
		TextView tvVersion = ViewHolder.get(rlSelfMenuVersion, R.id.tvVersion).getView();
		// The label is built once per attach, e.g. version "2.1" shows as "V 2.1"; tapping the row
		// asks UmengUpdateAgent to check for an update.
		tvVersion.setText("V " + App.get().getVersion());
		rlSelfMenuVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUpdateAgent.update(HomeSelfCase.this.getAttachedObject().getActivity());
			}
		});
		View rlSelfMenuClearCache = ViewHolder.get(targetRef.get(), R.id.rlSelfMenuClearCache).getView();
		tvCahceSize = ViewHolder.get(rlSelfMenuClearCache, R.id.tvCahceSize).getView();
		rlSelfMenuClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear runs on a new background thread. The label below is set to zero
				// straight away on the UI thread, without waiting for that thread to finish.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						cacheService.clear(null);
					}
				});
				t.start();
				tvCahceSize.setText(SizeHelper.getSize(0L));
			}
		});
		View rlSelfMenuAbout = ViewHolder.get(targetRef.get(), R.id.rlSelfMenuAbout).getView();
		rlSelfMenuAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("extra://curr_url", configService.getAppAboutUrl());
				ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), GeneralWebViewActivity.class, extras );
			}
		});
	}
	
	/**
	 * Redraws the header from the current sign-in state; it is called from onShow and after
	 * logout.
	 */
	protected void updateSelfProfile() {
		if(this.profileService.isSigIn() == true){
			this.tvSelfUsername.setText(this.profileService.getUsername());
			this.tvSelfUsername.setOnClickListener(null);
			// The icon is cleared before binding, so the view starts empty until the image service
			// sets the user's icon.
			civSelfIcon.setImageResource(android.R.color.transparent);
			this.imageService.bind(this.profileService.getUserIcon(), civSelfIcon);
			// The logout menu is only visible while signed in.
			this.getAttachedObject().setMenuVisibility(true);
		}
		else {
			civSelfIcon.setImageResource(android.R.color.transparent);
			this.tvSelfUsername.setText(Html.fromHtml(
					TextHolder.get(R.string.button_click_to_login).getText()));
			this.tvSelfUsername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This request code is the one onReqBack checks in its first branch.
					ActivityHelper.startActivityForResult(HomeSelfCase.this.getAttachedObject().getActivity(), LoginActivity.class, 61440); 
				}
			});
			this.getAttachedObject().setMenuVisibility(false);
		}
	}
	
	@Override
	public void onShow() {
		// Refreshes only when the case is active, so a tab that is shown but not selected does no
		// profile or cache work.
		if(this.isActive() == false)return;
		this.updateSelfProfile();
		this.cacheService.calculateCacheSize(new ICacheService.CalculateListener() {
			@Override
			public void onCompleted(final int totalSize) {
				// View.post runs the text update on the UI thread, whatever thread calls
				// onCompleted.
				tvCahceSize.post(new Runnable(){
					@Override
					public void run() {
						tvCahceSize.setText(SizeHelper.getSize(totalSize));
					}
				});
			}
		});
	}
	
	@Override
	public void onActivate() {
		// The cast needs the hosting activity to be an ActionBarActivity.
		ActivityHelper.showTitleBarCenterTitle(
				(ActionBarActivity)this.getAttachedObject().getActivity(), 
				R.string.titlebar_home_self);
	}
	
	
	@Override
	public void onReqBack(int requestCode, int resultCode, Intent data) {
		// Only request code 61442 with RESULT_OK acts here, by opening AddressActivity; code 61440
		// from the login prompt matches the first branch, which does nothing.
		if(requestCode == 61440){
			
		}
		else if(requestCode == 61442
				&& resultCode == Activity.RESULT_OK){
			ActivityHelper.startActivity(HomeSelfCase.this.getAttachedObject().getActivity(), AddressActivity.class);
		}
	}
	@Override
	public void run(Object... params) {
		// Selecting this plug makes the self tab the active one in the home outlet.
		getOutlet("outlet://home").setActivePlug(self);
	}
}
