/*
 * Retrofit turns each method into a GET request with the annotated query parameters, and each
 * returns an Observable that emits the body as Gson parses it.
 */
package com.bp.api;

import com.bp.model.ThemeBean;
import com.bp.module.search.model.HotSearchBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The theme store's endpoints; pages count from 1.
 */
public interface ApiService {

    /**
     * The caller passes the whole address here instead of a fixed path.
     */
    @GET
    Observable<List<HotSearchBean>> getHotWords(@Url String url);

    @GET("v1/theme/search")
    Observable<List<ThemeBean>> searchThemes(@Query("page") int page, @Query("keyword") String keyword);

    /** Themes other than pkgName's. */
    @GET("v1/theme/list")
    Observable<List<ThemeBean>> getThemeList(@Query("pkgName") String pkgName, @Query("page") int page);

    /**
     * Answers a single theme, not a list.
     */
    @GET("v1/theme/detail")
    Observable<ThemeBean> getThemeDetail(@Query("pkgName") String pkgName);

    /** Themes recommended beside pkgName's. */
    @GET("v1/theme/recommend")
    Observable<List<ThemeBean>> getRecommendThemes(@Query("page") int page, @Query("pkgName") String pkgName);
}
