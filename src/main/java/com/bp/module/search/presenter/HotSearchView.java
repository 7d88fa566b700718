/*
 * Contract through which the hot search presenter hands the fetched word list to its screen.
 */
package com.bp.module.search.presenter;

import lib.mvp.base.BaseView;

import com.bp.module.search.model.HotSearchBean;

import java.util.List;

public interface HotSearchView extends BaseView {
    void showHotSearches(List<HotSearchBean> hotSearchBeans);
}
