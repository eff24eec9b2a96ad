/*
 * Shows a category's article feed in a swipe-to-refresh RecyclerView, filled through ArticleLoader
 * callbacks that write into the adapter's moreItems list. A poll handler repeatedly asks the
 * loader for newer items, at an interval read from RemoteConfig. New items are inserted at the top
 * when the list is empty or scrolled exactly to the top. Otherwise they wait in loader.items
 * behind a sliding tip until the user taps it or scrolls up. Scroll callbacks read the first row's
 * tag to toggle a scroll-to-top button and request older pages near the bottom, using the last
 * item's id. The flags hasMore, loadingMore, hideBusy and showBusy keep these asynchronous paths
 * from overlapping.
 */
package com.lormemex.zsq.net.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.ChildRecyclerView;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.Jingdong.SearchBar;
import com.lormemex.zsq.OkAppCompatActivity;
import com.lormemex.zsq.R;
import com.app.keshi.ActivityHandler;
import com.app.keshi.RealtimeBenefitView;
import com.lormemex.zsq.shipei.DividerItemDecoration;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFeedView extends Okjingdongrongqi {
	public String categoryId;
	TranslateAnimation slideOutAnim, slideInAnim;
	AlphaAnimation fadeInAnim, fadeOutAnim;
	public String keyword = "";
	View coverView;
	TextView tipView;
	public SwipeRefreshLayout refreshLayout;
	ArticleLoader loader;
	ArticleAdapter adapter;
	RecyclerView recyclerView;
	ImageButton scrollTopButton;
	okLinearLayoutManager layoutManager;
	View rootView;
	LinearLayout container;
	ActivityHandler pollHandler;
	/**
	 * Milliseconds between polls; the first poll message replaces it with the RemoteConfig value.
	 */
	int pollInterval = 5000;
	/**
	 * Set by loadData; resume uses it to tell a first load apart from a later refresh or update
	 * check.
	 */
	boolean loading = false;
	boolean initialized = true;

	public CategoryFeedView(Context context, String categoryId) {
		super(context);
		this.categoryId = categoryId;
		setup();
	}

	/**
	 * initViews must run first, because the steps below add recyclerView and container (both
	 * created there) into the refresh layout and root.
	 */
	private void setup() {
		initViews();

		// Set up polling handler
		pollHandler = new ActivityHandler((Activity) getContext()) {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (activity == null) return;
				boolean resumed = true;
				try {
					resumed = ((OkAppCompatActivity) activity).resumed;
				} catch (Exception e) {
					e.printStackTrace();
				}
				pollInterval = RemoteConfig.getXiaobaoInterval();
				if (resumed) {
					try {
						// A missing visibility checker counts as visible.
						boolean visible = visibilityListener != null ? visibilityListener.isVisible() : true;
						if (visible) {
							checkForUpdates();
						} else {
							pollHandler.removeMessages(0);
							pollHandler.sendEmptyMessageDelayed(0, pollInterval);
						}
					} catch (Exception e) {
						e.printStackTrace();
						pollHandler.removeMessages(0);
						pollHandler.sendEmptyMessageDelayed(0, pollInterval);
					}
				} else {
					pollHandler.removeMessages(0);
					pollHandler.sendEmptyMessageDelayed(0, pollInterval);
				}
			}
		};

		// Initialize swipe-to-refresh layout
		refreshLayout = new SwipeRefreshLayout(getContext());
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		refreshLayout.setEnabled(true);
		refreshLayout.addView(recyclerView);
		container.addView(refreshLayout, -1, -1);
		addView(rootView, -1, -1);
		
		initAnimations();

		// All three callbacks tag each item with hunhe = 1001 before it reaches the adapter, as
		// showPendingItems does too.
		loader = new ArticleLoader(categoryId, new ArticleLoader.ArticleListener() {
			@Override
			public void onMoreLoaded(JSONArray result) {
				for (int i = 0; i < result.length(); i++) {
					try {
						JSONObject item = result.getJSONObject(i);
						item.put("hunhe", 1001);
						adapter.moreItems.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				adapter.setLoadingVisible(true);
				// A result of exactly 20 is treated as a full page, so more may follow. For
				// example, 20 items sets hasMore and the loading footer state; 13 items clears
				// both and stops maybeLoadMore.
				if (result.length() == 20) {
					adapter.setLoadingState(true);
					hasMore = true;
				} else {
					adapter.setLoadingState(false);
					hasMore = false;
				}
				adapter.refreshAll();
				// Clearing this lets the scroll listener request the next older page.
				loadingMore = false;
			}

			@Override
			public void onNewLoaded(JSONArray result) {
				refreshLayout.setRefreshing(false);
				adapter.moreItems = new ArrayList();
				hideTip();
				for (int i = 0; i < result.length(); i++) {
					try {
						JSONObject item = result.getJSONObject(i);
						item.put("hunhe", 1001);
						adapter.moreItems.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				adapter.setLoadingVisible(true);
				if (result.length() == 20) {
					adapter.setLoadingState(true);
					hasMore = true;
				} else {
					adapter.setLoadingState(false);
					hasMore = false;
				}
				adapter.refreshAll();
				recyclerView.scrollToPosition(0);
				loadingMore = false;
				if (loadListener != null) {
					loadListener.onResult(result.length() > 0);
				}
			}

			@Override
			public void onItemsUpdated(List<JSONObject> items) {
				boolean resumed = true;
				try {
					resumed = ((OkAppCompatActivity) getContext()).resumed;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resumed) {
					if (items.size() > 0 && adapter.moreItems.size() == 0) {
						showPendingItems();
					} else if (items.size() > 0 && adapter.moreItems.size() > 0) {
						try {
							View firstChild = recyclerView.getChildAt(0);
							// Assumes an Integer row tag. A missing child or another tag type
							// throws, which is caught, skipping the tip update but still hiding
							// the cover.
							int firstIndex = (Integer) firstChild.getTag();
							int top = firstChild.getTop();
							refreshLayout.setEnabled(false);
							if (firstIndex == 0 && top == 0) {
								showPendingItems();
							} else {
								showTip();
							}
							// Builds the tip text from the pending count placed between two fixed
							// strings.
							tipView.setText("\u53c8\u53d1\u73b0\u4e86" + items.size() + "\u6761\u798f\u5229");
						} catch (Exception e) {
							e.printStackTrace();
						}
						coverView.setVisibility(View.GONE);
					}
				}
				// The poll is always rescheduled here, whichever branch ran.
				pollHandler.removeMessages(0);
				pollHandler.sendEmptyMessageDelayed(0, pollInterval);
			}
		});
		loader.setLabel(keyword);
		
		// Initially hide loading indicator until first load completes
		adapter.setLoadingVisible(false);
	}

	/**
	 * Inserts pending items at index 0 from last to first, so their order is kept. For example,
	 * [a, b, c] inserts c, then b, then a, leaving a, b, c on top. The pending list is then
	 * emptied so they are not inserted twice.
	 */
	protected void showPendingItems() {
		List<JSONObject> items = loader.items;
		for (int i = items.size() - 1; i >= 0; i--) {
			try {
				JSONObject item = items.get(i);
				item.put("hunhe", 1001);
				adapter.insertItem(0, item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		refreshLayout.setEnabled(true);
		recyclerView.scrollToPosition(0);
		loader.items = new ArrayList();
		hideTip();
	}

	@Override
	public void loadData() {
		if (loading) return;
		loading = true;
		refreshLayout.post(new Runnable() {
			public void run() {
				refreshLayout.setRefreshing(true);
				refresh();
			}
		});
	}

	@Override
	public void onSelected() {
		if (adapter.moreItems.size() == 0) {
			adapter.setLoadingVisible(false);
		}
		loader.load();
	}
	public void refresh() { onSelected(); }

	public void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.leibie_bj_dftb, null);
		container = (LinearLayout) rootView.findViewById(R.id.root);
		coverView = rootView.findViewById(R.id.fugai);
		tipView = (TextView) rootView.findViewById(R.id.faxian);
		// Any touch on the cover hides the tip. Returning false lets the touch pass through to the
		// views below.
		coverView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				hideTip();
				coverView.setVisibility(View.GONE);
				return false;
			}
		});
		// Tapping the tip brings the pending items in and hides the cover and the scroll-to-top
		// button.
		tipView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				scrollTopButton.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
				showPendingItems();
			}
		});
		scrollTopButton = (ImageButton) rootView.findViewById(R.id.zhiding);
		scrollTopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				recyclerView.scrollToPosition(0);
				loader.load();
				hideTip();
				scrollTopButton.setVisibility(View.GONE);
			}
		});
		// Tints the scroll-to-top icon grey.
		scrollTopButton.setColorFilter(Color.parseColor("#808080"));
		
		// RecyclerView setup
		recyclerView = new ChildRecyclerView(getContext());
		recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		AppUtils.disableItemAnimations(recyclerView);
		DividerItemDecoration decoration = new DividerItemDecoration(getContext());
		recyclerView.addItemDecoration(decoration);
		
		layoutManager = new okLinearLayoutManager(getContext());
		layoutManager.setOrientation(okLinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		
		adapter = new ArticleAdapter(getContext());
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(scrollListener);
		// Any message sent to this handler triggers a loader load while the activity is still
		// present.
		tipHandler = new ActivityHandler((Activity) getContext()) {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				if (activity == null) return;
				loader.load();
			}
		};
	}

	@Override
	public ChildRecyclerView getCurrentChildRecyclerView() {
		return (ChildRecyclerView) recyclerView;
	}

	public void scrollToTopAndRefresh() {
		recyclerView.scrollToPosition(0);
		loader.load();
		scrollTopButton.setVisibility(View.GONE);
	}

	SearchBar.SearchListener loadListener;

	/**
	 * The stored listener is what onNewLoaded reports to after each fresh load.
	 */
	public void setOn搜索(SearchBar.SearchListener loadListener) {
		if (true && !initialized) {
			setup();
			initialized = true;
		}
		this.loadListener = loadListener;
	}

	public void reload() {
		loader.load();
	}

	/**
	 * Only changes the query suffix; the new keyword takes effect on the next load. Empty text
	 * clears the filter, and other text is URL-encoded as UTF-8.
	 */
	public void search(String text) {
		if (text.length() == 0) {
			loader.setSuffix("");
		} else {
			loader.setSuffix("&keyword=" + 编码转换类.URL编码(text, "utf-8"));
		}
	}

	boolean idle = true;
	/**
	 * idle turns true 50 ms after the last scroll event, because each onScrolled cancels and
	 * re-posts this message.
	 */
	Handler idleHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			idle = true;
		}
	};
	int firstVisiblePosition = 0;
	int firstVisibleTop = 0;
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		if (loader != null) {
			loader.setLabel(this.keyword);
		}
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		if (loader != null) {
			loader.categoryId = categoryId;
		}
	}

	/**
	 * A first call does the full load. A later call with an empty list refreshes again, and
	 * otherwise it only checks for newer items.
	 */
	public void resume() {
		if (!loading) {
			loadData();
		} else if (adapter.moreItems.size() == 0) {
			refresh();
		} else {
			checkForUpdates();
		}
	}

	boolean hasMore = false;
	boolean loadingMore = false;

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			idle = false;
			idleHandler.removeMessages(0);
			idleHandler.sendEmptyMessageDelayed(0, 50);
			
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
				
				if (llm.getChildCount() > 0) {
					View firstChild = llm.getChildAt(0);
					if (firstChild.getTag() != null) {
						firstVisiblePosition = Integer.parseInt(firstChild.getTag().toString());
						firstVisibleTop = firstChild.getTop();
						
						// Check if at top to reload
						if (firstVisiblePosition == 0 && firstChild.getTop() == 0 && adapter.moreItems.size() != 0) {
							if (loader.items.size() > 0) {
								showPendingItems();
							} else {
								checkForUpdates();
							}
						}
						
						// Show/hide scroll-to-top button
						if (firstVisiblePosition > 3) {
							scrollTopButton.setVisibility(View.VISIBLE);
						} else {
							scrollTopButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			
			// Load more when near bottom
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
				
				if (llm.getChildCount() > 0) {
					View firstChild = llm.getChildAt(0);
					if (firstChild.getTag() != null) {
						int firstIndex = Integer.parseInt(firstChild.getTag().toString());
						int visibleItemCount = llm.getChildCount();
						int totalItemCount = adapter.getItemCount();
						maybeLoadMore(recyclerView, firstIndex, visibleItemCount, totalItemCount);
					}
				}
			}
		}
		
		public void maybeLoadMore(RecyclerView recyclerView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
			// Loads when the visible window reaches into the last three items. For example, first
			// 15, visible 5 and total 22 gives 20 > 19, so it loads older items after the last
			// item's id.
			if (hasMore && !loadingMore && (firstVisiblePosition + visibleItemCount > totalItemCount - 3)) {
				loadingMore = true;
				if (adapter.moreItems.size() > 0) {
					String lastId = adapter.moreItems.get(adapter.moreItems.size() - 1).optString("id");
					loader.loadOlder(lastId);
				}
			}
		}
	};

	String emptyText = "";

	boolean hideBusy = false, showBusy = false;
	ActivityHandler tipHandler;
	long lastTipTime = 0;

	/**
	 * Runs while the tip is visible (0 is View.VISIBLE) or a show is pending; hideBusy blocks
	 * overlapping calls. Within 1800 ms of the last showTip, it retries every 150 ms, so the tip
	 * stays up at least that long. After that it slides out and is set GONE after 100 ms.
	 */
	public void hideTip() {
		if (tipView.getVisibility() == 0 || showBusy) {
			if (hideBusy) return;
			hideBusy = true;
			long currentTime = DateUtil.currentTimeMillis();
			if (currentTime - lastTipTime < 1800) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						hideBusy = false;
						hideTip();
					}
				}.sendEmptyMessageDelayed(0, 150);
			} else {
				tipView.startAnimation(slideOutAnim);
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						hideBusy = false;
						tipView.setVisibility(View.GONE);
					}
				}.sendEmptyMessageDelayed(0, 100);
			}
		}
	}

	RealtimeBenefitView.VisibilityChecker visibilityListener = null;

	public void setOn是否可视(RealtimeBenefitView.VisibilityChecker checker) {
		visibilityListener = checker;
	}

	public void initAnimations() {
		// Slides in from one own height above down to its place.
		slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInAnim.setDuration(150);
		// Slide out: moves upward by the parent's height (0.0f -> -1.0f)
		slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		slideOutAnim.setDuration(150);
		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnim.setDuration(150);
		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(150);
	}

	/**
	 * Always records the time, even when the tip is already up, which restarts the 1800 ms minimum
	 * in hideTip. The animation starts at once, but visibility is set only after 100 ms.
	 */
	public void showTip() {
		lastTipTime = DateUtil.currentTimeMillis();
		if (tipView.getVisibility() == View.GONE || hideBusy) {
			if (showBusy) return;
			showBusy = true;
			tipView.startAnimation(slideInAnim);
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showBusy = false;
					tipView.setVisibility(View.VISIBLE);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}

	/**
	 * Cancels the pending poll before asking for newer items; onItemsUpdated is where the next
	 * poll gets scheduled.
	 */
	public void checkForUpdates() {
		pollHandler.removeMessages(0);
		loader.refresh();
	}

	public boolean appendItems(JSONArray result) {
		return loader.appendItems(result);
	}

	/**
	 * Redraws and scrolls to the top before reloading through onSelected.
	 */
	public void reset() {
		adapter.refreshAll();
		recyclerView.scrollToPosition(0);
		refresh();
	}

}
