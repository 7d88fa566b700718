/*
 * Hosts the "More" screen, a title bar with back and search buttons above a container that holds a
 * ThemeMoreFragment. initView sets the title and wires the search icon to log an analytics event
 * and open SearchActivity. It then adds the fragment built from the "fromLauncher" extra, unless
 * the container already holds one.
 */
package com.bp.module.themestore;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import lib.mvp.base.BasePresenter;

import butterknife.BindView;
import butterknife.OnClick;

import com.bp.base.BaseMvpActivity;
import com.bp.module.search.SearchActivity;
import com.quanotra.util.Analytics;

import live.wallpaper.glittering.diamond.R;

public class MoreAppActivity extends BaseMvpActivity  {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.iv_right)
    ImageView ivSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_app;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen only hosts a fragment.
        return null;
    }

    @Override
    protected void initData() {
    }
    @Override
    protected void initView() {
        tvTitle.setText(R.string.more);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(v -> {
            Analytics.logEvent("More_Search", "Search_Enter", "", 0);
            launchActivity(SearchActivity.class);
        });
        Bundle bundle = getIntent().getExtras();
        // Stays false when the activity starts without extras or without the key.
        boolean fromLauncher = false;
        if (bundle != null) {
            fromLauncher = bundle.getBoolean("fromLauncher",false);
        }
        // A recreated screen keeps the fragment it restored.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) return;
        ThemeMoreFragment fragment = ThemeMoreFragment.newInstance(fromLauncher);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        // Returns false even after handling home, so the item is reported as not consumed.
        return false;
    }
    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        // The back arrow closes this activity directly, while the toolbar home item goes through
        // goBack.
        finish();
    }
}
