/*
 * Runs the search screen. Hot search terms come from HotSearchPresenter into showHotSearches.
 * Saved history is reloaded on every onResume, and a native ad is requested once in initView.
 * History is read on a worker thread into the shared history field, then message 10 through
 * historyHandler makes the main thread redraw the history rows. Typed terms, history rows and hot
 * terms all go through search, which logs the click, saves the keyword and opens
 * SearchResultActivity.
 */
package com.bp.module.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.quanotra.util.DensityUtil;
import com.bp.BpApplication;
import com.bp.ads.AdLoader;
import com.bp.base.BaseMvpActivity;
import com.bp.module.search.history.SearchHistoryStore;
import com.bp.module.search.presenter.HotSearchPresenter;
import com.bp.module.search.presenter.HotSearchView;
import com.bp.module.search.model.HotSearchBean;
import com.bp.module.search.widget.FlowLayout;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Analytics;
import com.bp.widget.AdClickViewContainer;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

import live.wallpaper.glittering.diamond.R;

public class SearchActivity extends BaseMvpActivity<HotSearchPresenter> implements HotSearchView {

    @BindView(R.id.iv_search_more_back)
    ImageView ivBack;
    @BindView(R.id.et_search_more)
    EditText etSearch;
    @BindView(R.id.fl_search)
    FlowLayout flowLayout;
    @BindView(R.id.iv_right)
    ImageView ivSearch;
    @BindView(R.id.ll_search_history)
    LinearLayout llHistory;
    @BindView(R.id.iv_search_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_hot_search)
    LinearLayout llHotSearch;
    @BindView(R.id.fl_search_hot)
    FlexboxLayout flHot;
    @BindView(R.id.rl_ad_container)
    RelativeLayout rlAds;

    /**
     * Set by the text watcher: true while the trimmed text is empty, false otherwise. The
     * right-hand icon reads it to choose between searching and clearing the field.
     */
    private boolean searchEnabled = true;

    /**
     * Written by the loader thread in loadHistory and read on the main thread in
     * refreshHistoryView; it is null until the first load finishes.
     */
    private List<String> history;

    /**
     * Set only when an ad loads while the activity is alive; otherwise it stays null, which
     * onDestroy checks before releasing it.
     */
    private UnifiedNativeAd nativeAd;

    // Receives message 10 once the history has been loaded off the main thread
    private Handler historyHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The handler is created as a field while the activity is built on the main thread, so
            // this redraw runs there, after the worker has written history.
            if (msg.what == 10) {
                refreshHistoryView();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_search;
    }

    @Override
    protected HotSearchPresenter createPresenter() {
        return new HotSearchPresenter(this);
    }

    @Override
    protected void initData() {
        // Hot terms arrive later through showHotSearches, the HotSearchView callback.
        presenter.loadHotSearches();
    }

    @Override
    protected void initView() {
        // The ad request starts first; its result comes back in a listener and fills rlAds when
        // ready.
        loadNativeAd();
        ivBack.setOnClickListener(view -> {
            finish();
        });
        ivSearch.setVisibility(View.VISIBLE);
        // The watcher is attached below this line, so emptying the field here does not run it, and
        // searchEnabled keeps its initial true.
        etSearch.setText("");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text counts as empty: typing "  " shows the search image and
                // sets searchEnabled true, while "abc" shows the clear image and sets it false.
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.selector_search_pressed));
                    searchEnabled = true;
                } else {
                    searchEnabled = false;
                    ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.selector_search_clear_pressed));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When searchEnabled is false, which means the trimmed text is non-empty, a tap empties
        // the field; that fires the watcher and switches the icon back.
        ivSearch.setOnClickListener(view -> {
            if (searchEnabled) {
                String text = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                search(text, false);
            } else {
                etSearch.setText("");
            }
        });

        // Returning true for the search action consumes it even when the text is blank, so blank
        // input neither searches nor falls through to default handling. Other actions return false
        // and are left to the system.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return true;
                }
                search(text, false);
                return true;
            } else {
                return false;
            }
        });

        // Clearing the history asks for confirmation first; see showClearHistoryDialog.
        ivDelete.setOnClickListener(view -> {
            showClearHistoryDialog();
        });
    }

    @Override
    public void showHotSearches(List<HotSearchBean> list) {
        // Old chips are removed first so repeated callbacks never stack terms. A null or empty
        // list hides the whole hot section.
        flHot.removeAllViews();
        if (list != null && list.size() > 0) {
            // Pixel sizes converted from dp: 10 for the gap between chips, and 15 horizontal and
            // 12 vertical padding inside each chip.
            int dp10 = DensityUtil.dpToPx(SearchActivity.this, 10);
            int horPadding = DensityUtil.dpToPx(SearchActivity.this, 15);
            int verPadding = DensityUtil.dpToPx(SearchActivity.this, 12);

            llHotSearch.setVisibility(View.VISIBLE);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every chip, giving each chip a 10dp right and bottom
            // margin.
            params.setMargins(0, 0, dp10, dp10);
            for (int i = 0; i < list.size(); i++) {
                final TextView view = new TextView(SearchActivity.this);
                view.setTextSize(12);
                view.setTextColor(ContextCompat.getColor(this, R.color.selector_search_pressed));
                view.setPadding(horPadding, verPadding, horPadding, verPadding);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.selector_bg_search_pressed);
                // The index is copied into a final local so each click lambda reads its own term.
                // The click sends the full, untrimmed name, not the shortened label.
                final int finalI = i;
                view.setOnClickListener(v -> {
                    search(list.get(finalI).getName(), true);
                });

                String label = list.get(i).getName().trim();

                // Labels longer than 20 characters keep their first 17 and gain "...", so the
                // shown text is exactly 20 characters; a 25-character name shows 17 characters
                // plus three dots.
                if (!TextUtils.isEmpty(label) && label.length() > 20) {
                    label = label.substring(0, 20 - 3) + "...";
                }

                view.setText(label);
                // The tag holds the chip's position in list.
                view.setTag(i);
                flHot.addView(view, params);
            }
        } else {
            llHotSearch.setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        // The store is read off the main thread. The result is handed back through historyHandler
        // instead of touching views here, because views may only be changed on the main thread.
        new Thread(() -> {
            history = SearchHistoryStore.getInstance(this).getHistory();
            Message message = historyHandler.obtainMessage();
            message.what = 10;
            historyHandler.sendMessage(message);
        }).start();
    }

    /**
     * Every entry point uses this method. isHot only changes the analytics label: Hot_Click for
     * hot chips, Search_Click otherwise.
     */
    private void search(String name, boolean isHot) {
        Analytics.logEvent("More_Search", isHot ? "Hot_Click" : "Search_Click", name, 0L);

        AppUtils.hideKeyboard(this);
        // The keyword is saved before the results screen opens, so the onResume reload on return
        // includes it.
        SearchHistoryStore.getInstance(this).saveKeyword(name);
        startActivity(SearchResultActivity.class, name);
    }

    private void refreshHistoryView() {

        // The flow layout is reset before each fill so rows from the previous load do not remain.
        flowLayout.clearRows();
        flowLayout.setRowCount(0);

        if (history != null && history.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            // Reverses the loaded list in place, so rows appear in the opposite order to the one
            // the store returned.
            Collections.reverse(history);
            flowLayout.setData(history);
            // A tapped history row is searched like typed text and is logged as Search_Click.
            flowLayout.setOnItemTitleClickListener(s -> search(s, false));
        } else {
            // A null or empty history hides the whole history section.
            llHistory.setVisibility(View.GONE);
        }
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_sure_delete);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Empties the store and hides the section; the history field keeps its old list
                // until the next onResume reload replaces it.
                SearchHistoryStore.getInstance(SearchActivity.this).clearHistory();
                llHistory.setVisibility(View.GONE);
            }
        });
        // Cancel does nothing beyond closing the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the results screen, which also saves
        // keywords, so the shown history stays current.
        loadHistory();
    }

    public void loadNativeAd() {
        AdLoader.loadNativeAd(getContext(),
                AppUtils.getString(R.string.more_search_native_id),
                new AdLoader.AdLoadListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onNativeAdLoaded(UnifiedNativeAd loadedAd) {
                        // An ad that arrives after onDestroy is released at once.
                        if (isDestroyed()) {
                            loadedAd.destroy();
                            return;
                        }
                        // Kept so onDestroy can release it.
                        nativeAd = loadedAd;

                        LayoutInflater inflater = LayoutInflater.from(getContext());

                        // Inflated with rlAds as parent but not attached, so the root gets
                        // RelativeLayout.LayoutParams; the cast further down relies on that.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.layout_ad_more_search, rlAds, false);

                        AdClickViewContainer rlAdContainer = adView.findViewById(R.id.rl_ad_home);
                        AppCompatImageView ivAdIcon = adView.findViewById(R.id.native_ad_icon);
                        TextView tvAdTitle = adView.findViewById(R.id.native_ad_title);
                        TextView tvAdSponsored = adView.findViewById(R.id.native_ad_sponsored_label);
                        View llCallToActionContainer = adView.findViewById(R.id.native_ad_call_to_action);
                        TextView tvAdAction = adView.findViewById(R.id.native_ad_call_text);
                        MediaView mediaView = adView.findViewById(R.id.native_ad_media);
                        // FIT_XY stretches media images to fill the view.
                        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

                        if (loadedAd.getIcon() != null) {
                            ivAdIcon.setImageDrawable(loadedAd.getIcon().getDrawable());
                        } else {
                            // Falls back to a bundled default icon when the ad supplies none.
                            ivAdIcon.setImageResource(R.drawable.bpic_google_nativead_default_icon);
                        }

                        // Setting up the Ad text and headline
                        tvAdTitle.setText(loadedAd.getHeadline());
                        // The sponsored label shows the ad's body text.
                        tvAdSponsored.setText(loadedAd.getBody());

                        // Setting up the Ad Call to Action
                        String callToAction = loadedAd.getCallToAction();
                        // The call-to-action row is made visible and clickable only when the ad
                        // gives non-empty text; otherwise it keeps its layout visibility.
                        if (!TextUtils.isEmpty(callToAction)) {
                            llCallToActionContainer.setVisibility(View.VISIBLE);
                            tvAdAction.setText(callToAction);
                            rlAdContainer.addClickView(llCallToActionContainer);
                        }

                        // Ad Icon is an onClick
                        rlAdContainer.addClickView(ivAdIcon);
                        // Binding the Headline to an OnClick
                        rlAdContainer.addClickView(tvAdTitle);
                        // Binding the Sponsored label to an OnClick
                        rlAdContainer.addClickView(tvAdSponsored);
                        // The media view is clickable too, like the icon, title and body above.
                        rlAdContainer.addClickView(mediaView);

                        adView.setMediaView(mediaView);
                        // The container that collected the click views is registered as the
                        // call-to-action view.
                        adView.setCallToActionView(rlAdContainer);
                        // The ad is bound last, once the media and call-to-action views are set on
                        // adView.
                        adView.setNativeAd(loadedAd);

                        rlAds.setVisibility(View.VISIBLE);
                        // Any earlier ad view is removed so the container holds just this one.
                        rlAds.removeAllViews();
                        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                        // Both side margins come from the dp_10 dimension, and the ad is centred
                        // vertically in rlAds.
                        layoutParam.leftMargin = BpApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_10);
                        layoutParam.rightMargin = BpApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_10);
                        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        rlAds.addView(adView);
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAd is still null if no ad arrived before destruction; an ad that arrives later is
        // destroyed in the listener instead.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
