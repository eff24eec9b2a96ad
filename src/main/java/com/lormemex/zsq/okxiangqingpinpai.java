/*
 * Shows a brand detail screen. onCreate reads the brand JSON and id from the intent extras and
 * builds a two-column grid whose header row shows the brand logo, texts and labels. It then asks
 * BrandGoodsFetcher for goods, whose callbacks fill the adapter. A scroll listener fades the title
 * bar in as the header scrolls away and requests more pages near the end of the list; hasMore and
 * loadingMore keep it from sending repeated requests. The instance registers itself in
 * ActivityCache under cacheKey and removes that entry when it finishes or is destroyed.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.net.category.BrandGoodsFetcher;
import com.lormemex.zsq.shipei.MixedAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.hitomi.aslibrary.ActivitySwitcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdf.zhuapp.系统相关类;
import com.lormemex.zsqdlb.toos.HexUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class okxiangqingpinpai extends okActivity {
    RecyclerView recyclerView;
    okGridLayoutManager gridLayoutManager;
    MixedAdapter productAdapter;

    BrandGoodsFetcher loader;
    LoadingDialog loadingDialog;

    LinearLayout headerView;

    ImageView logoView;
    TextView titleView;
    TextView subtitleView;
    TextView fansView;
    TextView labelView;
    TextView introView;

    public Drawable headerBackground;
    public String placeholder = "";
    /**
     * Six hex digits of RGB; the scroll listener puts an alpha byte in front of them to build
     * #AARRGGBB colors.
     */
    public String textColorHex = "000000";

    LinearLayout titleBar;
    TextView titleText;
    ImageView backButton;
    ImageView moreButton;

    String cacheKey = "";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing a key that finish has already dropped does nothing, so calling it from both
        // places is harmless.
        ActivityCache.getInstance().remove(cacheKey);
    }
    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(cacheKey);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * The scroll distance at which the title bar becomes fully opaque. onCreate sets it to 90% of
     * the screen width before the listener is attached. For example, a screen 1080 px wide gives
     * 1080 - 108 = 972.
     */
    int scrollThreshold = 0;
    boolean hasMore = false;
    /**
     * loadingMore starts true, so no further page is requested until the first fetch callback
     * clears it. hasMore is true only when the last page had exactly 20 items.
     */
    boolean loadingMore = true;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int realMoveDis;
            try {
                // The header is found by the label view inside the first visible child. While the
                // header is there, the distance is minus its top; otherwise the header has left
                // the screen and the full threshold is used. An empty list throws here and yields
                // 0.
                realMoveDis = (okxiangqingpinpai.this.recyclerView.getChildAt(0).findViewById(R.id.xiaobiao) != null) ? (okxiangqingpinpai.this.recyclerView.getChildAt(0).getTop() * (-1)) : scrollThreshold;
            } catch (Exception ex) {
                ex.printStackTrace();
                realMoveDis = 0;
            }

            realMoveDis = realMoveDis > scrollThreshold ? scrollThreshold : realMoveDis;
            realMoveDis = realMoveDis < 0 ? 0 : realMoveDis;

            // Maps the clamped distance to an alpha from 0 to 255. For example, 486 of 972 px
            // gives 127.
            int realMoveAlpha = realMoveDis * 255 / scrollThreshold;

            // The back button's shadow fades the other way and is clamped to 0..96. At alpha 0 it
            // is 159, clamped to 96 (0x60, the shade set in onCreate); at 127 it is 32; at 255 it
            // is 0.
            int endTemp = 255 - realMoveAlpha - 96;
            endTemp = endTemp < 0 ? 0 : endTemp;
            endTemp = endTemp > 96 ? 96 : endTemp;

            String alpha16 = HexUtil.toHex(realMoveAlpha);
            String alpha16_2 = HexUtil.toHex(endTemp);

            // The bar background, the title text and the back icon all take the same alpha byte,
            // so they fade in together.
            titleBar.getBackground().setAlpha(realMoveAlpha);
            titleText.setTextColor(Color.parseColor("#" + alpha16 + textColorHex));
            backButton.setColorFilter(Color.parseColor("#" + alpha16 + textColorHex));//设置图标颜色
            // The rounded shadow background is rebuilt on every scroll event with the shadow
            // alpha.
            backButton.setBackgroundDrawable(RoundRectDrawable.create(系统相关类.取绝度像素(20), Color.parseColor("#" + alpha16_2 + "000000"), Color.parseColor("#" + alpha16_2 + "000000"), -2));//设置圆角背景


        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).getChildCount() > 0) {
                    View firstChildView = ((LinearLayoutManager) layoutManager).getChildAt(0);

                    if (firstChildView.getTag() != null) {
                        // Item views are expected to carry their adapter position as a tag; a
                        // first child without a tag skips the check.
                        int firstPosition = Integer.parseInt(firstChildView.getTag().toString());
                        loadMoreIfNeeded(recyclerView, firstPosition, ((LinearLayoutManager) layoutManager).getChildCount(), productAdapter.getItemCount());
                    }

                }
            }
        }

        // 接近列表末尾且还有下一页时加载更多
        public void loadMoreIfNeeded(RecyclerView view, int firstPosition, int visibleCount, int itemCount) {
            // Fires when the visible range comes within three items of the end. For example, first
            // 15 plus 4 visible gives 19, which is more than 21 - 3. loadingMore is set before the
            // request so that later scroll events do not repeat it.
            if (hasMore && !loadingMore && firstPosition + visibleCount > (itemCount - 3)) {
                loadingMore = true;
                loader.loadMoreGoods("");
            }
        }

    };

    String brandId = "";
    JSONObject brandInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key uses the timestamp of the previous add, because it is read before add updates
        // lastTimestamp.
        cacheKey = "详情窗口" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(cacheKey, this);

        setContentView(R.layout.activity_xiangqing_pp);

        StatusBarHelper.fitStatusBarViews(this, new View[]{findViewById(R.id.chenjin)});
        (new StatusBarHelper(this)).setStatusBarColor(Color.parseColor("#00000000"), findViewById(R.id.chenjin));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage((CharSequence) "获取资料中...");

        textColorHex = ("000000");
        headerBackground = getDrawable(R.drawable.x_daohangshang2);

        titleBar = (LinearLayout) findViewById(R.id.biaotis);
        titleBar.setBackground(headerBackground);
        // The title bar starts transparent and the title text at alpha 00; the scroll listener
        // raises both.
        titleBar.getBackground().setAlpha(0);
        titleText = (TextView) findViewById(R.id.text);
        titleText.setTextColor(Color.parseColor("#00" + textColorHex));
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BigYoungBoldGB.TTF");
        titleText.setTypeface(typeFace);
        titleText.setText("品牌详情");

        backButton = (ImageView) findViewById(R.id.houtui);
        // The back icon starts white over the dark rounded shadow set below. The first scroll
        // event switches it to textColorHex with the computed alpha.
        backButton.setColorFilter(Color.parseColor("#FFFFFF"));

        moreButton = (ImageView) findViewById(R.id.gengduo);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivitySwitcher.getInstance().showSwitch();

            }
        });
        findViewById(R.id.view_detail_head_item_moneyTv_bj).setVisibility(View.GONE);
        findViewById(R.id.fragment_home_btnLl).setVisibility(View.GONE);

        int backs = Color.parseColor("#60" + ("000000"));//阴影色
        backButton.setBackgroundDrawable(RoundRectDrawable.create(系统相关类.取绝度像素(20), backs, backs, -2));//设置圆角背景

        try {
            // Missing extras or malformed JSON throw here and close the screen. An empty brand
            // name or id also closes it, before any list or network setup runs.
            brandInfo = new JSONObject(getIntent().getExtras().getString("json2"));
            brandId = getIntent().getExtras().getString("brandId");

            if (brandInfo.optString("brandName").length() == 0 || brandId.length() == 0) {
                finish();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
            return;
        }

        recyclerView = (RecyclerView) findViewById(R.id.rongqi);
        // The grid has six spans. The view types listed in the lookup take all six and fill the
        // row; every other type takes three, giving two items per row.
        gridLayoutManager = new okGridLayoutManager(this, 6);

        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int show = recyclerView.getAdapter().getItemViewType(position);

                switch (show) {
                    case -90:
                        return 6;
                    case -14:
                        return 6;
                    case -13:
                        return 6;
                    case -12:
                        return 6;
                    case -11:
                        return 6;

                    case -4:
                        return 6;
                    case -3:
                        return 6;
                    case -2:
                        return 6;
                    case -1:
                        return 6;

                    default:
                        return 3;
                }

            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int span = params.getSpanSize();
                // A half-width card takes span index 0 or 3, so column 0 means the left card.
                int column = params.getSpanIndex();

                // Only half-width cards get offsets. The outer side gets 取绝度像素(6) and the inner
                // side 取绝度像素(3), so two cards side by side are 3 + 3 apart. Full-width rows get
                // none.
                if (span != gridLayoutManager.getSpanCount()) {//不是100%宽度
                    if (column == 0) {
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


        productAdapter = new MixedAdapter(this);
        // The footer stays hidden until onGoodsList turns it on.
        productAdapter.setShowFooter(false);
        recyclerView.setAdapter(productAdapter);

        // Must be set before the listener runs, because the alpha is computed by dividing by it.
        scrollThreshold = getScreenWidth() - getScreenWidth() / 10;
        recyclerView.setOnScrollListener(scrollListener);

        JSONObject pairs = new JSONObject();
        try {
            pairs.put("hunhe", -11);
            // The first item carries hunhe -11, one of the full-width view types.
            productAdapter.items.add(pairs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // inflateHeader needs productAdapter and brandInfo, and it sets introView, which is used
        // further down. So it must stay after the adapter is created and before those uses.
        inflateHeader();
        loader = new BrandGoodsFetcher(brandId, new BrandGoodsFetcher.BrandGoodsCallback() {
            @Override
            public void onList(JSONArray resultList) {
                for (int i = 0; i < resultList.length(); i++) {
                    try {

                        // onList appends each result to the existing goods list.
                        productAdapter.secondaryItems.add(resultList.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                productAdapter.setLoadingVisible(true);

                // A page of exactly 20 means another page may exist; fewer items ends paging.
                if (resultList.length() == 20) {
                    productAdapter.setLoadMoreState(true);
                    hasMore = true;

                } else {
                    productAdapter.setLoadMoreState(false);
                    hasMore = false;
                }
                productAdapter.refresh();
                // Clearing loadingMore last allows loadMoreIfNeeded to run again once the adapter
                // has refreshed.
                loadingMore = false;
            }

            @Override
            public void onGoodsList(JSONArray goods) {
                // Unlike onList, onGoodsList replaces the goods list instead of appending, and it
                // turns the footer on.
                productAdapter.secondaryItems = new ArrayList<JSONObject>();

                for (int i = 0; i < goods.length(); i++) {
                    try {

                        productAdapter.secondaryItems.add(goods.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                productAdapter.setShowFooter(true);
                productAdapter.setLoadingVisible(true);

                if (goods.length() == 20) {
                    productAdapter.setLoadMoreState(true);
                    hasMore = true;

                } else {
                    productAdapter.setLoadMoreState(false);
                    hasMore = false;
                }
                productAdapter.refresh();
                loadingMore = false;
            }

            @Override
            public void onDetail(JSONObject detail, String img) {

            }
        });
        // Starts the first fetch; its results arrive through the callbacks above.
        loader.loadGoods();


        // The leading tabs indent the first line of the description.
        introView.setText("\t\t\t\t" + brandInfo.optString("brandDes"));


        JSONArray xxx = brandInfo.optJSONArray("hotPush");
        xxx = (xxx == null) ? new JSONArray() : xxx;


        // A non-empty hotPush array adds brandInfo itself as one more full-width item tagged -90;
        // the loop body runs only once.
        if (xxx.length() > 0) {
            for (int i = 0; i < 1; i++) {
                try {
                    brandInfo.put("hunhe", -90);
                    productAdapter.items.add(brandInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public void inflateHeader() {
        // Inflated without a parent, then added to the adapter's spacerHolder container at full
        // width.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xblist22_pinpai3, null);
        StatusBarHelper.fitStatusBarView(this, headerView.findViewById(R.id.chenjin));
        productAdapter.spacerHolder.container.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        logoView = (ImageView) headerView.findViewById(R.id.logo);
        titleView = (TextView) headerView.findViewById(R.id.biaoti);
        subtitleView = (TextView) headerView.findViewById(R.id.xbiaoti);
        fansView = (TextView) headerView.findViewById(R.id.fensi);
        labelView = (TextView) headerView.findViewById(R.id.xiaobiao);
        introView = (TextView) headerView.findViewById(R.id.jianjie);


        String logoImageUrl = brandInfo.optString("brandLogo");
        // The tag records the URL shown last. A fresh view gets "", so an empty brandLogo skips
        // loading and an unchanged URL is not loaded again.
        if (logoView.getTag() == null) {
            logoView.setTag("");
        }
        if (!logoImageUrl.equals(logoView.getTag().toString())) {

            ImageLoader.getInstance().displayImage(logoImageUrl, logoView, application.buildDisplayOptions(R.drawable.mmrr));
        }
        logoView.setTag(logoImageUrl);


        titleView.setText(brandInfo.optString("brandName"));
        subtitleView.setText(brandInfo.optString("brandWenan"));


        //---------------------------------万符号

        DecimalFormat df = new DecimalFormat("#0.0");

        String fansNum = brandInfo.optString("fansNum");
        double fansNum1;
        // A count five or more characters long becomes tens of thousands with one decimal place
        // and 万; for example, "123456" becomes 12.3456 and then "12.3万". A parsed NaN becomes 0.
        // Shorter strings are shown as given.
        if (fansNum.length() > 4) {
            fansNum1 = Double.parseDouble(fansNum);
            fansNum1 = Double.isNaN(fansNum1) ? 0 : fansNum1;
            fansNum = df.format(fansNum1 / 10000) + "万";
        }
        String recentSale = brandInfo.optString("recentSale");
        double recentSale1;
        if (recentSale.length() > 4) {
            recentSale1 = Double.parseDouble(recentSale);
            recentSale1 = Double.isNaN(recentSale1) ? 0 : recentSale1;
            recentSale = df.format(recentSale1 / 10000) + "万";
        }

        String sign = "";

        JSONArray xxx = null;
        try {
            // Labels are joined with tabs, each wrapped in 「」, so ["a","b"] gives 「a」\t「b」. A
            // missing label key throws JSONException, which leaves sign empty.
            xxx = brandInfo.getJSONArray("label");

            for (int i = 0; i < xxx.length(); i++) {
                if (i == 0) {
                    sign = "「" + xxx.getString(i) + "」";
                } else
                    sign += "\t" + "「" + xxx.getString(i) + "」";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fansView.setText("粉丝：" + fansNum + "\t|\t" + "近期销售" + recentSale);


        // With no labels the view is hidden. The scroll listener still looks it up by id to detect
        // the header.
        if (sign.length() > 0) {
            labelView.setText(sign);
        } else {
            labelView.setVisibility(View.GONE);
        }


    }
}
