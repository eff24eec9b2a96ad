/*
 * Runs a product search screen with a keyword field, debounced suggestion requests, tags for
 * recent history and hot keywords, a sliding filter panel, a sort bar and a CategoryView that
 * shows results. Typing posts message 99 to 网络请求处理器, which sends a GET through 网络请求; s一般网络请求 keeps
 * only the reply for the latest 计数 and fills flowlayout3 with tappable tags. Tag taps, the editor
 * action, gengduo and the filter confirm all lead to 简单搜索, which requires login, records the
 * keyword in the static 搜索历史 and calls 刷新结果显示. Filter and sort state live in 高级筛选 and are copied
 * into 是否选择默认排序 and 搜索参数 before a search.
 */
package com.lormemex.zsq.pinduoduo;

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
import com.lormemex.zsq.ActivityCache;
import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.R;
import com.lormemex.zsq.database.SearchHistoryStore;
import com.app.keshi.Gaojishaixuan;
import com.app.keshi.Gaojishaixuan2;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.AuthDialogHelper;
import com.lormemex.zsq.net.api.HotSearchRequest;
import com.lormemex.zsq.okActivity;
import com.lormemex.zsq.shipei.AppBarStateChangeListener;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.lormemex.zsqdlb.toos.编码转换类;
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

public class Sousuo extends okActivity implements Gaojishaixuan2.FilterListener {
	/**
	 * Two header names and their values, refilled with the same pairs before every suggestion
	 * request and passed to HttpRequester together.
	 */
	String[] 网络请求参数键 = new String[2];
	String[] 网络请求参数值 = new String[2];
	CoordinatorLayout coordinatorLayout;
	AppBarLayout appBarLayout;
	CategoryView 搜索结果;

	View emptyView;
	BGAFlowLayout flowlayout;
	BGAFlowLayout flowlayout2;

	TextView 高级筛选按钮;
	TextView 页面遮罩层;
	LinearLayout 高级筛选内容框架;
	TranslateAnimation 菜单显示动画;
	TranslateAnimation 菜单关闭动画;
	Animation 透明动画显示;
	Animation 透明动画关闭;
	Gaojishaixuan2 高级筛选;
	ImageButton 返回顶部按钮;
	// 综合排序展开层
	View gaojizonghe_bj;
	View gaojizonghe_ks;

	TextView 红字1;
	TextView 红字2;
	TextView 红字3;
	TextView 红字4;

	ImageView 清空浏览;
	BGAFlowLayout flowlayout3;
	static SearchHistoryStore 搜索历史;
	EditText text;

	LinearLayout daixuan;
	LinearLayout kongbaibu;
	RelativeLayout dibubj;
	LinearLayout 搜索条位置;
	LinearLayout baoqian;
	LinearLayout jrt_dengdai;
	MaterialProgressBarx jrt_dengdaidonghua;
	TextView fugai;
	TextView gengduo;
	TextView 加载完成提示框1;
	LinearLayout 加载框;

	public void 网络请求(int 请求号, String 地址, byte[] 提交内容, String[] 提交头名字,
			String[] 提交头值, String 原编码, int 超时, String 类型, boolean 是否强制刷新缓存) {
		// s一般网络请求 is the listener, and 请求号 comes back to it as requestCode, which is how stale
		// suggestion replies are recognised.
		new HttpRequester(请求号, 地址, 提交内容, 提交头名字, 提交头值, 原编码, 超时,
				s一般网络请求, 类型, 是否强制刷新缓存);

	}

	/**
	 * Key under which this instance is registered in ActivityCache; finish and onDestroy both
	 * remove it, so the entry goes away on either path.
	 */
	String 页面 = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(页面);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(页面);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Appending lastTimestamp gives each instance its own key instead of every search screen
		// sharing "Sousuojd".
		页面 = "Sousuojd" + ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(页面, this);
		getUrls();
		setContentView(R.layout.tjsousuo_x);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
		appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);
		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state, int 偏移量) {
				// Pull-to-refresh on the results is enabled only when the app bar is fully
				// expanded; when collapsed or partly collapsed it is disabled.
				if (state == State.EXPANDED) {
					// 展开状态

					Sousuo.this.appBarLayout.setExpanded(true);
					搜索结果.refreshLayout.setEnabled(true);

				} else if (state == State.COLLAPSED) {
					// 折叠状态
					搜索结果.refreshLayout.setEnabled(false);
				} else {
					搜索结果.refreshLayout.setEnabled(false);
					// 中间状态
				}
			}
		});
		// Every non-clickable child of the app bar gets a touch listener that returns true,
		// consuming its touch events so they are handled no further.
		for (int i = 0; i < appBarLayout.getChildCount(); i++) {
			final View 判断子 = appBarLayout.getChildAt(i);
			if (!判断子.isClickable()) {
				判断子.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

		}

		搜索条位置 = (LinearLayout) findViewById(R.id.rizhi);
		emptyView = this.findViewById(R.id.lishi);
		flowlayout3 = (BGAFlowLayout) this.findViewById(R.id.flowlayout3);
		清空浏览 = (ImageView) this.findViewById(R.id.qklishi);
		// initFilterPanel must run before the intent block below, because that block uses 高级筛选,
		// 页面遮罩层, the animations and 高级筛选内容框架, which are created there.
		initFilterPanel();
		布局();
		布局2();
		清空浏览.setColorFilter(Color.parseColor("#999999"));

		清空浏览.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the stored records and removes the tags in flowlayout, then hides the
				// history section.
				搜索历史.clearRecords();
				flowlayout.removeAllViews();// 移除所有view
				emptyView.setVisibility(View.GONE);
			}

		});

		if (搜索历史 == null) {
			搜索历史 = new SearchHistoryStore(this);
		}
		baoqian = (LinearLayout)this.findViewById(R.id.baoqian);

		jrt_dengdai = (LinearLayout)this.findViewById(R.id.jrt_dengdai);
		jrt_dengdaidonghua = (MaterialProgressBarx) this.findViewById(R.id.jrt_dengdaidonghua);

		text = (EditText) findViewById(R.id.text);
		daixuan = (LinearLayout) findViewById(R.id.daixuan);
		kongbaibu = (LinearLayout)this.findViewById(R.id.kongbaibu);
		dibubj = (RelativeLayout)this.findViewById(R.id.dibubj);

		
		// Tapping the blank area ends editing: the keyboard closes, the history panel hides and
		// the field goes back to one line.
		kongbaibu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Sousuo.this.hideKeyboard();
				daixuan.setVisibility(View.INVISIBLE);
				text.setSingleLine(true);
			}
		});

		daixuan.setVisibility(View.INVISIBLE);
		text.setSingleLine(true);

		fugai = (TextView) findViewById(R.id.fugai);
		gengduo = (TextView) findViewById(R.id.gengduo);
		gengduo.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
		gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// canTouch is set back to true by 触摸恢复处理器 whenever that handler dispatches a
				// message.
				if (canTouch) {
					Sousuo.this.简单搜索();
				}
			}
		});
		// fugai becomes visible when hideKeyboard runs; tapping it reopens the history panel and
		// the keyboard.
		fugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sousuo.this.显示历史();
				Sousuo.this.弹出键盘();
			}
		});
		flowlayout = (BGAFlowLayout) findViewById(R.id.flowlayout);
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning false leaves the event unconsumed, so the default handling for the
				// editor action still runs after the search starts.
				Sousuo.this.简单搜索();

				return false;
			}
		});
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For non-empty text that differs from 关键词, the pending message 99 is cancelled
				// and sent again after 50 ms. A burst of keystrokes therefore sends one suggestion
				// request, about 50 ms after the last change.
				if (Sousuo.this.text.getText().toString().length() > 0) {
					if (!关键词.equals(Sousuo.this.text.getText().toString())) {
						关键词 = Sousuo.this.text.getText().toString();
						网络请求处理器.removeMessages(99);

						网络请求处理器.sendEmptyMessageDelayed(99, 50);

					}
				} else {
					flowlayout3.setVisibility(View.GONE);
					// If 关键词 is already empty, the history list is not rebuilt. Otherwise 关键词 is
					// cleared and the history tags are redrawn in place of the suggestions.
					if (关键词.length() > 0) {
						关键词 = "";
					} else {
						return;
					}
					flowlayout.removeAllViews();// 移除所有view
					// 实际数据
					List<Map<String, Object>> ss = 搜索历史.getRecentRecords();
					if (ss.size() > 0) {

						for (int i = 0; i < ss.size(); i++) {
							TextView tv = 创建tv(ss.get(i).get("标题").toString());
							tv.setOnClickListener(tagItemClickListener);
							flowlayout.addView(tv, flowlayout.getChildCount() - 1,
									new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
											ViewGroup.MarginLayoutParams.WRAP_CONTENT));
						}
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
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
		显示历史();
		ImageView fanhui = (ImageView) findViewById(R.id.houtui);
		fanhui.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sousuo.this.finish();
			}
		});

		返回顶部按钮 = (ImageButton) this.findViewById(R.id.zhiding);
		返回顶部按钮.setColorFilter(Color.parseColor("#808080"));
		// The result view starts invisible and is shown only when its load listener fires. A
		// failed load (okay false) also shows the baoqian panel.
		搜索结果 = new CategoryView(Sousuo.this, "");
		搜索结果.set屏蔽错误(false);

		搜索结果.setVisibility(View.INVISIBLE);
		搜索结果.setOn搜索(new CategoryView.OnLoadListener() {
			@Override
			public void onLoaded(boolean okay) {

				jrt_dengdai.setVisibility(View.INVISIBLE);
				搜索结果.setVisibility(View.VISIBLE);
				if (!okay) {
					baoqian.setVisibility(View.VISIBLE);
				} else {
					baoqian.setVisibility(View.GONE);
				}

			}
		});
		// -1 is the value of MATCH_PARENT, so the results fill 搜索条位置 in both directions.
		搜索条位置.addView(搜索结果, -1, -1);

		// 获取页面参数

		是否从其他页面跳转 = false;

		// Any exception here is caught, including the one raised when the intent carries no
		// extras, and the keyboard is opened instead. A leixing of 1 means another page supplied a
		// search word.
		try {

			int 跳转类型 = this.getIntent().getExtras().getInt("leixing");
			if (跳转类型 == 1) {
				// The incoming word is filtered before it reaches the field. Setting it also fires
				// the text watcher, which queues a suggestion request for it.
				String 搜索词 = filterKeyword(this.getIntent().getExtras().getString("sousuo"));
				text.setText(搜索词);

				是否从其他页面跳转 = true;
				// Captures the current filter state before searching, then closes the mask and
				// filter panel in case they were open.
				是否选择默认排序 = 高级筛选.isSortMode();
				搜索参数 = 高级筛选.get搜索参数();
				简单搜索();
				页面遮罩层.startAnimation(透明动画显示);
				页面遮罩层.setVisibility(View.GONE);

				text.setSingleLine(true);
				高级筛选内容框架.startAnimation(菜单关闭动画);
				高级筛选内容框架.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			弹出键盘();
		}
	}

	/**
	 * 只保留汉字、字母、数字和部分符号
	 * 
	 * @param src
	 * @return
	 */
	public static String filterKeyword(String src) {
		// Keeps only the eleven listed symbols, CJK characters from U+4E00 to U+9FA5, ASCII digits
		// and ASCII letters, and drops everything else. Example: "iPhone-14 手机!" becomes "iPhone14
		// 手机": the '-' and '!' are removed and the space is kept because it is in the list. A null
		// src throws at src.length().
		StringBuilder buf = new StringBuilder();
		char c;
		int len = src.length();
		String 特殊字 = ":/?&\u00a5=.%\uffe5 +";
		char tezhi1 = 特殊字.charAt(0);
		char tezhi2 = 特殊字.charAt(1);
		char tezhi3 = 特殊字.charAt(2);
		char tezhi4 = 特殊字.charAt(3);
		char tezhi5 = 特殊字.charAt(4);
		char tezhi6 = 特殊字.charAt(5);
		char tezhi7 = 特殊字.charAt(6);
		char tezhi8 = 特殊字.charAt(7);
		char tezhi9 = 特殊字.charAt(8);
		char tezhi10 = 特殊字.charAt(9);
		char tezhi11 = 特殊字.charAt(10);
		for (int i = 0; i < len; i++) {
			c = src.charAt(i);
			boolean bBool = (c == tezhi1 || c == tezhi2 || c == tezhi3 || c == tezhi4 || c == tezhi5 || c == tezhi6
					|| c == tezhi7 || c == tezhi8 || c == tezhi9 || c == tezhi10 || c == tezhi11);
			if (bBool) {
				buf.append(c);
				continue;
			}

			// 汉字、数字、字母
			if ((c >= 0x4e00 && c <= 0x9fa5) || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
					|| (c >= 'a' && c <= 'z')) {
				buf.append(c);

			}
		}
		return buf.toString();
	}

	View 热销;

	private void 布局2() {
		热销 = (View) this.findViewById(R.id.remen);
		flowlayout2 = (BGAFlowLayout) this.findViewById(R.id.flowlayout2);
		// When the hot-keyword array is non-empty, one tag per entry is added and the 热销 section
		// is shown; an empty array leaves the section hidden. An entry that is not a string is
		// logged and skipped.
		new HotSearchRequest(new HotSearchRequest.HotCallback() {
			@Override
			public void onHotList(JSONArray array) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						try {
							TextView tv = Sousuo.this.创建tv(array.getString(i));
							tv.setOnClickListener(tagItemClickListener);
							// Each tag is inserted at the position before the current last child
							// of flowlayout2.
							flowlayout2.addView(tv, flowlayout2.getChildCount() - 1,
									new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
											ViewGroup.MarginLayoutParams.WRAP_CONTENT));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					热销.setVisibility(View.VISIBLE);
				}
			}
		}).requestHot();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// Same handling as the leixing branch in onCreate, except that the word is not passed
			// through filterKeyword and no keyboard fallback runs on an exception.
			int 跳转类型 = intent.getExtras().getInt("leixing");
			if (跳转类型 == 1) {
				String 搜索词 = intent.getExtras().getString("sousuo");
				text.setText(搜索词);

				是否从其他页面跳转 = true;
				是否选择默认排序 = 高级筛选.isSortMode();
				搜索参数 = 高级筛选.get搜索参数();
				简单搜索();
				页面遮罩层.startAnimation(透明动画显示);
				页面遮罩层.setVisibility(View.GONE);

				text.setSingleLine(true);
				高级筛选内容框架.startAnimation(菜单关闭动画);
				高级筛选内容框架.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void 跳转登录() {
		Intent newname = new Intent(this, Denglu.class);
		// Request code 601 is matched in onActivityResult so the search can be retried after the
		// login screen closes.
		this.startActivityForResult(newname, 601);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 601) {

			// The search reruns only if the user is now logged in. Backing out of the login screen
			// leaves the page as it was.
			if (AppConfig.checkLoginState()) {
				简单搜索();
			}
		}

	}

	public void 简单搜索() {
		// Every search path needs login. Without it the login screen opens and the search is
		// attempted again in onActivityResult.
		if (!AppConfig.checkLoginState()) {
			跳转登录();
			return;
		}
		appBarLayout.setExpanded(true);
		// Empty text does nothing except expand the app bar.
		if (text.getText().toString().length() > 0) {
			// The field and the gengduo button are disabled for 1500 ms, so repeated taps cannot
			// start overlapping searches.
			text.setEnabled(false);
			gengduo.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					text.setEnabled(true);
					gengduo.setEnabled(true);
				}
			}, 1500);
			jrt_dengdai.setVisibility(View.VISIBLE);
			// 当前搜索词 freezes the submitted word. 刷新结果显示 reads this field, not the live text, which
			// may change as the user keeps typing.
			当前搜索词 = text.getText().toString();
			hideKeyboard();
			daixuan.setVisibility(View.INVISIBLE);
			text.setSingleLine(true);

			if (text.getText().toString().length() > 0)
				Sousuo.搜索历史.replaceRecord(text.getText().toString(), text.getText().toString());
			new HashMap<String, String>();

			Properties props = new Properties();
			props.setProperty("特惠搜索", text.getText().toString());
			返回顶部按钮.setVisibility(View.GONE);

			刷新结果显示();
			按历史浏览搜索刷新 = false;
		}
	}

	public void 刷新结果显示() {
		// Runs the search in CategoryView first and then reloads its tabs.
		搜索结果.search(当前搜索词);
		搜索结果.reloadTabs();
	}

	/**
	 * Switches the field to multi-line and rebuilds the history tags from the store on every call.
	 */
	public void 显示历史() {
		daixuan.setVisibility(View.VISIBLE);
		text.setSingleLine(false);
		flowlayout.removeAllViews();// 移除所有view
		// 实际数据
		List<Map<String, Object>> ss = 搜索历史.getRecentRecords();
		if (ss.size() > 0) {

			for (int i = 0; i < ss.size(); i++) {
				TextView tv = 创建tv(ss.get(i).get("标题").toString());
				tv.setOnClickListener(tagItemClickListener);
				// Inserting at getChildCount()-1 puts the first tag at index -1, which appends it,
				// and each later tag just before the last child. Records A, B, C end up in the
				// order B, C, A.
				flowlayout.addView(tv, flowlayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(
						ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
			}
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 标签点击事件
	 */
	View.OnClickListener tagItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the history, hot-keyword and suggestion tags. It copies the tag text into
			// the field with the cursor at the end, and that change also triggers the text watcher
			// before the search starts.
			try {
				TextView tv = (TextView) v;
				text.setText(tv.getText().toString());

				text.setSelection(tv.getText().toString().length());
				Sousuo.this.简单搜索();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

	private TextView 创建tv(String 文字) {
		// Builds the tag view used by all three flow layouts: grey single-line text cut off with
		// an ellipsis at the end. The values 7.0F and 9.0F pass through BGAFlowLayout.a to give
		// the vertical and horizontal padding.
		TextView tv = new TextView(this);
		tv.setTextColor(Color.parseColor("#4F4F4F"));
		tv.setBackgroundResource(R.drawable.textview_bg);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		int 垂直 = BGAFlowLayout.a(this, 7.0F);
		int 水平 = BGAFlowLayout.a(this, 9.0F);
		tv.setPadding(水平, 垂直, 水平, 垂直);
		tv.setText(文字);
		return tv;
	}

	public void hideKeyboard() {
		// Showing fugai while the keyboard is hidden gives the user a surface to tap to resume
		// editing.
		fugai.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getApplicationWindowToken(), 0);

	}

	public void 弹出键盘() {
		fugai.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// This first showSoftInput call comes before the field is made focusable and requests
		// focus. The Timer asks again 300 ms later, once the field holds focus.
		inputManager.showSoftInput(text, 0);
		text.setFocusable(true);

		text.setFocusableInTouchMode(true);
		// 将光标定位到文字的末尾。
		text.setSelection(text.getText().toString().length());
		text.requestFocus();

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) text.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(text, 0);

			}

		}, 300); // 延迟300毫秒弹出键盘

	}

	String 类目URL = "";
	String 搜索URL2 = "";
	String 搜索URL = "";

	public void getUrls() {
		// Each URL starts with text returned by ImageUrls.decryptText. 搜索URL2 is the suggestion
		// endpoint that 网络请求处理器 uses.
		类目URL = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1//app/classify/getTbcGoods";
		搜索URL = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + "/v1/app/good/superSearchGood";
		搜索URL2 = ImageUrls.decryptText("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");

	}

	/**
	 * ============================================= 高级筛选相关
	 * =============================================
	 **/

	View 重置按钮;
	View 确认按钮;

	public void initFilterPanel() {
		重置按钮 = findViewById(R.id.shaixuan_chongzhi);
		// The reset button only calls onPriceDialogShow on 高级筛选.
		重置按钮.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				高级筛选.onPriceDialogShow();
			}
		});
		确认按钮 = findViewById(R.id.shaixuan_queding);
		确认按钮.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm always searches with the current filter state. Tapping the mask or
				// pressing back goes through 应用筛选, which searches only when the filter reports a
				// change.
				Sousuo.this.是否选择默认排序 = Sousuo.this.高级筛选.isSortMode();
				Sousuo.this.搜索参数 = Sousuo.this.高级筛选.get搜索参数();
				Sousuo.this.简单搜索();
				页面遮罩层.startAnimation(透明动画显示);
				页面遮罩层.setVisibility(View.GONE);

				text.setSingleLine(true);
				高级筛选内容框架.startAnimation(菜单关闭动画);
				高级筛选内容框架.setVisibility(View.GONE);
			}
		});

		// This activity is passed as the FilterListener, so onFilterChanged and onSortSelected are
		// called back from this object.
		高级筛选 = new Gaojishaixuan2(Sousuo.this, Sousuo.this);
		高级筛选.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

		// The names stand as written: 透明动画显示 is played when the mask is hidden, and 透明动画关闭 when it
		// is shown.
		透明动画显示 = AnimationUtils.loadAnimation(Sousuo.this, R.anim.ok_danchudanru_danchu);// 淡出
		透明动画关闭 = AnimationUtils.loadAnimation(Sousuo.this, R.anim.ok_danchudanru_danru);// 淡入

		透明动画显示.setDuration(266);
		透明动画关闭.setDuration(266);

		// The panel slides in from one parent width to the right (1f to 0f on x), and the close
		// animation reverses that. Both this and the mask fade last 266 ms.
		菜单显示动画 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		菜单显示动画.setDuration(266);
		菜单关闭动画 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		菜单关闭动画.setDuration(266);

		高级筛选按钮 = (TextView) findViewById(R.id.gengduo_shaixuan);

		页面遮罩层 = (TextView) findViewById(R.id.mengban);

		高级筛选内容框架 = (LinearLayout) findViewById(R.id.shaixuanneirong);

		// A Gaojishaixuan view is added to the panel at child index 1, below whatever child
		// already sits at index 0.
		高级筛选内容框架.addView(new Gaojishaixuan(Sousuo.this), 1, params);

		高级筛选按钮.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Sousuo.this.hideKeyboard();
				页面遮罩层.startAnimation(透明动画关闭);
				页面遮罩层.setVisibility(View.VISIBLE);

				高级筛选内容框架.startAnimation(菜单显示动画);
				高级筛选内容框架.setVisibility(View.VISIBLE);

			}
		});
		页面遮罩层.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				页面遮罩层.startAnimation(透明动画显示);
				页面遮罩层.setVisibility(View.GONE);

				应用筛选();
				text.setSingleLine(true);
				高级筛选内容框架.startAnimation(菜单关闭动画);
				高级筛选内容框架.setVisibility(View.GONE);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While the filter mask is showing, back closes the panel, applies any filter
				// change and consumes the key. Otherwise the default back handling runs.
				if (页面遮罩层.getVisibility() == View.VISIBLE) {
					页面遮罩层.startAnimation(透明动画显示);
					页面遮罩层.setVisibility(View.GONE);

					应用筛选();
					text.setSingleLine(true);
					高级筛选内容框架.startAnimation(菜单关闭动画);
					高级筛选内容框架.setVisibility(View.GONE);

					return true;
				}
				break;

		}
		return super.onKeyDown(keyCode, event);
	}

	// 联想词输入
	String 关键词 = "";
	// 当前搜索的词
	String 当前搜索词 = "";
	/**
	 * Note that 关键词 tracks the text last used for suggestions, so the watcher can skip unchanged
	 * text.
	 */
	boolean 按各项参数刷新 = false;
	boolean 按历史浏览搜索刷新 = false;

	// 搜索参数相关
	boolean 是否选择默认排序 = true;
	String 搜索参数 = "";

	int 自己类目ID = 0;

	int 计数 = 0;

	public boolean 是否从其他页面跳转 = false;

	// 搜索按钮是否可点
	boolean canTouch = true;

	/**
	 * Every message dispatched through this handler makes the gengduo button usable again.
	 */
	Handler 触摸恢复处理器 = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			canTouch = true;
		}
	};

	// 输入变化后请求联想词，用计数区分最新一次请求
	Handler 网络请求处理器 = new Handler() {
		// Each run increments 计数 and uses it as the request code, so only the newest request
		// counts. Example: typing "ab" then "abc" sends requests 1 and 2. If reply 1 arrives after
		// reply 2, it fails the check in s一般网络请求 and is dropped.
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			计数++;
			String 时间截 = DateUtil.getTimestamp(1);
			// 关键词 is URL-encoded as UTF-8 and sent with a timestamp. The GET uses a 5000 ms
			// timeout and forces the cache to refresh.
			String 搜索路径 = 搜索URL2 + "?code=utf-8&q=" + 编码转换类.URL编码(关键词, "utf-8") + "&_ksTS="
					+ 时间截 + "_1322" + "&callback=jsonp1323&k=1&area=c2c&bucketid=20";

			网络请求参数键[0] = "Connection";
			网络请求参数值[0] = "keep-alive";
			网络请求参数键[1] = "Content-Type";
			网络请求参数值[1] = "application/x-www-form-urlencoded";
			网络请求(计数, 搜索路径, null, 网络请求参数键, 网络请求参数值, "utf-8", 5000, "GET", true);

		};
	};

	ResponseListener s一般网络请求 = new ResponseListener() {

		@Override
		public void onTextResult(String result, String textcharset, int requestCode) {
			// Replies from requests superseded by later typing are ignored here.
			if (requestCode == Sousuo.this.计数) {

				JSONObject json2 = null;
				// 去掉 jsonp 回调的括号
				int i = 文本操作.寻找文本(result, "(", 0);
				// The reply is wrapped in a callback call. Starting at i+1 skips the text up to
				// and including the first '('. The second argument, result.length()-i-2, leaves
				// out the final ')'. For "cb({..})", i is 2, the start is 3, and the value is the
				// length minus 4.
				String s = 文本操作.取文本中间(result, i + 1, result.length() - i - 2);
				try {
					json2 = new JSONObject(s);

					JSONArray 原商品数据 = null;
					原商品数据 = json2.getJSONArray("result");

					// Old suggestions are removed only once the "result" array has been read, so a
					// reply that fails to parse leaves the previous tags showing.
					flowlayout3.removeAllViews();
					for (int ii = 0; ii < 原商品数据.length(); ii++) {

						// Each entry is an array whose first string can carry HTML markup.
						// Html.fromHtml reduces it to plain text for the tag.
						TextView tv = 创建tv(Html.fromHtml(原商品数据.getJSONArray(ii).getString(0)).toString());
						tv.setOnClickListener(tagItemClickListener);
						// Subtracting 0 appends each tag, so suggestions keep the order the server
						// sent them in.
						flowlayout3.addView(tv, flowlayout3.getChildCount() - 0,
								new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
										ViewGroup.MarginLayoutParams.WRAP_CONTENT));
					}
					flowlayout3.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onBytesResult(byte[] y, String ENCODE, int requestCode) {

		}
	};

	Handler 加载处理器2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 2 hide or show both the loaded notice and the loading frame. Messages
			// 3 and 4 toggle only the notice, and any other value is ignored.
			switch (msg.what) {
			case 1:
				加载完成提示框1.setVisibility(View.INVISIBLE);
				加载框.setVisibility(View.INVISIBLE);
				break;
			case 2:
				加载完成提示框1.setVisibility(View.VISIBLE);
				加载框.setVisibility(View.VISIBLE);

				break;
			case 3:

				加载完成提示框1.setVisibility(View.VISIBLE);
				break;
			case 4:
				加载完成提示框1.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	public void 应用筛选() {
		// A search runs only when the filter reports that its parameters changed. The new sort
		// mode and parameters are copied in first, so the search sees them.
		if (高级筛选.isSearchParamsUnchanged() == false) {
			是否选择默认排序 = 高级筛选.isSortMode();
			搜索参数 = 高级筛选.get搜索参数();
			简单搜索();
		}
	}

	@Override
	public void onFilterChanged() {
		应用筛选();
	}

	/**
	 * ==================================================== 搜索结果顶部一级 综合 排序 相关
	 * ====================================================
	 **/
	
	@Override
	public void onSortSelected(View v, int 红字) {
		// All four sort labels turn grey, then the one at index 0 to 3 turns red; any other index
		// leaves all four grey.
		红字1.setTextColor(Color.parseColor("#999999"));
		红字2.setTextColor(Color.parseColor("#999999"));
		红字3.setTextColor(Color.parseColor("#999999"));
		红字4.setTextColor(Color.parseColor("#999999"));
		switch (红字) {
		case 0:
			红字1.setTextColor(Color.parseColor("#F42F19"));
			break;
		case 1:
			红字2.setTextColor(Color.parseColor("#F42F19"));
			break;
		case 2:
			红字3.setTextColor(Color.parseColor("#F42F19"));
			break;
		case 3:
			红字4.setTextColor(Color.parseColor("#F42F19"));
			break;
		default:
			break;

		}
		gaojizonghe_bj.setVisibility(View.VISIBLE);
	
		// The spacer gaojizonghe_ks takes the filter view's height. A failure, such as layout
		// params that are not LinearLayout params, is only logged.
		try {
			int[] location = new int[2];  
			高级筛选.getLocationInWindow(location);

			LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) gaojizonghe_ks.getLayoutParams();
			LP.height = 高级筛选.getHeight();
			  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void 布局() {
		gaojizonghe_bj = findViewById(R.id.zonghe_xaing_bj);
		gaojizonghe_ks = findViewById(R.id.zonghe_xaing_ks);
		红字1 = (TextView) findViewById(R.id.leibie_tab_zongge1);
		红字2 = (TextView) findViewById(R.id.leibie_tab_zongge2);
		红字3 = (TextView) findViewById(R.id.leibie_tab_zongge3);
		红字4 = (TextView) findViewById(R.id.leibie_tab_zongge4);
		// Any touch on the sort overlay hides it. Returning false leaves the event unconsumed by
		// this listener.
		gaojizonghe_bj.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gaojizonghe_bj.setVisibility(View.GONE);
				return false;
			}
		});
		红字1.setOnClickListener(综合排序监听器);
		红字2.setOnClickListener(综合排序监听器);
		红字3.setOnClickListener(综合排序监听器);
		红字4.setOnClickListener(综合排序监听器);
	}

	View.OnClickListener 综合排序监听器 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each label's view ID maps to sort tab 0 to 3 and is written into 高级筛选. 应用筛选 then
			// searches only if that changed the parameters.
			gaojizonghe_bj.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.leibie_tab_zongge1:
				高级筛选.paixuTab=0;
				高级筛选.set筛选条件(高级筛选.paixuTab);
				break;
			case R.id.leibie_tab_zongge2:
				高级筛选.paixuTab=1;
				高级筛选.set筛选条件(高级筛选.paixuTab);
				break;
			case R.id.leibie_tab_zongge3:
				高级筛选.paixuTab=2;
				高级筛选.set筛选条件(高级筛选.paixuTab);
				break;
			case R.id.leibie_tab_zongge4:
				高级筛选.paixuTab=3;
				高级筛选.set筛选条件(高级筛选.paixuTab);
				break;
			default:
				break;
			}
			应用筛选();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is keyed by the fixed name "Sousuo"; onResume starts the same page name,
		// so the two calls pair up.
		MobclickAgent.onPageEnd("Sousuo"); // 保证 onPageEnd 在onPause
		// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Sousuo");
		MobclickAgent.onResume(this);
	}

	public AuthDialogHelper 淘宝授权更多消息加载;

	public void 加载(String 地址) {
		// Any dialog from an earlier call is dismissed first, so the field holds at most one
		// helper at a time. The callback's onAllowed does nothing.
		if (淘宝授权更多消息加载 != null) {
			淘宝授权更多消息加载.dismissDialog();
		}
		淘宝授权更多消息加载 = new AuthDialogHelper(地址, Sousuo.this, false,
				new AuthDialogHelper.AuthCallback() {

					@Override
					public void onAllowed() {

					}

				});

	}

}
