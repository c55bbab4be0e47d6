/*
 * Filter panel with a primary list and a secondary list of ChildType entries, each backed by its
 * own FilterTypeListAdapter. Taps on the primary list go to OnActionListener and taps on the
 * secondary list go to OnSubActionListener. A tap on the container around the lists calls
 * OnActionListener.onClose. Callers fill the lists with setListData and setSubListData and mark
 * the chosen entry by name with the selection setters.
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
 * Description： 带二级联动筛选列表控件
 */
public class TopBarSelectItemView extends RelativeLayout {

	private ListView mListView;
	private ListView mListViewSub;
	private ViewGroup mContainer;
	private FilterTypeListAdapter mFilterTypeListAdapter;
	private FilterTypeListAdapter mFilterTypeListAdapterSub;

	private OnActionListener mOnActionListener;
	private OnSubActionListener mOnSubActionListener;

	public TopBarSelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TopBarSelectItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.component_top_bar_select_item_view, this);
		mListView = (ListView) findViewById(R.id.lv_list);
		mListViewSub = (ListView) findViewById(R.id.lv_list_sub);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnActionListener != null) {
					// The tapped item is read back from the adapter and cast, so every entry given
					// to the lists must be a ChildType.
					mOnActionListener.onSelected((ChildType) (parent.getAdapter().getItem(position)), position);
				}
			}
		});

		mListViewSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSubActionListener != null) {
					// The same cast rule applies to the secondary list's data from setSubListData.
					mOnSubActionListener.onSelected((ChildType) (parent.getAdapter().getItem(position)), position);
				}
			}
		});

		mContainer = (ViewGroup) findViewById(R.id.rl_container);
		// Container taps reach only the primary listener's onClose; nothing here calls
		// OnSubActionListener.onClose.
		mContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnActionListener != null) {
					mOnActionListener.onClose();
				}
			}
		});

		mFilterTypeListAdapter = new FilterTypeListAdapter(context);
		mFilterTypeListAdapter.setType(0);// 筛选
		mFilterTypeListAdapterSub = new FilterTypeListAdapter(context);
		mFilterTypeListAdapterSub.setType(1);// 子列表

		mListView.setAdapter(mFilterTypeListAdapter);
		mListViewSub.setAdapter(mFilterTypeListAdapterSub);
	}

	public void setSelection(String selectionName) {
		mFilterTypeListAdapter.setSelectFilterName(selectionName);
	}

	public void setSubSelection(String selectionName) {
		mFilterTypeListAdapterSub.setSelectFilterName(selectionName);
	}

	public void setListData(List<ChildType> datas) {
		mFilterTypeListAdapter.setList(datas);
	}

	/**
	 * Only null hides the secondary list; an empty list keeps it visible with no rows, and
	 * showSubList can show it again without new data.
	 */
	public void setSubListData(List<ChildType> datas) {
		mFilterTypeListAdapterSub.setList(datas);
		if (datas == null) {// 无数据时隐藏二级列表
			mListViewSub.setVisibility(View.GONE);
		} else {
			mListViewSub.setVisibility(View.VISIBLE);
		}
	}

	public void showSubList() {
		mListViewSub.setVisibility(View.VISIBLE);
	}

	public interface OnActionListener {
		public void onClose();

		public void onSelected(ChildType childType, int position);
	}

	/**
	 * Each click handler checks this field for null when the click happens, so it may be set after
	 * inflation or cleared at any time.
	 */
	public void setOnActionListener(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

	public interface OnSubActionListener {
		public void onClose();

		public void onSelected(ChildType childType, int position);
	}

	public void setOnSubActionListener(OnSubActionListener onSubActionListener) {
		mOnSubActionListener = onSubActionListener;
	}
}
