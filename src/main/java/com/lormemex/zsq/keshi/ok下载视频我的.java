/*
 * Shows the records returned by BrowseHistoryStore.queryRecords in a two-column staggered grid
 * with pull-to-refresh. A pull or refresh() calls reload, which calls fillData. fillData swaps in
 * a fresh list holding every queried record at once, with no paging. While the list is scrolled, a
 * listener shows or hides a back-to-top button and clears a ready flag that a 50 ms debounce sets
 * again.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.lormemex.zsq.database.BrowseHistoryStore;
import com.lormemex.zsq.shipei.VideoAdapter;
import com.lormemex.zsq.shipei.okStaggeredGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONObject;

public class ok下载视频我的 extends LinearLayout {
	public VideoAdapter adapter;
	public String title;
	public String category = "";
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	boolean loading = false;
	boolean refreshing = false;
	boolean ready = true;
	BrowseHistoryStore dataStore;
	/**
	 * Sets ready back to true once scrolling has paused for the delay posted in onScrolled.
	 */
	Handler idleHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			ready = true;
		}
	};
	boolean canLoadMore = false;
	boolean loadingMore = false;
	LinearLayout container;
	View overlay;
	okStaggeredGridLayoutManager staggeredManager;
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			ready = false;
			idleHandler.removeMessages(0);
			// The pending message is removed before the new one is posted, so only the last scroll
			// event of a burst leads to ready being set.
			idleHandler.sendEmptyMessageDelayed(0, 50);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager linearManager = (StaggeredGridLayoutManager) layoutManager;
				if (linearManager.getChildCount() > 0) {
					View firstChild = linearManager.getChildAt(0);
					if (firstChild.getTag() != null) {
						// The tag of the first attached child is parsed as its position; more than
						// 8 shows the back-to-top button.
						int itemPos = Integer.parseInt(firstChild.getTag().toString());
						if (itemPos > 8) {
							topButton.setVisibility(View.VISIBLE);
						} else {
							topButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			// On every scroll-state change, the staggered manager is told to recompute which span
			// each item sits in.
			staggeredManager.invalidateSpanAssignments();
		}
	};
	AbsoluteLayout root;
	ImageButton topButton;

	/**
	 * The store instance is fetched before init, because fillData reads dataStore.
	 */
	public ok下载视频我的(Context context, String name, String type) {
		super(context);
		title = name;
		category = type;
		dataStore = BrowseHistoryStore.getInstance(context);
		init();
	}

	/**
	 * initViews must run first, since it creates the recyclerView, container and root used below.
	 * No records are queried here; the list holds whatever the adapter starts with until refresh
	 * or a pull calls fillData.
	 */
	private void init() {
		initViews();
		refreshLayout = new SwipeRefreshLayout(getContext());
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reload();
			}
		});
		refreshLayout.setEnabled(true);
		refreshLayout.addView(recyclerView);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A weight of 1 lets the refresh layout take the container's remaining vertical space.
		params.weight = 1.0F;
		container.addView(refreshLayout, params);
		addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adapter.setFooterVisible(false);
		JSONObject localObject = new JSONObject();
		adapter.refresh();
	}

	public void refresh() {
		if (refreshing == false) {
			refreshing = true;
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					reload();
					// The flag is cleared only after reload has run inside the posted task, so a
					// refresh() call that comes while one is still pending is ignored.
					refreshing = false;
				}
			});
		}
	}

	protected void reload() {
		if (adapter.items.size() == 0) {
			adapter.setFooterVisible(false);
		}
		fillData();
	}

	/**
	 * The query runs synchronously on the calling thread. A new list is assigned before addAll, so
	 * earlier records are not kept, and the spinner is stopped before the adapter redraws.
	 */
	public void fillData() {
		adapter.items = new ArrayList<JSONObject>();
		adapter.items.addAll(dataStore.queryRecords());
		refreshLayout.setRefreshing(false);
		adapter.refresh();
	}

	public void initViews() {
		root = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
		container = (LinearLayout) root.findViewById(R.id.root);
		container.setOrientation(LinearLayout.VERTICAL);
		overlay = root.findViewById(R.id.fugai);
		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		topButton = (ImageButton) root.findViewById(R.id.zhiding);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recyclerView.scrollToPosition(0);
				topButton.setVisibility(View.GONE);
			}
		});
		topButton.setColorFilter(Color.parseColor("#808080"));
		recyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.recyclerview, null);
		AppUtils.disableItemAnimations(recyclerView);
		recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// The grid has two vertical columns, and items of different heights stack into them
		// independently.
		staggeredManager = new okStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(staggeredManager);
		adapter = new VideoAdapter(getContext());
		recyclerView.setAdapter(adapter);
		// Horizontal padding of 系统相关类.取绝对像素(2) is added on each side; the top and bottom get none.
		recyclerView.setPadding(系统相关类.取绝对像素(2), 0, 系统相关类.取绝对像素(2), 0);
		recyclerView.setOnScrollListener(scrollListener);
	}
}
