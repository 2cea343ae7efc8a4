/*
 * Top-level case of the home screen, attached to the activity. On creation it makes a tab outlet
 * and adds five child cases, which supply its tabs. On attach it builds each tab's indicator from
 * the plug's images and text, then connects the outlet to the tab container. Activity results are
 * passed on to the active child, and back asks the user before exiting the app.
 */
package cn.pelbetra.app.home;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelbetra.app.R;
import cn.pelbetra.app.activity.BaseCaseActivity;
import cn.pelbetra.app.oulets.HomeTabPlug;

import com.momock.app.App;
import com.momock.app.Case;
import com.momock.dialog.HoloDialogFragment;
import com.momock.holder.FragmentTabHolder;
import com.momock.holder.ImageHolder;
import com.momock.holder.TextHolder;
import com.momock.holder.ViewHolder;
import com.momock.outlet.tab.FragmentTabSavedOutlet;
import com.momock.outlet.tab.ITabPlug;

import java.lang.ref.WeakReference;

public class HomeCase extends Case<BaseCaseActivity> {

    public HomeCase(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // Child cases look this outlet up by name, so it has to exist before they are added below.
        addOutlet("outlet://home", new FragmentTabSavedOutlet());

        // Each child gets this case as its parent.
        addCase(new HomeMainCase(this));
        addCase(new HomeDiscoverCase(this));
        addCase(new HomeMyZoneCase(this));
        addCase(new HomeGlobalShowCase(this));
        addCase(new HomeSelfCase(this));
    }

    @Override
    public void onAttach(BaseCaseActivity target) {
        // Only a weak reference is captured by the indicator handler, so the handler does not keep
        // the activity alive by itself.
        final WeakReference<BaseCaseActivity> refTarget = new WeakReference<BaseCaseActivity>(target);
        FragmentTabHolder tabHolder = FragmentTabHolder.get(refTarget.get(), R.id.flHomeContainer);

        tabHolder.setOnCreateTabIndicatorHandler(new FragmentTabHolder.OnCreateTabIndicatorHandler() {
            @Override
            public View onCreateTabIndicator(ITabPlug plug) {
                // Every plug in this outlet is expected to be a HomeTabPlug; the cast fails for
                // any other kind.
                HomeTabPlug tabPlug = (HomeTabPlug) plug;
                View v = ViewHolder.create(refTarget.get(), R.layout.item_tab_home).getView();
                ImageView ivTabIndicator = ViewHolder.get(v, R.id.ivHomeTab).getView();

                StateListDrawable sd = new StateListDrawable();
                // StateListDrawable uses the first state that matches, so the selected image must
                // come before WILD_CARD, which matches every state.
                sd.addState(new int[]{android.R.attr.state_selected}, ImageHolder.get(tabPlug.getImageSelectedId()).getAsDrawable());
                sd.addState(StateSet.WILD_CARD, ImageHolder.get(tabPlug.getImageId()).getAsDrawable());
                ivTabIndicator.setImageDrawable(sd);

                TextView tvTabName = ViewHolder.get(v, R.id.tvHomeTab).getView();
                tvTabName.setTextAppearance(refTarget.get(), R.style.HomeTabTextStyle);
                tvTabName.setText(tabPlug.getText().getText());
                return v;
            }
        });
        FragmentTabSavedOutlet tabOutlet = (FragmentTabSavedOutlet) getOutlet("outlet://home");
        tabOutlet.attach(tabHolder);
    }

    @Override
    public void onReqBack(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no child case is active.
        if (getActiveCase() != null)
            getActiveCase().onReqBack(requestCode, resultCode, data);
    }

    @Override
    public boolean onBack() {
        // Back only raises a confirmation dialog; cancel closes it and changes nothing.
        HoloDialogFragment.createBuilder(getAttachedObject())
                .setMessage(TextHolder.get(R.string.app_exit_tip))
                .setPositiveButton(TextHolder.get(R.string.dialog_button_okay), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the app is exited, its environment torn down, and then the
                        // activity is finished.
                        App.get().exit();
                        App.get().onDestroyEnvironment();
                        getAttachedObject().finish();
                    }
                })
                .setNegativeButton(TextHolder.get(R.string.dialog_button_cancel), null)
                .show();
        // True whatever the user chooses, so the back press stops here and closing depends on the
        // dialog.
        return true;
    }
}
