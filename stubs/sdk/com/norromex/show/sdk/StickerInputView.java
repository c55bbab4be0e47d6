// Stand-in for the sticker SDK's StickerInputView: the sticker/emoji panel. It sits in the
// screen's layout as an empty placeholder and pops its content up in a PopupWindow (field d, as
// in the SDK) at the bottom of the screen's root view. The content (layout sticker_input_view)
// has a grid and a tab strip (id emoticons_tab) with two tabs: TAG_STICKER, the built-in stickers,
// which are handed to the StickerInputListener, and TAG_EMOJI, emoji written into the
// StickerEditText. The screens switch tabs through the static method a(view, tag), which they
// reach by reflection.
package com.norromex.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norromex.show.core.StickerInfo;

public class StickerInputView extends View {

    public interface StickerInputListener {
        void didSelectSticker(StickerInfo stickerInfo);
    }

    static final String TAG_STICKER = "TAG_STICKER";
    static final String TAG_EMOJI = "TAG_EMOJI";

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764"};
    private static final String[] STICKERS = {"[赞]", "[加油]", "[谢谢]", "[鼓掌]", "[早安]", "[晚安]"};

    /** The popup holding the panel content. */
    public PopupWindow d;

    private GridView grid;
    private TextView tabSticker;
    private TextView tabEmoji;
    private String currentTag;
    private View rootView;
    private StickerEditText stickerEditText;
    private StickerButton stickerButton;
    private StickerInputListener stickerInputListener;

    public StickerInputView(Context context) {
        super(context);
        init(context);
    }

    public StickerInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.sticker_input_view, null);
        grid = (GridView) content.findViewById(R.id.sticker_grid);
        tabSticker = (TextView) content.findViewById(R.id.sticker_tab_sticker);
        tabEmoji = (TextView) content.findViewById(R.id.sticker_tab_emoji);
        tabSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_STICKER);
            }
        });
        tabEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_EMOJI);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(position);
            }
        });
        d = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        showTab(TAG_STICKER);
    }

    /** Switches the panel to the tab named by tag (TAG_STICKER or TAG_EMOJI). */
    public static void a(StickerInputView view, String tag) {
        view.showTab(tag);
    }

    private void showTab(String tag) {
        if (!TAG_STICKER.equals(tag) && !TAG_EMOJI.equals(tag)) {
            return;
        }
        currentTag = tag;
        String[] items = TAG_EMOJI.equals(tag) ? EMOJI : STICKERS;
        grid.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.sticker_grid_item, items));
        tabSticker.setSelected(TAG_STICKER.equals(tag));
        tabEmoji.setSelected(TAG_EMOJI.equals(tag));
    }

    private void onItemPicked(int position) {
        if (TAG_EMOJI.equals(currentTag)) {
            if (stickerEditText != null) {
                stickerEditText.insert(EMOJI[position]);
            }
        } else if (stickerInputListener != null) {
            stickerInputListener.didSelectSticker(new StickerInfo(STICKERS[position]));
        }
    }

    /** The view the panel pops up over (at its bottom). */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setStickerEditText(StickerEditText editText) {
        this.stickerEditText = editText;
    }

    public void setStickerButton(StickerButton button) {
        this.stickerButton = button;
    }

    public void setStickerInputListener(StickerInputListener listener) {
        this.stickerInputListener = listener;
    }

    public boolean isPopup() {
        return d.isShowing();
    }

    /** Hides the soft keyboard and shows the panel; the sticker button turns checked. */
    public void popup() {
        if (!isPopup()) {
            View anchor = rootView != null ? rootView : this;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && stickerEditText != null) {
                imm.hideSoftInputFromWindow(stickerEditText.getWindowToken(), 0);
            }
            d.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        if (stickerButton != null && !stickerButton.isChecked()) {
            stickerButton.setChecked(true);
        }
    }

    /** Hides the panel; the sticker button turns unchecked. */
    public void dismiss() {
        if (isPopup()) {
            d.dismiss();
        }
        if (stickerButton != null && stickerButton.isChecked()) {
            stickerButton.setChecked(false);
        }
    }
}
