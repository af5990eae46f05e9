/*
 * Shows a modal reward dialog that comes before the coin-doubling step. It fills a reward text, a
 * medal image, an optional hint and an optional second button. It then asks the server for energy
 * balls and the remaining gold balance, starts a countdown that locks the close button, and loads
 * a banner ad into ll_ad_contain through TemplateBigImgAreaFillUtils. The close, second-button,
 * double-button and energy-ball paths each store a code in action and call dismiss, which tears
 * down the timer, water flake, ad views and ad helper. The caller reads getAction afterwards to
 * learn how the dialog was left.
 */
package com.zendera.module_base.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.dallevel.buryingpoint.bean.BusyPointForClickVo;
import com.zendera.module_base.BaseManager;
import com.zendera.module_base.R;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.net.BaseModuleNet;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.ui.CommonWebViewActivity;
import com.zendera.module_base.utils.SpanStringUtils;
import com.zendera.module_base.utils.ViewUtils;
import com.zendera.module_base.utils.glide.GlideLoadUtils;
import com.zendera.module_base.view.energyball.WaterFlake;
import com.zendera.module_base.view.energyball.WaterModel;
import com.zendera.module_base.vo.SpannableStrVo;
import com.zendera.module_base.vo.SurplusGoldVo;

import java.util.List;

public class TemplateBeforeDialog extends Dialog implements View.OnClickListener, TemplateBigImgAreaFillUtils.AdCallback, WaterFlake.OnWaterItemListener {
    private Activity activity;
    private int medalType;//0默认 1看书 2累计时长 4看视频
    //关闭按钮倒计时秒数
    private int seconds = 3;
    private String desc;//奖励提示
    private String nextBtnText;
    private String hintText;
    private CountDownTimer timer;
    private ImageView iv_top_medal;
    private ViewGroup rl_close;
    private ImageView iv_close;
    private TextView tv_interval;
    private TextView tv_sign_in;
    private TextView tv_btn2;
    private TextView tv_hint1;
    private TextView tv_surplus_gold;
    private AnimationDrawable backgroundAnim;
    private ImageView iv_anim;
    private LinearLayout ll_ad_contain;
    private int measuredWidth;
    private String source;//标识此位置，需要传入到后台

    private TemplateBigImgAreaFillUtils templateBigImgAreaFillUtils;

    private ImageView iv_ad_default;
    /**
     * Exit code read through getAction: -1 close, -2 double button, -3 banner ad tapped, -4 second
     * button, and otherwise the tapped energy ball's position (0 or more); it starts at 0.
     */
    private int action;
    private WaterFlake water_flake;
    /**
     * Receives video-ad requests from the double button (with a null WaterModel) and from energy
     * balls whose show type is 1; the owner sets it through setOnCallBack.
     */
    private OnCallBack onCallBack;
    private ImageView iv_action;
    /**
     * Holds the last ACTION_DOWN event on the double button, captured by the touch listener in the
     * constructor.
     */
    private MotionEvent doubleMotion;


    //弹框出现后，关闭按钮需倒计时结束才能点击（默认3秒）
    //点击开启视频与直接翻倍奖励，需要按钮点击埋点
    //后台参数：如果奖励翻倍前需要点击其他按钮，则nextBtnText显示对应文案，否则BtnText为空时，nextBtnText不显示；hintText为空时提示隐藏不显示
    public TemplateBeforeDialog(Activity activity, String desc, int seconds, String source, int medalType, String nextBtnText, String hintText) {
        // The dialog cannot be cancelled and is not closed by outside touches, so the only ways
        // out are the click handlers below, which set action before dismissing.
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.setContentView(R.layout.dialog_double_coin_before);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.source = source;

        tv_surplus_gold = findViewById(R.id.tv_surplus_gold);
        tv_surplus_gold.setVisibility(View.GONE);

        tv_hint1 = findViewById(R.id.tv_hint1);

        tv_btn2 = findViewById(R.id.tv_btn2);
        tv_btn2.setOnClickListener(this);
        tv_sign_in = findViewById(R.id.tv_sign_in);
        water_flake = findViewById(R.id.water_flake);
        water_flake.setOnWaterItemListener(this);
        // The flake's width and height come from an explicit measurement here rather than from a
        // layout pass.
        int[] size = ViewUtils.getViewMeasuredSize(water_flake);
        water_flake.setSize(size[0], size[1]);
        iv_action = findViewById(R.id.iv_action);
        iv_ad_default = findViewById(R.id.iv_ad_default);
        iv_anim = findViewById(R.id.iv_anim);
        ll_ad_contain = findViewById(R.id.ll_ad_contain);
        ImageView iv_star = findViewById(R.id.iv_star);
        GlideLoadUtils.getInstance().glideLoadGif(getContext(), R.mipmap.stars_twinkle, iv_star);
        iv_anim.setVisibility(View.GONE);
        ImageView iv_sunshine = findViewById(R.id.iv_sunshine);
        iv_top_medal = findViewById(R.id.iv_top_medal);
        rl_close = findViewById(R.id.rl_close);
        iv_close = findViewById(R.id.iv_close);
        tv_interval = findViewById(R.id.tv_interval);
        rl_close.setOnClickListener(this);
        TextView tv_double_hint = findViewById(R.id.tv_double_hint);
        TextView tv_btn = findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(this);
        tv_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    doubleMotion = event;
                }
                // Returning false leaves the touch event unconsumed, so the normal onClick for
                // tv_btn still fires.
                return false;
            }
        });
        // All widget references must be bound before initData, because it writes to them at once.
        initData(desc, seconds, source, medalType, nextBtnText, hintText);
    }

    /**
     * Locks the close area for the given number of seconds and shows a countdown in its place;
     * with seconds 0 the close icon shows at once. A timer left from an earlier initData is
     * cancelled and its onFinish called by hand, which restores the unlocked state before the
     * branch below sets the new state.
     */
    private void initInterval() {
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        if (seconds == 0) {
            iv_close.setVisibility(View.VISIBLE);
            tv_interval.setVisibility(View.GONE);
            rl_close.setClickable(true);
        } else {
            rl_close.setClickable(false);
            iv_close.setVisibility(View.GONE);
            tv_interval.setVisibility(View.VISIBLE);
            tv_interval.setText(seconds + "S");
            timer = new CountDownTimer(seconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds are floored, so 2500 ms left displays "2S".
                    int seconds = (int) (millisUntilFinished / 1000);
                    rl_close.setClickable(false);
                    tv_interval.setText(seconds > 0 ? (seconds + "S") : "0S");
                }

                @Override
                public void onFinish() {
                    // Closing becomes possible only here, when the countdown ends, by making
                    // rl_close clickable and showing iv_close.
                    iv_close.setVisibility(View.VISIBLE);
                    tv_interval.setVisibility(View.GONE);
                    rl_close.setClickable(true);
                }
            };
            timer.start();
        }

    }

    /**
     * Picks the medal image from medalType; any value other than 1, 2 or 4, including the default
     * 0, shows the coin image.
     */
    private void setTopMedal() {
        if (medalType == 1) {
            GlideLoadUtils.getInstance().glideLoadImg(activity, R.mipmap.reward_read, iv_top_medal, new RequestOptions());
        } else if (medalType == 2) {
            GlideLoadUtils.getInstance().glideLoadImg(activity, R.mipmap.reward_time, iv_top_medal, new RequestOptions());
        } else if (medalType == 4) {
            GlideLoadUtils.getInstance().glideLoadImg(activity, R.mipmap.reward_video, iv_top_medal, new RequestOptions());
        } else {
            GlideLoadUtils.getInstance().glideLoadImg(activity, R.mipmap.reward_coin, iv_top_medal, new RequestOptions());
        }
    }

    /**
     * Hides the flake first so old balls are not shown while the request runs. It becomes visible
     * only when the server returns a non-empty list, and stays hidden on an empty, null or failed
     * result.
     */
    private void loadEnergyBallList() {
        if (water_flake != null) {
            water_flake.setVisibility(View.GONE);
        }
        BaseModuleNet.getEnergyBallSpace(1, source, "before", new Subscriber<List<WaterModel>>() {
            @Override
            public void onResult(List<WaterModel> result) {
                if (result != null && result.size() > 0) {
                    if (water_flake != null) {
                        water_flake.setVisibility(View.VISIBLE);
                        water_flake.setModel(1);
                        water_flake.setModelList(result);
                    }
                } else {
                    if (water_flake != null) {
                        water_flake.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAfterFailure(int errCode, String errMsg) {
                if (water_flake != null) {
                    water_flake.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setRewardHint() {
        // Colours desc from index 4 to its end, so a 10-character desc gets the span [4,10) and
        // its first four characters keep the default colour.
        tv_sign_in.setText(SpanStringUtils.setStyleForegroundColor(desc, 4, desc.length(), "#FC2A41"));
    }

    private void setNextBtnText() {
        if (TextUtils.isEmpty(nextBtnText)) {
            tv_btn2.setVisibility(View.GONE);
        } else {
            tv_btn2.setVisibility(View.VISIBLE);
            tv_btn2.setText(nextBtnText);
        }
    }

    private void setHint1() {
        if (TextUtils.isEmpty(hintText)) {
            tv_hint1.setVisibility(View.GONE);
        } else {
            tv_hint1.setVisibility(View.VISIBLE);
            tv_hint1.setText(hintText);
        }
    }

    /**
     * Public so that an open dialog can be refilled with new values; every call reruns each setup
     * step, restarting the countdown and sending new network and ad requests. A negative seconds
     * keeps the previous value (3 on first use), and an empty desc falls back to a fixed default
     * text.
     */
    public void initData(String desc, int seconds, String source, int medalType, String nextBtnText, String hintText) {
        this.hintText = hintText;
        this.nextBtnText = nextBtnText;
        this.source = source;
        this.desc = TextUtils.isEmpty(desc) ? "恭喜获得红包券" : desc;
        this.medalType = medalType;
        if (seconds >= 0) {
            this.seconds = seconds;
        }
        // The ad load is posted to the container so it runs after layout, when getMeasuredWidth
        // returns the real width instead of 0; the setup steps below run first, synchronously.
        ll_ad_contain.post(new Runnable() {
            @Override
            public void run() {
                measuredWidth = ll_ad_contain.getMeasuredWidth();
                loadAd();
            }
        });
        setHint1();
        setNextBtnText();
        setRewardHint();
        setTopMedal();
        loadEnergyBallList();
        initInterval();
        getSurplusGold();
    }

    /**
     * Shows the remaining-gold line only when the server reports a balance above zero; a null
     * result, a zero balance or a failure keeps it hidden.
     */
    private void getSurplusGold(){
        BaseModuleNet.surplusGold(new Subscriber<SurplusGoldVo>() {
            @Override
            public void onResult(SurplusGoldVo result) {
                if (result != null&&result.getSurplusGold()>0) {
                    int goldLength=String.valueOf(result.getSurplusGold()).length();
                    Resources resources = activity.getResources();
                    String hint=resources.getString(R.string.surplus_gold_hint,result.getSurplusGold());
                    // The number is assumed to start at index 2 of the formatted hint, and the
                    // second red part 3 characters after it. For example, a balance of 150 gives
                    // goldLength 3, so the spans are [2,5) and [8,end).
                    SpannableString sp = SpanStringUtils.setStyleForegroundColor(hint,new SpannableStrVo(2,2+goldLength,"#FC2A41"),new SpannableStrVo(2+goldLength+3,hint.length(),"#FC2A41"));
                    tv_surplus_gold.setText(sp);
                    tv_surplus_gold.setVisibility(View.VISIBLE);
                } else {
                    tv_surplus_gold.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAfterFailure(int errCode, String errMsg) {
                tv_surplus_gold.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Destroys any previous ad helper before making a new one, so repeated initData calls do not
     * leave two helpers working. The "Before" mark selects the before-dialog ad placement and
     * view-show event inside the helper.
     */
    private void loadAd() {
        if (templateBigImgAreaFillUtils != null) {
            templateBigImgAreaFillUtils.destroy();
        }
        templateBigImgAreaFillUtils = new TemplateBigImgAreaFillUtils();
        templateBigImgAreaFillUtils.setMeasuredWidth(measuredWidth);
        templateBigImgAreaFillUtils.setCallback(this);
        templateBigImgAreaFillUtils.fillBigImg(activity, ll_ad_contain, iv_ad_default, iv_action, iv_anim, source, "Before");
    }

    @Override
    public void onLayoutClick(int type) {
        // Set when the banner ad view is tapped; the dialog stays open, so a later button tap
        // overwrites this code.
        action = -3;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_close) {
            // Taps during the countdown do nothing, because the close icon only becomes visible
            // when the timer finishes.
            if (iv_close.getVisibility() == View.VISIBLE) {
                action = -1;
                dismiss();
            }

        } else if (id == R.id.tv_btn2) {
            if (tv_btn2.getVisibility() == View.VISIBLE) {
                action = -4;
                dismiss();
            }

        } else if (id == R.id.tv_btn) {
            // The video request passes a null WaterModel, which tells it apart from energy-ball
            // requests; the dialog dismisses whether or not a callback is set.
            if (onCallBack != null) {
                onCallBack.requestVideoAd(activity, null);
            }
            action = -2;
            dismiss();
            BusyPointForClickVo busyPointForClickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(BusyPointButtonViewQuery.CommonTemple.BTN_DIALOG_DOUBLE_COIN_DOUBLE,activity!=null?activity.getClass():null);
            if (activity != null) {
                 // The click event's item name is the host activity's simple class name.
                 busyPointForClickVo.setItemName(activity.getClass().getSimpleName());
            }
            BuryingPointConstantUtils.INSTANCE.buttonClick(activity, busyPointForClickVo);

        }
    }


    @Override
    public void dismiss() {
        // Every dismissal also runs destroy, so the timer, flake and ad views are released on
        // whichever path closes the dialog.
        super.dismiss();
        destroy();
    }

    public void destroy() {
        clearImgAdAndDestroyAd();
        if (backgroundAnim != null) {
            backgroundAnim.stop();
        }
        if (water_flake != null) {
            water_flake.destroy();
        }
        // Cancelling and then calling onFinish leaves the close icon visible, the same state as a
        // countdown that ran out.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        if (templateBigImgAreaFillUtils != null) {
            templateBigImgAreaFillUtils.destroy();
        }
    }

    private void clearImgAdAndDestroyAd() {
        if (ll_ad_contain != null) {
            int childCount = ll_ad_contain.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    ll_ad_contain.getChildAt(i);
                }
            }
            // Removing all child views drops the banner views that the helper added to the
            // container.
            ll_ad_contain.removeAllViews();
        }
    }

    public interface OnCallBack {
        void requestVideoAd(Activity activity, WaterModel waterModel);
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    public void onItemClick(View view, WaterModel waterModel, int position) {
        if (waterModel != null) {
            if (BaseManager.INSTANCE.isDebug()) {
                Toast.makeText(activity.getApplicationContext(), "能量球被点击: " + waterModel.getShowDesc(), Toast.LENGTH_SHORT).show();
            }
            // The ball's list position becomes the exit code, so the caller can tell from
            // getAction which ball was tapped.
            action = position;
            // Show type 1 requests a video ad through the callback; any other type opens the
            // ball's link in the in-app web view.
            if (waterModel.getShowType() == 1) {
                if (onCallBack != null) {
                    onCallBack.requestVideoAd(activity, waterModel);
                }
            } else {
                CommonWebViewActivity.Companion.open(activity, waterModel.getLinkUrl(), "");
            }
            dismiss();
            BusyPointForClickVo busyPointForClickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(BusyPointButtonViewQuery.CommonTemple.BTN_DIALOG_DOUBLE_COIN_COIN,activity!=null?activity.getClass():null);
            // The item id is 1-based: position 0 is logged as "ball1". The item name is the page
            // source.
            busyPointForClickVo.setItemId("ball"+(position+1));
            busyPointForClickVo.setItemName(source);
            BuryingPointConstantUtils.INSTANCE.buttonClick(activity, busyPointForClickVo);
        }

    }

    /**
     * Resets the flake to model 1 and asks it to refresh; does nothing if the flake is missing.
     */
    public void refresh() {
        if (water_flake != null) {
            water_flake.setModel(1);
            water_flake.refresh();
        }
    }

    /**
     * The value means something only after a click; before any click it returns the initial 0.
     */
    public int getAction() {
        return action;
    }

}
