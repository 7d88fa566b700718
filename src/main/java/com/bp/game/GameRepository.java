/*
 * Loads recommended games for a caller. It first checks that LauncherPrefs holds a game URL, then
 * sends an ApiRequest and parses the answer with Gson as a ResponseModel whose result is parsed
 * again as a list of RecommendGameModel. The callback hears of the outcome through onSuccess with
 * the list or through onFailure.
 */
package com.bp.game;

import android.text.TextUtils;

import com.bp.engine.util.LauncherPrefs;
import com.bp.http.client.request.ResponseCallback;
import com.bp.launcher.model.RecommendGameModel;
import com.bp.launcher.model.ResponseModel;
import com.bp.network.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanotra.util.Logger;

import java.util.List;

/**
 * The recommended games, loaded from the app's server once the home screen's config request has
 * stored a game page.
 */
public class GameRepository {
    private static final GameRepository instance = new GameRepository();

    public static GameRepository getInstance() {
        return instance;
    }

    /** Fails at once while no game page is stored. */
    public void loadRecommendGames(final GameCallback<RecommendGameModel> callback) {
        // Only whether a URL is stored is checked; the request itself goes to the address getUrl
        // returns.
        if (TextUtils.isEmpty(LauncherPrefs.getInstance().getGameUrl())) {
            callback.onFailure();
            return;
        }
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return "http://api.example/v1/games";
            }
        };
        request.setParams(null);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ResponseModel model = new Gson().fromJson(response, ResponseModel.class);
                    if (model != null && model.success()) {
                        // result is parsed a second time, as a JSON list of games.
                        List<RecommendGameModel> games = new Gson().fromJson(model.result,
                                new TypeToken<List<RecommendGameModel>>() {
                                }.getType());
                        if (games != null) {
                            callback.onSuccess(games);
                            return;
                        }
                    }
                } catch (RuntimeException e) {
                    // Malformed JSON makes Gson throw JsonSyntaxException, a RuntimeException,
                    // which is logged here before onFailure.
                    Logger.error(e);
                }
                // Reached when the answer reports no success, has no list, or failed to parse.
                callback.onFailure();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }
}
