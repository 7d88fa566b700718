package com.bp.launcher.activity;

import com.bp.module.themestore.MoreAppActivity;

/**
 * The launcher's way into the theme store: its list of themes. The list has one page, so the
 * index extra that some callers pass picks nothing.
 */
public class ThemeListActivity extends MoreAppActivity {
}
