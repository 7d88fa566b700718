package com.bp.launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bp.core.common.ItemLocation;
import com.bp.core.settings.AppSettings;
import com.bp.engine.util.ItemRepository;
import com.bp.launcher.model.Item;

/**
 * Package added, removed or changed: a removed app's home-screen items are deleted, then the app
 * list is loaded again and its listeners (the desktop and dock among them) are told.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && data != null
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            ItemRepository repository = AppSettings.getItemRepository();
            for (ItemLocation location : ItemLocation.values()) {
                for (Item item : repository.getItems(location)) {
                    if (item._intent != null && item._intent.getComponent() != null
                            && data.getSchemeSpecificPart().equals(item._intent.getComponent().getPackageName())) {
                        repository.deleteItem(item, false);
                    }
                }
            }
        }
        AppSettings.getAppManager().refresh();
    }
}
