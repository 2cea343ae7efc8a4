/*
 * Builds the item and container binders that fill list and grid rows for products, buy histories,
 * shows, orders, zone posts, comments and categories. Each factory method pairs layout view ids
 * with property names by array position, then adds a Setter that takes over some of those ids. For
 * those ids the Setter casts the row target to its model and writes text, images, visibility and
 * click handlers itself. Nested picture grids and buy-history lists use binders built here,
 * reusing one when a view's tag already holds it. Click handlers open other activities through
 * ActivityHelper with Bundle extras, and services are looked up from App on every call.
 */
package cn.pelbetra.app.utils;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.LoginActivity;
import cn.pelbetra.app.activity.PayActivity;
import cn.pelbetra.app.activity.PreviewActivity;
import cn.pelbetra.app.activity.SaveOrderActivity;
import cn.pelbetra.app.models.BuyHistory;
import cn.pelbetra.app.models.Order;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.models.Show;
import cn.pelbetra.app.models.ZoneDetail;
import cn.pelbetra.app.services.IConfigService;
import cn.pelbetra.app.services.IProfileService;
import cn.pelbetra.app.services.IShareService;

import com.momock.app.App;
import com.momock.binder.IContainerBinder;
import com.momock.binder.IItemBinder;
import com.momock.binder.ItemBinder;
import com.momock.binder.ViewBinder.Setter;
import com.momock.binder.container.PlainGridViewBinder;
import com.momock.binder.container.PlainListViewBinder;
import com.momock.data.DataList;
import com.momock.event.IEventHandler;
import com.momock.event.ItemEventArgs;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.service.IImageService;
import com.momock.util.GsonHelper;
import com.momock.util.SystemHelper;
import com.momock.widget.PlainGridView;
import com.momock.widget.PlainListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has only static members and holds no state, and each factory call returns a newly built binder.
 */
public class BinderFactory {
	/**
	 * Looks the image service up from App on every call instead of caching it, so callers always
	 * get what App has registered at that moment.
	 */
	public static IImageService getImageService(){
		return App.get().getService(IImageService.class);
	}
	/**
	 * Looked up the same way on each call and used by the share buttons' click handlers below.
	 */
	public static IShareService getShareService(){
		return App.get().getService(IShareService.class);
	}
	/**
	 * Provides the app share URL that the product and image-zone share buttons pass to the share
	 * service.
	 */
	public static IConfigService getConfigService(){
		return App.get().getService(IConfigService.class);
	}
	
	/**
	 * 产品图片展示Binder
	 * @param context
	 * @param picUrls
	 * @return
	 */
	public static PlainGridViewBinder createProductPicsBinder(final Context context, final List<String> picUrls)
	{
		// Each grid cell shows one URL from the bound list, and the cell height depends on how
		// many pictures the captured picUrls list holds.
		PlainGridViewBinder pgvPicsBinder = new PlainGridViewBinder(
				new IItemBinder() {
					@Override
					public View onCreateItemView(View convertView, Object item,
							IContainerBinder container) {
						// A null convertView means there is no recycled cell to reuse, so one is
						// inflated from the grid-cell layout.
						if (convertView == null) 
						{
							convertView = ViewHolder.create(context,
									R.layout.item_grid_product_pic).getView();
						}
						String picUrl = (String) item;
						ImageView ivProductPic = ViewHolder.get(
								convertView, R.id.ivProductPic).getView();
						LayoutParams params =null;
						// This is the same size rule the callers use for the column count. Sizes 3
						// and 5 or more give a third-of-screen-width height for three columns.
						// Sizes 0, 1, 2 and 4 give a half-width height for two columns, so four
						// pictures form a 2x2 grid.
						if(picUrls.size()==3 || picUrls.size()>4){
							 params = new LayoutParams(LayoutParams.MATCH_PARENT, SystemHelper.getScreenWidth(App.get())/3-GlobalHelper.dip2px(App.get(),8));
						}else{
							 params = new LayoutParams(LayoutParams.MATCH_PARENT, SystemHelper.getScreenWidth(App.get())/2-GlobalHelper.dip2px(App.get(),11));
						}
						convertView.setLayoutParams(params);
						// The placeholder is set before binding, so a recycled cell does not keep
						// showing the previous row's picture while the new one loads.
						ivProductPic.setImageResource(R.drawable.default_image);
						getImageService().bind(picUrl, ivProductPic);
						return convertView;
					}
				});
		//挂载点击查看图片事件
		pgvPicsBinder.getItemClickedEvent().addEventHandler(new IEventHandler<ItemEventArgs>() {
							@Override
							public void process(Object sender,
									ItemEventArgs args) {
								// Opens the preview screen with the whole picture list, starting
								// at the tapped cell.
								Bundle extras = new Bundle();
								// The cast requires picUrls to actually be an ArrayList; any other
								// List implementation throws ClassCastException here.
								extras.putStringArrayList("extra_url_array", (ArrayList<String>) picUrls);
								// The index reported by the item-click event, so tapping the third
								// cell opens the preview at position 2.
								extras.putInt("extra_url_current", args.getIndex());
								ActivityHelper.startActivity(context, PreviewActivity.class, extras);
							}
						});
		return pgvPicsBinder;
	}
	
	/**
	 * 购物历史Item 绑定
	 * 
	 * @return
	 */
	public static ItemBinder createBuyHistoryItemBinder() {
		// The icon view is paired with UserImage and the tip view with orderType. The Setter below
		// replaces the tip binding with a composed sentence.
		ItemBinder buyHistoryBinder = new ItemBinder(
				R.layout.item_list_buy_history, new int[] {
						R.id.ivBuyerIcon, R.id.tvBuyerTip },
				new String[] { "UserImage", "orderType" });

		buyHistoryBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				// Only the tip text is handled here. Returning false leaves the icon to the
				// binder's own property handling.
				if (view.getId() == R.id.tvBuyerTip) {
					TextView tvBuyerTip = (TextView) view;
					BuyHistory buyHistory = (BuyHistory) target;

					// 获取时间差
					String timeDiff = DateHelper.getFriendlyTimeDiff(buyHistory
							.getBuyTime());

					// Stays empty unless the order state is 3 or 4, in which case the lucky-winner
					// text fills the template's first argument.
					String luckStr = "";
					// 是否是中奖用户
					if (buyHistory.getOrderState() == 3
							|| buyHistory.getOrderState() == 4) {
						luckStr = TextHolder.get(R.string.order_lucky_dog_tip)
								.getText();
					}

					// The argument order (lucky text, user name, leave word, time difference, buy
					// count) must match the placeholders of buy_record_tip.
					String tipText = TextHolder.get(R.string.buy_record_tip,
							luckStr, buyHistory.getUserName(),
							buyHistory.getLeaveWord(), timeDiff,
							buyHistory.getBuyNumber()).getText();

					// Html.fromHtml is used so that markup inside the formatted string resource is
					// shown as styled text.
					tvBuyerTip.setText(Html.fromHtml(tipText));

					return true;
				}

				return false;
			}
		});

		return buyHistoryBinder;
	}

	/**
	 * 购物历史 Binder
	 * 
	 * @return
	 */
	public static PlainListViewBinder createBuyHostoryBinder() {
		// Wraps a new buy-history item binder in a list binder. The product binders call this for
		// the nested history list when the view's tag has no binder.
		PlainListViewBinder buyHostoryBinder = new PlainListViewBinder(
				createBuyHistoryItemBinder());
		return buyHostoryBinder;
	}
	
	/**
	 * 产品列表Item绑定
	 * 
	 * @return
	 */
	public static ItemBinder createProductBinder(final Context context) {
		// Twelve ids pair with twelve property names. Several ids map to "pid" only as a
		// placeholder, because the Setter reads the whole Product for them. The description,
		// joined count and total count are left to the binder's own property handling.
		ItemBinder productBinder = new ItemBinder(
				R.layout.item_list_oneyuan_product, new int[] {
						R.id.pgvProductPics, R.id.tvProductDescription,
						R.id.tvProductPrice, R.id.tvProductPerPrice,
						R.id.pbProductProgress, R.id.tvProductJoined,
						R.id.tvProductTotalNeedJoin, R.id.tvProductLeftJoin,
						R.id.plvBuyHostory, R.id.llBuyHistoryButton,
						R.id.llShareButton, R.id.tvBuyButton },
				new String[] { "ProductPics", "ProductDesc", "ProductPrice",
						"ProductPerPrice", "pid", "JoinedPersonNumber",
						"SumPerCount", "pid", "BuyHistory", "pid", "pid",
						"pid" });
		productBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				// Fills the nested picture grid from the product's picture list and picks the
				// column count from its size.
				if (view.getId() == R.id.pgvProductPics) {
					PlainGridView pgvProductPics = (PlainGridView) view;
					Product product = (Product) target;
					final List<String> picUrls = product.getProductPics();
					// 获取自定义的PlainGridViewBinder
					PlainGridViewBinder pgvPicsBinder = null;
					// Reuses a grid binder stored in the view's tag when there is one. Otherwise
					// it builds one whose cell height and preview list come from this product's
					// pictures.
					if (pgvProductPics.getTag() != null) {
						pgvPicsBinder = (PlainGridViewBinder) pgvProductPics
								.getTag();
					} else {
						pgvPicsBinder=BinderFactory.createProductPicsBinder(context, picUrls);
					}
					// A new DataList wraps the current product's URLs on every bind, so a recycled
					// grid shows this row's pictures.
					pgvPicsBinder.bind(pgvProductPics, new DataList(picUrls));
					// For example, 3 or 6 pictures give 3 columns, while 1, 2 or 4 give 2,
					// matching the cell height chosen in createProductPicsBinder.
					if (picUrls.size() == 3 || picUrls.size() > 4) {
						pgvProductPics.setNumColumns(3);
					} else {
						pgvProductPics.setNumColumns(2);
					}
					return true;
				} else if (view.getId() == R.id.tvProductPrice) {
					TextView tvProductPrice = (TextView) view;
					Product product = (Product) target;
					// Prefixes the yuan sign to the raw price value with no number formatting.
					tvProductPrice.setText("￥"
							+ product.getProductPrice());
					return true;
				} else if (view.getId() == R.id.tvProductPerPrice) {
					TextView tvProductPerPrice = (TextView) view;
					Product product = (Product) target;
					tvProductPerPrice.setText("￥"
							+ product.getProductPerPrice());
					return true;
				} else if (view.getId() == R.id.pbProductProgress) {
					ProgressBar pbProductProgress = (ProgressBar) view;
					Product product = (Product) target;
					// The maximum is set before the progress because ProgressBar clamps progress
					// to the current max. Setting progress first could cut it to a recycled row's
					// smaller max.
					pbProductProgress.setMax(product.getSumPerCount());
					pbProductProgress.setProgress(product
							.getJoinedPersonNumber());
					return true;
				} else if (view.getId() == R.id.tvProductLeftJoin) {
					TextView tvProductLeftJoin = (TextView) view;
					Product product = (Product) target;

					// Remaining slots are the total minus the joined count, for example 100 - 37 =
					// 63. The value is shown as is, with no lower bound.
					String leftNum = String.valueOf(product.getSumPerCount()
							- product.getJoinedPersonNumber());
					tvProductLeftJoin.setText(leftNum);
					return true;
				} else if (view.getId() == R.id.plvBuyHostory) {
					PlainListView plvBuyHostory = (PlainListView) view;
					Product product = (Product) target;
					// 获取自定义的PlainListViewBinder
					PlainListViewBinder buyHostoryBinder = null;
					// Same tag-based reuse as the picture grid, so a history list binder is built
					// only when the tag is empty.
					if (plvBuyHostory.getTag() != null) {
						buyHostoryBinder = (PlainListViewBinder) plvBuyHostory
								.getTag();
					} else {
						buyHostoryBinder=createBuyHostoryBinder();
					}

					// A null or empty history hides the nested list. Otherwise it is made visible
					// again, which matters for recycled rows that were hidden, and then bound to
					// this product's records.
					if (product.getBuyHistory() != null
							&& !product.getBuyHistory().isEmpty()) {
						plvBuyHostory.setVisibility(View.VISIBLE);
						buyHostoryBinder.bind(plvBuyHostory, new DataList(
								product.getBuyHistory()), true);
					} else {
						plvBuyHostory.setVisibility(View.GONE);
					}
					return true;
				} else if (view.getId() == R.id.llBuyHistoryButton) {
					// 产品的购物历史浏览
					return true;
				} else if (view.getId() == R.id.llShareButton) {
					// A new listener replaces the old one on every bind, so a recycled row shares
					// the product it currently shows.
					final Product product = (Product) target;
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String shareProductTip = TextHolder.get(
									R.string.share_general_product_tip,
									product.getProductDesc()).getText();
							// The share image is the product's first picture, so get(0) requires a
							// non-empty picture list when the button is tapped.
							getShareService().generalShare(context,
									shareProductTip, shareProductTip,
									product.getProductPics().get(0),
									getConfigService().getAppShareUrl());
						}
					});
					return true;
				} else if (view.getId() == R.id.tvBuyButton) {
					final Product product = (Product) target;
					// A finished product gets a grey, non-clickable button. Its text becomes the
					// generic cannot-buy tip unless a more specific state message replaces it.
					if (product.getProductIsFinished() == 1) {
						view.setBackgroundResource(R.color.text_color_light_gary);
						((TextView) view)
								.setText(R.string.product_cannot_sale_tip);// 不可购买
						// A state-specific tip overwrites the generic one just set. Any other
						// state keeps the generic text.
						if (product.getProductState() == Product.STATE_DONE_BUT_NO_OPEN) {
							// 配置信息文字
							((TextView) view)
									.setText(R.string.product_state_no_open_tip);
						} else if (product.getProductState() == Product.STATE_OPENED) {
							((TextView) view)
									.setText(R.string.product_state_opened_tip);
						}
						// Clears the listener so that a recycled row that showed a buyable product
						// cannot still start an order.
						view.setOnClickListener(null);
					} else {
						// The background and text are reset since a recycled row may still show a
						// finished product.
						view.setBackgroundResource(R.drawable.buy_button_background);
						((TextView) view).setText(R.string.product_buy_button);
						// Login is checked at tap time, not at bind time, so signing in after the
						// list is shown takes effect without rebinding.
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 进入订单提交页面
								// 判断是否是登录用户.
								if (App.get().getService(IProfileService.class)
										.isSigIn() == false) {
									ActivityHelper.startActivity(context,
											LoginActivity.class);
								} else {
									Bundle extras = new Bundle();
									// The whole Product is passed as JSON under the curr_product
									// key for the order screen to read back.
									extras.putString("extras://curr_product",
											GsonHelper.toJson(product));
									ActivityHelper.startActivity(context,
											SaveOrderActivity.class, extras);
								}
							}
						});
					}
					return true;
				}
				return false;

			}
		});

		return productBinder;
	}
	/**
	 * 一般产品列表Item绑定
	 * @param context
	 * @return
	 */
	public static ItemBinder createNormalProductBinder(final Context context) {
		// Eight ids pair with eight property names, and the trailing "pid" entries stand in for
		// views the Setter fills from the Product itself.
		ItemBinder productBinder = new ItemBinder(
				R.layout.item_list_normal_product, new int[] {
						R.id.pgvProductPics, R.id.tvProductDescription,
						R.id.tvProductEverPrice, R.id.tvProductCurrentPrice,
						R.id.plvBuyHostory, R.id.llBuyHistoryButton,
						R.id.llShareButton, R.id.tvBuyButton },
				new String[] { "ProductPics", "ProductDesc", "ProductEverPrice",
						"ProductCurrentPrice", "BuyHistory", "pid",
						"pid", "pid" });
		productBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				// Same picture-grid handling as in createProductBinder: a binder from the tag or
				// newly built, a new DataList, and a 3- or 2-column choice.
				if (view.getId() == R.id.pgvProductPics) {
					PlainGridView pgvProductPics = (PlainGridView) view;
					Product product = (Product) target;
					final List<String> picUrls = product.getProductPics();
					// 获取自定义的PlainGridViewBinder
					PlainGridViewBinder pgvPicsBinder = null;
					if (pgvProductPics.getTag() != null) {
						pgvPicsBinder = (PlainGridViewBinder) pgvProductPics
								.getTag();
					} else {
						pgvPicsBinder=BinderFactory.createProductPicsBinder(context, picUrls);
					}
					pgvPicsBinder.bind(pgvProductPics, new DataList(picUrls));
					if (picUrls.size() == 3 || picUrls.size() > 4) {
						pgvProductPics.setNumColumns(3);
					} else {
						pgvProductPics.setNumColumns(2);
					}
					return true;
				} else if (view.getId() == R.id.tvProductEverPrice) {
					TextView tvProductEverPrice = (TextView) view;
					Product product = (Product) target;
					// setFlags replaces every paint flag with strike-through plus anti-alias,
					// crossing out the former price. Any other flags the TextView's paint had are
					// dropped.
					tvProductEverPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG );
					tvProductEverPrice.setText("￥"
							+ product.getProductEverPrice());
					return true;
				} else if (view.getId() == R.id.tvProductCurrentPrice) {
					TextView tvProductCurrentPrice = (TextView) view;
					Product product = (Product) target;
					// The current price gets the same yuan-sign prefix and is shown without the
					// strike-through.
					tvProductCurrentPrice.setText("￥"
							+ product.getProductCurrentPrice());
					return true;
				} else if (view.getId() == R.id.plvBuyHostory) {
					PlainListView plvBuyHostory = (PlainListView) view;
					Product product = (Product) target;
					// 获取自定义的PlainListViewBinder
					PlainListViewBinder buyHostoryBinder = null;
					// Tag reuse and hide-when-empty behaviour here match the history list in
					// createProductBinder.
					if (plvBuyHostory.getTag() != null) {
						buyHostoryBinder = (PlainListViewBinder) plvBuyHostory
								.getTag();
					} else {
						buyHostoryBinder=createBuyHostoryBinder();
					}

					if (product.getBuyHistory() != null
							&& !product.getBuyHistory().isEmpty()) {
						plvBuyHostory.setVisibility(View.VISIBLE);
						buyHostoryBinder.bind(plvBuyHostory, new DataList(
								product.getBuyHistory()), true);
					} else {
						plvBuyHostory.setVisibility(View.GONE);
					}
					return true;
				} else if (view.getId() == R.id.llBuyHistoryButton) {
					// 产品的购物历史浏览
					return true;
				} else if (view.getId() == R.id.llShareButton) {
					// The share handler is rebuilt on each bind. It uses the first product
					// picture, so it expects a non-empty picture list.
					final Product product = (Product) target;
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String shareProductTip = TextHolder.get(
									R.string.share_general_product_tip,
									product.getProductDesc()).getText();
							getShareService().generalShare(context,
									shareProductTip, shareProductTip,
									product.getProductPics().get(0),
									getConfigService().getAppShareUrl());
						}
					});
					return true;
				} else if (view.getId() == R.id.tvBuyButton) {
					final Product product = (Product) target;
					// Same finished-product rule as in createProductBinder: grey background, a
					// state tip, and no click listener.
					if (product.getProductIsFinished() == 1) {
						view.setBackgroundResource(R.color.text_color_light_gary);
						((TextView) view)
								.setText(R.string.product_cannot_sale_tip);// 不可购买
						if (product.getProductState() == Product.STATE_DONE_BUT_NO_OPEN) {
							// 配置信息文字
							((TextView) view)
									.setText(R.string.product_state_no_open_tip);
						} else if (product.getProductState() == Product.STATE_OPENED) {
							((TextView) view)
									.setText(R.string.product_state_opened_tip);
						}
						view.setOnClickListener(null);
					} else {
						// The background and buy text are reset because a recycled row may last
						// have shown a finished product.
						view.setBackgroundResource(R.drawable.buy_button_background);
						((TextView) view).setText(R.string.product_buy_button);
						// An unsigned user is sent to login. Otherwise the product goes as JSON to
						// the order screen.
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 进入订单提交页面
								// 判断是否是登录用户.
								if (App.get().getService(IProfileService.class)
										.isSigIn() == false) {
									ActivityHelper.startActivity(context,
											LoginActivity.class);
								} else {
									Bundle extras = new Bundle();
									extras.putString("extras://curr_product",
											GsonHelper.toJson(product));
									ActivityHelper.startActivity(context,
											SaveOrderActivity.class, extras);
								}
							}
						});
					}
					return true;
				}
				return false;

			}
		});

		return productBinder;
	}
	
	/**
	 * 晒单,全站晒单
	 * @param context
	 * @return
	 */
	public static ItemBinder createGlobalShowBinder(final Context context)
	{
		// Six ids pair with six share properties. Only the time and the picture grid are taken
		// over by the Setter.
		ItemBinder globalShowBinder = new ItemBinder(
				R.layout.item_list_global_show, new int[] {
						R.id.civAuthorIcon, R.id.tvAuthorName,
						R.id.tvShowTime, R.id.tvShowTitle,
						R.id.pgvShowPics, R.id.tvShowDesc },
				new String[] { "UserImage", "UserName",
						"ShareTime", "ShareTitle",
						"SharePics", "ShareDesc" });
		globalShowBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				if (view.getId() == R.id.tvShowTime) {
					Show showItem = (Show) target;
					// ShareTime is in seconds, so it is multiplied by 1000L into milliseconds. The
					// L suffix makes the product long arithmetic, for example 1,400,000,000 s
					// becomes 1,400,000,000,000 ms.
					String showTime = DateHelper.format(new Date(
							showItem.getShareTime() * 1000L),"yyyy-MM-dd HH:mm");
					TextView tvShowTime = (TextView) view;
					tvShowTime.setText(showTime);
					return true;
				}else if (view.getId() == R.id.pgvShowPics) {
					PlainGridView pgvShows = (PlainGridView) view;
					Show showItem = (Show) target;
					final List<String> picUrls = showItem.getSharePics();
					// 获取自定义的PlainGridViewBinder
					PlainGridViewBinder pgvPicsBinder = null;
					// The picture grid for a show reuses the product picture binder, so cell
					// height and tap-to-preview work as they do for products.
					if (pgvShows.getTag() != null) {
						pgvPicsBinder = (PlainGridViewBinder) pgvShows
								.getTag();
					} else {
						pgvPicsBinder=BinderFactory.createProductPicsBinder(context, picUrls);
					}
					pgvPicsBinder.bind(pgvShows, new DataList(picUrls));
					// For example, five show pictures give 3 columns and two give 2.
					if (picUrls.size() == 3 || picUrls.size() > 4) {
						pgvShows.setNumColumns(3);
					} else {
						pgvShows.setNumColumns(2);
					}
					return true;
				}
				return false;
			}
		});
		return globalShowBinder;
	}
	/**
	 * 一元活动项目详情
	 * @param context
	 * @return
	 */
	public static ItemBinder createOneyuanProductDetailBinder(final Context context)
	{
		// Nine ids: the list layout's fields without the buy history, history button and share
		// button.
		ItemBinder productBinder = new ItemBinder(
				R.layout.item_list_oneyuan_product_detail, new int[] {
						R.id.pgvProductPics, R.id.tvProductDescription,
						R.id.tvProductPrice, R.id.tvProductPerPrice,
						R.id.pbProductProgress, R.id.tvProductJoined,
						R.id.tvProductTotalNeedJoin, R.id.tvProductLeftJoin,
						 R.id.tvBuyButton },
				new String[] { "ProductPics", "ProductDesc", "ProductPrice",
						"ProductPerPrice", "pid", "JoinedPersonNumber",
						"SumPerCount", "pid", "pid" });
		productBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				// Grid handling is the same as in the product list binders.
				if (view.getId() == R.id.pgvProductPics) {
					PlainGridView pgvProductPics = (PlainGridView) view;
					Product product = (Product) target;
					final List<String> picUrls = product.getProductPics();
					// 获取自定义的PlainGridViewBinder
					PlainGridViewBinder pgvPicsBinder = null;
					if (pgvProductPics.getTag() != null) {
						pgvPicsBinder = (PlainGridViewBinder) pgvProductPics
								.getTag();
					} else {
						pgvPicsBinder=BinderFactory.createProductPicsBinder(context, picUrls);
					}
					pgvPicsBinder.bind(pgvProductPics, new DataList(picUrls));
					if (picUrls.size() == 3 || picUrls.size() > 4) {
						pgvProductPics.setNumColumns(3);
					} else {
						pgvProductPics.setNumColumns(2);
					}
					return true;
				} else if (view.getId() == R.id.tvProductPrice) {
					TextView tvProductPrice = (TextView) view;
					Product product = (Product) target;
					tvProductPrice.setText("￥"
							+ product.getProductPrice());
					return true;
				} else if (view.getId() == R.id.tvProductPerPrice) {
					TextView tvProductPerPrice = (TextView) view;
					Product product = (Product) target;
					tvProductPerPrice.setText("￥"
							+ product.getProductPerPrice());
					return true;
				} else if (view.getId() == R.id.pbProductProgress) {
					ProgressBar pbProductProgress = (ProgressBar) view;
					Product product = (Product) target;
					// As in the list binder, the max goes first so the progress is not clamped to
					// an older max.
					pbProductProgress.setMax(product.getSumPerCount());
					pbProductProgress.setProgress(product
							.getJoinedPersonNumber());
					return true;
				} else if (view.getId() == R.id.tvProductLeftJoin) {
					TextView tvProductLeftJoin = (TextView) view;
					Product product = (Product) target;

					// Remaining slots are the total minus the joined count, for example 50 - 50 =
					// 0 for a full round.
					String leftNum = String.valueOf(product.getSumPerCount()
							- product.getJoinedPersonNumber());
					tvProductLeftJoin.setText(leftNum);
					return true;
				} else if (view.getId() == R.id.tvBuyButton) {
					final Product product = (Product) target;
					// A finished product's button is greyed, shows a state tip, and loses its
					// click listener.
					if (product.getProductIsFinished() == 1) {
						view.setBackgroundResource(R.color.text_color_light_gary);
						((TextView) view)
								.setText(R.string.product_cannot_sale_tip);// 不可购买
						if (product.getProductState() == Product.STATE_DONE_BUT_NO_OPEN) {
							// 配置信息文字
							((TextView) view)
									.setText(R.string.product_state_no_open_tip);
						} else if (product.getProductState() == Product.STATE_OPENED) {
							((TextView) view)
									.setText(R.string.product_state_opened_tip);
						}
						view.setOnClickListener(null);
					} else {
						// For a buyable product the buy background is restored and the
						// order-or-login listener is attached.
						view.setBackgroundResource(R.drawable.buy_button_background);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 进入订单提交页面
								// 判断是否是登录用户.
								if (App.get().getService(IProfileService.class)
										.isSigIn() == false) {
									ActivityHelper.startActivity(context,
											LoginActivity.class);
								} else {
									Bundle extras = new Bundle();
									extras.putString("extras://curr_product",
											GsonHelper.toJson(product));
									ActivityHelper.startActivity(context,
											SaveOrderActivity.class, extras);
								}
							}
						});
					}
					return true;
				}
				return false;

			}
		});

		return productBinder;
	}
	
	/**
	 * 普通商品项目详情
	 * @param context
	 * @return
	 */
	public static ItemBinder createNormalProductDetailBinder(final Context context)
	{
		// Five ids: pictures, description, former and current price, and the buy button.
		ItemBinder productBinder = new ItemBinder(
				R.layout.item_list_normal_product_detail, new int[] {
						R.id.pgvProductPics, R.id.tvProductDescription,
						R.id.tvProductEverPrice, R.id.tvProductCurrentPrice,
						R.id.tvBuyButton },
				new String[] { "ProductPics", "ProductDesc",
						"ProductEverPrice","ProductCurrentPrice",
						"pid" });
		productBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				// Grid handling is the same as in the other product binders.
				if (view.getId() == R.id.pgvProductPics) {
					PlainGridView pgvProductPics = (PlainGridView) view;
					Product product = (Product) target;
					final List<String> picUrls = product.getProductPics();
					// 获取自定义的PlainGridViewBinder
					PlainGridViewBinder pgvPicsBinder = null;
					if (pgvProductPics.getTag() != null) {
						pgvPicsBinder = (PlainGridViewBinder) pgvProductPics
								.getTag();
					} else {
						pgvPicsBinder=BinderFactory.createProductPicsBinder(context, picUrls);
					}
					pgvPicsBinder.bind(pgvProductPics, new DataList(picUrls));
					if (picUrls.size() == 3 || picUrls.size() > 4) {
						pgvProductPics.setNumColumns(3);
					} else {
						pgvProductPics.setNumColumns(2);
					}
					return true;
				} else if (view.getId() == R.id.tvProductEverPrice) {
					TextView tvProductEverPrice = (TextView) view;
					Product product = (Product) target;
					// This is the same strike-through as the normal list binder, and it replaces
					// every other paint flag on the view.
					tvProductEverPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG );
					tvProductEverPrice.setText("￥"
							+ product.getProductEverPrice());
					return true;
				} else if (view.getId() == R.id.tvProductCurrentPrice) {
					TextView tvProductCurrentPrice = (TextView) view;
					Product product = (Product) target;
					tvProductCurrentPrice.setText("￥"
							+ product.getProductCurrentPrice());
					return true;
				}  else if (view.getId() == R.id.tvBuyButton) {
					final Product product = (Product) target;
					// A finished product's button is greyed with a state tip and made inert.
					if (product.getProductIsFinished() == 1) {
						view.setBackgroundResource(R.color.text_color_light_gary);
						((TextView) view)
								.setText(R.string.product_cannot_sale_tip);// 不可购买
						if (product.getProductState() == Product.STATE_DONE_BUT_NO_OPEN) {
							// 配置信息文字
							((TextView) view)
									.setText(R.string.product_state_no_open_tip);
						} else if (product.getProductState() == Product.STATE_OPENED) {
							((TextView) view)
									.setText(R.string.product_state_opened_tip);
						}
						view.setOnClickListener(null);
					} else {
						// For a buyable product the buy background is restored and the
						// order-or-login listener is attached.
						view.setBackgroundResource(R.drawable.buy_button_background);
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 进入订单提交页面
								// 判断是否是登录用户.
								if (App.get().getService(IProfileService.class)
										.isSigIn() == false) {
									ActivityHelper.startActivity(context,
											LoginActivity.class);
								} else {
									Bundle extras = new Bundle();
									extras.putString("extras://curr_product",
											GsonHelper.toJson(product));
									ActivityHelper.startActivity(context,
											SaveOrderActivity.class, extras);
								}
							}
						});
					}
					return true;
				}
				return false;

			}
		});

		return productBinder;
	}
	
	/**
	 * 我的订单列表
	 * @param context
	 * @return
	 */
	public static ItemBinder createMyOrderBinder(final Context context)
	{
		// Every entry after OrderState is "orderId" only to fill the array. The Setter handles all
		// eight ids and reads the Order directly.
		ItemBinder itemBinder = new ItemBinder(
				R.layout.item_list_my_order, new int[] {
						R.id.tvOrderId, R.id.tvBuyTime,
						R.id.tvOrderStateTip,R.id.ivProductPic,
						R.id.tvProductDesc,R.id.tvProductTypeTip,
						R.id.tvProductPriceTip,R.id.llOrderStateDetailTipContainer},
				new String[] { "orderId", "BuyTime",
						"OrderState","orderId",
						"orderId","orderId",
						"orderId","orderId"});
		itemBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				if (view.getId() == R.id.tvOrderId) {
					Order order = (Order) target;
					TextView tv=(TextView) view;
					// Shows the Alipay order id, not the internal orderId that the pay button
					// later passes.
					tv.setText(order.getAlipayOrderId());
					return true;
				}else if (view.getId() == R.id.tvBuyTime) {
					Order order = (Order) target;
					TextView tvBuyTime=(TextView) view;
					tvBuyTime.setText(DateHelper.format(order.getBuyTime()));
					return true;
				}else if (view.getId() == R.id.tvOrderStateTip) {
					final Order order = (Order) target;
					TextView tvOrderStateTip=(TextView) view;
					tvOrderStateTip.setText(order.getStateTip());
					return true;
				}else if (view.getId() == R.id.ivProductPic) {
					Order order = (Order) target;
					ImageView ivProductPic = (ImageView) view;
					// The placeholder is set first so recycled rows do not keep an old image. With
					// no product pictures it stays as the shown image.
					ivProductPic.setImageResource(R.drawable.default_image);
					List<String> productPics=order.getProduct().getProductPics();
					if(!productPics.isEmpty()){
						getImageService().bind(productPics.get(0), ivProductPic);
					}
					return true;
				}else if (view.getId() == R.id.tvProductDesc) {
					Order order = (Order) target;
					TextView tvProductDesc = (TextView) view;
					tvProductDesc.setText(order.getProduct().getProductDesc());
					return true;
				}else if (view.getId() == R.id.tvProductTypeTip) {
					Order order = (Order) target;
					TextView tvProductTypeTip=(TextView) view;
					// The product type tip is placed into the orders_product_type_tip template.
					tvProductTypeTip.setText(TextHolder.get(R.string.orders_product_type_tip,order.getProduct().getProductTypeTip()).getText());
					return true;
				}else if (view.getId() == R.id.tvProductPriceTip) {
					Order order = (Order) target;
					TextView tvProductPriceTip=(TextView) view;
					// Buy count and paid money fill the price template, and fromHtml renders any
					// markup it contains.
					tvProductPriceTip.setText(Html.fromHtml(TextHolder.get(R.string.orders_product_price_tip,order.getBuyNumber(),order.getPayMoney()).getText()));
					return true;
				} else if(view.getId() == R.id.llOrderStateDetailTipContainer){
					final Order order = (Order) target;
					// The container's two child views are looked up inside it, so only one of them
					// needs to be shown per order.
					TextView tvOrderStateDetailTip=ViewHolder.get(view, R.id.tvOrderStateDetailTip).getView();
					TextView tvOrderPayButton=ViewHolder.get(view, R.id.tvOrderPayButton).getView();
					// Both views' visibility is set in both branches, so a recycled row always
					// ends up with exactly one of tip or pay button visible.
					if(order.getOrderState()!=Order.STATE_WAITING_PAY){
						tvOrderStateDetailTip.setVisibility(View.VISIBLE);
						tvOrderPayButton.setVisibility(View.GONE);
						tvOrderStateDetailTip.setText(order.getStateDetailTip());
					}else{
						tvOrderStateDetailTip.setVisibility(View.GONE);
						tvOrderPayButton.setVisibility(View.VISIBLE);
						// 支付操作
						tvOrderPayButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle extras = new Bundle();
								// The buy count is passed as a string, and the product and address
								// as JSON, under the keys the pay screen reads.
								extras.putString("extras://orderid", order.getOrderId());
								extras.putString("extras://buy_count", String.valueOf(order.getBuyNumber()));
								extras.putString("extras://product", GsonHelper.toJson(order.getProduct()));
								extras.putString("extras://address", GsonHelper.toJson(order.getAddress()));
								ActivityHelper.startActivity(context,PayActivity.class,extras);
							}
						});
					}
					return true;
				}
				return false;
			}
		});
		return itemBinder;
	}
	
	/**
	 * 创建图片类型情趣动态详情项Binder
	 * @param context
	 * @return
	 */
	public static ItemBinder createZoneDetailImageBinder(final Context context,final boolean showOptButton){
		// Eight ids pair with eight properties. The user photo property carries a drawable
		// resource id after a pipe, and contentPics is mapped twice for the image and the count.
		ItemBinder binder=new ItemBinder(
				R.layout.item_list_zone_detail_image, new int[] {
						R.id.civSenderIcon, R.id.tvSenderName,
						R.id.rlImageContent, R.id.ivContent,
						R.id.tvContent, R.id.tvPicCountTip,
						R.id.itvCommentButton,R.id.itvShareButton},
				new String[] { "userPhoto|" + R.drawable.default_user_icon, "userName",
						"oid","contentPics",
						"content", "contentPics",
						"oid","oid"});
		binder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				if (view.getId() == R.id.rlImageContent) {
					LayoutParams params =(LayoutParams) view.getLayoutParams();
					// Sets the container height to two thirds of the screen width by changing the
					// existing layout params in place. Integer division happens first: 1080 / 3 *
					// 2 = 720, and 1000 / 3 * 2 = 666.
					params.height=SystemHelper.getScreenWidth(App.get())/3*2;	
					return true;
				}else if (view.getId() == R.id.ivContent) {
					final ZoneDetail zoneDetail=(ZoneDetail) target;
					final List<String> allPics=zoneDetail.getContentPics();
					ImageView ivContent=(ImageView) view;
					ivContent.setImageResource(R.drawable.default_image);
					// Only the first picture is shown. An empty list leaves the placeholder.
					if(!allPics.isEmpty()){
						getImageService().bind(allPics.get(0), ivContent);
					}
					// The preview always opens at the first picture, with the full list for
					// swiping.
					ivContent.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle extras = new Bundle();
							extras.putStringArrayList("extra_url_array", (ArrayList<String>) zoneDetail.getContentPics());
							extras.putInt("extra_url_current", 0);
							ActivityHelper.startActivity(context, PreviewActivity.class, extras);
						}
					});
					return true;
				}else if (view.getId() == R.id.tvPicCountTip) {
					ZoneDetail zoneDetail=(ZoneDetail) target;
					List<String> allPics=zoneDetail.getContentPics();
					TextView tvPicCountTip=(TextView) view;
					// Shows the total picture count, for example "4" when four pictures are
					// attached.
					tvPicCountTip.setText(String.valueOf(allPics.size()));
					return true;
				}else if (view.getId() == R.id.itvCommentButton) {
					// Only hides the button when showOptButton is false. No branch here makes it
					// visible again.
					if(!showOptButton&&view.getVisibility()==View.VISIBLE){
						view.setVisibility(View.GONE);
					}
					return true;
				}else if (view.getId() == R.id.itvShareButton) {
					if(!showOptButton&&view.getVisibility()==View.VISIBLE){
						view.setVisibility(View.GONE);
					}
					
					// The share listener is attached even when the button has just been hidden.
					final ZoneDetail zoneDetail=(ZoneDetail) target;
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String shareZoneImageTip = TextHolder.get(
									R.string.share_general_zone_tip,
									zoneDetail.getContent()).getText();
							// Uses the tapped view's context and shares the post's first picture
							// with the app share URL, so the picture list must not be empty.
							getShareService().generalShare(v.getContext(),
									shareZoneImageTip, shareZoneImageTip,
									zoneDetail.getContentPics().get(0),
									getConfigService().getAppShareUrl());
						}
					});
					return true;
				}
				return false;
			}
		});
		return binder;
	}
	
	/**
	 * 创建文字类型情趣动态Binder
	 * @param context
	 * @return
	 */
	public static ItemBinder createZoneDetailTextBinder(final Context context,final boolean showOptButton){
		// Six ids. The single image view is the only one whose visibility depends on the data.
		ItemBinder binder=new ItemBinder(
				R.layout.item_list_zone_detail_text, new int[] {
						R.id.civSenderIcon, R.id.tvSenderName,
						R.id.tvDetailContent, R.id.ivContent,
						R.id.itvCommentButton, R.id.itvShareButton},
				new String[] { "userPhoto|" + R.drawable.default_icon, "userName",
						"content","contentPics",
						"oid", "oid"});
			binder.addSetter(new Setter() {
					@Override
					public boolean onSet(View view, String viewProp, Object target,
							String prop, Object type, View root,
							IContainerBinder container) {
						if (view.getId() == R.id.ivContent) {
							// Sets the image height to three quarters of the screen width, for
							// example 1080 / 4 * 3 = 810, by changing the existing params in
							// place.
							LayoutParams params =(LayoutParams) view.getLayoutParams();
							params.height=SystemHelper.getScreenWidth(App.get())/4*3;
							final ZoneDetail zoneDetail=(ZoneDetail) target;
							final List<String> allPics=zoneDetail.getContentPics();
							// A null or empty picture list hides the image. Otherwise the image is
							// made visible again for recycled rows and the first picture is bound
							// over a placeholder.
							if(allPics==null || allPics.isEmpty()){
								view.setVisibility(View.GONE);
							}else{
								
								view.setVisibility(View.VISIBLE);
								ImageView ivContent=(ImageView) view;
								ivContent.setImageResource(R.drawable.default_image);
								getImageService().bind(allPics.get(0), ivContent);
								view.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Bundle extras = new Bundle();
										// The cast requires contentPics to be an ArrayList, and
										// the preview starts at index 0.
										extras.putStringArrayList("extra_url_array", (ArrayList<String>) zoneDetail.getContentPics());
										extras.putInt("extra_url_current", 0);
										ActivityHelper.startActivity(context, PreviewActivity.class, extras);
									}
								});
							}
							
							return true;
						}else if (view.getId() == R.id.itvCommentButton) {
							// Hidden only when showOptButton is false. Nothing here shows it
							// again.
							if(!showOptButton&&view.getVisibility()==View.VISIBLE){
								view.setVisibility(View.GONE);
							}
							return true;
						}else if (view.getId() == R.id.itvShareButton) {
							if(!showOptButton&&view.getVisibility()==View.VISIBLE){
								view.setVisibility(View.GONE);
							}
							
							final ZoneDetail zoneDetail=(ZoneDetail) target;
							view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String shareZoneTextTip = TextHolder.get(
											R.string.share_general_zone_tip,
											zoneDetail.getContent()).getText();
									// Text posts are shared with no image and no URL, only the
									// formatted tip.
									getShareService().generalShare(v.getContext(),
											shareZoneTextTip, shareZoneTextTip,
											null,
											null);
								}
							});
							return true;
						}
						return false;
					}
				});
		return binder;
	}
	
	/**
	 * 创建情趣动态评论项Binder
	 * @return
	 */
	public static ItemBinder createZoneCommentItemBinder(){
		// Four ids. Only the send time is taken over by the Setter; icon, name and content use
		// their property names.
		ItemBinder itemBinder=new ItemBinder(
				R.layout.item_list_zone_comment, new int[] {
						R.id.civUserIcon, R.id.tvUserName,
						R.id.tvSendTime, R.id.tvContent},
				new String[] { "userphoto|" + R.drawable.default_icon, "username",
						"time","content"});
		itemBinder.addSetter(new Setter() {
			@Override
			public boolean onSet(View view, String viewProp, Object target,
					String prop, Object type, View root,
					IContainerBinder container) {
				if (view.getId() == R.id.tvSendTime) {
					// The time value arrives in the Setter's type argument and is unboxed from
					// Long, so a null there throws NullPointerException.
					long sendTime=(Long) type;
					TextView tvSendTime=(TextView) view;
					// Shows the time as a friendly difference from now rather than as a fixed
					// date.
					tvSendTime.setText(DateHelper.getFriendlyTimeDiff(sendTime));
					return true;
				}
				return false;
			}
		});
		return itemBinder;
	}
	
	/**
	 * 创建性福分类项Binder
	 * @param context
	 * @return
	 */
	public static ItemBinder createSexyCategoryItemBinder(final Context context){
		// Has no Setter: the icon and name come straight from the categroyIcon and categroyName
		// properties, and the icon property carries a drawable id after a pipe.
		ItemBinder itemBinder=new ItemBinder(
				R.layout.item_list_sexy_category, new int[] {
						R.id.ivCategoryIcon, R.id.tvCategoryName},
				new String[] { "categroyIcon|" + R.drawable.default_icon, "categroyName"});
		return itemBinder;
	}
}
