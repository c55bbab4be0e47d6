/*
 * List adapter that keeps its items in one List and refreshes the list view after each change;
 * subclasses supply only getView. setList, addList and removeItem each replace or change that list
 * and then call notifyDataSetChanged. getList returns the same live list. Subclasses also get
 * toast and progress dialog helpers built on the constructor's Context.
 */
package com.framework.app.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.framework.app.component.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的ListAdapter,持有数据链表,子类只需实现getView
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter implements CommonAdapterOptible<T> {

    protected Context mContext;

    protected LayoutInflater mLayoutInflater;

    private List<T> mList = new ArrayList<T>();

    private CustomProgressDialog mProgressDialog;

    public CommonBaseAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are removed.
        return position;
    }

    /**
     * 设置数据链表,传入null时清空
     */
    @Override
    public void setList(List<T> items) {
        // The caller's list is kept as is, not copied, so later addList and removeItem calls
        // change that same list.
        mList = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<T> items) {
        if (items != null) {
            mList.addAll(items);
        }
        // Notifies even when items is null, which only redraws unchanged data.
        notifyDataSetChanged();
    }

    @Override
    public List<T> getList() {
        return mList;
    }

    @Override
    public void removeItem(int position) {
        // Per the List contract, a position outside 0 to getCount() - 1 throws
        // IndexOutOfBoundsException.
        mList.remove(position);
        notifyDataSetChanged();
    }

    protected void showToastMsg(String msg) {
        Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
    }

    protected void showProgreessDialog(String hint) {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(mContext);
        }
        mProgressDialog.setMessage(hint);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
