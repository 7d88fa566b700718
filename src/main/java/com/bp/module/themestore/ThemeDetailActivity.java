/*
 * Shows a theme's detail page inside a fragment container and may show an interstitial ad when the
 * user leaves. Fragment tags and back-stack entries depend on whether the theme belongs to this
 * app. initView reads the "theme_info" and "theme_type" extras, adds a ThemeDetailFragment and
 * loads the interstitial, while onNewIntent swaps in a new detail fragment under the "others" tag.
 * A back press first lets the first fragment scroll back to its preview. Otherwise handleBack pops
 * the nested "others" entry, shows the interstitial whose close finishes the activity, or finishes
 * directly. Activity results are reposted on the default EventBus.
 */
package com.bp.module.themestore;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.mvp.base.BasePresenter;

import com.bp.ads.AdLoader;
import com.bp.base.BaseMvpActivity;
import com.bp.event.ActivityResultEvent;
import com.bp.core.base.app.AppContext;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.previewer.ThemeDetailFragment;
import com.quanotra.util.ActivityUtil;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import live.wallpaper.glittering.diamond.R;

import org.greenrobot.eventbus.EventBus;

public class ThemeDetailActivity extends BaseMvpActivity {

    private InterstitialAd interstitialAd;
    /**
     * Set from the "theme_type" extra, which reads as 0 when the key is missing; only types 2 and
     * 4 load an interstitial.
     */
    private int themeType;
    /**
     * Uses the "theme_detail_interstitial" string resource when one exists (an id of 0 means it
     * does not), and falls back to icon_interstitial_ad_id, also when the lookup throws.
     */
    private String getAdId() {
        String adId =getString(R.string.icon_interstitial_ad_id);
        try {
            int idRes = AppContext.getStringResId("theme_detail_interstitial");
            if (idRes != 0) {
                adId = getString(idRes);
            }
        }catch (Exception e){
            e.printStackTrace();
            adId = getString(R.string.icon_interstitial_ad_id);
        }
        return adId;
    }

    private void loadInterstitialAd() {
        if (themeType == 2 || themeType == 4) {
            String id = getAdId();
            Logger.debug("theme detail ad id ="+id);
            // The listener ties the ad to navigation: closing it finishes the activity, so once
            // handleBack shows the ad, the ad is what ends the screen.
            interstitialAd = AdLoader.loadInterstitialAd(AppContext.get(), id, new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.debug("wallpaper inter ad loaded！");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.debug(" wallpaper inter ad open ！");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.debug("wallpaper close ad, go to Home");
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.debug("wallpaper inter ad load failed ！");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }


    private void handleBack() {
        // This app's own theme is tagged "self", any other "others"; both at once means a
        // nested detail on the back stack to pop instead of leaving.
        Fragment others = getSupportFragmentManager().findFragmentByTag("others");
        if (others != null) {
            Fragment self = getSupportFragmentManager().findFragmentByTag("self");
            if (self != null) {
                // Pops the "others" entry and everything above it, which brings back the "self"
                // fragment.
                getSupportFragmentManager().popBackStack("others", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                if (interstitialAd != null  && interstitialAd.isLoaded()) {
                    // A fast repeat press is ignored so the ad is not shown twice; the activity
                    // finishes later in onAdClosed.
                    if(ActivityUtil.isFastClick()) { return; }
                    interstitialAd.show();
                } else {
                    // No ad ready, so the activity leaves at once.
                    finish();
                }
            }
        } else {
            // With no "others" fragment, the default back handling runs.
            super.onBackPressed();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Bundle extras = getIntent().getExtras();
        // Without a "theme_info" extra, or with a null one, no fragment is added and no ad is
        // loaded.
        if (extras != null && extras.containsKey("theme_info")) {
            ThemeBean themeInfo = extras.getParcelable("theme_info");
            //判断是否是合法的主题信息
            if (themeInfo == null) {
                return;
            }
            themeType = extras.getInt("theme_type");
            boolean fromLauncher = extras.getBoolean("fromLauncher", false);
            // A recreated screen keeps the fragments it restored.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                ThemeDetailFragment themeDetailFragment = ThemeDetailFragment.newInstance(themeInfo, themeType);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // This app's own theme is added as "self"; a theme from another package goes under
                // "others" and on the back stack.
                if (AppUtils.isCurrentPackage(themeInfo.pkgName)) {
                    fragmentTransaction.add(R.id.fragment_container, themeDetailFragment, "self");
                } else {
                    fragmentTransaction.add(R.id.fragment_container, themeDetailFragment, "others");
                    fragmentTransaction.addToBackStack("others");
                }
                fragmentTransaction.commit();
            }
            // Runs even when fragments were restored, so a recreated screen loads its interstitial
            // again.
            loadInterstitialAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reposts only the request and result codes for EventBus subscribers; the returned Intent
        // is not carried.
        ActivityResultEvent event = new ActivityResultEvent();
        event.requestCode = requestCode;
        event.resultCode = resultCode;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onBackPressed() {
        // Only the first fragment in the manager's list is asked to scroll back; if it is a
        // ThemeDetailFragment that handles the press, the press ends there.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() >= 1) {
            Fragment fragment = fragments.get(0);
            if (fragment != null && fragment instanceof ThemeDetailFragment) {
                boolean scroll = ((ThemeDetailFragment) fragment).scrollToPreviewIfNeeded();
                if (!scroll) {
                    handleBack();
                }
            }else {
               handleBack();
            }
        } else {
            handleBack();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("theme_info")) {
            ThemeBean themeInfo = extras.getParcelable("theme_info");
            //判断是否是合法的主题信息
            if (themeInfo == null) {
                return;
            }
            // themeType changes here, but loadInterstitialAd does not run again, so the ad loaded
            // earlier is kept.
            themeType = extras.getInt("theme_type");
            boolean fromLauncher = extras.getBoolean("fromLauncher", false);

            ThemeDetailFragment themeDetailFragment = ThemeDetailFragment.newInstance(themeInfo, themeType);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // With "self" present, the new detail goes in under "others" with a back-stack entry,
            // so popping "others" brings the "self" page back. Without it, the new detail replaces
            // the current one and no entry is recorded.
            Fragment self = getSupportFragmentManager().findFragmentByTag("self");
            if (self != null) {
                Fragment others = getSupportFragmentManager().findFragmentByTag("others");
                if (others != null) {
                    fragmentTransaction.replace(R.id.fragment_container, themeDetailFragment, "others");
                } else {
                    fragmentTransaction.add(R.id.fragment_container, themeDetailFragment, "others");
                }
                fragmentTransaction.addToBackStack("others");
            } else {
                fragmentTransaction.replace(R.id.fragment_container, themeDetailFragment, "others");
            }
            fragmentTransaction.commit();
            // Runs the commit now, so the next findFragmentByTag, e.g. from a quick back press,
            // already sees the new tags.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home item takes the same path as the back key, including the preview
            // scroll and the interstitial.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
