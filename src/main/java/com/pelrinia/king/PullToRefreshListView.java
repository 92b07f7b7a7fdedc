package com.pelrinia.king;

import java.text.SimpleDateFormat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：自带一个表头（列表位置因此偏移一项），没有自己的表尾（加载更多由页面加）
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private View header;
	private TextView headerText;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private int headerHeight;
	private float startY;
	private boolean isPull = false;//从顶部开始下拉
	private boolean isRefreshing = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerTime = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);//平时隐藏表头
		addHeaderView(header);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			isPull = getFirstVisiblePosition() == 0 && !isRefreshing;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPull) {
				// 表头随手指下移（拉动距离的一半）
				int top = (int) (ev.getY() - startY) / 2 - headerHeight;
				setHeaderTop(Math.max(top, -headerHeight));
				headerText.setText(top >= 0 ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isPull) {
				isPull = false;
				if (header.getPaddingTop() >= 0) {
					// 松开刷新
					isRefreshing = true;
					setHeaderTop(0);
					headerText.setText(R.string.pull_to_refresh_refreshing_label);
					headerProgress.setVisibility(View.VISIBLE);
					onRefreshListener.onRefresh();
				} else {
					setHeaderTop(-headerHeight);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 刷新完成：收起表头，记下更新时间
	public void onRefreshComplete() {
		onNextComplete();
		headerTime.setText(getContext().getString(R.string.pull_to_refresh_updated_at,
				new SimpleDateFormat("MM-dd HH:mm").format(System.currentTimeMillis())));
	}

	// 下一页加载完成：只收起表头，列表位置不动
	public void onNextComplete() {
		isRefreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		header.setPadding(0, top, 0, header.getPaddingBottom());
	}
}
