package com.lormemex.zsq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lormemex.zsq.database.SearchHistoryStore;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.HotSearchRequest;
import com.lormemex.zsq.shipei.AppBarStateChangeListener;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.lormemex.zsqdlb.toos.文本操作;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sousuo extends okActivity implements Gaojishaixuan2.FilterListener, ResponseListener {
    static SearchHistoryStore historyStore;
    BGAFlowLayout hotFlowLayout, historyFlowLayout;
    CoordinatorLayout coordinatorLayout;
    RecyclerView resultList;
    SwipeRefreshLayout refreshLayout;
    GoodsAdapter5 resultAdapter;
    LinearLayout contentColumn;
    BGAFlowLayout suggestFlowLayout;
    View hotContainer, historyContainer;
    AppBarLayout appBarLayout;
    TextView filterMoreText;
    TextView filterMask;
    LinearLayout filterContent;
    TranslateAnimation filterSlideIn;
    TranslateAnimation filterSlideOut;
    Animation dialogInAnim;
    Animation dialogOutAnim;
    Gaojishaixuan2 filterBar;
    View filterResetButton;
    View filterConfirmButton;
    ImageView clearHistoryButton;
    RelativeLayout bottomBg;
    TextView statusText;
    LinearLayout statusLayout;
    LinearLayout emptyView;
    LinearLayout loadingLayout;
    MaterialProgressBarx loadingProgress;

    View sortPanel;
    View sortPanelAnchor;
    TextView sortTabComprehensive;
    TextView sortTab2;
    TextView sortTab3;
    TextView sortTab4;
    TextView searchCoverText;
    LinearLayout suggestionLayout;
    LinearLayout blankArea;
    EditText searchInput;
    TextView moreText;
    ImageButton backToTopButton;

    String searchKeyword = "";

    Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    statusText.setVisibility(View.INVISIBLE);
                    statusLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    statusText.setVisibility(View.VISIBLE);
                    statusLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    statusText.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    // 联想词相关
    String currentQuery="";int requestSeq=0;
    public void sendSuggestRequest(final int pageId, String url, byte[] postData, String[] headerKeys, String[] headerValues, String encoding, int timeout, String method, boolean cache) {
        new HttpRequester(pageId, url, postData, headerKeys, headerValues, encoding, timeout, suggestListener, method, cache);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityCache.getInstance().remove(activityKey);
    }
    @Override
    public void finish() {
        super.finish();

        ActivityCache.getInstance().remove(activityKey);
    }
    String[] hxArr1 = new String[2], hxArr2 = new String[2];

    String activityKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityKey = "Sousuo" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(activityKey, this);
        initUrls();

        setContentView(com.lormemex.zsq.R.layout.tjsousuo_x);

        coordinatorLayout = (CoordinatorLayout) findViewById(com.lormemex.zsq.R.id.main_content);
        appBarLayout = (AppBarLayout) findViewById(com.lormemex.zsq.R.id.appbar);
        appBarLayout.addOnOffsetChangedListener( new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state, int i) {

                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    Sousuo.this.appBarLayout.setExpanded(true);
                }

            }


        });
        // appbar 子view处理：不可点击的子view吞掉触摸事件
        for (int i = 0; i < appBarLayout.getChildCount(); i++) {
            View v = appBarLayout.getChildAt(i);
            if (v.isClickable() == false) {
                v.setOnTouchListener(new View.OnTouchListener() {


                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
        contentColumn = (LinearLayout) findViewById(com.lormemex.zsq.R.id.rizhi);
        historyContainer = findViewById(com.lormemex.zsq.R.id.lishi);
        suggestFlowLayout = (BGAFlowLayout) findViewById(com.lormemex.zsq.R.id.flowlayout3);
        clearHistoryButton = (ImageView) findViewById(com.lormemex.zsq.R.id.qklishi);

        initFilterBar();
        initSortTabs();
        loadHotWords();
        clearHistoryButton.setColorFilter(Color.parseColor("#999999"));
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                historyStore.clearRecords();
                historyFlowLayout.removeAllViews();
                historyContainer.setVisibility(View.GONE);

            }
        });

        if (historyStore == null) {
            historyStore = new SearchHistoryStore(this);
        }
        emptyView = (LinearLayout) findViewById(com.lormemex.zsq.R.id.baoqian);
        loadingLayout = (LinearLayout) findViewById(com.lormemex.zsq.R.id.jrt_dengdai);
        loadingProgress = (MaterialProgressBarx) findViewById(com.lormemex.zsq.R.id.jrt_dengdaidonghua);
        searchInput = (EditText) findViewById(com.lormemex.zsq.R.id.text);
        suggestionLayout = (LinearLayout) findViewById(com.lormemex.zsq.R.id.daixuan);
        blankArea = (LinearLayout) findViewById(com.lormemex.zsq.R.id.kongbaibu);
        bottomBg = (RelativeLayout) findViewById(com.lormemex.zsq.R.id.dibubj);
        blankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                suggestionLayout.setVisibility(View.INVISIBLE);
                searchInput.setSingleLine(true);

            }
        });
        suggestionLayout.setVisibility(View.INVISIBLE);
        searchInput.setSingleLine(true);
        searchCoverText = (TextView) findViewById(com.lormemex.zsq.R.id.fugai);
        moreText = (TextView) findViewById(com.lormemex.zsq.R.id.gengduo);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moreEnabled){
                    search();
                }
             
            }
        });
        searchCoverText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
                showKeyboard();
            }
        });
        historyFlowLayout = (BGAFlowLayout) findViewById(com.lormemex.zsq.R.id.flowlayout);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                search();
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchInput.getText().toString().length() > 0) {
                    if (!currentQuery.equals(searchInput.getText().toString())) {
                        currentQuery = searchInput.getText().toString();
                        searchHandler.removeMessages(99);
                        searchHandler.sendEmptyMessageDelayed(99, 50);
                    }
                } else {
                    suggestFlowLayout.setVisibility(View.GONE);
                    if (currentQuery.length() > 0) {
                        currentQuery = "";
                        historyFlowLayout.removeAllViews();
                        List<Map<String, Object>> data = historyStore.getRecentRecords();
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                TextView tv = createTagView(data.get(i).get("标题").toString());
                                tv.setOnClickListener(suggestClickListener);
                                historyFlowLayout.addView(tv, historyFlowLayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                            historyContainer.setVisibility(View.VISIBLE);
                        } else {
                            historyContainer.setVisibility(View.GONE);
                        }
                    }


                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // 初始化显示历史
        showHistory();

        ImageView back = (ImageView) findViewById(com.lormemex.zsq.R.id.houtui);
        back.setColorFilter(Color.BLACK);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
      
        backToTopButton=(ImageButton)findViewById(com.lormemex.zsq.R.id.zhiding);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultList.scrollToPosition(0);
                refreshing = false;
                    appBarLayout.setExpanded(true);
                loadResults();
                backToTopButton.setVisibility(View.GONE);
            }
        });
        backToTopButton.setColorFilter(Color.parseColor("#808080"));

// 创建RecyclerView
        resultList = new RecyclerView(this);

        resultList.setBackgroundColor(Color.parseColor("#E5E5E5"));
        final okGridLayoutManager gridLayoutManager = new okGridLayoutManager(this, 2);

        resultList.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = ((RecyclerView) resultList).getAdapter().getItemViewType(position);
                if (type == 0) {
                    return 1;
                } else if (type == 4) {
                    return gridLayoutManager.getSpanCount();
                } else if (type == -99) {
                    return 2;
                } else {
                    return gridLayoutManager.getSpanCount(); // 其他类型全屏
                }

            }
        });
        resultList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                int spanSize = layoutParams.getSpanSize();
                int spanIndex = layoutParams.getSpanIndex(); // 获取当前 item 在网格中的列索引
                if (spanSize != gridLayoutManager.getSpanCount()) {//不是通栏就加上间隔
                    // 核心逻辑：判断当前 item 是左列还是右列
                    if (spanIndex == 0) { // 左列：仅右侧留间隙
                        outRect.right = 系统相关类.取绝度像素(2);
                    } else { // 右列：仅左侧留间隙
                        outRect.left = 系统相关类.取绝度像素(2);
                    }
                    outRect.top = 系统相关类.取绝度像素(2);
                    outRect.bottom = 系统相关类.取绝度像素(2);
                }

            }
        });
        resultAdapter = new GoodsAdapter5(this);
        loadingMore = false;
        resultAdapter.滚动到底卡片 = false;
        resultAdapter.切换加载文字(false);
        refreshing = true;
        resultList.setAdapter(resultAdapter);
        setupRefreshLayout(resultList, 56);
        resultAdapter.切换显示加载状态(false);
        launchedFromFilter = false;
        try {
            if (getIntent().getExtras().getInt("leixing") == 1) {
                String sousuo = getIntent().getExtras().getString("sousuo");
                searchInput.setText(sousuo);
                launchedFromFilter = true;
                useNewApi = filterBar.isSortMode();
                filterParams = filterBar.get搜索参数();
                search();
                filterMask.startAnimation(dialogOutAnim);
                filterMask.setVisibility(View.GONE);
                searchInput.setSingleLine(true);
                filterContent.startAnimation(filterSlideOut);
                filterContent.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();

            showKeyboard();
        }

    }







    /**
     * 	过滤URL地址非法字符
     */
    public static String filterUrlChars(CharSequence source) {
        StringBuilder result = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);
            boolean allow = false;
            // 允许保留的符号
            String s2 = ":/?&¥=.%￥】【 +";
            for (int k = 0; k < s2.length(); k++) {
                if (c == s2.charAt(k)) {
                    result.append(c);
                    k = s2.length() + 1; // 当发现c在s2中时 -使循环k提前结束,之后的步骤无需再进行
                    allow = true;
                }
            }
            if (!allow) {
                for (int k = 0; k < 1; k++) {
                    // 中文、数字和字母都允许
                    if ((c >= 0x4e00 && c <= 0x9fa5) || (c >= '0' && c <= '9')
                            || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                        result.append(c);
                    }
                }
            }
        }
        return result.toString();
    }


    private void loadHotWords() {
        hotContainer = findViewById(com.lormemex.zsq.R.id.remen);
        hotFlowLayout = (BGAFlowLayout) findViewById(com.lormemex.zsq.R.id.flowlayout2);
        new HotSearchRequest(new HotSearchRequest.HotCallback() {
            @Override
            public void onHotList(JSONArray data) {



                if (data.length() > 0) {

                    for (int i = 0; i < data.length(); i++) {
                        try {
                        TextView tv = createTagView(data.getString(i));
                        tv.setOnClickListener(suggestClickListener);
                        hotFlowLayout.addView(tv, hotFlowLayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    hotContainer.setVisibility(View.VISIBLE);
                }
            }
        }).requestHot();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 处理新的搜索意图
        try {
            if (intent.getExtras().getInt("leixing") == 1) {
                String sousuo = intent.getExtras().getString("sousuo");
              searchInput.setText(sousuo);
                launchedFromFilter = true;
                useNewApi = filterBar.isSortMode();
                filterParams = filterBar.get搜索参数();
                search();
                filterMask.startAnimation(dialogOutAnim);
                filterMask.setVisibility(View.GONE);
                searchInput.setSingleLine(true);
                filterContent.startAnimation(filterSlideOut);
                filterContent.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public void setupRefreshLayout(RecyclerView rv, int tag) {
        refreshLayout = new SwipeRefreshLayout(this);
        rv.setTag(tag);
        refreshLayout.setTag(tag);
        // 配置颜色
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light
        );
        // 配置刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (searchKeyword.length() > 0) {


                    refreshing = true;
                    loadResults();
                }
            }
        });

        refreshLayout.setEnabled(true);
        refreshLayout.addView(rv);
        // 添加滚动监听
        rv.setOnScrollListener(scrollListener);
        LinearLayout.LayoutParams rvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rvLp.weight = 1f;
        contentColumn.addView(refreshLayout, rvLp);


    }

    public void openLogin() {
        Intent intent;
        intent = new Intent(this, Denglu.class);
        startActivityForResult(intent/* 开启一个返回结果的Activity */, 601);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (601 == requestCode) {
            if (AppConfig.checkLoginState()) {
                search();
            }

        }

    }


    public void search() {
        if (AppConfig.checkLoginState() == false) {
            openLogin();
            return;
        }
        if (Caotao.startTargetActivity(this, searchInput.getText().toString())) {
            return;
        }
        appBarLayout.setExpanded(true);
        if (searchInput.getText().toString().length() > 0) {
            // 1. 禁用按钮、输入框
            searchInput.setEnabled(false);
            moreText.setEnabled(false);
            // 2. 1.5秒后恢复功能
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchInput.setEnabled(true);
                    moreText.setEnabled(true);
                }
            }, 1500);
            loadingLayout.setVisibility(View.VISIBLE);
            searchKeyword = searchInput.getText().toString();
            hideKeyboard();
            suggestionLayout.setVisibility(View.INVISIBLE);
            searchInput.setSingleLine(true);
            if (searchInput.getText().toString().length() > 0)
                historyStore.replaceRecord(searchInput.getText().toString(), searchInput.getText().toString());
            HashMap<String, Object> umengMap = new HashMap<String, Object>();
            Properties props2 = new Properties();
            props2.setProperty("特惠搜索", searchInput.getText().toString());

            // 清空列表并重新加载
            resultAdapter.备用列表 = new ArrayList<JSONObject>();
            resultAdapter.刷新();
            backToTopButton.setVisibility(View.GONE);
            loadResults();
            refreshing = false;
            resultAdapter.切换显示加载状态(false);
        }
    }


    public void loadResults() {
        emptyView.setVisibility(View.GONE);
        resultAdapter.滚动到底卡片 = false;
        resultAdapter.切换加载文字(true);
        useNewApi = filterBar.isSortMode();
        filterParams = filterBar.get搜索参数();

        if (useNewApi) {
            // 使用新接口（GET，带签名）
            String encodedKw = 编码转换类.URL编码(searchKeyword, "utf-8");
            String querynew = "limit=20&offset=0&keyword=" + encodedKw + filterParams;
            String[] queryheaderKeys = {"token"}, queryheaderValues1 = {AppConfig.getToken()};
            String url = apiUrlGet + "?" + querynew + "&timestamp=" + DateUtil.getTimestamp(2);
            url += ImageUrls.signQuery(url);
            sendRequest(1000, url, null, queryheaderKeys, queryheaderValues1, "UTF-8", 5000, "GET", true);
        } else {
            // 使用旧接口（POST）
            String encodedKw = 编码转换类.URL编码(searchKeyword, "utf-8");
            String querycommon = "page=1&keyword=" + encodedKw + filterParams;
            String[] queryheaderKeys = {"token"}, queryheaderValues1 = {AppConfig.getToken()};
            try {
                sendRequest(1001, apiUrlPost, querycommon.getBytes("utf-8"), queryheaderKeys, queryheaderValues1, "UTF-8", 5000, "POST", true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                sendRequest(1001, apiUrlPost, querycommon.getBytes(), queryheaderKeys, queryheaderValues1, "UTF-8", 5000, "POST", true);
            }
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override//滚动状态
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // 滚动期间暂时禁用“更多”按钮，50ms 后恢复
            moreEnabled = false;
            enableHandler.removeMessages(0);
            enableHandler.sendEmptyMessageDelayed(0, 50);
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                if (llm.getChildCount() > 0) {
                    View firstVisibleView = llm.getChildAt(0);
                    if (firstVisibleView.getTag() != null) {
                        int items = Integer.parseInt(firstVisibleView.getTag().toString());//当前项所在的位置
                        int vis = llm.getChildCount();//界面上可见的项数
                        int gz = resultAdapter.备用列表.size();//当前最大项数
                        Log.e("jd", items + "-" + vis + "-" + gz);
                        checkLoadMore(recyclerView, items, vis, gz);

                    }
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 滚动期间暂时禁用“更多”按钮，50ms 后恢复
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            moreEnabled = false;
            enableHandler.removeMessages(0);
            enableHandler.sendEmptyMessageDelayed(0, 50);
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                if (llm.getChildCount() > 0) {
                    View firstVisibleView = llm.getChildAt(0);
                    if (firstVisibleView.getTag() != null) {
                        // tag 保存的是 item 的位置
                        if (Integer.parseInt(firstVisibleView.getTag().toString()) > 8) {

                            backToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

        // 接近底部时加载下一页
        public void checkLoadMore(RecyclerView recyclerView, int items, int vis, int gz) {
            scrollPosition = items;
            if (searchKeyword.length() > 0) {
                int tag = (Integer) recyclerView.getTag();
                if (resultAdapter != null && resultAdapter.滚动到底卡片) {
                    if (loadingMore == false) {
                        // 执行加载更多逻辑
                        if (items + vis > gz - 2) {
                            // 设置标志，防止重复触发

                            gz = resultAdapter.备用列表.size();
                            loadingMore = true;
                            int pagenum = (gz / 20) + 1;

                            if (useNewApi) {
                                // 使用新接口（GET，带签名）
                                String encodedKw = 编码转换类.URL编码(searchKeyword, "utf-8");
                                String querynew = "limit=20&offset=" + pagenum + "&keyword=" + encodedKw + filterParams;
                                String[] queryheaderKeys = {"token"}, queryheaderValues1 = {AppConfig.getToken()};
                                String url = apiUrlGet + "?" + querynew + "&timestamp=" + DateUtil.getTimestamp(2);
                                url += ImageUrls.signQuery(url);
                                sendRequest(2000, url, null, queryheaderKeys, queryheaderValues1, "UTF-8", 5000, "GET", true);
                            } else {
                                // 使用旧接口（POST）
                                String encodedKw = 编码转换类.URL编码(searchKeyword, "utf-8");
                                String querycommon = "page=" + pagenum + "&keyword=" + encodedKw + filterParams;
                                String[] queryheaderKeys = {"token"}, queryheaderValues1 = {AppConfig.getToken()};
                                try {
                                    sendRequest(2001, apiUrlPost, querycommon.getBytes("utf-8"), queryheaderKeys, queryheaderValues1, "UTF-8", 5000, "POST", true);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    sendRequest(2001, apiUrlPost, querycommon.getBytes(), queryheaderKeys, queryheaderValues1, "UTF-8", 5000, "POST", true);
                                }
                            }
                        }
                    }
                }
            }
        }

    };
    int scrollPosition = 0;
    boolean loadingMore = false;//正在加载更多
    boolean refreshing = false;//正在刷新
    String filterParams = "";//筛选参数
    boolean moreEnabled = true;
    Handler enableHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            moreEnabled = true;

        }
    };
    boolean launchedFromFilter = false;//是否由外部传入关键词打开
    Handler searchHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            requestSeq++;

            String ts = DateUtil.getTimestamp(1);
            String querycommon = suggestUrl + "?code=utf-8&q=" + 编码转换类.URL编码(currentQuery, "utf-8") + "&_ksTS=" + ts + "_1322&callback=jsonp1323&k=1&area=c2c&bucketid=20";
            hxArr1[0] = "Connection";
            hxArr2[0] = "keep-alive";
            hxArr1[1] = "Content-Type";
            hxArr2[1] = "application/x-www-form-urlencoded";
            sendSuggestRequest(requestSeq, querycommon, null, hxArr1, hxArr2, "utf-8", 5000, "GET", true);


        }
    };
    ResponseListener suggestListener = new ResponseListener() {

        @Override
        public void onTextResult(String result, String url, int pagetag) {
            // 只处理最新一次请求的结果
            if (pagetag == requestSeq) {


                int i3 = 文本操作.寻找文本(result, "(", 0);
                i3++;
                String result2 = 文本操作.取文本中间(result, i3, result.length() - i3 - 1);

                try {
                    JSONObject obj = new JSONObject(result2);
                    JSONArray data = obj.getJSONArray("result");
                    // 清空之前的搜索建议

                    suggestFlowLayout.removeAllViews();
                    for (int i = 0; i < data.length(); i += 1) {


                        TextView tv = createTagView(Html.fromHtml(data.getJSONArray(i).getString(0)).toString());
                        tv.setOnClickListener(suggestClickListener);
                        suggestFlowLayout.addView(tv, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    // 显示建议流式布局
                    suggestFlowLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        public void onBytesResult(byte[] result, String url, int pagetag) {

        }
    };

    View.OnClickListener suggestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                final TextView tv = (TextView) v;
                searchInput.setText(tv.getText().toString());
                searchInput.setSelection(tv.getText().toString().length());
                search();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    String apiUrlGet = "", suggestUrl = "", apiUrlPost = "";
    boolean useNewApi = true;

    public void sendRequest(final int pageId, String url, byte[] postData, String[] headerKeys, String[] headerValues, String encoding, int timeout, String method, boolean cache) {
        new HttpRequester(pageId, url, postData, headerKeys, headerValues, encoding, timeout, this, method, cache);
    }

    @Override
    public void onTextResult(String result, String url, int pagetag) {
        if (pagetag == 1000) {
            if (resultAdapter.备用列表.size() > 0 || refreshing) {
                refreshLayout.setRefreshing(false);
                refreshing = false;

            }
            resultAdapter.备用列表 = new ArrayList<JSONObject>();
            loadingLayout.setVisibility(View.INVISIBLE);
            onTextResult(result, url, pagetag + 1000);
        }
        if (pagetag == 2000) {
            if (resultAdapter.备用列表.size() > 0 || refreshing) {
                refreshing = false;


            }
            loadingMore = false;
            resultAdapter.标记 = false;
            try {
                JSONObject obj = new JSONObject(result);
                obj = obj.getJSONObject("data");
                JSONArray data = obj.getJSONArray("data");
                // 首次搜索无结果时，切换模式后重新搜索
                if (launchedFromFilter && resultAdapter.备用列表.size() == 0 && data.length() == 0) {
                    filterBar.switchToSearchMode();
                    useNewApi = filterBar.isSortMode();
                    filterParams = filterBar.get搜索参数();
                    search();
                }
                launchedFromFilter = false;
                for (int i = 0; i < data.length(); i += 1) {


                    JSONObject jsonShop = data.getJSONObject(i);
                    resultAdapter.备用列表.add(jsonShop);
                }


                if (data.length() == 20) {//满页时允许继续加载

                    resultAdapter.滚动到底卡片 = true;
                    resultAdapter.切换加载文字(true);
                } else {
                    resultAdapter.滚动到底卡片 = false;
                    resultAdapter.切换加载文字(false);

                }
                resultAdapter.刷新();
            } catch (JSONException e) {
                e.printStackTrace();
                resultAdapter.滚动到底卡片 = false;
                resultAdapter.切换加载文字(false);
                resultAdapter.刷新();
            }

            if (resultAdapter.备用列表.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                resultAdapter.切换显示加载状态(false);
            } else {
                resultAdapter.切换显示加载状态(true);

                emptyView.setVisibility(View.GONE);
            }

        }
        if (pagetag == 1001) {
            if (resultAdapter.备用列表.size() > 0 || refreshing) {
                refreshLayout.setRefreshing(false);
                refreshing = false;

            }
            resultAdapter.备用列表 = new ArrayList<JSONObject>();
            loadingLayout.setVisibility(View.INVISIBLE);
            onTextResult(result, url, pagetag + 1000);
        }
        if (pagetag == 2001) {
            if (resultAdapter.备用列表.size() > 0 || refreshing) {
                refreshing = false;


            }
            loadingMore = false;
            resultAdapter.标记 = false;
            try {
                JSONObject obj = new JSONObject(result);
                obj = obj.getJSONObject("data");
                JSONArray data = obj.getJSONArray("data");

                for (int i = 0; i < data.length(); i += 1) {


                    JSONObject jsonShop = data.getJSONObject(i);
                    resultAdapter.备用列表.add(jsonShop);
                }


                if (data.length() == 20) {//满页时允许继续加载

                    resultAdapter.滚动到底卡片 = true;
                    resultAdapter.切换加载文字(true);
                } else {
                    resultAdapter.滚动到底卡片 = false;
                    resultAdapter.切换加载文字(false);

                }
                resultAdapter.刷新();
            } catch (JSONException e) {
                e.printStackTrace();
                resultAdapter.滚动到底卡片 = false;
                resultAdapter.切换加载文字(false);
                resultAdapter.刷新();
            }

            if (resultAdapter.备用列表.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                resultAdapter.切换显示加载状态(false);
            } else {
                resultAdapter.切换显示加载状态(true);

                emptyView.setVisibility(View.GONE);
            }

        }



        if(contentColumn.getMeasuredHeight()>resultAdapter.备用列表.size()*系统相关类.取绝对像素(97)){

            appBarLayout.setExpanded(true);

        }
    }

    @Override
    public void onBytesResult(byte[] result, final String url, final int pagetag) {
        if (result != null) {
            onTextResult(new String(result), url, pagetag);
        } else {
            onTextResult("", url, pagetag);
        }

    }

    public void initUrls() {

        apiUrlGet = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("/e+GaJHBZtTbcioCFYeSW8xzS8kQyx67IhFIpQ+4MqY=");
        apiUrlPost = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=") + ImageUrls.decryptText("/e+GaJHBZtTbcioCFYeSW5ULgb6F/vCA/AEpRRyalys=");
        suggestUrl = ImageUrls.decryptText("uTMz0Kwe4ZVx6gWIhQzyK3KNoPUFffjGwBlRmFV+GYU=");
    }

    public void initFilterBar() {

        // 动态创建筛选内容
        filterResetButton = findViewById(com.lormemex.zsq.R.id.shaixuan_chongzhi);
        filterResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filterBar.initViews();

            }
        });

        filterConfirmButton = findViewById(com.lormemex.zsq.R.id.shaixuan_queding);
        filterConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                useNewApi = filterBar.isSortMode();
                filterParams = filterBar.get搜索参数();
                search();
                filterMask.startAnimation(dialogOutAnim);
                filterMask.setVisibility(View.GONE);
                searchInput.setSingleLine(true);
                filterContent.startAnimation(filterSlideOut);
                filterContent.setVisibility(View.GONE);


            }
        });

        filterBar = new Gaojishaixuan2(this, this);

        filterBar.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams rawFilterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogOutAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danchu);
        dialogInAnim = AnimationUtils.loadAnimation(this, R.anim.ok_danchudanru_danru);
        dialogOutAnim.setDuration(266);
        dialogInAnim.setDuration(266);

        // 右侧滑入滑出
        filterSlideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f
        );
        filterSlideIn.setDuration(266);
        filterSlideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f
        );
        filterSlideOut.setDuration(266);

        filterMoreText = (TextView) findViewById(com.lormemex.zsq.R.id.gengduo_shaixuan);

        filterMask = (TextView) findViewById(com.lormemex.zsq.R.id.mengban);
        filterContent = (LinearLayout) findViewById(com.lormemex.zsq.R.id.shaixuanneirong);
        contentColumn.addView(filterBar, 0, rawFilterLayoutParams);


        filterContent.addView(new Gaojishaixuan(this), 1, rawFilterLayoutParams);
        filterMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                filterMask.startAnimation(dialogInAnim);
                filterMask.setVisibility(View.VISIBLE);

                filterContent.startAnimation(filterSlideIn);
                filterContent.setVisibility(View.VISIBLE);
            }
        });

        filterMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterMask.startAnimation(dialogOutAnim);
                filterMask.setVisibility(View.GONE);
                refreshFilter();

                searchInput.setSingleLine(true);
                filterContent.startAnimation(filterSlideOut);
                filterContent.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterMask.getVisibility() == View.VISIBLE) {
                filterMask.startAnimation(dialogOutAnim);
                filterMask.setVisibility(View.GONE);
                refreshFilter();
                searchInput.setSingleLine(true);
                filterContent.startAnimation(filterSlideOut);
                filterContent.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshFilter() {
        // 检查参数是否有变化，如果有则重新搜索
        if (!filterBar.isSearchParamsUnchanged()) {
            useNewApi = filterBar.isSortMode();
            filterParams = filterBar.get搜索参数();
            search();
        }
    }

    @Override
    public void onFilterChanged() {
        refreshFilter();
    }

    @Override
    public void onSortSelected(View view, int sortType) {
        sortTabComprehensive.setTextColor(Color.parseColor("#999999"));
        sortTab2.setTextColor(Color.parseColor("#999999"));
        sortTab3.setTextColor(Color.parseColor("#999999"));
        sortTab4.setTextColor(Color.parseColor("#999999"));
        switch (sortType) {
            case 0:
                sortTabComprehensive.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 1:
                sortTab2.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 2:
                sortTab3.setTextColor(Color.parseColor("#F42F19"));
                break;
            case 3:
                sortTab4.setTextColor(Color.parseColor("#F42F19"));
                break;
        }
        sortPanel.setVisibility(View.VISIBLE);
        try {
            int[] locations = new int[2];
            filterBar.getLocationInWindow(locations);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sortPanelAnchor.getLayoutParams();
            lp.height = filterBar.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 //排序

    public void initSortTabs() {

        sortPanel = findViewById(R.id.zonghe_xaing_bj);
        sortPanelAnchor = findViewById(R.id.zonghe_xaing_ks);
        sortTabComprehensive = (TextView) findViewById(R.id.leibie_tab_zongge1);
        sortTab2 = (TextView) findViewById(R.id.leibie_tab_zongge2);
        sortTab3 = (TextView) findViewById(R.id.leibie_tab_zongge3);
        sortTab4 = (TextView) findViewById(R.id.leibie_tab_zongge4);
        sortPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sortPanel.setVisibility(View.GONE);
                return false;
            }
        });
        sortTabComprehensive.setOnClickListener(sortTabClickListener);
        sortTab2.setOnClickListener(sortTabClickListener);
        sortTab3.setOnClickListener(sortTabClickListener);
        sortTab4.setOnClickListener(sortTabClickListener);
    }

    // 根据点击的排序标签设置排序类型索引 0~3
    View.OnClickListener sortTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sortPanel.setVisibility(View.GONE);
            switch (view.getId()) {
                case R.id.leibie_tab_zongge1:
                    filterBar.paixuTab = 0;
                    filterBar.set筛选条件(filterBar.paixuTab);
                    break;
                case R.id.leibie_tab_zongge2:
                    filterBar.paixuTab = 1;
                    filterBar.set筛选条件(filterBar.paixuTab);
                    break;
                case R.id.leibie_tab_zongge3:
                    filterBar.paixuTab = 2;
                    filterBar.set筛选条件(filterBar.paixuTab);
                    break;
                case R.id.leibie_tab_zongge4:
                    filterBar.paixuTab = 3;
                    filterBar.set筛选条件(filterBar.paixuTab);
                    break;
            }
            refreshFilter();
        }
    };

    public void showHistory() {
        suggestionLayout.setVisibility(View.VISIBLE);
        searchInput.setSingleLine(false);
        historyFlowLayout.removeAllViews();
        List<Map<String, Object>> data = historyStore.getRecentRecords();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                TextView tv = createTagView(data.get(i).get("标题").toString());
                tv.setOnClickListener(suggestClickListener);

                historyFlowLayout.addView(tv, historyFlowLayout.getChildCount() - 1, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    private TextView createTagView(String text) {

        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#4F4F4F"));
        textView.setBackgroundResource(com.lormemex.zsq.R.drawable.textview_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int dp7 = BGAFlowLayout.a(this, 7);
        int dp9 = BGAFlowLayout.a(this, 9);
        textView.setPadding(dp9, dp7, dp9, dp7);
        textView.setText(text);
        return textView;
    }

    public void hideKeyboard() {
        searchCoverText.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getApplicationWindowToken(), 0); //强制隐藏键盘
    }

    public void showKeyboard() {
        // 隐藏遮罩文字
        searchCoverText.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
        //设置可获得焦点
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setSelection(searchInput.getText().toString().length());
        searchInput.requestFocus();
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Sousuo");
        MobclickAgent.onPause(this);
    }

    @Override

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Sousuo");
        MobclickAgent.onResume(this);
    }

}
