/*
 * Runs a search screen with a text box, live suggestions, a saved search history, hot and hourly
 * tags, and a result panel (TipSearchLayout) placed inside logContainer. Each edit posts a
 * debounced message to handler, which builds a suggestion request. responseListener keeps only the
 * reply whose sequence number matches the latest request and turns it into tags in FlowLayout3.
 * Clicking a history, hot or suggestion tag copies its text into the box and calls search(), which
 * requires login, saves the term to the static history store and passes the keyword to the result
 * panel. getQuery() returns the same keyword to the StringSupplier handed to that panel.
 */
package com.lormemex.zsq;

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
import com.lormemex.dftb.sousuo.StringSupplier;
import com.lormemex.dftb.sousuo.TipSearchLayout;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.SearchHistoryStore;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.HotSearchRequest;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lormemex.zsqdlb.toos.编码转换类;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KbSousuo extends okActivity implements StringSupplier {
	EditText sousuo;
	LinearLayout dbution;
	LinearLayout knbubu;
	RelativeLayout qwe;

	TextView fugai;
	TextView gengduo;

	View lishi;

	ImageView qhlishi;

	BGAFlowLayout FlowLayout0;

	BGAFlowLayout FlowLayout3;
	/**
	 * Static, so every instance of this screen shares one store; it is created only in the first
	 * onCreate, and the clear-history listener registered before that point can only fire after
	 * it.
	 */
	static SearchHistoryStore historyDao;
	LinearLayout logContainer;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 601 is the one openLogin uses, so the search is retried only when the login
		// screen returns and the user is now logged in.
		switch (requestCode)
		{
		case 601:
			if (AppConfig.checkLoginState())
			{
				search();
			}
			break;
		}
	}

	TipSearchLayout searchView;
	private Animation mEnterAnim;
	private Animation mExitAnim;
	TextView mengban;
	protected void onDestroy() {
		super.onDestroy();
		// The key is removed in both finish and onDestroy, so the cache drops this screen however
		// it closes; the second removal uses the same key again.
		ActivityCache.getInstance().remove(pageTitle);
	}

	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(pageTitle);
	}

	String pageTitle = "";// 识别窗口

	protected void onCreate(Bundle b) {
		super.onCreate(b);

		// Appending the cache's lastTimestamp gives each open search screen its own key in
		// ActivityCache.
		pageTitle = "Sousuo" + ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(pageTitle, this);
		// Runs first so suggestUrl is set before any text change can post message 99.
		initUrls();
		setContentView(R.layout.tjsousuo_x_sd);
		StatusBarHelper.setImmersive(this, new View[] { findViewById(R.id.chenjin) });
		// logContainer must be looked up before initAnimations, which adds the result panel to it.
		logContainer = (LinearLayout) findViewById(R.id.rizhi);
		lishi = findViewById(R.id.lishi);
		FlowLayout3 = (BGAFlowLayout) findViewById(R.id.flowlayout3);
		qhlishi = (ImageView) findViewById(R.id.qklishi);
		initAnimations();
		initHotTags();

		qhlishi.setColorFilter(Color.parseColor("#999999"));
		qhlishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				historyDao.clearRecords();
				FlowLayout0.removeAllViews();
				lishi.setVisibility(View.GONE);
			}
		});

		if (historyDao == null) {
			historyDao = new SearchHistoryStore(this);
		}
		sousuo = (EditText) findViewById(R.id.text);
		dbution = (LinearLayout) findViewById(R.id.daixuan);
		knbubu = (LinearLayout) findViewById(R.id.kongbaibu);
		qwe = (RelativeLayout) findViewById(R.id.dibubj);

		// Tapping the blank area closes the keyboard and the history panel without running a
		// search.
		knbubu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				dbution.setVisibility(View.INVISIBLE);
				sousuo.setSingleLine(true);

			}
		});

		dbution.setVisibility(View.INVISIBLE);
		sousuo.setSingleLine(true);
		fugai = (TextView) findViewById(R.id.fugai);
		gengduo = (TextView) findViewById(R.id.gengduo);
		gengduo.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				search();

			}
		});

		fugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View V) {
				showHistory();
				showKeyboard();
			}
		});
		FlowLayout0 = (BGAFlowLayout) findViewById(R.id.flowlayout);

		// Any editor action, not only the search key, runs search(); returning false lets the
		// default handling continue.
		sousuo.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent k) {
				search();
				return false;
			}
		});

		sousuo.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// Only a change to a different non-empty text reschedules message 99, and removing
				// any pending one first means a burst of edits within 50 ms sends a single request
				// for the last text.
				if (sousuo.getText().toString().length() > 0) {
					if (!lastkeyword.equals(sousuo.getText().toString())) {
						lastkeyword = sousuo.getText().toString();

						handler.removeMessages(99);
						handler.sendEmptyMessageDelayed(99, 50);
					}
				} else {
					// Clearing the box hides the suggestions; the history list is rebuilt only on
					// the first edit that empties a previously non-empty keyword.
					FlowLayout3.setVisibility(View.GONE);
					if (lastkeyword.length() > 0) {
						lastkeyword = "";

						FlowLayout0.removeAllViews();
						List<Map<String, Object>> resultRecords = historyDao
								.getRecentRecords();

						if (resultRecords.size() > 0) {
							TextView aa;
							for (int u1 = 0; u1 < resultRecords.size(); u1++) {

								aa = createTagView((resultRecords.get(u1).get("标题").toString()));
								aa.setOnClickListener(tagOnClick);
								// Index getChildCount()-1 inserts before the last child, and -1
								// appends to an empty layout, so records A, B, C end up laid out
								// as B, C, A.
								FlowLayout0.addView(aa,FlowLayout0.getChildCount()-1,new ViewGroup.MarginLayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
							}
							lishi.setVisibility(View.VISIBLE);
						}else{
							lishi.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		showHistory();
		ImageView fanhui = (ImageView) findViewById(R.id.houtui);
		fanhui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		isfirst = true;
		try {
			// A missing leixing reads as 0, so neither branch runs; if the intent has no extras,
			// getExtras() returns null, the call throws, and the catch shows the keyboard instead.
			int aa = getIntent().getExtras().getInt("leixing");
			if (aa == 1) {
				String sousuo1 = filterKeyword(getIntent().getExtras().getString("sousuo"));
				sousuo.setText(sousuo1);
				isfirst = true;
				search();
				// A leixing of 1 or more filters the passed keyword, runs the search and hides the
				// mask overlay.
				mengban.startAnimation(mEnterAnim);
				mengban.setVisibility(View.GONE);
				sousuo.setSingleLine(true);
			} else if (aa >1) {
				String sousuo1 = filterKeyword(getIntent().getExtras().getString("sousuo"));
				sousuo.setText(sousuo1);
				isfirst = true;
				search();
				mengban.startAnimation(mEnterAnim);
				mengban.setVisibility(View.GONE);
				sousuo.setSingleLine(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showKeyboard();
		}

	}


	/**
	 * Keeps only characters from the eleven-symbol set, CJK ideographs U+4E00 to U+9FA5, ASCII
	 * digits and ASCII letters, and drops the rest; null gives an empty string. Example: "a-b c!"
	 * keeps a, b, the space and c and returns "ab c".
	 */
	public static String filterKeyword(String urlKeyword) {
		if (urlKeyword == null)
			return "";

		StringBuilder sb = new StringBuilder();
		int len = urlKeyword.length();

		for (int i = 0; i < len; i++) {
			char c = urlKeyword.charAt(i);

			if (c == ":/?&¥=.%￥ +".charAt(0) || c == ":/?&¥=.%￥ +".charAt(1)
					|| c == ":/?&¥=.%￥ +".charAt(2) || c == ":/?&¥=.%￥ +".charAt(3)
					|| c == ":/?&¥=.%￥ +".charAt(4) || c == ":/?&¥=.%￥ +".charAt(5)
					|| c == ":/?&¥=.%￥ +".charAt(6) || c == ":/?&¥=.%￥ +".charAt(7)
					|| c == ":/?&¥=.%￥ +".charAt(8) || c == ":/?&¥=.%￥ +".charAt(9)
					|| c == ":/?&¥=.%￥ +".charAt(10) || (c >= '\u4e00' && c <= '\u9fa5') || (c >= '0' && c <= '9')
					||  (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
				sb.append(c);
		}

		return sb.toString();
	}

	View mes;
	BGAFlowLayout FlowLayout21;
	View mes2;
	BGAFlowLayout FlowLayout22zd;

	private void initHotTags() {
		mes = findViewById(R.id.remen);
		FlowLayout21 = (BGAFlowLayout) findViewById(R.id.flowlayout2);
		mes2 = findViewById(R.id.zhengdian);
		FlowLayout22zd = (BGAFlowLayout) findViewById(R.id.flowlayout2zd);
		TextView tag;
		// Seventeen fixed hourly labels; these tags use tagOnClick2 and open a routed page instead
		// of searching.
		String[] items2 = 文本操作.分割文本("8点-9点-10点-11点-12点-13点-14点-15点-16点-17点-18点-19点-20点-21点-22点-23点-0点",
				"-");

		// Hot terms come from HotSearchRequest's cache as one "-" separated string, and the
		// section is shown only when the split yields items.
		String[] items = 文本操作.分割文本(HotSearchRequest.getCachedHot(), "-");
		if (items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				tag = createTagView(items[i]);
				tag.setOnClickListener(tagOnClick);
				FlowLayout21.addView(tag, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			mes.setVisibility(View.VISIBLE);
		}
		if (items2.length > 0) {
			for (int i = 0; i < items2.length; i++) {
				tag = createTagView(items2[i]);
				tag.setOnClickListener(tagOnClick2);
				FlowLayout22zd.addView(tag, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			mes2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			int aa = intent.getExtras().getInt("leixing");
			if (aa == 1) {
				// Unlike onCreate and the leixing > 1 branch, this branch puts the passed text
				// into the box without filterKeyword.
				sousuo.setText(intent.getExtras().getString("sousuo"));
				isfirst = true;
				search();
				mengban.startAnimation(mEnterAnim);
				mengban.setVisibility(View.GONE);
				sousuo.setSingleLine(true);
			} else if (aa >1) {
				String sousuo1 = filterKeyword(intent.getExtras().getString("sousuo"));
				sousuo.setText(sousuo1);
				isfirst = true;
				search();
				mengban.startAnimation(mEnterAnim);
				mengban.setVisibility(View.GONE);
				sousuo.setSingleLine(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	String keyword = "";
	boolean isfirst;

	public void search() {

		// Without login, openLogin starts the login screen and onActivityResult calls search again
		// afterwards.
		if (!AppConfig.checkLoginState()) {
			openLogin();
			return;
		}
		// When Caotao.startTargetActivity returns true for the typed text, the normal search stops
		// here.
		if (Caotao.startTargetActivity(this, sousuo.getText().toString())) {
			return;
		}
		if (sousuo.getText().toString().length() >0) {
			sousuo.setEnabled(false);
			gengduo.setEnabled(false);
			// Disables the box and the search button for 1500 ms, so repeated taps or editor
			// actions in that window cannot start another search.
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					sousuo.setEnabled(true);
					gengduo.setEnabled(true);
				}
			};
			handler.postDelayed(r, 1500);

			keyword = sousuo.getText().toString();
			hideKeyboard();
			dbution.setVisibility(View.INVISIBLE);
			sousuo.setSingleLine(true);
		if (sousuo.getText().toString().length() > 0) {
			// Saves the term with the same value for both arguments, so the history tag shows
			// exactly what was searched.
			historyDao.replaceRecord(sousuo.getText().toString(),sousuo.getText().toString());

		}


		// keyword is set before this call, so getQuery() already returns the new term while the
		// panel searches.
		searchView.search(keyword);
		}
	}

	public void showHistory() {

		// Shows the history panel and lets the box wrap while it is open; search() and the close
		// paths set single-line again.
		dbution.setVisibility(View.VISIBLE);
		sousuo.setSingleLine(false);

	FlowLayout0.removeAllViews();
		List<Map<String, Object>> resultRecords = historyDao
				.getRecentRecords();

		if (resultRecords.size() > 0) {
			TextView aa;
			for (int u1 = 0; u1 < resultRecords.size(); u1++) {
				aa = createTagView((resultRecords.get(u1).get("标题").toString()));
				aa.setOnClickListener(tagOnClick);
				FlowLayout0.addView(aa,FlowLayout0.getChildCount()-1,new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			lishi.setVisibility(View.VISIBLE);
		}else{
			lishi.setVisibility(View.GONE);
		}

	}

	private TextView createTagView(String tag) {
		TextView tagView = new TextView(this);
		tagView.setTextColor(Color.parseColor("#4F4F4F"));
		tagView.setBackgroundResource(R.drawable.textview_bg);
		tagView.setGravity(Gravity.CENTER);
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		// Vertical padding comes from BGAFlowLayout.a with 7 and horizontal padding with 9.
		int padV = BGAFlowLayout.a(this, 7.0F);
		int padH = BGAFlowLayout.a(this, 9.0F);
		tagView.setPadding(padH, padV, padH, padV);
		tagView.setText(tag);
		return tagView;
	}

	/**
	 * Shared by history, hot and suggestion tags; the cursor goes to the end of the copied text
	 * before searching.
	 */
	View.OnClickListener tagOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				TextView ss = ((TextView) v);
				sousuo.setText(ss.getText().toString());
				sousuo.setSelection(ss.getText().toString().length());
				search();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener tagOnClick2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				TextView ss = ((TextView) v);

				String bt = ss.getText().toString();
				// The hourly label is used as bt with "快报" appended, as leibie unchanged, and
				// sousuo is left empty.
				JumpHelper.routeUrl("zzbssxb://?bt=" + bt
						+ "快报&leibie=" + bt + "&sousuo=", KbSousuo.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void hideKeyboard() {
		// The fugai overlay appears while the keyboard is hidden, and tapping it reopens the
		// history and keyboard.
		fugai.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(sousuo.getApplicationWindowToken(), 0);
	}

	public void showKeyboard() {
		fugai.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(sousuo, 0);
		sousuo.setFocusable(true);
		sousuo.setFocusableInTouchMode(true);
		sousuo.setSelection(sousuo.getText().toString().length());
		sousuo.requestFocus();
		// Repeats the show request 300 ms later, after the focus set above is in place; the
		// TimerTask runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) sousuo
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(sousuo, 0);
			}
		}, 300);
	}

	String tbcGoodsUrl = "";
	String suggestUrl = "";
	String superSearchUrl = "";

	/**
	 * Each URL is built by decrypting a stored string and, for two of them, appending a path;
	 * suggestUrl is the base for the suggestion requests.
	 */
	public void initUrls() {

		tbcGoodsUrl = ImageUrls.decryptText(
				"DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")
				+ "/v1//app/classify/getTbcGoods";
		superSearchUrl = ImageUrls.decryptText(
				"DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=")
				+ "/v1/app/good/superSearchGood";

		suggestUrl = ImageUrls
				.decryptText("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");

	}

	/**
	 * Increased for each suggestion request, so responseListener can discard replies to older
	 * requests.
	 */
	int requestSeq = 0;
	Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Every message handled here sends a request; only message 99 is posted by the text
			// watcher.
			requestSeq++;

			String time = DateUtil.getTimestamp(1);

			// Queries with lastkeyword, URL-encoded as UTF-8, and adds a timestamp from DateUtil
			// plus fixed parameters that ask for a JSONP reply.
			String url = suggestUrl
					+ "?code=utf-8&q="
					+ 编码转换类.URL编码(lastkeyword, "utf-8")
					+ "&_ksTS=" + time
					+ "_1322&callback=jsonp1323&k=1&area=c2c&bucketid=20";

			// The two shared header arrays are refilled before each request, with names and values
			// matched by index.
			headerNames[0] = "Connection";
			headerValues[0] = "keep-alive";
			headerNames[1] = "Content-Type";
			headerValues[1] = "application/x-www-form-urlencoded";

			KbSousuo.this.sendRequest(requestSeq, url, null, headerNames,
					headerValues, "utf-8", 5000, "GET", true);
		};
	};

	String[] headerNames = new String[2];
	String[] headerValues = new String[2];

	String lastkeyword = "";

	/**
	 * Each call builds a new HttpRequester that reports back to responseListener with the same
	 * sequence number.
	 */
	public void sendRequest(int requestSeq1, String urlString, byte[] bytes,
			String[] headerNames1, String[] headerValues1, String charset,
			int timeOut, String postMethond, boolean showAlertDialog) {
		new HttpRequester(requestSeq1, urlString, bytes, headerNames1,
			headerValues1, charset, timeOut, responseListener, postMethond,
			showAlertDialog);

	}

	ResponseListener responseListener = new ResponseListener() {

		@Override
		public void onTextResult(String text, String urlString1, int requestSeq1) {

			// A reply to an older request fails this check and is ignored, so slow replies cannot
			// overwrite newer suggestions.
			if (requestSeq1 == requestSeq) {
				// strip the JSONP callback wrapper
				int start = 文本操作.寻找文本(text, "(", 0) + 1;
				// Takes the text between the first "(" and the final character; for "f({})" start
				// is 2 and count is 5 - 2 - 1 = 2, giving "{}".
				int count = text.length() - start - 1;
				String ss = 文本操作.取文本中间(text, start, count);
				JSONArray list;
				try {
					JSONObject bj = (new JSONObject(ss));
					list = bj.getJSONArray("result");
					FlowLayout3.removeAllViews();
					for (int i = 0; i < list.length(); i++) {
						// Each entry of "result" is an array whose first item is HTML text;
						// Html.fromHtml reduces it to plain text for the tag.
						TextView aa = createTagView(Html.fromHtml(list.getJSONArray(i).getString(0)).toString());
						aa.setOnClickListener(tagOnClick);
						FlowLayout3.addView(aa,new ViewGroup.MarginLayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					FlowLayout3.setVisibility(View.VISIBLE);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onBytesResult(byte[] bytes, String urlString1,
				int requestSeq1) {

		}
	};

	/**
	 * Request code 601 ties the result to the retry in onActivityResult.
	 */
	public void openLogin() {
		startActivityForResult(new Intent(this, Denglu.class), 601);
	}

	int i1 = 0;
	boolean issousuo = true;

	String sss = "";

	int zz = 0;

	/**
	 * Returns the keyword from the last search that had text, not the current contents of the box.
	 */
	@Override
	public String getQuery() {
		return keyword;
	}

	public void initAnimations() {
		// The panel receives this screen as its StringSupplier; it is added to logContainer with
		// weight 1 so it fills the remaining height.
		searchView = new TipSearchLayout(this, true, this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mEnterAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danchu);

		mExitAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danru);

		mEnterAnim.setDuration(266);

		mExitAnim.setDuration(266);
		mengban = (TextView) findViewById(R.id.mengban);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params1.weight = 1.0f;
		logContainer.addView(searchView, params1);
		// Tapping the mask hides it with the fade animation, clears the result panel and sets the
		// box back to single-line.
		mengban.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				mengban.startAnimation(mEnterAnim);
				mengban.setVisibility(View.GONE);
				dismissSearchView();
				sousuo.setSingleLine(true);
			}

		});

	}

	/**
	 * Clears the result panel's current results.
	 */
	protected void dismissSearchView() {

		searchView.clear();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件
		// Back closes the visible mask and result panel first, as the mask click does; only when
		// the mask is hidden does it fall through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mengban.getVisibility()==View.VISIBLE) {
			mengban.startAnimation(mEnterAnim);
			mengban.setVisibility(View.GONE);
			dismissSearchView();
			sousuo.setSingleLine(true);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}
}
