/*
 * Runs a search screen. Text typed into the box is sent to a suggestion service 50 ms after the
 * last change, and the JSONP reply fills suggestFlow with tappable tags, while stored history
 * fills historyFlow. Tapping a tag, any editor action and moreButton all call doSearch. doSearch
 * demands a login (otherwise it opens Denglu and retries in onActivityResult), lets Caotao handle
 * the text first, saves the text to the shared static SearchHistoryStore and asks the embedded
 * FirstOrderSearchLayout to search. Intent extras leixing and sousuo, at creation or in
 * onNewIntent, start a search directly.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.dftb.sousuo.FirstOrderSearchLayout;
import com.lormemex.dftb.sousuo.StringSupplier;
import com.lormemex.zsq.database.SearchHistoryStore;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdSousuo extends okActivity implements StringSupplier
{
	EditText searchInput;
	LinearLayout suggestPanel;
	TextView coverView;
	LinearLayout blankArea;
	RelativeLayout bottomBar;
	LinearLayout searchContainer;
	FirstOrderSearchLayout searchPanel;
	TextView maskView;
	private Animation showAnim;
	private Animation hideAnim;
	BGAFlowLayout historyFlow;
	BGAFlowLayout suggestFlow;
	View tagView;
	BGAFlowLayout hotTagFlow;
	View hotView;
	BGAFlowLayout hotFlow;
	ImageView clearHistoryButton;
	View historyView;
	TextView moreButton;
	String[] suijikeyname = new String[2];
	String[] suijikeyvalue = new String[2];
	/**
	 * Static, so every instance shares one store; the first onCreate creates it and later ones
	 * reuse it, and it must exist before showHistory or the text watcher read it.
	 */
	static SearchHistoryStore searchHistory;

	/**
	 * oldsousuo holds the last text sent for suggestions; onTextChanged compares against it so an
	 * unchanged string starts no new request, and the handler reads it to build the URL.
	 */
	String oldsousuo2 = "";
	String oldsousuo = "";
	/**
	 * Sequence number of suggestion requests, passed as requestCode; responseListener drops any
	 * reply whose code is not the latest, so after requests 3 and 4, a late reply 3 is ignored.
	 */
	int allshu = 0;

	/**
	 * Any message delivered here, whatever its what, builds and sends one suggestion request;
	 * onTextChanged removes pending messages 99 before posting a new one, so only the last edit
	 * within 50 ms reaches this code.
	 */
	Handler shoujianduanwb = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			// 处理文本搜索

			allshu = allshu + 1;
			String timestamp = DateUtil.getTimestamp(1);
			// The query is oldsousuo passed through 编码转换类.URL编码 with utf-8; the callback parameter
			// asks for a JSONP-wrapped reply, which onTextResult unwraps.
			String url = suggestUrl + "?code=utf-8&q=" + 编码转换类.URL编码(oldsousuo, "utf-8")
					+ "&_ksTS=" + timestamp
					+ "_1322&callback=jsonp1323&k=1&area=c2c&bucketid=20";

			// The header arrays are instance fields refilled on every request, with index 0
			// holding Connection and index 1 Content-Type, and are passed as parallel name and
			// value arrays.
			suijikeyname[0] = "Connection";
			suijikeyvalue[0] = "keep-alive";
			suijikeyname[1] = "Content-Type";
			suijikeyvalue[1] = "application/x-www-form-urlencoded";

			// 开始请求
			sendRequest(allshu, url, null, suijikeyname, suijikeyvalue, "utf-8", 5000, "GET", true);
		}
	};

	/**
	 * Back with the mask visible clears the search panel and consumes the key by returning true,
	 * so the activity stays; in every other case back gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 显示悬浮框后 按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && maskView.getVisibility() == View.VISIBLE)
		{
			maskView.startAnimation(showAnim);
			maskView.setVisibility(View.GONE);
			closeSearchView();
			searchInput.setSingleLine(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void closeSearchView()
	{
		searchPanel.clear();
	}

	ResponseListener responseListener = new ResponseListener()
	{
		@Override
		public void onTextResult(String ourstring, String url, int requestCode)
		{
			if (requestCode == allshu)
			{

				// The start is just past the first '(' and the count is length minus bracketIndex
				// minus 2; for jsonp1323({...}) with '(' at 9, that is start 10 and length minus
				// 11, which covers {...} when the arguments are start and count.
				int bracketIndex = 文本操作.寻找文本(ourstring, "(", 0);
				ourstring = 文本操作.取文本中间(ourstring, bracketIndex + 1, ourstring.length() - bracketIndex - 2);

				try
				{
					JSONObject danjg = new JSONObject(ourstring);
					// Each entry of result is itself an array whose first string, after
					// Html.fromHtml strips markup, becomes one tag; old tags are removed first so
					// lists do not pile up.
					JSONArray result = danjg.getJSONArray("result");
					// 删除所有视图
					suggestFlow.removeAllViews();
					for (int i = 0; i < result.length(); i++)
					{
						TextView tagText = createTagView(
								Html.fromHtml(result.getJSONArray(i).getString(0)).toString());
						tagText.setOnClickListener(tagClickListener);
						suggestFlow.addView(tagText, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					suggestFlow.setVisibility(View.VISIBLE);

				} catch (JSONException e)
				{
					// If parsing fails before removeAllViews, the previous suggestions stay; a
					// failure inside the loop leaves the tags added so far.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onBytesResult(byte[] ourbytes, String url, int requestCode)
		{
		}
	};

	/**
	 * Each call builds a new HttpRequester that reports back through the one responseListener;
	 * requestCode is what lets onTextResult discard stale replies.
	 */
	public void sendRequest(int requestCode, String url,
			byte[] postData, String[] keyname,
			String[] keyvalue, String encode, int timeout, String method, boolean cache)
	{
		// 创建请求
		new HttpRequester(requestCode, url, postData, keyname, keyvalue, encode, timeout, responseListener, method, cache);
	}

	/**
	 * Request code 601 ties this launch to the matching case in onActivityResult.
	 */
	public void openLogin()
	{
		Intent loginIntent = new Intent(SdSousuo.this, Denglu.class);
		startActivityForResult(loginIntent, 601);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			//登录后搜索
			case 601:
				// resultCode is not checked; the login state alone decides whether the pending
				// search is rerun.
				if (AppConfig.checkLoginState())
				{
					doSearch();
				}
				break;
		}
	}

	/**
	 * Key under which this instance sits in ActivityCache; onCreate builds it from a fixed prefix
	 * and lastTimestamp, and both finish and onDestroy remove it, whichever ends the activity.
	 */
	String ok = "";

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityCache.getInstance().remove(ok);
	}

	@Override
	public void finish()
	{
		super.finish();
		ActivityCache.getInstance().remove(ok);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//注册
		ok = "Sousuo" + ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(ok, SdSousuo.this);

		initUrls();
		setContentView(R.layout.tjsousuo_x_sd);
		StatusBarHelper.fitStatusBar(this, new View[]{findViewById(R.id.chenjin)});
		// Order matters below: searchContainer must be found before initSearchView adds the panel
		// to it, and historyFlow, coverView and searchHistory must be ready before showHistory
		// runs near the end.
		searchContainer = (LinearLayout) findViewById(R.id.rizhi);
		historyView = (View) findViewById(R.id.lishi);
		suggestFlow = (BGAFlowLayout) findViewById(R.id.flowlayout3);
		clearHistoryButton = (ImageView) findViewById(R.id.qklishi);
		initSearchView();
		initHotViews();
		clearHistoryButton.setColorFilter(Color.parseColor("#999999"));//按钮颜色
		// Empties stored records and the history tags, then hides the history section;
		// searchHistory is assigned just below, before any click can arrive.
		clearHistoryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				searchHistory.clearRecords();
				historyFlow.removeAllViews();
				historyView.setVisibility(View.GONE);
			}
		});
		// Created only while the static field is still null.
		if (searchHistory == null)
		{
			searchHistory = new SearchHistoryStore(this);
		}

		searchInput = (EditText) findViewById(R.id.text);
		suggestPanel = (LinearLayout) findViewById(R.id.daixuan);
		blankArea = (LinearLayout) findViewById(R.id.kongbaibu);
		bottomBar = (RelativeLayout) findViewById(R.id.dibubj);

		// 点击空白部分获得焦点后
		blankArea.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				hideKeyboard();
				suggestPanel.setVisibility(View.INVISIBLE);
				searchInput.setSingleLine(true);
			}

		});

		// 默认隐藏图层
		suggestPanel.setVisibility(View.INVISIBLE);
		searchInput.setSingleLine(true);

		coverView = (TextView) findViewById(R.id.fugai);

		// 搜索按钮
		moreButton = (TextView) findViewById(R.id.gengduo);
		moreButton.setTextColor(ContextCompat.getColor(SdSousuo.this, R.color.fenggezhuse2)); //按钮颜色
		moreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				doSearch();
			}
		});

		// Reopens the history layer and the keyboard, reversing what hideKeyboard and doSearch
		// hid.
		coverView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showHistory();
				showKeyboard();

			}
		});

		historyFlow = (BGAFlowLayout) findViewById(R.id.flowlayout);

		// Any editor action, not only the search key, triggers doSearch; returning false lets the
		// default action still run.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
			{
				doSearch();
				return false;
			}
		});

		searchInput.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable editable)
			{

			}

			public void beforeTextChanged(CharSequence charSequence,
										  int i,
										  int i1,
										  int i2)
			{

			}

			public void onTextChanged(CharSequence charSequence,
									  int i,
									  int i1,
									  int i2)
			{
				// Non-empty text that differs from oldsousuo restarts a 50 ms wait, so typing a,
				// b, c quickly sends one request for abc.
				if (searchInput.getText().toString().length() > 0)
				{
					if (!oldsousuo.equals(searchInput.getText().toString()))
					{
						oldsousuo = searchInput.getText().toString();
						shoujianduanwb.removeMessages(99);
						shoujianduanwb.sendEmptyMessageDelayed(99, 50);
					}
				} else
				{
					// Clearing the box hides suggestions, and history is rebuilt only if the
					// previous text was non-empty, so repeated empty events do no work.
					suggestFlow.setVisibility(View.GONE);
					if (oldsousuo.length() > 0)
					{
						oldsousuo = "";
						historyFlow.removeAllViews();//删除所有视图
						//展示搜索历史表中的所有记录
						List<Map<String, Object>> sousuojiiu = searchHistory.getRecentRecords();
						if (sousuojiiu.size() > 0)
						{
							for (int j = 0; j < sousuojiiu.size(); j++)
							{
								TextView tagText = createTagView(sousuojiiu.get(j).get("标题").toString());
								tagText.setOnClickListener(tagClickListener);
								historyFlow.addView(tagText, historyFlow.getChildCount() - 1,
										new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
							}
							historyView.setVisibility(View.VISIBLE);
						} else
						{
							historyView.setVisibility(View.GONE);
						}
					}
				}
			}
		});


		showHistory();

		ImageView houtui = (ImageView) findViewById(R.id.houtui);
		houtui.setColorFilter(ContextCompat.getColor(SdSousuo.this, R.color.fenggezhuse2)); //按钮颜色
		houtui.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		fromIntent = true;
		try
		{
			// getExtras() is null when the intent carries no extras, which throws here and is
			// caught below to show the keyboard instead; a bundle without leixing gives 0, which
			// matches neither branch.
			int leixing = getIntent().getExtras().getInt("leixing");

			// Both branches do the same thing: clean the sousuo extra, search, then hide the mask.
			if (leixing == 1)
			{

				String sousuoxiaob = cleanKeyword(getIntent().getExtras().getString("sousuo"));
				searchInput.setText(sousuoxiaob);

				fromIntent = true;
				doSearch();

				maskView.startAnimation(showAnim);
				maskView.setVisibility(View.GONE);
				searchInput.setSingleLine(true);
			} else if (leixing > 1)
			{
				String sousuoxiaob = cleanKeyword(getIntent().getExtras().getString("sousuo"));
				searchInput.setText(sousuoxiaob);

				fromIntent = true;
				doSearch();

				maskView.startAnimation(showAnim);
				maskView.setVisibility(View.GONE);
				searchInput.setSingleLine(true);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// 显示键盘
			showKeyboard();
		}
	}

	/**
	 * 清理关键词，只保留汉字、英文字母、数字以及 ":/?&¥=.%￥ +" 中的字符
	 *
	 * @param text 瑕疵关键词
	 * @return 清理后的关键词，如果为空或不含保留字符则返回空字符串
	 */
	public static String cleanKeyword(String text)
	{
		// 安全检查：空值直接返回空字符串
		if (text == null)
		{
			return "";
		}

		StringBuilder result = new StringBuilder();
		int length = text.length();

		// 逐个字符校验，只添加保留的字符
		for (int i = 0; i < length; i++)
		{
			// A character is kept if it equals one of the 11 symbols (indices 0 to 10) or lies in
			// U+4E00 to U+9FA5, 0 to 9, A to Z or a to z; for example, a-b 中! becomes ab 中 because
			// the hyphen and the exclamation mark are dropped and the space is kept.
			char c = text.charAt(i);
			// 判断字符类型：保留符号 / 汉字 / 字母 / 数字
			if (":/?&¥=.%￥ +".charAt(0) == c
					|| ":/?&¥=.%￥ +".charAt(1) == c
					|| ":/?&¥=.%￥ +".charAt(2) == c
					|| ":/?&¥=.%￥ +".charAt(3) == c
					|| ":/?&¥=.%￥ +".charAt(4) == c
					|| ":/?&¥=.%￥ +".charAt(5) == c
					|| ":/?&¥=.%￥ +".charAt(6) == c
					|| ":/?&¥=.%￥ +".charAt(7) == c
					|| ":/?&¥=.%￥ +".charAt(8) == c
					|| ":/?&¥=.%￥ +".charAt(9) == c
					|| ":/?&¥=.%￥ +".charAt(10) == c
					|| (c >= '\u4E00' && c <= '\u9FA5') // 汉字（中文）
					|| (c >= '0' && c <= '9')            // 数字
					|| (c >= 'A' && c <= 'Z')// 大写英文字母
					|| (c >= 'a' && c <= 'z') // 小写英文字母
			)
			{
				result.append(c); // 保留该字符，其余字符被过滤
			}
		}

		String cleanedText = result.toString();
		return cleanedText;
	}

	//初始化热门视图
	private void initHotViews()
	{
		hotView = findViewById(R.id.remen);
		hotFlow = (BGAFlowLayout) findViewById(R.id.flowlayout2);
		tagView = findViewById(R.id.zhengdian);
		hotTagFlow = (BGAFlowLayout) findViewById(R.id.flowlayout2zd);
	}

	@Override
	protected void onNewIntent(Intent arg0)
	{

		super.onNewIntent(arg0);

		try
		{

			// Same extras as onCreate, but a leixing of 1 puts the sousuo extra into the box as
			// given, while larger values pass it through cleanKeyword; missing extras are only
			// logged, with no keyboard shown.
			int xxleixing = arg0.getExtras().getInt("leixing");

			if (xxleixing == 1)
			{

				searchInput.setText(arg0.getExtras().getString("sousuo"));

				fromIntent = true;
				doSearch();

				maskView.startAnimation(showAnim);
				maskView.setVisibility(View.GONE);
				searchInput.setSingleLine(true);

			} else if (xxleixing > 1)
			{
				String sousuoxiaob = cleanKeyword(arg0.getExtras().getString("sousuo"));
				searchInput.setText(sousuoxiaob);

				fromIntent = true;
				doSearch();

				maskView.startAnimation(showAnim);
				maskView.setVisibility(View.GONE);
				searchInput.setSingleLine(true);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Term of the last search started; getQuery returns it, and it is set just before
	 * searchPanel.search is called.
	 */
	String searchKey = "";

	public void doSearch()
	{
		// Without a login the text stays in the box, and onActivityResult reruns doSearch after
		// Denglu returns.
		if (!AppConfig.checkLoginState())
		{
			openLogin();
			return;
		}
		//输入内容已被识别处理则返回
		if (Caotao.startTargetActivity(SdSousuo.this, searchInput.getText().toString())) return;


		// Reached only when Caotao.startTargetActivity returned false for the raw text; empty text
		// then does nothing.
		if (searchInput.getText().toString().length() > 0)
		{
			// Input and moreButton stay disabled for 1500 ms, so a double tap or a repeated editor
			// action cannot start overlapping searches.
			searchInput.setEnabled(false);
			moreButton.setEnabled(false);
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					searchInput.setEnabled(true);
					moreButton.setEnabled(true);
				}

			}, 1500);
			searchKey = searchInput.getText().toString();
			//隐藏键盘
			hideKeyboard();
			//隐藏历史记录图层
			suggestPanel.setVisibility(View.INVISIBLE);
			searchInput.setSingleLine(true);

			if (searchInput.getText().toString().length() > 0)
			{
				// The text goes in as both arguments of replaceRecord, and history is written
				// before the panel searches.
				searchHistory.replaceRecord(searchInput.getText().toString(), searchInput.getText().toString());
			}
			searchPanel.search(searchKey);
		}
	}

	//显示历史记录图层
	public void showHistory()
	{
		// Shows the history layer with multi-line input, then rebuilds historyFlow from
		// getRecentRecords, using each record's 标题 value as tag text; with no records the history
		// section is hidden.
		suggestPanel.setVisibility(View.VISIBLE);
		searchInput.setSingleLine(false);
		historyFlow.removeAllViews();//删除所有视图
		//展示搜索历史表中的所有记录
		List<Map<String, Object>> sousuojiiu = searchHistory.getRecentRecords();
		if (sousuojiiu.size() > 0)
		{
			for (int i = 0; i < sousuojiiu.size(); i++)
			{
				TextView tagText = createTagView(sousuojiiu.get(i).get("标题").toString());
				tagText.setOnClickListener(tagClickListener);
				historyFlow.addView(tagText, historyFlow.getChildCount() - 1,
						new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			historyView.setVisibility(View.VISIBLE);
		} else
		{
			historyView.setVisibility(View.GONE);
		}
	}

	private TextView createTagView(String label)
	{
		TextView textView = new TextView(this);
		textView.setTextColor(Color.parseColor("#4F4F4F"));//字体颜色
		textView.setBackgroundResource(R.drawable.textview_bg);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// Padding comes from BGAFlowLayout.a, with 9 for left and right and 7 for top and bottom;
		// long labels stay on one line ending in an ellipsis.
		int h = BGAFlowLayout.a(this, 7);
		int d = BGAFlowLayout.a(this, 9);
		textView.setPadding(d, h, d, h);
		textView.setText(label);
		return textView;
	}

	View.OnClickListener tagClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View tagView)
		{
			try
			{
				// The clicked view is the tag TextView itself; its text is copied into the box
				// with the cursor at the end before searching, and any exception is only logged.
				TextView textView = (TextView) tagView;
				searchInput.setText(textView.getText().toString());
				searchInput.setSelection(textView.getText().toString().length());
				doSearch();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	};

	public void hideKeyboard()
	{
		// coverView is shown whenever the keyboard is hidden and hidden when it is shown, which
		// keeps it in step with keyboard state.
		coverView.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getApplicationWindowToken(),
				0);
	}

	public void showKeyboard()
	{
		coverView.setVisibility(View.GONE);
		// 显示键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchInput, 0);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.setSelection(searchInput.getText().toString().length());
		searchInput.requestFocus();

		// The showSoftInput request is repeated 300 ms later from a Timer thread, after focus has
		// been requested.
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) searchInput.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(searchInput, 0);

			}

		}, 300);//毫秒
	}

	String hotUrl = "";
	String suggestUrl = "";
	String searchUrl = "";

	public void initUrls()
	{
		// hotUrl and searchUrl share one base from ImageUrls.decryptText with different paths;
		// suggestUrl comes whole from its own call and is used by the suggestion handler.
		hotUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1//app/classify/getTbcGoods";
		searchUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/app/good/superSearchGood";
		suggestUrl = ImageUrls.decryptText("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");
	}

	boolean suggestEnabled = true;
	boolean fromIntent = false;
	int flag = 0;
	int state = 0;

	//初始化搜索视图
	public void initSearchView()
	{

		// this is passed for both arguments; this class implements StringSupplier, whose getQuery
		// returns searchKey.
		searchPanel = new FirstOrderSearchLayout(this, this);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danchu);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danru);

		// Both animations are set to 266 ms, overriding the durations defined in the resources.
		showAnim.setDuration(266);
		hideAnim.setDuration(266);

		maskView = (TextView) findViewById(R.id.mengban);

		final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A weight of 1 lets the panel fill the space left in searchContainer.
		layoutParams2.weight = 1;

		searchContainer.addView(searchPanel, layoutParams2);
		// Tapping the mask does the same as back while the mask is visible: hide it, clear the
		// panel and go single-line.
		maskView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				maskView.startAnimation(showAnim);
				maskView.setVisibility(View.GONE);
				closeSearchView();
				searchInput.setSingleLine(true);

			}

		});
	}

	/**
	 * Returns searchKey, which stays empty until the first doSearch that passes every check.
	 */
	@Override
	public String getQuery()
	{
		return searchKey;
	}

}
