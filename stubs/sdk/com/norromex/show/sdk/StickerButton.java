// Stand-in for the sticker SDK's StickerButton: a toggle that shows its sticker panel when checked
// and hides it when unchecked (a screen may take over the toggle with its own listeners).
package com.norromex.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class StickerButton extends ToggleButton {

    private StickerInputView stickerInputView;

    public StickerButton(Context context) {
        super(context);
        init();
    }

    public StickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextOn("");
        setTextOff("");
        setText("");
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (stickerInputView == null) {
                    return;
                }
                if (isChecked) {
                    stickerInputView.popup();
                } else {
                    stickerInputView.dismiss();
                }
            }
        });
    }

    public void setStickerInputView(StickerInputView view) {
        this.stickerInputView = view;
    }
}
