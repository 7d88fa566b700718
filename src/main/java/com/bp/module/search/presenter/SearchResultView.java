/*
 * Screen contract for search: showResults receives a successful result list, and showError signals
 * a failed request.
 */
package com.bp.module.search.presenter;

import lib.mvp.base.BaseView;

import com.bp.model.ThemeBean;

import java.util.List;

public interface SearchResultView extends BaseView {
    void showResults(List<ThemeBean> themeBeans);
    void showError();
}
