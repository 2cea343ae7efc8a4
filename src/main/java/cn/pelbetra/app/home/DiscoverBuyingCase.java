/*
 * Shows the "buying" tab of the discover section as a pull-to-refresh product list fed by the data
 * service. onCreate registers the tab plug with the home_discover outlet and subscribes to two
 * messages: one when a first page has loaded and one when a further page has been fetched.
 * onAttach binds the views and wires pull-down to a full reload and reaching the last row to a
 * page fetch, then starts a reload. Both message handlers copy the service's current items into
 * displayDataSources for DiscoverAdapter. The flags refreshAll and refreshing, shared by the
 * listeners and handlers, decide whether another page may be requested.
 */
package cn.pelbetra.app.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.ProductDetailActivity;
import cn.pelbetra.app.models.Product;
import cn.pelbetra.app.oulets.DiscoverTabPlug;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.utils.ActivityHelper;
import cn.pelbetra.app.utils.BinderFactory;
import cn.pelbetra.app.utils.GlobalHelper;
import cn.pelbetra.app.widgets.RefreshStateListFooter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.momock.app.Case;
import com.momock.app.ICase;
import com.momock.binder.ItemBinder;
import com.momock.holder.FragmentHolder;
import com.momock.holder.ViewHolder;
import com.momock.message.IMessageHandler;
import com.momock.message.Message;
import com.momock.service.IMessageService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DiscoverBuyingCase extends Case<Fragment> {

    /**
     * getViewTypeCount returns VIEW_TYPE_MAX, and BaseAdapter requires every type from
     * getItemViewType to lie in 0..VIEW_TYPE_MAX-1, so a new row kind needs its own constant and a
     * larger maximum.
     */
    public static final int VIEW_TYPE_ONEYUAN_PRODUCT = 0;
    public static final int VIEW_TYPE_NORMAL_PRODUCT = 1;
    public static final int VIEW_TYPE_MAX = 2;
    /**
     * The tab this case offers to the discover outlet: its title, tab background, and a fragment
     * holder for case_discover_buying tied to this case.
     */
    DiscoverTabPlug self = new DiscoverTabPlug(R.string.tab_discover_buying, R.drawable.discover_tab_background, FragmentHolder.create(R.layout.case_discover_buying, this));

    @Inject
    IMessageService messageService;

    @Inject
    IDataService dataService;
    DiscoverAdapter adapter;

    PullToRefreshListView lvProducts;
    View vLoading;
    RefreshStateListFooter refreshStateFooter;
    /**
     * Created lazily by getView on the first row of each kind and kept afterwards, because
     * onAttach resets the adapter but not these binders.
     */
    ItemBinder oneyuanProductBinder, normalProductBinder;
    /**
     * True once no more pages are expected, so the last-row listener only shows the finished
     * footer. A short first page or a refreshed message with a sender sets it; pull-to-refresh and
     * onAttach clear it.
     */
    boolean refreshAll;
    /**
     * True while a page request is outstanding, so repeated last-row callbacks send just one
     * request.
     */
    boolean refreshing;

    /**
     * The same list instance is cleared and refilled on every completion, so after the first bind
     * notifyDataSetChanged is enough for the adapter to see new rows.
     */
    List<Object> displayDataSources;

    public DiscoverBuyingCase(ICase<?> parent) {
        super(parent);
    }


    @Override
    public void onCreate() {
        // Adding and then activating makes this the selected plug of the outlet as soon as the
        // case is created.
        getOutlet("outlet://home_discover").addPlug(self);
        getOutlet("outlet://home_discover").setActivePlug(self);

        // Handlers stay registered across detaches. Each one checks isAttached before touching the
        // view fields, which point at the most recently attached fragment.
        messageService.addHandler("msg://discover_buying_products_loaded", new IMessageHandler() {
            @Override
            public void process(Object sender, Message data) {
                if (!isAttached())
                    return;
                // The list is shown and the pull spinner stopped whether the load succeeded or
                // failed.
                modifyVisiblity(true);
                lvProducts.onRefreshComplete();
                // Null data means success. Any other data is taken as a message string and
                // toasted, and the rows are left as they were.
                if (data.getData() == null) {
                    // A first page under 10 items is taken as the whole set. With 7 items,
                    // refreshAll becomes true and the footer shows finished, so scrolling to the
                    // end sends no request; with 10 or more, paging stays open.
                    if (dataService.getDiscoverBuyingProducts().getItemCount() < 10) {
                        //All data has load
                        refreshAll = true;
                        refreshStateFooter.performLoadFinish();
                    }
                    onRefreshComleted();
                }
                else GlobalHelper.popupToast((String) data.getData());
            }
        });

        messageService.addHandler("msg://discover_buying_products_refreshed", new IMessageHandler() {
            @Override
            public void process(Object sender, Message data) {
                // Cleared before the attach check, so a reply that arrives while detached still
                // unblocks the next page request.
                refreshing = false;
                if (!isAttached())
                    return;
                if (data.getData() == null) {
                    // On success, a non-null sender is taken as the end of the data; with a null
                    // sender, more pages may follow. On failure the footer shows the error, yet
                    // the rows are still rebuilt from whatever the service holds.
                    if (sender != null) {
                        //change field for load&refresh&loadfinish
                        refreshAll = true;
                        refreshStateFooter.performLoadFinish();
                    }
                } else {
                    refreshStateFooter.performLoadError();
                }
                onRefreshComleted();
            }
        });
    }


    /**
     * Replaces the previous contents with every item the service now holds for this list, so the
     * shown rows mirror the service after each load or page fetch.
     */
    public void onRefreshComleted() {
        if (displayDataSources == null)
            displayDataSources = new ArrayList<Object>();
        displayDataSources.clear();
        for (int i = 0; i < dataService.getDiscoverBuyingProducts().getItemCount(); i++) {
            displayDataSources.add(dataService.getDiscoverBuyingProducts().getItem(i));
        }
        // The adapter is created and bound on the first completion after each attach; later
        // completions just notify it of the refilled shared list.
        if (adapter == null) {
            adapter = new DiscoverAdapter(displayDataSources);
            lvProducts.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Fragment target) {
        final WeakReference<Fragment> targetRef = new WeakReference<Fragment>(target);
        // View fields are reassigned on each attach, so the message handlers always work on the
        // current fragment's views.
        lvProducts = ViewHolder.get(targetRef.get(), R.id.ptrlvProducts).getView();
        vLoading = ViewHolder.get(targetRef.get(), R.id.llLoadingContainer).getView();

        // Each newly attached list view gets its own footer, which shows the loading, finished or
        // error state of paging.
        refreshStateFooter = new RefreshStateListFooter(targetRef.get().getActivity());
        lvProducts.getRefreshableView().addFooterView(refreshStateFooter);

        lvProducts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: paging is reopened and any pending-page block cleared
                // before the reload, and the loaded message later ends the spinner.
                refreshAll = false;
                refreshing = false;
                dataService.loadDiscoverBuyingProducts();
            }
        });

        lvProducts.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // On the first last-row hit with refreshAll false, refreshing becomes true, the
                // footer shows loading and a page is requested; later hits are ignored until the
                // refreshed message clears the flag. With refreshAll true the flag is set and
                // cleared at once, so only the finished footer shows.
                if (!refreshing) {
                    refreshing = true;
                    if (!refreshAll) {
                        refreshStateFooter.performLoading();
                        dataService.refreshDiscoverBuyingProducts();
                    } else {
                        //All data has load
                        refreshStateFooter.performLoadFinish();
                        refreshing = false;
                    }
                }
            }
        });

        // The loading container stays in front of the list until the first loaded message calls
        // modifyVisiblity(true).
        modifyVisiblity(false);
        // A new view gets a new adapter on the first completion, and the reload restarts paging.
        adapter = null;
        refreshAll = false;
        dataService.loadDiscoverBuyingProducts();
    }

    /**
     * True shows the list and hides the loading container; false does the opposite. A view is
     * changed only from the expected opposite state, so one left INVISIBLE is not touched.
     */
    private void modifyVisiblity(boolean b) {
        if (b) {
            if (lvProducts.getVisibility() == View.GONE)
                lvProducts.setVisibility(View.VISIBLE);
            if (vLoading.getVisibility() == View.VISIBLE)
                vLoading.setVisibility(View.GONE);
        } else {
            if (lvProducts.getVisibility() == View.VISIBLE)
                lvProducts.setVisibility(View.GONE);
            if (vLoading.getVisibility() == View.GONE)
                vLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the shared displayDataSources list by reference, picks one of two row kinds per entry
     * and leaves building each row to the matching item binder.
     */
    class DiscoverAdapter extends BaseAdapter {
        List<Object> datas;

        public DiscoverAdapter(List<Object> displayDataSources) {
            datas = displayDataSources;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids change whenever the list is refilled.
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // An Integer entry is returned directly as its view type; any other entry is cast to
            // Product and typed by its product type.
            Object obj = getItem(position);
            int type = VIEW_TYPE_NORMAL_PRODUCT;
            if (obj instanceof Integer)
                type = (Integer) obj;
            else {
                Product product = (Product) obj;
                // product type 1: one-yuan product, 2: normal product; any other type shows as
                // a normal product, since the list has only these two kinds of row
                if (product.getProductType() == Product.TYPE_ONE_YUAN) {
                    type = VIEW_TYPE_ONEYUAN_PRODUCT;
                } else if (product.getProductType() == Product.TYPE_FULL_PRICE) {
                    type = VIEW_TYPE_NORMAL_PRODUCT;
                } else {
                    type = VIEW_TYPE_NORMAL_PRODUCT;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_MAX;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int viewType = getItemViewType(i);
            // The recycled view goes to the binder, which may reuse it. Android only passes views
            // made for the same view type.
            View convertView = view;
            switch (viewType) {
                case VIEW_TYPE_ONEYUAN_PRODUCT: {
                    if (oneyuanProductBinder == null)
                        oneyuanProductBinder = BinderFactory.createProductBinder(getAttachedObject().getActivity());
                    convertView = oneyuanProductBinder.onCreateItemView(view, getItem(i), viewGroup);
                    final Product product = (Product) getItem(i);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle extras = new Bundle();
                            extras.putString("extras://product_id", product.getPid());
                            ActivityHelper.startActivity(getAttachedObject().getActivity(), ProductDetailActivity.class, extras);
                        }
                    });
                }
                break;
                case VIEW_TYPE_NORMAL_PRODUCT: {
                    if (normalProductBinder == null)
                        normalProductBinder = BinderFactory.createNormalProductBinder(getAttachedObject().getActivity());
                    convertView = normalProductBinder.onCreateItemView(view, getItem(i), viewGroup);
                    final Product product = (Product) getItem(i);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle extras = new Bundle();
                            extras.putString("extras://product_id", product.getPid());
                            ActivityHelper.startActivity(getAttachedObject().getActivity(), ProductDetailActivity.class, extras);
                        }
                    });
                }
                break;
            }
            return convertView;
        }

    }

    @Override
    public void run(Object... params) {
        // Running the case selects this tab in the discover outlet again.
        getOutlet("outlet://home_discover").setActivePlug(self);
    }

}
