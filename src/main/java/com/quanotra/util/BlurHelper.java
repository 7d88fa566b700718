package com.quanotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur with RenderScript's ScriptIntrinsicBlur.
 */
public class BlurHelper {

    private static final BlurHelper INSTANCE = new BlurHelper();

    private BlurHelper() {
    }

    public static BlurHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Scales source to width x height and returns a blurred copy; source is left unchanged.
     *
     * @param radius blur radius in pixels, clamped to 1..25 (the ScriptIntrinsicBlur range)
     * @return the blurred bitmap, or null when source is null
     */
    public Bitmap blur(Context context, Bitmap source, int radius, int width, int height) {
        if (source == null) {
            return null;
        }
        Bitmap input = Bitmap.createScaledBitmap(source, width, height, true);
        if (input.getConfig() != Bitmap.Config.ARGB_8888) {
            input = input.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(context);
        try {
            Allocation in = Allocation.createFromBitmap(rs, input);
            Allocation out = Allocation.createFromBitmap(rs, output);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(in);
            script.forEach(out);
            out.copyTo(output);
            in.destroy();
            out.destroy();
            script.destroy();
        } finally {
            rs.destroy();
        }
        return output;
    }
}
