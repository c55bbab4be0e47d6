// Stand-in for the sticker SDK's GifFrame: one frame of a GIF as GifDecoder
// (com.norromex.libview) records it, a link in the decoder's frame list with the decoder state
// needed to render the frame again from its offset in the data.
package com.norromex.show.default_;

import com.norromex.libview.GifDecoder;

public class GifFrame {

    /** Where the frame's image descriptor starts in the GIF data. */
    public int offset;
    /** Display time in ms. */
    public int delay;
    public GifFrame next;
    public int index;
    public int disposal;
    public boolean hasTransparency;
    public int transparentIndex;
    public int lastDisposal;
    public int bgPixel;
    public int lastX;
    public int lastY;
    public int lastWidth;
    public int lastHeight;

    public GifFrame(GifDecoder decoder, int offset, int delay) {
        this.offset = offset;
        this.delay = delay;
    }
}
