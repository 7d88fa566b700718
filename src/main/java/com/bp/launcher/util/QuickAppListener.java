package com.bp.launcher.util;

import com.bp.model.QuicAppModle;

/**
 * Told the app the user picked for a quick-app slot.
 */
public interface QuickAppListener {
    void onQuickAppSelected(QuicAppModle app);
}
