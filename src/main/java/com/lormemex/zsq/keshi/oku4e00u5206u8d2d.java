/*
 * Builds a goods list screen inside a LinearLayout: a RecyclerView on a 6-span grid sits inside a
 * swipe-refresh layout, and its adapter gets two header rows of category entries and then pages of
 * goods from a BugGoodRequest. Tapping a header entry sets the request's type and reloads page 1.
 * Scrolling near the end requests the next page, whose number comes from how many goods are
 * already loaded. The request's first-page callback replaces the goods list and its more-pages
 * callback appends to it. The hasMore and loadingMore flags are shared between the scroll listener
 * and those callbacks, and they gate paging.
 */
package com.lormemex.zsq.keshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.keshi.VpSwipeRefreshLayout;
import com.app.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Ziwo;
import com.lormemex.zsq.net.api.BugGoodRequest;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.tellelor.hengxiahuadong.BaiGundong;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class oku4e00u5206u8d2d extends LinearLayout {
	RecyclerView recyclerView;
	okGridLayoutManager gridManager;
	GoodsAdapter5 adapter;
	ok新爱奇艺轮播.OnScrollListener jumpListener;

	public void setOn即将跳转(ok新爱奇艺轮播.OnScrollListener 事件) {
		jumpListener = 事件;
	}

	/**
	 * These three arrays are read by the same index i in get头部, so entry i gets icon i, label i
	 * and type id i; the loop runs to labels.length, so iconIds and typeIds must be at least as
	 * long.
	 */
	int[] iconIds = { R.drawable.icon_pd, R.drawable.icon_qg, R.drawable.icon_ld, R.drawable.icon_mc, R.drawable.icon_fl };
	String[] labels = { "凑单", "抢购单", "漏洞单", "猫超单", "福利" };
	String[] typeIds = { "1", "2", "3", "4", "5" };
	BugGoodRequest loader;
	boolean loaded = false;
	boolean refreshing = false;
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			reload();
		}
	};
	/**
	 * The entry is forwarded to backListener before loading, so setOn一份购返回 must be called before
	 * any header tap. The second argument becomes the request type, and page 1 is reloaded;
	 * onFirstPage later dismisses the progress dialog shown here.
	 */
	GoodsAdapter5.ItemClickListener adapterListener = new GoodsAdapter5.ItemClickListener() {
		@Override
		public void onItemClick(String url, String nikeName) {
			backListener.onItemClick(url, nikeName);
			progress.showProgress();
			loader.type = nikeName;
			loader.loadFirstPage();
		}
	};
	GoodsAdapter5.ItemClickListener backListener;
	/**
	 * Sets idle back to true when the delayed message from onScrolled arrives.
	 */
	Handler idleHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			idle = true;
		}
	};
	//加载进度提示对话框
	LoadingDialog progress ;
	boolean idle = true;
	boolean hasMore = false;
	boolean loadingMore = false;
	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			idle = false;
			idleHandler.removeMessages(0);
			// Each scroll event cancels the pending message and posts a new one, so idle turns
			// true only 50 ms after the last scroll event.
			idleHandler.sendEmptyMessageDelayed(0, 50);
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
				if (linearManager.getChildCount() > 0) {

					View firstChild = linearManager.getChildAt(0);
					if (firstChild.getTag() != null) {

						// The first visible child's tag is parsed as its item position; a
						// non-numeric tag would throw NumberFormatException.
						int itemPos = Integer.parseInt(firstChild.getTag().toString());
						if (itemPos > 8) {//滚动超过第8个item后就显示“回到顶部按钮”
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
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
				if (linearManager.getChildCount() > 0) {
					View firstChild = linearManager.getChildAt(0);
					if (firstChild.getTag() != null) {
						int itemPos = Integer.parseInt(firstChild.getTag().toString());
						// Passes the first visible position, the number of attached children and
						// the adapter's total item count.
						checkLoadMore(recyclerView, itemPos, linearManager.getChildCount(), adapter.getItemCount());
					}
				}
			}

		}

		public void checkLoadMore(RecyclerView recyclerView, int firstPos, int itemCount, int totalCount) {
			// Example: first position 12, 6 children, total 20 gives 18 > 17, so a load starts.
			// loadingMore stays true until a callback clears it, so repeated scroll-state changes
			// do not send duplicate requests.
			if (hasMore && !loadingMore && (firstPos + itemCount) > (totalCount - 3)) {
				loadingMore = true;
				// 每页10条，按已加载数量计算下一页
				int page = adapter.备用列表.size() / 10 + 1;
				loader.loadPage(page);
			}
		}
	};
	VpSwipeRefreshLayout refreshLayout;
	Handler enableHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			refreshLayout.setEnabled(true);
		}
	};
	AbsoluteLayout root;
	BaiGundong banner;
	//跳转到拼团
	View groupBuyView;
	ImageButton topButton;

	/**
	 * initRecycler must run before the refresh layout is built, because it creates the
	 * recyclerView and adapter that are used afterwards. The banner goes into the adapter's 占位卡片
	 * row and starts hidden, and get頭部 then adds the header rows.
	 */
	public oku4e00u5206u8d2d(Context 上下文) {
		super(上下文);
		progress=new LoadingDialog(getContext());
		root = (AbsoluteLayout) LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj, null);
		initRecycler();
		refreshLayout = new VpSwipeRefreshLayout(getContext());
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setEnabled(true);
		refreshLayout.addView(recyclerView);
		LinearLayout root2 = (LinearLayout) root.findViewById(R.id.root);
		root2.addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The layout was inflated with no parent, so its size comes from here: -1 for both
		// dimensions is MATCH_PARENT.
		addView(root, -1, -1);
		groupBuyView = root.findViewById(R.id.pintuan);
		groupBuyView.setVisibility(View.GONE);
		groupBuyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it = new Intent(getContext(), Ziwo.class);
				getContext().startActivity(it);
			}
		});
		topButton = (ImageButton) root.findViewById(R.id.zhiding);
		topButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Jumps to the top and reloads page 1 with whatever type the request currently
				// holds.
				recyclerView.scrollToPosition(0);
				loader.loadFirstPage();
				topButton.setVisibility(View.GONE);
			}
		});
		topButton.setColorFilter(Color.parseColor("#808080"));
		// The initial type "0" is the same value as the leixing of the first header entry built in
		// get头部.
		loader = new BugGoodRequest("0", new BugGoodRequest.BugGoodListener() {
			@Override
			public void onMorePages(JSONArray page) {
				// An element that fails to read as a JSONObject is skipped, and the loop continues
				// with the rest.
				for (int i = 0; i < page.length(); i++) {
					try {
						adapter.备用列表.add(page.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.切换显示加载状态(true);
				// Only a full page of 10 keeps paging on; a shorter or empty page stops it. If the
				// last real page holds exactly 10, one more request is made, and it returns fewer.
				if (page.length() == 10) {
					adapter.切换加载文字(true);
					hasMore = true;
				} else {
					adapter.切换加载文字(false);
					hasMore = false;
				}
				adapter.刷新();
				// Clearing the flag after the adapter refreshes lets checkLoadMore start the next
				// page.
				loadingMore = false;
			}

			@Override
			public void onFirstPage(JSONArray page) {
				//关闭进度对话框
				progress.dismiss();
				//结束刷新
				refreshLayout.setRefreshing(false);
				// A new list replaces the old one, so any previously appended pages are discarded.
				adapter.备用列表 = new ArrayList<JSONObject>();
				for (int i = 0; i < page.length(); i++) {
					try {
						adapter.备用列表.add(page.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.切换显示加载状态(true);
				if (page.length() == 10) {
					adapter.切换加载文字(true);
					hasMore = true;
				} else {
					adapter.切换加载文字(false);
					hasMore = false;
				}
				adapter.刷新();
				loadingMore = false;
			}
		});

		banner = new BaiGundong(getContext());
		adapter.占位卡片.rootView.addView(banner, -1, 系统相关类.取绝对像素(240));
		banner.setVisibility(View.GONE);
		get头部();
	}

	public void get头部() {
		// The header rows go into adapter.列表, while goods go into 备用列表, so reloading goods leaves
		// the headers in place. This first row has type 5 and holds a single entry.
		JSONObject bigType = new JSONObject();
		try {
			bigType.put("type", 5);
			JSONArray topArray = new JSONArray();
			JSONObject zero = new JSONObject();
			zero.put("img_url", "drawable://2131230850");
			zero.put("jump_url", "null");
			zero.put("name", "全部");
			zero.put("jump_type", -6);
			zero.put("leixing", "0");
			topArray.put(zero);
			bigType.put("ads", topArray);
			adapter.列表.add(bigType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The second row has type 2 and holds one entry per label, built from the three parallel
		// arrays.
		JSONObject smallType = new JSONObject();
		try {
			smallType.put("type", 2);
			JSONArray array = new JSONArray();
			for (int i = 0; i < labels.length; i++) {
				JSONObject localObject = new JSONObject();
				localObject.put("img_url", "drawable://" + iconIds[i]);
				localObject.put("jump_url", "null");
				localObject.put("name", labels[i]);
				localObject.put("jump_type", -6);
				localObject.put("leixing", typeIds[i]);
				array.put(localObject);
			}
			smallType.put("ads", array);
			adapter.列表.add(smallType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void refresh() {
		// Only a call made while refreshing is false schedules a reload. The flag is set before
		// posting, so later calls do nothing.
		if (refreshing == false) {
			refreshing = true;
			// Posting delays the work until the refresh layout has run its message queue, so the
			// spinner can be shown on it.
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
					reload();
				}
			});
		}
	}

	protected void reload() {
		// While no goods are loaded yet, the adapter's loading state is switched off before the
		// first page is requested.
		if (adapter.备用列表.size() == 0) {
			adapter.切换显示加载状态(false);
		}
		loader.loadFirstPage();
	}

	public void initRecycler() {
		recyclerView = new RecyclerView(getContext());
		AppUtils.disableItemAnimations(recyclerView);
		recyclerView.setBackgroundColor(Color.WHITE);
		gridManager = new okGridLayoutManager(getContext(), 6);
		recyclerView.setLayoutManager(gridManager);
		// Item type 0 takes 3 of the 6 spans, so two such items share a row. Every other type
		// takes all 6 spans and fills the whole row.
		gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int itemType = recyclerView.getAdapter().getItemViewType(position);
				switch (itemType) {
				case -1:
				case -16:
				case -12:
				case -13:
				case -2:
				case -4:
				case -3:
					return 6;
				case 0:
					return 3;
				case -99:
				default:
					return 6;
				}
			}
		});
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
				int spanSize = ((GridLayoutManager.LayoutParams) params).getSpanSize();
				int spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
				// Full-width items get no offsets. For half-width items, the left column gets 6 on
				// the outer side and 3 on the inner side, and the right column the reverse, so the
				// gap between columns is 3 + 3 = 6, equal to each outer margin.
				if (spanSize == gridManager.getSpanCount()) {
				} else {
					if (spanIndex == 0) {
						outRect.right = 系统相关类.取绝度像素(3);
						outRect.left = 系统相关类.取绝度像素(6);
					} else {
						outRect.left = 系统相关类.取绝度像素(3);
						outRect.right = 系统相关类.取绝度像素(6);
					}
					outRect.top = 系统相关类.取绝度像素(3);
					outRect.bottom = 系统相关类.取绝度像素(3);
				}

			}
		});
		adapter = new GoodsAdapter5(getContext());
		adapter.设置广告点击(adapterListener);
		recyclerView.setAdapter(adapter);
		// setOnScrollListener replaces any listener set before it, so scrollListener is the only
		// one receiving these callbacks.
		recyclerView.setOnScrollListener(scrollListener);
	}

	public void setOn一份购返回(GoodsAdapter5.ItemClickListener 事件) {
		backListener = 事件;
	}
}
