package com.bp.launcher.util;

import com.bp.model.QuickAppModel;

/**
 * Told the app the user picked for a quick-app slot.
 */
public interface QuickAppListener {
    void onQuickAppSelected(QuickAppModel app);
}
