/*
 * Filter panel with a primary list and a secondary list of ChildType entries, each with its own
 * FilterTypeListAdapter. Only the primary list has a click handler: a tap passes the ChildType and
 * its position to OnActionListener.onSelected. A tap on the surrounding container calls onClose.
 */
package com.syrazo.android.teacher.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrazo.android.teacher.R;
import com.syrazo.android.teacher.http.entity.common.ChildType;
import com.syrazo.android.teacher.view.adapter.FilterTypeListAdapter;

import java.util.List;

/**
 * Description： 带二级筛选列表控件
 */
public class TopBarSelectMultiItemView extends RelativeLayout {

	private ListView mListView;
	private ListView mListViewSub;
	private ViewGroup mContainer;
	private FilterTypeListAdapter mFilterTypeListAdapter;
	private FilterTypeListAdapter mFilterTypeListAdapterSub;

	private OnActionListener mOnActionListener;

	public TopBarSelectMultiItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TopBarSelectMultiItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.component_top_bar_select_multi_item_view, this);
		mListView = (ListView) findViewById(R.id.lv_list);
		mListViewSub = (ListView) findViewById(R.id.lv_list_sub);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnActionListener != null) {
					// Items are cast to ChildType, so the data given through setListData must hold
					// ChildType entries.
					mOnActionListener.onSelected((ChildType) (parent.getAdapter().getItem(position)), position);
				}
			}
		});

		mContainer = (ViewGroup) findViewById(R.id.rl_container);
		mContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnActionListener != null) {
					mOnActionListener.onClose();
				}
			}
		});

		// Unlike TopBarSelectItemView, neither adapter gets a setType call here, so both keep
		// whatever type FilterTypeListAdapter starts with.
		mFilterTypeListAdapter = new FilterTypeListAdapter(context);
		mFilterTypeListAdapterSub = new FilterTypeListAdapter(context);

		mListView.setAdapter(mFilterTypeListAdapter);
		mListViewSub.setAdapter(mFilterTypeListAdapterSub);
	}

	public void setSelection(String selectionName) {
		mFilterTypeListAdapter.setSelectFilterName(selectionName);
	}

	public void setListData(List<ChildType> datas) {
		mFilterTypeListAdapter.setList(datas);
	}

	/**
	 * Fills the secondary list without changing its visibility; a null list is passed straight to
	 * the adapter.
	 */
	public void setSubListData(List<ChildType> datas) {
		mFilterTypeListAdapterSub.setList(datas);
	}

	public interface OnActionListener {
		public void onClose();

		public void onSelected(ChildType childType, int position);
	}

	/**
	 * The item and container handlers both read this field at click time, so it may be set after
	 * inflation or cleared with null.
	 */
	public void setOnActionListener(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

}
