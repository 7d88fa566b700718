/*
 * Builds its list view in code rather than from a layout, then fills the adapter from the feed
 * that NotifyRequest fetches. The answer is parsed twice with Gson: first the envelope, then its
 * result as a NotifyModel whose emoji list becomes the rows. A tap turns the row's resource id
 * into a StickerPack and passes it as the param_name extra.
 */
package com.bp.emoji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.http.client.request.ResponseCallback;
import com.bp.launcher.adapter.NotifyListAdapter;
import com.bp.launcher.model.ResponseModel;
import com.bp.model.NotifyModel;
import com.bp.model.NotifyResModel;
import com.bp.network.NotifyRequest;
import com.google.gson.Gson;
import com.quanotra.util.Logger;

import java.util.ArrayList;

/**
 * The emoji packs of the app's feed, one per row; a tap opens the pack in EmojiDetailActivity.
 */
public class EmojiActivity extends Activity {
    private final NotifyListAdapter adapter = new NotifyListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        // The rows' names are white, as on the left page.
        list.setBackgroundColor(Color.BLACK);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        adapter.setOnItemClickListener(new NotifyListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NotifyResModel model) {
                // A row with no id makes loadStickerPack throw; that is logged and nothing opens.
                try {
                    startActivity(new Intent(EmojiActivity.this, EmojiDetailActivity.class)
                            .putExtra("param_name", EmojiUtils.loadStickerPack(EmojiActivity.this, model.getResId())));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        new NotifyRequest().request(new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    ResponseModel response = new Gson().fromJson(content, ResponseModel.class);
                    // An unsuccessful envelope, bad JSON or a null body is skipped or caught and
                    // leaves the list empty.
                    if (response.success()) {
                        final NotifyModel model = new Gson().fromJson(response.result, NotifyModel.class);
                        if (model.emoji != null) {
                            // The adapter is updated through runOnUiThread, as the callback may
                            // run off the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The pack list is copied, so the adapter holds its own list
                                    // apart from the model's.
                                    adapter.setData(new ArrayList<NotifyResModel>(model.emoji));
                                }
                            });
                        }
                    }
                } catch (RuntimeException e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure() {
                // On failure the list stays empty; only a log line records it.
                Logger.info("emoji packs not loaded");
            }
        });
    }
}
