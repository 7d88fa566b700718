package com.bp.coc.extra;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hosts the Cocos2d-x engine's GL surface inside a screen of the app's own layout. Creation runs in
 * two steps around the layout: onStartCreateView sets the layout, onFinishedCreateView follows
 * once the views exist, then onEngineInitialized. The surface is paused and resumed with the
 * screen.
 */
public abstract class CustomCocos2dxLayerActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract int getCocos2dxEditTextId();

    protected abstract int getCocos2dxGLSurfaceViewId();

    protected abstract Cocos2dxGLSurfaceView getCocos2dxGlSurfaceView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onStartCreateView(savedInstanceState);
        onFinishedCreateView(savedInstanceState);
        onEngineInitialized();
    }

    protected void onStartCreateView(Bundle savedInstanceState) {
        setContentView(getLayoutId());
    }

    protected void onFinishedCreateView(Bundle savedInstanceState) {
    }

    public void onEngineInitialized() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxGLSurfaceView surfaceView = getCocos2dxGlSurfaceView();
        if (surfaceView != null) {
            surfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cocos2dxGLSurfaceView surfaceView = getCocos2dxGlSurfaceView();
        if (surfaceView != null) {
            surfaceView.onPause();
        }
    }
}
