/*
 * An indicator bound to a ViewFlow that hears the flow's view switches and receives its scroll
 * offsets.
 */
package com.framework.app.component.widget;

/**
 * ViewFlow的图片指示器接口
 * 
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * 设置要变换的ViewFlow，可用于设置监听子控件变化
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
