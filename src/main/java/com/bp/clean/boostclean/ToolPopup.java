package com.bp.clean.boostclean;

import android.app.Activity;

/**
 * Minimal (issue 8 writes the real one): the tool popup's frame.
 */
public class ToolPopup extends MessagePopup {
    public ToolPopup(Activity activity) {
        super(activity, "Boost & clean");
    }
}
