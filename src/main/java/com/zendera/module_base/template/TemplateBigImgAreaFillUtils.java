/*
 * Places a banner ad into a given container and reports when it is shown and tapped. fillBigImg
 * switches to the UI thread, hides the action image, works out the ad placement id from the dialog
 * mark, adds the banner view through AdNetwork and logs a view-show event. Only the mark "Before"
 * selects the before-dialog placement and event; any other value, including null, selects the
 * after-dialog ones. Taps on the banner go to the AdCallback, which the dialog sets before calling
 * fillBigImg.
 */
package com.zendera.module_base.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adnetwork.AdNetwork;
import com.dallevel.buryingpoint.bean.BuryPointForViewShow;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.third.vo.MaterielVo;

public class TemplateBigImgAreaFillUtils {
    private int measuredWidth;
    private AdCallback callback;
    private String dialogMark;

    /**
     * Returns without doing anything if any of the four views is null; activity itself is not
     * checked and must be non-null.
     */
    void fillBigImg(Activity activity, ViewGroup ll_ad_contain, ImageView iv_ad_default, ImageView iv_action, ImageView iv_anim, String appPage, String dialogMark) {
        if (ll_ad_contain == null || iv_ad_default == null || iv_action == null || iv_anim == null) {

            return;
        }
        // runOnUiThread runs the block at once when the caller is already on the UI thread, as it
        // is when the dialog calls from a posted runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TemplateBigImgAreaFillUtils.this.dialogMark = dialogMark;
                MaterielVo materielVo = new MaterielVo();

                // The material type is fixed at 2; onLayoutClick receives this value, and it is
                // logged as the item id "2".
                materielVo.setMaterialType(2);
                materielVo.setAdId(getAdId(dialogMark));
                iv_action.setVisibility(View.GONE);
                fillAd(activity, ll_ad_contain, iv_ad_default, iv_anim, materielVo);
                BuryPointForViewShow pointForViewShow = null;
                if("Before".equals(dialogMark)){
                     pointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.CommonTemple.VIEW_DIALOG_DOUBLE_COIN,activity.getClass());
                }else {
                     pointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.CommonTemple.VIEW_DIALOG_DOUBLE_COIN_OK,activity.getClass());
                }
                // The item id is the material type as text, and the item name is the resolved ad
                // placement id.
                pointForViewShow.setItemId(materielVo.getMaterialType()+"");
                pointForViewShow.setItemName(materielVo.getAdId());
                BuryingPointConstantUtils.INSTANCE.viewShow(activity, pointForViewShow);
            }
        });
    }

    private void showNeonLight(ImageView iv_anim) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView view = iv_anim;
            }
        }, 1000);
    }

    /**
     * Hides the animation view if one was passed.
     */
    private void hideNeonLight(ImageView iv_anim) {
        if (iv_anim != null) {
            iv_anim.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the placement id through AppAdManger, using the service key for the matching
     * dialog; "Before".equals accepts a null mark.
     */
    private static String getAdId(String dialogMark) {
        if ("Before".equals(dialogMark)) {
            return AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getFARM_DOUBLE_COIN_BEFORE_DIALOG_BIG_IMG());
        }
        return AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getFARM_DOUBLE_COIN_AFTER_DIALOG_BIG_IMG());
    }

    private void fillAd(Activity activity, ViewGroup ll_ad_contain, ImageView iv_ad_default, ImageView iv_anim, MaterielVo materiel) {
        loadAd(activity, ll_ad_contain, iv_ad_default, iv_anim, materiel);
    }

    private void loadAd(Activity activity, ViewGroup ll_ad_contain, ImageView iv_ad_default, ImageView iv_anim, final MaterielVo materiel) {
        View ad = AdNetwork.banner(activity, materiel.getAdId());
        // The callback field is read at click time, so a callback set after fillBigImg still
        // receives the tap; with none set, the click is ignored.
        ad.setOnClickListener(v -> {
            if (callback != null) callback.onLayoutClick(materiel.getMaterialType());
        });
        // Each call adds another banner to the container; the dialog removes them all when it is
        // dismissed.
        ll_ad_contain.addView(ad);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public interface AdCallback {
        void onLayoutClick(int type);
    }

    /**
     * Removes all children of the given container and ignores a null container.
     */
    private void clearImgAdAndDestroyAd(ViewGroup ll_ad_contain) {
        if (ll_ad_contain != null) {
            ll_ad_contain.getChildCount();
            ll_ad_contain.removeAllViews();
        }
    }

    void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void destroy() {
    }

    private void jumpXWan(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private void jumpDDZ(Context context) {
    }

    private void jumpLieBao(Context context) {
    }
}
