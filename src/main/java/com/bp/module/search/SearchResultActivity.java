/*
 * Shows search results for a term passed in the param_name extra. The term fills the search field
 * and seeds a SearchResultFragment placed in fragment_container. Later searches from the field log
 * the click, save the keyword to history and go to the same fragment through its search method
 * instead of opening a new screen.
 */
package com.bp.module.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.mvp.base.BasePresenter;

import butterknife.BindView;

import com.bp.base.BaseMvpActivity;
import com.bp.module.search.history.SearchHistoryStore;
import com.bp.module.search.widget.SearchResultFragment;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Analytics;

import live.wallpaper.glittering.diamond.R;

public class SearchResultActivity extends BaseMvpActivity {

    @BindView(R.id.iv_search_more_back)
    ImageView ivBack;
    @BindView(R.id.et_search_more)
    EditText etSearch;
    @BindView(R.id.iv_right)
    ImageView ivSearch;

    private boolean searchEnabled = true;
    private SearchResultFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The screen has no presenter.
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        ivBack.setOnClickListener(view -> {
            finish();
        });
        ivSearch.setVisibility(View.VISIBLE);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as on the first search screen: blank or whitespace-only text shows the
                // search icon and enables searching, while any other text shows the clear icon.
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

        // With non-empty text, a tap empties the field instead of searching.
        ivSearch.setOnClickListener(view -> {
            if (searchEnabled) {
                String text = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                search(text);
            } else {
                etSearch.setText("");
            }
        });

        // The search action is consumed even for blank text, so nothing else handles it; other
        // actions pass through.
        etSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return true;
                }
                search(text);
                return true;
            } else {
                return false;
            }
        });

        String param = getIntent().getStringExtra("param_name");
        // The watcher is already attached, so a non-empty term shows the clear icon right away.
        etSearch.setText(param);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A recreated screen keeps the fragment it restored; search() relies on it not being null.
        fragment = (SearchResultFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        // The early return stops a second fragment from being added on top of the restored one.
        if (fragment != null) return;
        // The new fragment receives the starting term through newInstance.
        fragment = SearchResultFragment.newInstance(param);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    private void search(String name) {
        Analytics.logEvent("More_Search", "Search_Click", name, 0L);

        AppUtils.hideKeyboard(this);
        SearchHistoryStore.getInstance(this).saveKeyword(name);
        // The same fragment instance receives each new term; the screen is not restarted.
        fragment.search(name);
    }
}
