/*
 * Runs a lucky-box screen where tapping Go spins a wheel image for a random time and then shows
 * either a fetched reward or a native ad. A reward is prefetched in onCreate and requested again
 * before each spin, and an ad load starts as each spin begins, so both can arrive during the 2 to
 * 5 second animation. When the spin ends, a counter kept on the application decides which panel is
 * preferred, and each branch falls back to the other content when its own is missing. The reward
 * panel's apply button opens a screen chosen by the reward's type and then closes this activity.
 */
package com.bp.launcher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bp.BpApplication;
import com.bp.activity.ActMainActivity;
import com.bp.ads.AdLoader;
import com.bp.http.client.request.ResponseCallback;
import com.bp.network.DataRequest;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.IconModel;
import com.bp.model.PullDownModel;
import com.quanotra.util.Analytics;
import com.quanotra.util.AppUtils;
import com.quanotra.util.ImageLoadUtils;
import com.quanotra.util.Logger;
import com.bp.widget.AdClickViewContainer;
import com.bp.widget.RoundImageView1;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Random;

import live.wallpaper.glittering.diamond.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyBoxActivity extends LauncherBaseActivity implements View.OnClickListener {


    /**
     * True from the moment a spin animation starts until it ends; startSpin returns early while it
     * is set, so a second tap cannot stack animations.
     */
    private boolean spinning = false;

    /**
     * True while a fresh reward still has to be fetched. loadReward clears it only after a reward
     * with a package name arrives, and showRewardState sets it again once that reward is
     * displayed, so a new reward is fetched after each display.
     */
    private boolean needsDataLoad = true;

    /**
     * Reward for the result panel; null while a fetch is pending, after a failed fetch, or when
     * the response held no package name.
     */
    private PullDownModel rewardModel;
    private ImageView rewardImage;
    private View resultView;
    ImageView rotateView;
    ImageView goButton;
    private View adView;
    private View againView;
    private RelativeLayout adContainer;
    /**
     * Most recently loaded native ad, owned by this activity. It is destroyed when a newer ad
     * replaces it and in onDestroy, and it is not cleared after display, so it can be shown again
     * on a later spin.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Builds a new rotation for each spin. The duration is 2000 + nextInt(3000), so 2000 to 4999
     * ms, and the angle is 60 times a value from 60 to 119, so 3600 to 7140 degrees. For example,
     * a draw of 75 gives 4500 degrees, which is twelve and a half turns.
     */
    private Animation createSpinAnimation() {
        Random random = new Random();
        int duration = 2000 + random.nextInt(3000); // 2s to 5s
        int spinSpeed = (60 + random.nextInt(60));
        int rotationAngle = spinSpeed * 60;
        // Pivots on the view's own center and starts at 0 degrees, so each spin begins from the
        // upright position rather than where the last one stopped.
        RotateAnimation animation = new RotateAnimation(0, rotationAngle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration); // RANDOM
        // Keeps the wheel at its final angle after the animation, so it rests where it stopped
        // until the next spin.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                spinning = true;
                // Starting the ad load here gives it the whole spin to arrive before
                // onAnimationEnd picks what to show.
                loadNativeAd();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // every third spin shows the reward, the others prefer an ad
                if (BpApplication.luckyBoxSpins == 0) {
                    showRewardState(false);
                } else {
                    showRewardState(true);
                }
                // Pre-increments the shared counter and wraps it modulo 3, so it cycles 0, 1, 2,
                // 0. Because the counter lives on the application class, the cycle continues when
                // this screen is opened again.
                BpApplication.luckyBoxSpins = ++BpApplication.luckyBoxSpins % 3;
                spinning = false;
                // Re-enables the button that startSpin disabled.
                goButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Starts one spin: it requests a new reward if one is needed, then disables Go and animates
     * the wheel. The reward fetch runs alongside the animation, so a reward that arrives after the
     * animation ends is not shown on this spin.
     */
    private void startSpin() {
        if (spinning) {
            return;
        }
        loadReward();


        Animation animation = createSpinAnimation();
        // The animation starts only when the layout provided the reward image; otherwise the
        // button stays enabled and nothing spins.
        if (rewardImage != null) {
            goButton.setEnabled(false);
            rotateView.startAnimation(animation);
        }
    }


    private void initViews() {
        resultView = findViewById(R.id.lucky_box_result);
        adView = findViewById(R.id.lucky_box_ad);
        againView = findViewById(R.id.rl_reward_again);
        rewardImage = findViewById(R.id.iv_reward);
        adContainer = findViewById(R.id.ad_content_layout);
        findViewById(R.id.reward_again).setOnClickListener(this);
        findViewById(R.id.reward_again2).setOnClickListener(this);
        findViewById(R.id.reward_apply).setOnClickListener(this);
        findViewById(R.id.iv_lucky_box_close).setOnClickListener(this);
        findViewById(R.id.iv_lucky_box_close2).setOnClickListener(this);
        findViewById(R.id.ic_exit).setOnClickListener(this);
    }


    /**
     * Fetches a reward unless an unused one is already held. The response is parsed into code, msg
     * and result, and Gson turns the result string into a PullDownModel. Only a model with a
     * non-empty package name is kept. A JSON error is logged, and the partly filled ResponseModel
     * is still checked with success().
     */
    private void loadReward() {
        Logger.debug("luckybox --> loadData(): " + needsDataLoad);
        if (!needsDataLoad)
            return;
        // The last reward was shown; a failed fetch must not show it again.
        rewardModel = null;
        new DataRequest().request(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.info("luckybox -->" + json);
                ResponseModel response = new ResponseModel();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    response.code = jsonObject.getInt("code");
                    response.msg = jsonObject.getString("msg");
                    response.result = jsonObject.getString("result");

                } catch (JSONException e) {
                    Logger.error(e);
                }
                if (response.success()) {
                    Logger.info("success");
                    Gson gson = new Gson(); //创建Gson对象
                    Type type = new TypeToken<PullDownModel>() {
                    }.getType();
                    final PullDownModel model = gson.fromJson(response.result, type);
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.pkgName)) {
                            Logger.debug("luckybox --> " + model.pkgName);
                            rewardModel = model;
                            // Keeps this reward for the coming spins until showRewardState
                            // displays it.
                            needsDataLoad = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure rewardModel stays null, so the spin end falls back to the ad.
                Logger.info("luckybox --> load data fail");
            }
        });
    }

    /**
     * Shows exactly one of the two panels: the ad panel when ad is true, otherwise the reward
     * panel.
     */
    private void showResultView(boolean ad) {
        resultView.setVisibility(ad ? View.GONE : View.VISIBLE);
        adView.setVisibility(ad ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates the native ad layout, fills its icon, headline, body and call-to-action from the
     * ad, and makes it the only child of the container. Returns without change when there is no
     * ad.
     */
    private void showNativeAd(RelativeLayout container, final UnifiedNativeAd nativeAd) {

        if (nativeAd == null) {
            return;
        }
        // Passing the container as parent without attaching it gives the inflated view
        // RelativeLayout parameters, which the cast further down depends on.
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.layout_google_native_ad_mid1, container, false);

        AdClickViewContainer root = nativeAdView.findViewById(R.id.rl_ad_home);

        AppCompatImageView adIcon = (RoundImageView1) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView titleView = nativeAdView.findViewById(R.id.native_ad_title);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        View callToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        TextView callText = nativeAdView.findViewById(R.id.native_ad_call_text);
        MediaView imageView = nativeAdView.findViewById(R.id.native_ad_media);
        imageView.setImageScaleType(ImageView.ScaleType.FIT_XY);

        if (nativeAd.getIcon() != null) {
            adIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
        } else {
            // Uses a bundled default icon when the ad has none.
            adIcon.setImageResource(R.drawable.bpic_google_nativead_default_icon);
        }

        String title = nativeAd.getHeadline();
        titleView.setText(title);
        String body = nativeAd.getBody();
        sponsoredLabel.setText(body);
        String button = nativeAd.getCallToAction();
        // The call-to-action button is shown and registered for clicks only when the ad supplies
        // its text.
        if (!TextUtils.isEmpty(button)) {
            callToAction.setVisibility(View.VISIBLE);
            callText.setText(button);
            root.addClickView(callToAction);
        }

        // Registers the icon, title, body and media with the click container, which is then given
        // to the ad view as its call-to-action view.
        root.addClickView(adIcon);
        root.addClickView(titleView);
        root.addClickView(sponsoredLabel);
        root.addClickView(imageView);

        nativeAdView.setMediaView(imageView);
        nativeAdView.setCallToActionView(root);
        // setNativeAd comes after the media and call-to-action views are assigned, so the ad binds
        // to them.
        nativeAdView.setNativeAd(nativeAd);

        container.setVisibility(View.VISIBLE);
        // Removing the old children makes the new ad replace the previous one instead of stacking.
        container.removeAllViews();
        RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) nativeAdView.getLayoutParams();
        adViewParams.leftMargin = BpApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_10);
        adViewParams.rightMargin = BpApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_10);
        adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        container.addView(nativeAdView);
    }

    /**
     * 显示奖励 or 广告
     *
     * @param ad true : ad ; false : reward
     */
    private void showRewardState(boolean ad) {
        // The animation listener can still fire while the activity is finishing, so the check
        // below leaves a closing screen untouched. Any exception while showing content is printed
        // and ignored.
        try {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // There are three cases: an ad is preferred and loaded; otherwise a reward is present;
            // otherwise any loaded ad is shown. If neither exists, nothing is shown and the wheel
            // just stops.
            if (ad && nativeAd != null) {
                showResultView(true);
                showNativeAd(adContainer, nativeAd);

            } else if (rewardModel != null) {
                showResultView(false);

                Logger.debug("luckybox --> " + rewardModel.toString());
                ImageLoadUtils.loadThumbnail(rewardImage, rewardModel.recomPath);
                // Marks the reward as used so the next spin fetches a new one.
                needsDataLoad = true;
            } else {
                if (nativeAd != null) {
                    showResultView(true);
                    showNativeAd(adContainer, nativeAd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * google 原生广告loader
     */
    public void loadNativeAd() {
        // Skips loading when AppUtils says lucky-box ads should not be shown, which leaves
        // nativeAd as it was.
        if (!AppUtils.shouldShowLuckyboxNativeAds(getContext())) {
            return;
        }
        AdLoader.loadNativeAd(getContext(), AppUtils.getString(R.string.luckybox_native_id), new AdLoader.AdLoadListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Logger.debug("LuckyBox NativeAd load falied!");
            }

            @Override
            public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
                Logger.debug("LuckyBox NativeAd load Success!");
                // Destroys the previous ad before dropping the reference, so only one loaded ad is
                // held.
                if (LuckyBoxActivity.this.nativeAd != null) {
                    LuckyBoxActivity.this.nativeAd.destroy();
                }
                LuckyBoxActivity.this.nativeAd = nativeAd;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go:
                Analytics.logEvent("L_Lucky_Box", "Go_Click", null, 0L);
                startSpin();
                break;
            case R.id.ic_exit:
                // Stops a running spin before leaving, so no panel is shown and the counter does
                // not advance.
                if (rotateView != null && rotateView.getAnimation() != null && !rotateView.getAnimation().hasEnded()) {
                    // cancel() calls onAnimationEnd at once, so the listener goes first.
                    rotateView.getAnimation().setAnimationListener(null);
                    rotateView.getAnimation().cancel();
                }
                finish();
                break;
            case R.id.iv_lucky_box_close:
                resultView.setVisibility(View.GONE);
                // also hides the ad view
            case R.id.iv_lucky_box_close2:
                adView.setVisibility(View.GONE);

                break;
            // Each replay button hides its own panel before starting a new spin.
            case R.id.reward_again2:
                adView.setVisibility(View.GONE);
                Analytics.logEvent("L_Lucky_Box", "Play_Again_Click", null, 0L);
                startSpin();
                break;
            case R.id.reward_again:
                resultView.setVisibility(View.GONE);

                Analytics.logEvent("L_Lucky_Box", "Play_Again_Click", null, 0L);

                startSpin();
                break;
            // Opens the target for the current reward's type, logs the click with a label chosen
            // per type, and closes this screen. Types 0 and 1 open ActMainActivity with the
            // package name. Type 2 opens the icon screen, 3 the theme list at index 3, 4 the Play
            // Store through AppUtils, 5 the game screen and 6 the browser. Any other type opens
            // nothing but is still logged, and the screen still closes.
            case R.id.reward_apply:
                String label = "";
                switch (rewardModel.type) {
                    case 0:
                    case 1:
                        label = rewardModel.pkgName;
                        Bundle bundle = new Bundle();
                        bundle.putString("param_name", rewardModel.pkgName);
                        bundle.putBoolean("fromLauncher", true);
                        launchActivity(ActMainActivity.class, bundle);
                        break;
                    case 3: // theme
                        label = rewardModel.pkgName;
                        Bundle themeBundle = new Bundle();
                        themeBundle.putInt("index", 3);
                        launchActivity(ThemeListActivity.class, themeBundle);
                        break;
                    case 4: // play
                        label = rewardModel.pkgName;
                        AppUtils.openPlayStoreApp(this, label, "lwp_launcher_luckbox");
                        break;
                    case 6: // url
                        label = rewardModel.url;

                        AppUtils.openUrlInBrowser(this, label);
                        break;
                    case 5: // 游戏

                        label = rewardModel.url;
                        Bundle gameBundle = new Bundle();
                        gameBundle.putString("url", label);
                        launchActivity(GameActivity.class, gameBundle);
                        break;
                    case 2: // 桌面 appicon
                        // Type 2 uses the resource id as the label and copies url, id, desc and
                        // title into an IconModel passed as a parcelable.
                        label = rewardModel.resourceId + "";
                        IconModel iconModel = new IconModel();
                        iconModel.resourcePath = rewardModel.url;
                        iconModel.iconId = rewardModel.resourceId;
                        iconModel.typeName = rewardModel.desc;
                        iconModel.title = rewardModel.title;
                        Bundle appIconBundle = new Bundle();
                        appIconBundle.putParcelable("iconModel", iconModel);
                        launchActivity(IconsActivity.class, appIconBundle);
                        break;
                }
                Analytics.logEvent("L_Lucky_Box", "Install_Click", label, rewardModel.type);
                closeActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad held by this activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, the screen closes at once and skips all setup below.
        try {
            setContentView(R.layout.activity_lucky_box);
        } catch (Exception e) {
            e.printStackTrace();
            closeActivity();
            return;
        }
        rotateView = findViewById(R.id.iv_roate);
        ImageView gifView = findViewById(R.id.iv_gif);
        initViews();
        // Prefetches the first reward so it is usually ready before the first spin ends.
        loadReward();
        ImageLoadUtils.loadImage(this, gifView, "file:///android_asset/lucky_box.gif");
        goButton = findViewById(R.id.iv_go);
        goButton.setOnClickListener(this);
    }
}
