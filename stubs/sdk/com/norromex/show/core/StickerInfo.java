// Stand-in for the sticker SDK's StickerInfo: the sticker the user picked in the panel.
package com.norromex.show.core;

public class StickerInfo {

    private final String code;

    public StickerInfo(String code) {
        this.code = code;
    }
}
