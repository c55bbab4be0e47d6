/*
 * Dialog showing a title and a list of strings; tapping a row closes the dialog and reports the
 * row's position to the listener. setItems copies the strings into mItems and refreshes the inner
 * ItemAdapter, which fills each row from that list. setTitle hides the title when it is empty.
 * Taps outside the dialog also close it, without any callback.
 */
package com.framework.app.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.app.component.R;
import com.framework.app.component.adapterview.AlertListDialogAdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选项列表对话框:点击一项后回调其位置并关闭
 */
public class AlertListDialog extends Dialog {

    /**
     * 选中某一项时回调
     */
    public interface OnDialogItemSelectListener {
        void onItemSelect(int position);
    }

    private TextView mTvTitle;

    private final List<String> mItems = new ArrayList<String>();

    private final ItemAdapter mAdapter = new ItemAdapter();

    private OnDialogItemSelectListener mOnDialogItemSelectListener;

    public AlertListDialog(Context context) {
        super(context, R.style.ComponentAlertListDialog);
        setContentView(R.layout.component_alert_list_dialog);
        setCanceledOnTouchOutside(true);
        mTvTitle = (TextView) findViewById(R.id.alert_list_dialog_title);
        ListView listView = (ListView) findViewById(R.id.alert_list_dialog_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the callback runs with this dialog already dismissed;
                // with no listener set, a tap only closes it.
                dismiss();
                if (mOnDialogItemSelectListener != null) {
                    mOnDialogItemSelectListener.onItemSelect(position);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
        // Null and empty titles both hide the title view, so setTitle("") removes the title area.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setItems(String[] items) {
        // A null array becomes a null list, which setItems(List) treats as no items.
        setItems(items != null ? Arrays.asList(items) : null);
    }

    public void setItems(List<String> items) {
        // The strings are copied into mItems, so later changes to the caller's list or array do
        // not reach the dialog until setItems is called again.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnDialogItemSelectListener(OnDialogItemSelectListener listener) {
        mOnDialogItemSelectListener = listener;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is an AlertListDialogAdapterView; otherwise a
            // new one is made from the dialog's context.
            AlertListDialogAdapterView itemView = convertView instanceof AlertListDialogAdapterView
                    ? (AlertListDialogAdapterView) convertView
                    : new AlertListDialogAdapterView(getContext());
            itemView.refreshView(getItem(position));
            return itemView;
        }
    }
}
