package com.bp.emoji;

import android.content.Context;

import com.bp.model.StickerPack;

/**
 * Minimal (issue 8 writes the real one): the sticker pack of an emoji pack id.
 */
public class EmojiUtils {
    public static StickerPack loadStickerPack(Context context, String resId) {
        if (resId == null) {
            throw new IllegalArgumentException("no emoji pack id");
        }
        return new StickerPack(resId, resId);
    }
}
