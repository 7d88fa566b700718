package com.bp.emoji;

import android.content.Context;

import com.bp.model.StickerPack;

/**
 * The sticker pack of an emoji pack id; the feed names a pack by its id alone, which is its name
 * too.
 */
public class EmojiUtils {
    public static StickerPack loadStickerPack(Context context, String resId) {
        if (resId == null) {
            throw new IllegalArgumentException("no emoji pack id");
        }
        return new StickerPack(resId, resId);
    }
}
