/*
 * Runs a search screen: keywords typed or tapped as tags produce live suggestions, and a confirmed
 * query is saved to history and handed to SearchBar, which loads and shows the results. Each text
 * change posts message 99 to suggestHandler, which builds a request URL and sends it through
 * sendRequest. responseCallback then renders the reply as tappable tags, but only if it belongs to
 * the newest request. Tag taps, the keyboard action, the more button, the filter panel, the sort
 * tabs and an incoming intent all end in search(), which checks login first and, if logged out,
 * opens the login screen and retries when it returns. State shared between these paths lives in
 * fields such as currentQuery, requestSeq, lastKeyword, sortMode and searchParams.
 */
package com.lormemex.zsq.Jingdong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.app.keshi.Gaojishaixuan;
import com.app.keshi.Gaojishaixuan2;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.ActivityCache;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.R;
import com.lormemex.zsq.database.SearchHistoryStore;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.HotSearchRequest;
import com.lormemex.zsq.okActivity;
import com.lormemex.zsq.shipei.AppBarStateChangeListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to Gaojishaixuan2 as its listener in initFilterPanel, so onFilterChanged and
 * onSortSelected receive that view's callbacks.
 */
public class Sousuo extends okActivity implements Gaojishaixuan2.FilterListener {

	View hotWordsContainer;
	CoordinatorLayout coordinatorLayout;
	AppBarLayout appBarLayout;
	@SuppressWarnings("rawtypes")
	BGAFlowLayout hotWordsFlow;
	Animation fadeOutAnim;
	Animation fadeInAnim;
	/**
	 * Static, so every instance of this screen shares one store; onCreate creates it only while it
	 * is still null.
	 */
	static SearchHistoryStore historyStore;
	Gaojishaixuan2 filterView;
	View resetButton;
	View confirmButton;
	View sortMask;
	View sortPanel;
	TextView sortTab1;
	TextView sortTab2;
	TextView sortTab3;
	TextView sortTab4;
	/**
	 * Two request headers as parallel name/value arrays; suggestHandler rewrites both slots before
	 * each request, so index 0 and index 1 always pair up.
	 */
	String[] headerNames = new String[2];
	String[] headerValues = new String[2];

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(searchUrlKeyword);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(searchUrlKeyword);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The cache key is a fixed prefix plus ActivityCache's lastTimestamp, read at creation
		// time; the same key is used for removal later.
		searchUrlKeyword = "Sousuojd"+ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(searchUrlKeyword, this);
		// Must run before any text change, because suggestHandler reads suggestUrl when it builds
		// each request.
		initUrls();
		setContentView(R.layout.tjsousuo_x);
		coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.main_content);				
		
		appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);									
		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
					@Override
					public void onStateChanged(AppBarLayout appBarLayout, State state, int i) {
						// 纵向滑到最顶部时或AppBarLayout完全显示时
						if (state == State.EXPANDED) {
							Sousuo.this.appBarLayout.setExpanded(true);
							// Pull-to-refresh on the result list is enabled only while the app bar
							// is fully expanded; both other states disable it.
							searchBar.refreshLayout.setEnabled(true);

						} else if (state == State.COLLAPSED) {
							// 纵向滑动时，或AppBarLayout不完全显示时
							searchBar.refreshLayout.setEnabled(false);
						} else {
							// 纵向滑动时，或AppBarLayout不完全显示时
							searchBar.refreshLayout.setEnabled(false);
						}
					}
				});

		// 不可点击的子视图吞掉触摸事件
		for (int i = 0; i < appBarLayout.getChildCount(); i++) {
			View mChildView = appBarLayout.getChildAt(i);
			if (!mChildView.isClickable()) {
				mChildView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return true;
							}
						});
			}
		}
		historyContainer = (LinearLayout) this.findViewById(R.id.rizhi);
		historyPanel = this.findViewById(R.id.lishi);
		suggestFlow = (BGAFlowLayout) this.findViewById(R.id.flowlayout3);
		clearHistoryIcon = (ImageView) this.findViewById(R.id.qklishi);
		// These must run before the intent handling below, which reads filterView, overlayView,
		// filterContainer and the animations that initFilterPanel creates.
		initFilterPanel();
		initSortTabs();
		loadHotWords();

		clearHistoryIcon.setColorFilter(Color.parseColor("#999999"));
		clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Wipes every stored record, then empties and hides the on-screen list so
						// it matches the store.
						historyStore.clearRecords();
						historyFlow.removeAllViews();
						historyPanel.setVisibility(View.GONE);

					}
				});

		if (historyStore == null) {
			historyStore = new SearchHistoryStore(Sousuo.this);
		}
		wrapLayout = (LinearLayout) this.findViewById(R.id.baoqian);
		loadingLayout = (LinearLayout) this.findViewById(R.id.jrt_dengdai);
		loadingProgress = (MaterialProgressBarx) this.findViewById(R.id.jrt_dengdaidonghua);

		
		searchInput = (EditText) this.findViewById(R.id.text);
		filterPanel = (LinearLayout) findViewById(R.id.daixuan);
		blankArea = (LinearLayout) this.findViewById(R.id.kongbaibu);
		bottomBackground = (RelativeLayout) this.findViewById(R.id.dibubj);
		// Tapping empty space closes the keyboard and the history/suggestion panel and returns the
		// input to single-line mode.
		blankArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				filterPanel.setVisibility(View.INVISIBLE);
				searchInput.setSingleLine(true);
			}
		});

		filterPanel.setVisibility(View.INVISIBLE);
		searchInput.setSingleLine(true);
		coverButton = (TextView) this.findViewById(R.id.fugai);
		moreButton = (TextView) this.findViewById(R.id.gengduo);
		moreButton.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// searchEnabled is set back to true only by enableHandler.
						if (searchEnabled)
							search();
					}
				});

		coverButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cover is shown while the keyboard is hidden (see hideKeyboard);
						// tapping it reopens the history panel and the keyboard.
						showHistory();
						showKeyboard();
					}
				});
		historyFlow = (BGAFlowLayout) this.findViewById(R.id.flowlayout);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Any editor action starts a search; returning false lets the default
						// handling continue.
						search();
						return false;
					}
				});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchInput.getText().toString().length() > 0) {
					// Debounce: each distinct edit cancels the pending message 99 and schedules a
					// new one 50 ms out. When "a", "ab" and "abc" arrive within 50 ms of each
					// other, only one request is sent, for "abc".
					if (!currentQuery.equals(searchInput.getText().toString())) {
						currentQuery = searchInput.getText().toString();
						suggestHandler.removeMessages(99);
						suggestHandler.sendEmptyMessageDelayed(99, 50);
					}

				} else {
					suggestFlow.setVisibility(View.GONE);
					// Cleared text rebuilds the history list only when the previous query was
					// non-empty, so repeated empty events do no extra work.
					if (currentQuery.length() > 0) {
						currentQuery = "";
						historyFlow.removeAllViews();
						List<Map<String, Object>> histories = historyStore.getRecentRecords();
						if (histories.size() > 0) {
							for (int i = 0; i < histories.size(); i++) {
								TextView tagView = createTagView(histories.get(i).get("标题").toString());
								tagView.setOnClickListener(tagClickListener);
								// The index is one less than the child count, so each tag goes
								// before the last existing child; in an empty layout it is -1,
								// which ViewGroup.addView treats as appending.
								historyFlow.addView(tagView, historyFlow.getChildCount() - 1,
										new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							}
							historyPanel.setVisibility(View.VISIBLE);
						} else {
							historyPanel.setVisibility(View.GONE);
						}
					}
				}
			}
		

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Shows stored history (or hides the panel) as soon as the screen opens.
		showHistory();

		ImageView backButton = (ImageView) this.findViewById(R.id.houtui);
		backButton.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		backToTopButton = (ImageButton) this.findViewById(R.id.zhiding);
		backToTopButton.setColorFilter(Color.parseColor("#808080"));

		// Created with an empty keyword and kept invisible until its first result arrives through
		// the listener below.
		searchBar = new SearchBar(Sousuo.this, "");

		searchBar.setVisibility(View.INVISIBLE);
		searchBar.setOn搜索(new SearchBar.SearchListener() {
					@Override
					public void onResult(final boolean success) {
						// Whatever the outcome, the loading view is hidden and the results are
						// shown; wrapLayout is visible only when the search failed.
						loadingLayout.setVisibility(View.INVISIBLE);
						searchBar.setVisibility(View.VISIBLE);
						if (success == false) {
							wrapLayout.setVisibility(View.VISIBLE);

							return;
						} else {
							wrapLayout.setVisibility(View.GONE);
						}
					}
				});
		historyContainer.addView(searchBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		launchedFromIntent = false;
		try {
			// A launch without extras makes getExtras() return null, so this line throws; the
			// catch then opens the keyboard, which makes that the normal path for a plain launch.
			int xinxin = this.getIntent().getExtras().getInt("leixing");
			if (xinxin == 1) {
				String mubiao = this.getIntent().getExtras().getString("sousuo");
				// With leixing 1, the sousuo extra is filtered through sanitizeQuery before it
				// fills the input.
				searchInput.setText(sanitizeQuery(mubiao));
				
				launchedFromIntent = true;
				// The current filter state is copied into sortMode and searchParams before
				// searching, as the confirm button does.
				sortMode = filterView.isSortMode();
				searchParams = filterView.get搜索参数();
				search();
				// The same sequence the confirm button runs to close the filter overlay and slide
				// the panel away.
				overlayView.startAnimation(fadeOutAnim);
				overlayView.setVisibility(View.GONE);
				searchInput.setSingleLine(true);
				filterContainer.startAnimation(slideInAnim);
				filterContainer.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showKeyboard();
		}
	}

	/**
	 * Keeps only characters allowed in a query and drops the rest, preserving order. A null
	 * argument throws NullPointerException on s.length().
	 */
	public static String sanitizeQuery(String s) {
		StringBuilder sb = new StringBuilder();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// Allowed: the 11 characters of the literal, any char from 0x4E00 to 0x9FA5, and ASCII
			// digits and letters. Example: "iPhone 15!" keeps the space, which is index 10 of the
			// literal, and drops "!", giving "iPhone 15".
			if (c == "/:?&¥=.%￥+ ".charAt(0) || c == "/:?&¥=.%￥+ ".charAt(1) || c == "/:?&¥=.%￥+ ".charAt(2) || c == "/:?&¥=.%￥+ ".charAt(3) || c == "/:?&¥=.%￥+ "
					.charAt(4) || c == "/:?&¥=.%￥+ ".charAt(5) || c == "/:?&¥=.%￥+ ".charAt(6) || c == "/:?&¥=.%￥+ ".charAt(7) || c == "/:?&¥=.%￥+ ".charAt(8)
					|| c == "/:?&¥=.%￥+ ".charAt(9) || c == "/:?&¥=.%￥+ ".charAt(10) || (c >= 0x4e00 && c <= 0x9fa5)
					// 0-9
					|| (c >= '0' && c <= '9')
					// A-Z
					|| (c >= 'A' && c <= 'Z')
					// a-z
					|| (c >= 'a' && c <= 'z')) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("rawtypes")
	private void loadHotWords() {
		hotWordsContainer = findViewById(R.id.remen);
		hotWordsFlow = (BGAFlowLayout) this.findViewById(R.id.flowlayout2);
		// Each string in the returned array becomes a tag that searches for itself when tapped. An
		// entry that fails to read is logged and skipped, and the others are still added.
		HotSearchRequest request = new HotSearchRequest(new HotSearchRequest.HotCallback() {
			@Override
			public void onHotList(JSONArray array) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						try {
							TextView tagView = createTagView(array.getString(i));
							tagView.setOnClickListener(tagClickListener);
							hotWordsFlow.addView(tagView, hotWordsFlow.getChildCount() - 1,
									new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The container is made visible only when at least one word arrived; an empty
					// array leaves it as it was.
					hotWordsContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		request.requestHot();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// Reads the same leixing and sousuo extras as onCreate and runs the same
			// search-and-close sequence; any exception is only logged here.
			int xinxin = intent.getExtras().getInt("leixing");
			if (xinxin == 1) {		
				searchInput.setText(intent.getExtras().getString("sousuo"));
				launchedFromIntent = true;
				sortMode = filterView.isSortMode();
				searchParams = filterView.get搜索参数();
				search();
				overlayView.startAnimation(fadeOutAnim);
				overlayView.setVisibility(View.GONE);
				searchInput.setSingleLine(true);
				filterContainer.startAnimation(slideInAnim);
				filterContainer.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	LinearLayout filterPanel;
	LinearLayout loadingLayout;
	MaterialProgressBarx loadingProgress;
	LinearLayout blankArea;
	RelativeLayout bottomBackground;
	TextView coverButton;
	TextView moreButton;
	ImageButton backToTopButton;
	String lastKeyword = "";
	View historyPanel;
	ImageView clearHistoryIcon;
	LinearLayout historyContainer;
	LinearLayout wrapLayout;
	SearchBar searchBar;
	TextView historyTitle;
	LinearLayout historyFooter;
	/**
	 * Toggles historyTitle and historyFooter by message code: 1 hides both, 2 shows both, 3 shows
	 * only the title, 4 hides only the title.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :					
					historyTitle.setVisibility(View.INVISIBLE);
					historyFooter.setVisibility(View.INVISIBLE);
					break;
				case 2 :
					historyTitle.setVisibility(View.VISIBLE);
					historyFooter.setVisibility(View.VISIBLE);
					break;
				case 3 :
					
					historyTitle.setVisibility(View.VISIBLE);

					break;
				case 4 :
					historyTitle.setVisibility(View.INVISIBLE);

					break;

			}
		}

	};
	EditText searchInput;
	@SuppressWarnings("rawtypes")
	BGAFlowLayout historyFlow;

	/**
	 * The last non-empty query the watcher acted on; it is compared with the input to skip events
	 * that don't change the text.
	 */
	String currentQuery = "";
	/**
	 * Incremented for each suggestion request and sent as its id, so responseCallback can tell the
	 * newest request from older ones.
	 */
	int requestSeq = 0;
	/**
	 * dispatchMessage is overridden, so any message reaching this handler sends a suggestion
	 * request for the current value of currentQuery.
	 */
	Handler suggestHandler = new Handler() {
		String searchUrl;

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			requestSeq++;
			String timestamp = DateUtil.getTimestamp(1) + "_1322";
			// The query is URL-encoded as UTF-8; the _ksTS parameter is DateUtil's timestamp with
			// "_1322" appended, and the reply is wrapped in the jsonp1323 callback.
			searchUrl = suggestUrl + "?code=utf-8&q=" + 编码转换类.URL编码(currentQuery, "utf-8") + "&_ksTS=" + timestamp + "&callback=jsonp1323&k=1&area=c2c" + "&bucketid=20";

			headerNames[0] = "Connection";
			headerValues[0] = "keep-alive";
			headerNames[1] = "Content-Type";
			headerValues[1] = "application/x-www-form-urlencoded";
			
			// requestSeq is passed as what, with no body, a 5000 timeout, GET and cancel set to
			// true.
			sendRequest(requestSeq, searchUrl, null, headerNames, headerValues, "utf-8", 5000, "GET", true);
		}

	};
	@SuppressWarnings("rawtypes")
	BGAFlowLayout suggestFlow;
	ResponseListener responseCallback = new ResponseListener() {
		@Override
		public void onTextResult(String result, String url, int returnCode) {
			// 只处理最新一次请求的结果
			if (returnCode == requestSeq) {
				// 去掉 JSONP 包装
				int index = 文本操作.寻找文本(result, "(", 0);
				// The arguments are the position after the first "(" and the length minus index
				// minus 2. For "jsonp1323({})" (length 13, "(" at index 9) they are 10 and 2, the
				// span of "{}".
				String jsonString = 文本操作.取文本中间(result, index + 1, result.length() - index - 2);

				try {
					JSONObject object = new JSONObject(jsonString);
					// Expected shape: "result" holds an array of arrays, and the first element of
					// each inner array is the suggestion text, possibly with HTML markup that
					// fromHtml turns into plain text.
					JSONArray array = object.getJSONArray("result");
					// Old tags are cleared only after parsing succeeds up to here, so a reply
					// without "result" leaves the previous suggestions in place.
					suggestFlow.removeAllViews();
					for (int i = 0; i < array.length(); i++) {
						JSONArray array1 = array.getJSONArray(i);
						String temp = Html.fromHtml(array1.getString(0)).toString();
						TextView tagView = createTagView(temp);
						tagView.setOnClickListener(tagClickListener);
						suggestFlow.addView(tagView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					}
					suggestFlow.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onBytesResult(byte[] result, String url, int returnCode) {
		}

	};

	String searchParams = "";
	boolean sortMode = true;
	boolean launchedFromIntent = false;
	String searchUrlKeyword = "";
	int unusedFlag = 0;
	boolean pendingFlag = false;
	boolean filterSelected = false;

	/**
	 * Searches for the text in the input. Logged-out users are sent to login, and an empty input
	 * does nothing beyond expanding the app bar.
	 */
	public void search() {
		boolean 右 = AppConfig.checkLoginState();
		if(右==false) {
			// goToLogin uses request code 601; onActivityResult re-runs search only if the login
			// state is then valid.
			goToLogin();
			return;
		}
		appBarLayout.setExpanded(true);
		if (searchInput.getText().toString().length() > 0)
		{

			// Blocks the input and more button for 1500 ms so a second search can't start right
			// after the first.
			searchInput.setEnabled(false);
			moreButton.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							searchInput.setEnabled(true);
							moreButton.setEnabled(true);
						}
					}, 1500);
			loadingLayout.setVisibility(View.VISIBLE);
			// lastKeyword holds the text actually searched; refreshResults reads it, not the live
			// input.
			lastKeyword = searchInput.getText().toString();
			hideKeyboard();
			filterPanel.setVisibility(View.INVISIBLE);
			searchInput.setSingleLine(true);
			if (searchInput.getText().toString().length() > 0) {
				// The keyword is passed as both arguments of replaceRecord, so a repeated search
				// does not add a second identical entry.
				historyStore.replaceRecord(searchInput.getText().toString(), searchInput.getText().toString());
			}

			Map<String, String> pro = new HashMap<String, String>();
			Properties properties = new Properties();
			properties.setProperty("特惠搜索", searchInput.getText().toString());
			backToTopButton.setVisibility(View.GONE);

			refreshResults();
			filterSelected = false;
			return;
		}
	}

	public void refreshResults() {
		// search sets the keyword on the result view and refreshData then loads it; this order is
		// needed because the load uses the keyword.
		searchBar.search(lastKeyword);
		searchBar.refreshData();
	}

	boolean searchEnabled = true;
	/**
	 * Any message sets searchEnabled back to true; the more button checks this flag.
	 */
	Handler enableHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			searchEnabled = true;
		}

	};

	/**
	 * Opens the history panel in multi-line input mode and rebuilds the tags from the store's
	 * recent records. An empty history hides the panel instead of showing an empty box.
	 */
	public void showHistory() {

		filterPanel.setVisibility(View.VISIBLE);
		searchInput.setSingleLine(false);
		historyFlow.removeAllViews();
		List<Map<String, Object>> histories = historyStore.getRecentRecords();
		if (histories.size() > 0) {
			for (int i = 0; i < histories.size(); i++) {
				TextView tagView = createTagView(histories.get(i).get("标题").toString());
				tagView.setOnClickListener(tagClickListener);
				historyFlow.addView(tagView, historyFlow.getChildCount() - 1, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			historyPanel.setVisibility(View.VISIBLE);
		} else {
			historyPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by history, hot-word and suggestion tags: copies the tag's text into the input, moves
	 * the cursor to the end and searches. Any failure, such as a non-TextView view, is only
	 * logged.
	 */
	View.OnClickListener tagClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			try {
				TextView temp = (TextView) v;
				searchInput.setText(temp.getText().toString());
				searchInput.setSelection(temp.getText().toString().length());
				search();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Builds one single-line tag: grey text on the textview_bg drawable, centred, and ellipsized
	 * at the end when too long.
	 */
	private TextView createTagView(String s) {
		TextView tagView = new TextView(this);
		tagView.setTextColor(Color.parseColor("#4F4F4F"));
		tagView.setBackgroundResource(R.drawable.textview_bg);
		tagView.setGravity(Gravity.CENTER);
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		int i2 = BGAFlowLayout.a(this, 7);
		int i = BGAFlowLayout.a(this, 9);
		// The value computed from 9 pads left and right; the one from 7 pads top and bottom.
		tagView.setPadding(i, i2, i, i2);
		tagView.setText(s);
		return tagView;
	}

	public void hideKeyboard() {
		// Showing the cover gives a tap target that reopens the history panel and keyboard.
		coverButton.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0);
	}

	public void showKeyboard() {
		// Hides the cover, asks for the keyboard, and makes the input focusable with the cursor at
		// the end of its text.
		coverButton.setVisibility(View.GONE);
		((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchInput, 0);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.setSelection(searchInput.getText().toString().length());
		searchInput.requestFocus();

		// Asks for the keyboard again after 300 ms, in case the immediate request above did not
		// show it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchInput, 0);
					}
				}, 300);
	}

	/**
	 * categoryUrl and searchUrl share one decrypted base with different paths; suggestUrl is
	 * decrypted from its own string.
	 */
	public void initUrls() {
		categoryUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1//app/classify/getTbcGoods";
		searchUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")+"/v1/app/good/superSearchGood";
		suggestUrl = ImageUrls.decryptText("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");
	}

	String categoryUrl = "";
	String suggestUrl = "";
	String searchUrl = "";

	/**
	 * Wires the reset and confirm buttons and creates filterView and the fade and slide
	 * animations, each 266 long. Also sets up the overlay and the slide-in filter panel that the
	 * more-filter button opens.
	 */
	public void initFilterPanel() {
		resetButton = this.findViewById(R.id.shaixuan_chongzhi);
		resetButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						filterView.initViews();
					}
				});
		confirmButton = this.findViewById(R.id.shaixuan_queding);
		confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm searches unconditionally with the current filter state, unlike
						// the overlay tap and back key, which go through applyFilter.
						sortMode = filterView.isSortMode();
						searchParams = filterView.get搜索参数();
						search();
						overlayView.startAnimation(fadeOutAnim);
						overlayView.setVisibility(View.GONE);
						searchInput.setSingleLine(true);
						filterContainer.startAnimation(slideInAnim);
						filterContainer.setVisibility(View.GONE);
					}
				});
		filterView = new Gaojishaixuan2(this, this);
		filterView.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danchu);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danru);
		fadeOutAnim.setDuration(266);
		fadeInAnim.setDuration(266);
		// slideOutAnim moves from one parent width to the right into place and is used to open the
		// panel; slideInAnim moves from place to one width right and is used to close it.
		slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slideOutAnim.setDuration(266);
		slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slideInAnim.setDuration(266);

		moreFilterButton = (TextView) this.findViewById(R.id.gengduo_shaixuan);
		overlayView = (TextView) this.findViewById(R.id.mengban);
		filterContainer = (LinearLayout) this.findViewById(R.id.shaixuanneirong);
		// Inserted at index 1, so the container must already hold at least one child.
		filterContainer.addView(new Gaojishaixuan(this), 1, rlp);
		moreFilterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard();
						overlayView.startAnimation(fadeInAnim);
						overlayView.setVisibility(View.VISIBLE);
						filterContainer.startAnimation(slideOutAnim);
						filterContainer.setVisibility(View.VISIBLE);
					}
				});
		overlayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Tapping outside closes the panel; applyFilter searches only if the
						// filter parameters changed.
						overlayView.startAnimation(fadeOutAnim);
						overlayView.setVisibility(View.GONE);
						applyFilter();
						searchInput.setSingleLine(true);
						filterContainer.startAnimation(slideInAnim);
						filterContainer.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the filter overlay is visible: it closes the panel as the
		// overlay tap does. Otherwise it keeps its normal behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && overlayView.getVisibility() == View.VISIBLE) {
			overlayView.startAnimation(fadeOutAnim);
			overlayView.setVisibility(View.GONE);
			applyFilter();
			searchInput.setSingleLine(true);
			filterContainer.startAnimation(slideInAnim);
			filterContainer.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void applyFilter() {
		// No new search starts when the filter view reports unchanged parameters, so closing the
		// panel without edits keeps the current results.
		if (filterView.isSearchParamsUnchanged() == false) {
			sortMode = filterView.isSortMode();
			searchParams = filterView.get搜索参数();
			search();
		}
	}

	TextView moreFilterButton;
	TextView overlayView;
	LinearLayout filterContainer;
	TranslateAnimation slideOutAnim;
	TranslateAnimation slideInAnim;

	@Override
	public void onFilterChanged() {
		applyFilter();
	}

	/**
	 * One HttpRequester per call, and all replies go to responseCallback; the what argument
	 * becomes the id that callback checks.
	 */
	public void sendRequest(int what, String url, byte[] postData, String[] headerNames, String[] headerValues, String neededEncode, int timeout, String method, boolean cancel) {
		new HttpRequester(what, url, postData, headerNames, headerValues, neededEncode, timeout, responseCallback, method, cancel);
	}

	@Override
	public void onSortSelected(View v, int num) {
		// Resets all four tabs to grey, then colours the one at index num (0 to 3) red; any other
		// num leaves all four grey.
		sortTab1.setTextColor(Color.parseColor("#999999"));
		sortTab2.setTextColor(Color.parseColor("#999999"));
		sortTab3.setTextColor(Color.parseColor("#999999"));
		sortTab4.setTextColor(Color.parseColor("#999999"));

		switch (num) {
			case 0 :
				sortTab1.setTextColor(Color.parseColor("#F42F19"));
				break;
			case 1 :
				sortTab2.setTextColor(Color.parseColor("#F42F19"));
				break;
			case 2 :
				sortTab3.setTextColor(Color.parseColor("#F42F19"));
				break;
			case 3 :
				sortTab4.setTextColor(Color.parseColor("#F42F19"));
				break;
		}
		// The mask is shown over the content, and the sort panel's height is set to the current
		// height of filterView.
		sortMask.setVisibility(View.VISIBLE);
		try {
			int location[] = new int[2];
			filterView.getLocationInWindow(location);
			((android.widget.LinearLayout.LayoutParams) sortPanel.getLayoutParams()).height = filterView.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initSortTabs() {
		sortMask = this.findViewById(R.id.zonghe_xaing_bj);
		sortPanel = this.findViewById(R.id.zonghe_xaing_ks);
		sortTab1 = (TextView) this.findViewById(R.id.leibie_tab_zongge1);
		sortTab2 = (TextView) this.findViewById(R.id.leibie_tab_zongge2);
		sortTab3 = (TextView) this.findViewById(R.id.leibie_tab_zongge3);
		sortTab4 = (TextView) this.findViewById(R.id.leibie_tab_zongge4);

		// Any touch hides the mask; returning false lets the touch continue to the views beneath.
		sortMask.setOnTouchListener(new View.OnTouchListener(){
 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sortMask.setVisibility(View.GONE);
				return false;
			}
			
		});
		sortTab1.setOnClickListener(sortTabListener);
		sortTab2.setOnClickListener(sortTabListener);
		sortTab3.setOnClickListener(sortTabListener);
		sortTab4.setOnClickListener(sortTabListener);
	}

	View.OnClickListener sortTabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab sets filterView.paixuTab to its index (0 to 3) and applies it with set筛选条件;
			// applyFilter then searches only if that changed the parameters.
			sortMask.setVisibility(View.GONE);
			switch (v.getId()) {
				case R.id.leibie_tab_zongge1 :
					filterView.paixuTab = 0;
					filterView.set筛选条件(filterView.paixuTab);
					break;
				case R.id.leibie_tab_zongge2 :
					filterView.paixuTab = 1;
					filterView.set筛选条件(filterView.paixuTab);
					break;
				case R.id.leibie_tab_zongge3 :
					filterView.paixuTab = 2;
					filterView.set筛选条件(filterView.paixuTab);
					break;
				case R.id.leibie_tab_zongge4 :
					filterView.paixuTab = 3;
					filterView.set筛选条件(filterView.paixuTab);
					break;
			}
			applyFilter();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause calls, paired with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("Sousuo"); 
		MobclickAgent.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Sousuo");  
		MobclickAgent.onResume(this);
	}
    /**
     * Request code 601 is the value onActivityResult checks to retry the search.
     */
    public void goToLogin(){
		  Intent intent = new Intent(this,Denglu.class);
          startActivityForResult(intent, 601);
       }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from login, the search runs again only when login now succeeds; every
		// other result is ignored.
		if(601==requestCode) {
			boolean zccgw = AppConfig.checkLoginState(); 
			if(zccgw==true) {
				search();
				return;
			}
		}
	}
}
