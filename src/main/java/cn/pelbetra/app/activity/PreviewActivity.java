/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, starting at
 * a given page. onCreate reads the URL list and start index from the extras, then the private
 * overload builds a ViewPagerBinder whose item binder makes a zoomable image view for each URL and
 * loads it through the injected image service. A selection handler resets zoom on every page
 * except the newly selected one, and a single tap on any image closes the screen.
 */
package cn.pelbetra.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pelbetra.app.R;
import cn.pelbetra.app.widgets.CircleIndexIndicator;
import cn.pelbetra.app.widgets.TouchImageView;

import com.momock.app.App;
import com.momock.binder.IContainerBinder;
import com.momock.binder.IItemBinder;
import com.momock.binder.container.ViewPagerBinder;
import com.momock.data.DataList;
import com.momock.event.IEventHandler;
import com.momock.event.ItemEventArgs;
import com.momock.holder.ViewHolder;
import com.momock.service.IImageService;

import java.util.List;

import javax.inject.Inject;

public class PreviewActivity extends BaseActivity {
	@Inject 
	IImageService imageService;
	
	ViewPagerBinder vpBinder;
	
	public static final String EXTRA_URL_ARRAY = "extra_url_array";
	public static final String EXTRA_URL_CURRENT_INDEX = "extra_url_current";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The preview is full-screen, so the action bar is hidden before the layout is set.
		getSupportActionBar().hide();
		
		// Injection must run before the pager is built, because each page's view uses
		// imageService.
		App.get().inject(this);
		
		setContentView(R.layout.activity_preview);
		
		// The caller must supply extras holding this list, or getExtras() yields nothing to read
		// from.
		List<String> datas = getIntent().getExtras().getStringArrayList(EXTRA_URL_ARRAY);
		// A missing index falls back to 0, the first image.
		int currIndex = getIntent().getExtras().getInt(EXTRA_URL_CURRENT_INDEX, 0);
		
		onCreate(new DataList<String>(datas), currIndex);
	}
	
	private void onCreate(DataList<String> datas, int currIndex) {
		vpBinder = new ViewPagerBinder(new IItemBinder() {

			@Override
			public View onCreateItemView(View convertView, Object item, IContainerBinder container) {
				String imageUrl = (String)item;
				// Recycled views are reused as they are; a view is only created when none is
				// passed in.
				if (convertView == null) {
					convertView = new TouchImageView(PreviewActivity.this);
				}
				if (convertView != null) {
					TouchImageView ivPreview = (TouchImageView)convertView;
					// A recycled view still shows the previous page's image, so it is reset to the
					// default drawable before the new URL is bound.
					ivPreview.setImageResource(R.drawable.default_image);
					ivPreview.setOnSingleTapListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
					imageService.bind(imageUrl, ivPreview);
				}
				return convertView;
			}
			
		});
		
		vpBinder.getItemSelectedEvent().addEventHandler(new IEventHandler<ItemEventArgs>() {

			@Override
			public void process(Object sender, ItemEventArgs args) {
				// Each page other than the selected one is zoomed back out, so swiping back later
				// shows a whole image.
				for (int i = 0; i < vpBinder.getDataSource().getItemCount(); i++) {
					if (i != args.getIndex()) {
						TouchImageView ivPreview = (TouchImageView)vpBinder.getViewOf(vpBinder.getDataSource().getItem(i));
						// getViewOf can return null for pages whose view does not currently exist.
						if (ivPreview != null) {
							ivPreview.resetZoom();
						}
					}
				}
			}
			
		});
		
		ViewPager vpPreviews = ViewHolder.get(this, R.id.vpPreviews).getView();
		CircleIndexIndicator indicator = ViewHolder.get(this, R.id.ciiIndicator).getView();
		vpBinder.bind(vpPreviews, datas, indicator, false);
		// The start page is set only after bind so the pager already has its data.
		vpPreviews.setCurrentItem(currIndex);
	}
}
