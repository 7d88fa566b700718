/*
 * Builds and shows the launcher's menu as a list dialog with four entries and acts on the one
 * tapped. The entries open an app chooser for setting the wallpaper, the home screen's theme list,
 * the minibar editor screen, or the system settings.
 */
package com.bp.launcher.activity.helper;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.activity.MinibarEditActivity;

import live.wallpaper.glittering.diamond.R;

/**
 * The launcher menu: the system wallpaper picker, the themes, the minibar editor and the system
 * settings.
 */
public class MenuDialog {
    private final HomeActivity home;

    public MenuDialog(HomeActivity home) {
        this.home = home;
    }

    public MaterialDialog show() {
        // The dialog is shown here and also returned, so a caller can dismiss it later.
        return new MaterialDialog.Builder(home)
                .title(R.string.menu)
                .items(home.getString(R.string.menu_wallpaper), home.getString(R.string.themes),
                        home.getString(R.string.minibar), home.getString(R.string.menu_system_settings))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Positions follow the order of the items above, so reordering or adding
                        // an item means changing these branches to match.
                        if (position == 0) {
                            // A chooser offers every app that handles setting a wallpaper, titled
                            // with the menu entry's own text.
                            home.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                                    home.getString(R.string.menu_wallpaper)));
                        } else if (position == 1) {
                            home.onOpenThemes();
                        } else if (position == 2) {
                            home.startActivityForClass(MinibarEditActivity.class);
                        } else {
                            // Position 3, and any position not handled above, opens the system
                            // settings.
                            home.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                })
                .show();
    }
}
