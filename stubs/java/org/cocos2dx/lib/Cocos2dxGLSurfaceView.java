// Stand-in for the Cocos2d-x engine's GL surface (org.cocos2dx.lib, not served): a plain view in
// which nothing renders, so pausing and resuming rendering has nothing to do.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Cocos2dxGLSurfaceView extends FrameLayout {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The stand-in has no GL thread: the event runs on the UI thread. */
    public void queueEvent(Runnable event) {
        post(event);
    }
}
