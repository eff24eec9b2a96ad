/*
 * Drives a RecyclerView feed that mixes product cards, ad grids, banners, web pages, headline
 * tickers and a load-more footer, all built from JSONObject rows. Rows from 列表 come first, then
 * 备用列表. getItemViewType turns each row's "hunhe" or "type" field, or the adapter's mode flags,
 * into a view type. onCreateViewHolder maps that type to an inner holder, and onBindViewHolder
 * passes the row to the holder's bind. Most decorated cards read padding, colors and corner radii
 * from a JSON string in the row's "name". Image views remember the last URL or JSON they showed,
 * so rebinding the same row does not reload it.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lormemex.jingdong.huadong.AdapterHost;
import com.lormemex.jingdong.huadong.BaseAdapter2;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.duihua.ShareSheet;
import com.app.keshi.Okzhuau;
import com.app.keshi.XOkzhuau;
import com.app.keshi.ok今日头条;
import com.app.keshi.ok新爱奇艺轮播;
import com.lormemex.zsq.keshi.ok横滑小图标;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.GoodDetailRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsqdlb.keshi.ImageGifView;
import com.lormemex.zsqdlb.keshi.OkWebView;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.RCRelativeLayout;
import com.okkeshi.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter state is shared by all inner holders: the row lists, the image options, the mode flags
 * 抖音模式 and 是否显示大图, and the ad listener 本地广告监听. Changing any of these changes how rows are typed
 * and bound, so call 刷新 afterwards.
 */
public class GoodsAdapter5 extends BaseAdapter2
{
    public boolean 滚动到底卡片;
    public boolean 标记;
    /**
     * Returned as the holder for view type -78 and asked for its current container by
     * getContainer. When it is null, getContainer returns null.
     */
    public AdapterHost host;
    Context 上下文;
    private LayoutInflater 布局;
    /**
     * Primary rows at positions 0 to size-1. Each row's own "hunhe" or "type" field picks its
     * card.
     */
    public List<JSONObject> 列表;
    LoadingDialog 查券对话框;
    /**
     * Rows shown right after 列表. Their card type comes from adapter flags rather than from the
     * row, and they are indexed by position minus the size of 列表.
     */
    public List<JSONObject> 备用列表;
    ImageLoader imageLoader;
    /**
     * Placeholder option sets built by buildPlaceholderOptions, each with its own drawable. 填充参数
     * serves product, shop-icon and brand images, 填充参数2 the ad banner's first image, and 填充参数3 the
     * non-GIF branch of loadImageAuto.
     */
    public DisplayImageOptions 填充参数;
    /**
     * Fade-in options without a placeholder. Used by loadImage, ImageHolder and the shop card's
     * two images.
     */
    public DisplayImageOptions 渐显参数;
    public DisplayImageOptions 填充参数2;
    public DisplayImageOptions 填充参数3;
    public DisplayImageOptions 填充参数4;
    /**
     * Replaced with a new GoodsDataLoader on every product click, so only the most recent loader
     * stays referenced here.
     */
    GoodsDataLoader 查询器;
    /**
     * Assigned by the LoadingHolder constructor, which runs inside the adapter constructor. 切换加载文字
     * relies on it already being set.
     */
    public MaterialProgressBarx 滚动到底进度;
    OnItemClickListener 条目监听器;
    /**
     * When true, getItemCount adds one footer row at the position right after both lists.
     */
    boolean 显示滚动到底 = true;
    TextView 滚动到底文字;
    /**
     * Adds one more row to getItemCount on top of the lists and the footer.
     */
    public boolean 显示滚动到底额外卡片 = false;
    /**
     * When true, type-0 primary rows stay type 0 and 备用列表 rows use type 0 or -97, which both build
     * the xblist21 card. Product titles also switch to a second pair of icons.
     */
    public boolean 抖音模式 = false;
    // 缓存的屏幕宽度，0 表示尚未读取
    int 屏幕宽度 = 0;
    /**
     * Set by 设置广告点击. When non-null, every 备用列表 row becomes type -98, and ads with jump_type -6
     * call this listener instead of JumpHelper.
     */
    ItemClickListener 本地广告监听;
    /**
     * Read only in 抖音模式 for 备用列表 rows, where a value of 1 gives type -97 instead of 0.
     */
    public int 状态变量=0;
    /**
     * Set only by 开启大图模式. It selects the xblist22_sd layout, the 到手价 price and coupon text, and
     * the share-sheet click flow.
     */
    boolean 是否显示大图= false;
    ViewGroup parent;
    /**
     * Created lazily by showShareSheet and reused for later calls.
     */
    ShareSheet 分享面板;
    /**
     * Called by the 同款 header card's click, when it is set.
     */
    ProductListAdapter3.HeaderClickListener headerlistener;

    /**
     * Measured display size per image URL. ImageHolder fills it when a load completes and reads it
     * on later binds to fix the view size in advance.
     */
    Map<String, IntPair> 临时s;
    /**
     * These holders are single instances made in the constructor. onCreateViewHolder returns the
     * same object every time their type is requested.
     */
    public LoadingHolder 进度卡片;
    public BannerHolder 背景卡片;
    public BannerHolder 轮播卡片;
    public ContainerHolder 容器卡片;
    public PlaceholderHolder 占位卡片;

    /**
     * Row of the last product clicked in big-image mode. showShareSheet reads its id, so it must
     * be set before the sheet opens.
     */
    JSONObject selectedItem;
    /**
     * Lookup result stored by the product click callback just before showShareSheet. The sheet's
     * actions read its "data" object.
     */
    JSONObject jiaoyanjson;

    /**
     * The listener is used only by ImageHolder clicks, which pass the row's "xvhao" value.
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        条目监听器 = listener;
    }

    /**
     * Builds empty row lists, the loading dialog, the image options and the shared holders, in
     * that order. Creating 进度卡片 also stores the footer's progress bar and text in adapter fields.
     * availableWidth, showShareSheet and product clicks cast 上下文 to Activity, so the context
     * passed here needs to be one.
     */
    public GoodsAdapter5(Context context)
    {
        上下文 = context;
        列表 = new ArrayList<>();
        备用列表 = new ArrayList<>();
        查券对话框 = new LoadingDialog(上下文);
        查券对话框.setTip((CharSequence) "获取资料中...");
        布局 = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        填充参数 = buildPlaceholderOptions(R.drawable.mmrr);
        渐显参数 = buildFadeOptions();
        填充参数2 = buildPlaceholderOptions(R.drawable.mmrr2);
        填充参数3 = buildPlaceholderOptions(R.drawable.mmrr3);
        填充参数4 = buildPlaceholderOptions(R.drawable.mmrr4);

        进度卡片=new LoadingHolder(布局.inflate(R.layout.jijvjiazai,parent,false));
        // Both banner holders inflate shouye_lun. Only 背景卡片 passes true, which makes its bind
        // clear the backgrounds and report the top color to Zhuye.
        背景卡片 = new BannerHolder(布局.inflate(R.layout.shouye_lun,null),true);
        轮播卡片 = new BannerHolder(布局.inflate(R.layout.shouye_lun,null),false);
        容器卡片=new ContainerHolder(new LinearLayout(上下文));
        占位卡片=new PlaceholderHolder(new LinearLayout(上下文));
        临时s = new HashMap<>();
    }
    /**
     * Replaces the shared 背景卡片 with a holder inflated from the given layout. Types -1 and 1 return
     * it from then on, so rows already created keep the old holder.
     */
    public void 设置顶部轮播样式(int xml) {
        背景卡片 = new BannerHolder(布局.inflate(xml,null),true);
    }
    /**
     * Changes whether getItemCount includes the footer, then calls notifyDataSetChanged so the
     * list picks up the new count.
     */
    public void 切换显示底部(boolean boo) {
        显示滚动到底 = boo;
        刷新();
    }

    /**
     * Only hides or shows the footer view. The footer row stays in the item count, so GONE leaves
     * an empty slot at that position.
     */
    public void 切换显示加载状态(boolean boo) {
        if (boo) {
            进度卡片.rootView.setVisibility(View.VISIBLE);
        } else {
            进度卡片.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * One drawable serves as the loading, empty-URI and failure image. Results are cached in
     * memory and on disk and decoded with Bitmap.Config.ALPHA_8.
     */
    public DisplayImageOptions buildPlaceholderOptions(int id) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(id).showImageForEmptyUri(id).showImageOnFail(id).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    /**
     * Example: 列表 has 10 rows, 备用列表 has 5, and the footer is on with no extra card. The count is
     * 16, and position 15 is the footer.
     */
    @Override
    public int getItemCount() {
        if (显示滚动到底) {
            return 列表.size() + 备用列表.size() + 1 + (显示滚动到底额外卡片 ? 1 : 0);// 多一个进度条卡片
        } else {
            return 列表.size() + 备用列表.size() + (显示滚动到底额外卡片 ? 1 : 0);
        }
    }

    // 返回条目类型，这个会传递数值给下面那个方法的viewtype参数
    @Override
    public int getItemViewType(int position) {
        // The slot right after both lists is always type -13. It is the footer row when 显示滚动到底 is
        // true and the extra-card slot otherwise. With sizes 10 and 5, position 15 is -13,
        // positions 0–9 read their rows and 10–14 use the flags below.
        if (position == (列表.size() + 备用列表.size())) {
            return -13;
        }// 是尾巴进度
        else if (position < 列表.size()) {// 原始
            // isNull is true for a missing key, so "type" is used only when "hunhe" is absent or
            // null. Type 0 becomes -99 outside 抖音模式 and stays 0 inside it. Any other "type" or
            // "hunhe" value is returned unchanged.
            if(列表.get(position).isNull("hunhe")){
                if (列表.get(position).optInt("type") == 0) {
                    return !抖音模式?-99:0;
                } else {
                    return 列表.get(position).optInt("type");
                }
            }else{
                return 列表.get(position).optInt("hunhe");
            }
        } else {// 备用
            // The checks run in this order. A set 本地广告监听 wins and gives -98, the coupon card.
            // Otherwise 抖音模式 gives 0, or -97 when 状态变量 is 1. Otherwise the row is -99. -97 has no
            // case in onCreateViewHolder, so it gets the default xblist21 product card.
            if(本地广告监听==null){
                if (抖音模式) {
                    if (状态变量==1) {
                        return -97;
                    } else {
                        return 0;
                    }
                } else {
                    return -99;
                }
            }else{
                return -98;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderx,
                                 final int position) { // 每个条目的实际数据在这绑定
        // Uses the same position split as getItemViewType. The footer slot is bound with an empty
        // JSONObject, so holders must tolerate missing keys. Every holder must extend
        // BindableViewHolder for the cast to succeed.
        if (position == (列表.size() + 备用列表.size())) {
            ((BindableViewHolder) holderx).bind(new JSONObject(),position);// 尾巴进度条
        } else if (position < 列表.size()) {
            ((BindableViewHolder) holderx).bind(列表.get(position),position);
        } else {
            ((BindableViewHolder) holderx).bind(备用列表.get(position - 列表.size()),position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types -13, -11, -1, 1, 4 and -78 return one shared object instead of inflating a new
        // view. Any type not listed, including -97, falls to the xblist21 product card. The type 3
        // layout is inflated without a parent, so its root layout params from the XML are not
        // applied.
        switch (viewType) {
            // -99 uses the big-image layout once 开启大图模式 has been called. Holders created before
            // that call keep the layout they were built with.
            case -99:
                if(是否显示大图){
                    return new GoodsHolder(布局.inflate(R.layout.xblist22_sd, parent, false));
                }else{
                    return new GoodsHolder(布局.inflate(R.layout.xblist22, parent, false));
                }
            case -98:
                return new CouponHolder(布局.inflate(R.layout.xblist22_yifen, parent, false));
            case -78:   //列表容器
                // host must be set before a -78 row is shown.
                return host;
            case -31://品牌馆
                return new BrandHolder(布局.inflate(R.layout.ok_list_pinpai4, parent, false));
            case -21:
                return new SimilarHolder(布局.inflate(R.layout.zuji_tou, parent, false));
            case -17: //店铺卡
                return new ShopHolder(布局.inflate(R.layout.view_detail_head_item_dp, parent, false));
            case -16:
                return new TextHolder(布局.inflate(R.layout.ok_list_pinpai2, parent, false));
            case -14://图片
                return new ImageHolder(布局.inflate(R.layout.shouye_tu, parent, false));
            case -13:
                return 进度卡片;
            case -12:
                return new zhongdiankapian(布局.inflate(R.layout.shouye_tu4, parent, false));
            case -11://容器卡片
                return 容器卡片;
            case -4: //3张
                return new ThreeAdHolder(布局.inflate(R.layout.shouye_tu3, parent, false));
            case -3: //2张
                return new TwoAdHolder(布局.inflate(R.layout.shouye_tu2, parent, false));
            case -1: //背景卡片
                return 背景卡片;
            case 0:
                return new GoodsHolder(布局.inflate(R.layout.xblist21, parent, false));
            case 1:
                return 背景卡片;
            case 2:
                return new FiveImageHolder(布局.inflate(R.layout.view_yuan5, parent, false));
            case 3://广告
                return new AdBannerHolder(布局.inflate(R.layout.shouye_lunx,null));
            case 4: //占位轮播
                return 占位卡片;
            case 5:
                return new FiveAdHolder(布局.inflate(R.layout.view_img4, parent, false));
            case 6:
                return new TwoAdHolder(布局.inflate(R.layout.view_imgzuo, parent, false));
            case 7:
                return new TwoAdHolder(布局.inflate(R.layout.view_imgyuo, parent, false));
            case 9: //显示自定义广告
                return new XImageHolder(布局.inflate(R.layout.view_zidingyi, parent, false));
            case 10:   //网页
                return new WebHolder(布局.inflate(R.layout.view_web, parent, false));
            case 12: //滚动
                return new TouTiaoHolder(布局.inflate(R.layout.ok_view_jrtt,parent,false));
            case 21:
                return new RedPackHolder(布局.inflate(R.layout.ok_huaheng_xiaotubiao2, parent, false));
            default://未知
                return new GoodsHolder(布局.inflate(R.layout.xblist21, parent, false));
        }
    }

    /**
     * A 400 ms fade-in with memory and disk caching and no placeholder, decoded as ALPHA_8.
     */
    public DisplayImageOptions buildFadeOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(400))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    /**
     * The view's tag holds the last URL shown. A null tag becomes "" so toString works. A load
     * starts only when the URL differs, so rebinding the same image does not replay the fade.
     */
    public void loadImage(ImageView view, String url) {
        if (view.getTag() == null) {
            view.setTag("");
        }
        if (!view.getTag().toString().equals(url)) {
            ImageLoader.getInstance().displayImage(url, view, 渐显参数);
        }
        view.setTag(url);
    }

    // 屏幕宽度减去给定的 dp 边距，屏幕宽度只读取一次
    public int availableWidth(int dp) {
        // Example: on a 1080-pixel-wide screen, availableWidth(0) returns 1080, and a dp margin
        // subtracts its pixel value. The first call reads the width through the Activity's
        // display. Later calls reuse the cached value, even if the display width changes.
        int cached = 屏幕宽度;
        if (cached != 0) {
            return cached - 系统相关类.取绝对像素(dp);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) 上下文).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        屏幕宽度 = metrics.widthPixels;
        return 屏幕宽度 - 系统相关类.取绝对像素(dp);
    }

    /**
     * Hides the view for a null entry or one with an empty "jump_url". Otherwise it shows the view
     * and loads img_url at the given width, but only when the entry's JSON text differs from the
     * one kept by setCanshu. The full entry JSON is kept there for the click handler. A missing
     * img_url throws before the load and listener steps.
     */
    public void bindGifAd(JSONObject json, ImageGifView view, int width) {
        if (json == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (json.optString("jump_url").length() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        try {
            String imgUrl = json.getString("img_url");
            if (view.getCanshu() == null) {
                view.setCanshu("");
            }
            if (!view.getCanshu().toString().equals(json.toString())) {
                view.loadImage(imgUrl, R.drawable.mmrr2x, R.drawable.mmrr2x, width);
            }
            view.setCanshu(json.toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses the entry back from the view's stored JSON, falling back to an empty
                    // object. jump_type -6 with 本地广告监听 set calls the listener with "name" and
                    // "leixing". Every other case goes to JumpHelper.jumpByJumpType. Exceptions
                    // are caught and printed.
                    try {
                        ImageGifView gifView = (ImageGifView) v;
                        JSONObject data;
                        try {
                            data = new JSONObject(gifView.getCanshu());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = new JSONObject();
                        }
                        if (data.optInt("jump_type", -1) == -6) {
                            if (本地广告监听 != null) {
                                本地广告监听.onItemClick(data.optString("name"), data.optString("leixing"));
                            } else {
                                JumpHelper.jumpByJumpType(data, 上下文);
                            }
                        } else {
                            JumpHelper.jumpByJumpType(data, 上下文);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same hide, compare and click flow as bindGifAd, but for a ScaleImageView. The image goes
     * through loadImageAuto with the mmrr4 drawable, so the URL decides between ImageLoader and
     * Glide.
     */
    public void bindScaleAd(JSONObject json, ScaleImageView view) {
        if (json == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (json.optString("jump_url").length() == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        try {
            String imgUrl = json.getString("img_url");
            if (view.getCanshu() == null) {
                view.setCanshu("");
            }
            if (!view.getCanshu().toString().equals(json.toString())) {
                loadImageAuto(imgUrl, view, R.drawable.mmrr4, R.drawable.mmrr4);
            }
            view.setCanshu(json.toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ScaleImageView scaleView = (ScaleImageView) v;
                        JSONObject data;
                        try {
                            data = new JSONObject(scaleView.getCanshu());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = new JSONObject();
                        }
                        if (data.optInt("jump_type", -1) == -6) {
                            if (本地广告监听 != null) {
                                本地广告监听.onItemClick(data.optString("name"), data.optString("leixing"));
                            } else {
                                JumpHelper.jumpByJumpType(data, 上下文);
                            }
                        } else {
                            JumpHelper.jumpByJumpType(data, 上下文);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A string starting with "http" opens in the in-app Liulanqi activity with an empty title and
     * zulian 1. Anything else is parsed as a URI and sent to ACTION_VIEW with
     * FLAG_ACTIVITY_NEW_TASK. Any exception, such as no activity matching the URI, is caught and
     * only printed.
     */
    public void openLink(String shul) {
        try {
            if(shul.startsWith("http")){
                Intent 网页=new Intent(上下文, Liulanqi.class);
                网页.putExtra("biaoti","");
                网页.putExtra("zulian", 1);
                网页.putExtra("url",shul);
                上下文.startActivity(网页);
            }else{
                Uri content_url = Uri.parse(shul);
                Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                上下文.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the footer views that the LoadingHolder constructor stored. true shows the spinner
     * with the loading text padded by ideographic spaces. false hides the spinner and shows the
     * end-of-list text.
     */
    public void 切换加载文字(boolean boo) {
        if (boo) {
            滚动到底进度.setVisibility(View.VISIBLE);
            滚动到底文字.setText("\u3000加载中...\u3000\u3000\u3000");
        } else {
            滚动到底进度.setVisibility(View.GONE);
            滚动到底文字.setText("没有更多宝贝了");
        }
    }

    /**
     * All rows are rebound. Holders that compare a stored URL or JSON skip reloading unchanged
     * images.
     */
    public void 刷新() {
        notifyDataSetChanged();
    }

    /**
     * Both branches use a 300 ms cross-fade with the given placeholder and error drawables. URLs
     * containing ".gif" or ".GIF" also use DiskCacheStrategy.ALL. The test is a substring match,
     * so a query string after ".gif" still counts.
     */
    public void loadImageGlide(String url, ImageView view, int placeholder, int error) {
        if (!url.contains(".gif") && !url.contains(".GIF")) {
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                    .build();
            Glide.with(上下文).load(url).apply(new RequestOptions().placeholder(placeholder).error(error))
                    .transition(DrawableTransitionOptions.with(factory)).into(view);
        } else {
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                    .build();
            Glide.with(上下文).load(url)
                    .apply(new RequestOptions().placeholder(placeholder).error(error).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.with(factory)).into(view);
        }
    }

    // 普通图片走 ImageLoader，gif 走 Glide
    public void loadImageAuto(String url, ImageView view, int placeholder, int error) {
        // For non-GIF URLs the placeholder and error arguments are ignored, and 填充参数3 supplies the
        // placeholder instead.
        if (!url.contains(".gif") && !url.contains(".GIF")) {
            ImageLoader.getInstance().displayImage(url, view, 填充参数3);
        } else {
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                    .build();
            Glide.with(上下文).load(url)
                    .apply(new RequestOptions().placeholder(placeholder).error(error).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.with(factory)).into(view);
        }
    }

    /**
     * Returns "" when good_price is at least the coupon threshold. Otherwise it returns "拍N件" with
     * the quantity needed to reach the threshold. A NaN threshold, which optDouble gives for a
     * missing key, falls back to coupon_price. Example: price 30 and threshold 49 give buycount
     * (int)(49/30) = 1, the remainder 19 adds one, so the result is "拍2件".
     */
    public static String calcPaiCount(Double good_price, Double coupon_price, Double coupon_condition,Double good_price_last_coupon)
    {
        if(Double.isNaN(coupon_condition)){
            coupon_condition = coupon_price;
        }
        if ((good_price - coupon_condition) >= 0)
        {
            return "";
        }
        else
        {
            // buycount keeps its starting 2 only when neither test below passes. That happens, for
            // instance, when good_price is NaN, since every comparison with NaN is false.
            int buycount = 2;
            if (coupon_condition > good_price)
            {
                buycount = (int) (coupon_condition / good_price);
            }
            // A partial multiple adds one. Price 25 with threshold 60 gives 2 from the division
            // and remainder 10, so 3. Threshold 50 gives exactly 2 with remainder 0.
            if ((coupon_condition % good_price) > 0)
            {
                buycount = buycount + 1;
            }
            Double aa1 = (double) good_price * (double) (buycount);
            Double aa2 = Double.valueOf(coupon_price);
            Double good_price_last_coupon2 = (double) (aa1 - aa2);
            DecimalFormat decimalFormat=new DecimalFormat("#0.0");
            decimalFormat.format(good_price_last_coupon2);
            String pai="拍"+buycount+"件";
            return pai;
        }
    }
    /**
     * Appending ".0.0" guarantees at least two parts after splitting on ".": "12.5" yields 12 and
     * 5, and "12" yields 12 and 0. The label and ¥ are shrunk twice, the whole part is full size,
     * and the fraction is shrunk once.
     */
    public static Spanned buildLabeledPrice(String price,String label) {
        String[] counts = 文本操作.分割文本(price+".0.0", ".");// 分割
        return Html.fromHtml("<small><small><a>"+label+"¥</a></small></small><a><a>" + counts[0] + "</a><small><a>." + counts[1] + "</a></small></a>");
    }
    /**
     * Same split and markup as buildLabeledPrice, with only ¥ before the number.
     */
    public static Spanned buildPriceHtml(String price) {
        String[] counts = 文本操作.分割文本(price+".0.0", ".");// 分割
        return Html.fromHtml("<small><small><a>¥</a></small></small><a><a>" + counts[0] + "</a><small><a>." + counts[1] + "</a></small></a>");
    }
    /**
     * Returns good_price_last_coupon as text when the price already meets the threshold. Otherwise
     * it buys the calcPaiCount quantity and subtracts the coupon. Example: price 30, coupon 20,
     * threshold 49 buys 2 for 60, minus 20 leaves 40, formatted "#0.0" as "40.0".
     */
    public static String calcCouponPrice(Double good_price, Double coupon_price, Double coupon_condition,Double good_price_last_coupon) {
        if(Double.isNaN(coupon_condition)){
            coupon_condition = coupon_price;
        }
        if ((good_price - coupon_condition) >= 0) {
            return "" + good_price_last_coupon;
        } else {
            // These quantity steps repeat calcPaiCount. Change both together, or the badge count
            // and the shown price will disagree.
            int buycount = 2;
            if (coupon_condition > good_price) {
                buycount = (int) (coupon_condition / good_price);
            }
            if (coupon_condition % good_price > 0) {
                buycount = buycount + 1;
            }
            Double aa1 = (double) good_price * (double) (buycount);
            Double aa2 = Double.valueOf(coupon_price);
            Double good_price_last_coupon2 = (double) (aa1 - aa2);
            DecimalFormat decimalFormat=new DecimalFormat("#0.0");
            return ""+decimalFormat.format(good_price_last_coupon2);
        }
    }

    /**
     * Besides choosing row types, the listener is handed to the image-grid widgets and receives
     * jump_type -6 ad clicks.
     */
    public void 设置广告点击(ItemClickListener listener){
        本地广告监听=listener;
    }

    /**
     * Reads host once into a local, then returns its current container, or null when no host is
     * set.
     */
    @Override
    public final Okjingdongrongqi getContainer() {
        AdapterHost h = host;
        return h!=null?h.getCurrentContainer():null;
    }

    public void setHeaderClickListener(ProductListAdapter3.HeaderClickListener listener) {
        headerlistener = listener;
    }

    /**
     * Only affects holders created after the call, since the layout choice is made in
     * onCreateViewHolder.
     */
    public void 开启大图模式() {
        是否显示大图 = true;
    }

    /**
     * Reuses one ShareSheet and dismisses any open instance first. The favorite state is true when
     * BrowseCacheDatabase already holds "sd_" plus the selected row's id. selectedItem and
     * jiaoyanjson must both be set, which the big-image click path does before calling this.
     */
    public void showShareSheet() {
        if (分享面板 == null) {
            分享面板 = new ShareSheet(上下文);
        }
        分享面板.dismiss();
        String key = "sd_" + selectedItem.optString("id");
        ShareSheet sheet = 分享面板;
        sheet.showFavorite = true;
        sheet.isFavorited = BrowseCacheDatabase.getInstance(上下文).containsTitle(key);
        分享面板.show(new com.lormemex.zsq.duihua.OnItemClickListener() {
            @Override
            public void onItemClick(String action, String extra) {
                分享面板.dismiss();
                // The favorite action toggles. An existing key is deleted; otherwise the row JSON
                // is saved under the key with 4 as the last argument. A toast reports the result.
                if (action.equals("aitaojinshoucang")) {
                    String key = "sd_" + selectedItem.optString("id");
                    if (BrowseCacheDatabase.getInstance(上下文).containsTitle(key)) {
                        BrowseCacheDatabase.getInstance(上下文).deleteShareByTitle(key);
                        系统相关类.弹出提示("取消收藏");
                    } else {
                        BrowseCacheDatabase.getInstance(上下文).saveShareJson(key, selectedItem.toString(), 4);
                        系统相关类.弹出提示("收藏成功");
                    }
                } else if (action.equals("aitaojin")) {
                    Intent xiangqing = new Intent(上下文, okxiangqing.class);
                    xiangqing.putExtra("json2", jiaoyanjson.toString());
                    上下文.startActivity(xiangqing);
                    String key = "sd_" + selectedItem.optString("id");
                    BrowseCacheDatabase.getInstance(上下文).saveBrowseJson(key, selectedItem.toString(), 4);
                } else {
                    // Any other action reads data.buy_url. A buy_tkl equal to "无淘口令" opens it with
                    // openInTaobao; any other value uses openTaokeOrBrowser. A missing "data"
                    // object throws first, skipping both the jump and the history write.
                    try {
                        String buyUrl = jiaoyanjson.getJSONObject("data").optString("buy_url");
                        if (jiaoyanjson.getJSONObject("data").optString("buy_tkl").equals("无淘口令")) {
                            JumpHelper.openInTaobao((Activity) 上下文, buyUrl);
                        } else {
                            JumpHelper.openTaokeOrBrowser((Activity) 上下文, buyUrl);
                        }
                        String key = "sd_" + selectedItem.optString("id");
                        BrowseCacheDatabase.getInstance(上下文).saveBrowseJson(key, selectedItem.toString(), 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //---------------同款---------------------------------//
    class SimilarHolder extends BindableViewHolder {
        public View rootView;

        /**
         * Sets the fixed title "同款" once and sends every click to headerlistener when one is set.
         * bind only records the position as the tag.
         */
        public SimilarHolder(View bView) {
            super(bView);
            rootView = bView;
            ((TextView) bView.findViewById(R.id.biaoti)).setText("同款");
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerlistener != null) {
                        headerlistener.onHeaderClick();
                    }
                }
            });
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Receives the "name" and "leixing" of ads whose jump_type is -6.
     */
    public interface ItemClickListener {
        void onItemClick(String name, String type);
    }

    /**
     * Product card for types -99, 0 and any unknown type, built from different layouts. Views such
     * as dianpu, pai_ji, jrt_sdyh_bj and 进度左 can be missing from a layout and are null-checked
     * before use.
     */
    class GoodsHolder extends BindableViewHolder {
        View rootView;
        private ImageView 图片;
        private TextView 标题;
        private TextView 现价;
        private TextView yhq_现价;
        private TextView jrt_yjjfs;
        private TextView 原价;
        private TextView 月销;
        View ls;
        View jrt_yjjfs_bj;
        View shipin;
        View quan_bj;
        private TextView dianpu;
        private ImageView 商户图标;
        private TextView pai_ji;
        View 进度左;
        View 进度中;
        View 进度右;
        View jrt_sdyh_bj;
        TextView jrt_sdyh_bt;
        TextView jrt_sdyh;

        public GoodsHolder(View bView) {
            super(bView);
            rootView = bView;
            图片 = (ImageView) bView.findViewById(R.id.avater);
            标题 = (TextView) bView.findViewById(R.id.biaoti);
            现价 = (TextView) bView.findViewById(R.id.xianjia);
            yhq_现价 = (TextView) bView.findViewById(R.id.xianjia3);
            jrt_yjjfs = (TextView) bView.findViewById(R.id.jrt_yjjfs);
            原价 = (TextView) bView.findViewById(R.id.yuanjia);
            月销 = (TextView) bView.findViewById(R.id.yuexiao);
            ls = bView.findViewById(R.id.ls);
            jrt_yjjfs_bj = bView.findViewById(R.id.jrt_yjjfs_bj);
            shipin = bView.findViewById(R.id.view_detail_head_item_videoIv);
            quan_bj = bView.findViewById(R.id.quan_bj);
            dianpu = (TextView) bView.findViewById(R.id.dianpu);
            商户图标 = (ImageView) bView.findViewById(R.id.dianpu_img);
            pai_ji = (TextView) bView.findViewById(R.id.pai_ji);

            进度左 = bView.findViewById(R.id.jinduqian);
            进度中 = bView.findViewById(R.id.jinduwei);
            进度右 = bView.findViewById(R.id.jindubei);

            jrt_sdyh_bj = bView.findViewById(R.id.jrt_sdyh_bj);
            jrt_sdyh_bt = (TextView) bView.findViewById(R.id.jrt_sdyh_bt);
            jrt_sdyh = (TextView) bView.findViewById(R.id.jrt_sdyh);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        /**
         * Binding order: video marker, main image, shop line, original price and sales, title with
         * icon, commission, quantity badge, current price, red-pack and coupon badges, sales bar,
         * and finally the click handler that starts the lookup.
         */
        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            if (item.optString("good_vid").length() > 0) {
                shipin.setVisibility(View.VISIBLE);
            } else {
                shipin.setVisibility(View.GONE);
            }

            // The tag holds the raw main-image URL. The 300 thumbnail loads only when that URL
            // changes, so rebinding the same row keeps the current bitmap.
            String 主图链接=item.optString("good_main_image");
            if (图片.getTag()==null){
                图片.setTag("");
            }
            if(!主图链接.equals(图片.getTag().toString())){
                imageLoader.displayImage(ImageUrls.toThumbUrl300(主图链接),
                        图片, 填充参数);
            }
            图片.setTag(主图链接);

            // A shop name plus icon URL loads the icon from the URL with the same tag check. A
            // name alone shows icon_t_mao when good_istmall is 1, else icon_t_bao. No name hides
            // both the icon and the shop text.
            if(dianpu!=null){
                dianpu.setVisibility(View.VISIBLE);
                if (item.optString("shop_name").length() > 0 && item.optString("shop_icon_url").length() > 0) {
                    商户图标.setVisibility(View.VISIBLE);
                    String xxx = item.optString("shop_icon_url");
                    if (商户图标.getTag()==null){
                        商户图标.setTag("");
                    }
                    if(!xxx.equals(商户图标.getTag().toString())){
                        imageLoader.displayImage(ImageUrls.toThumbUrl300(xxx),
                                商户图标, 填充参数);
                    }
                    商户图标.setTag(xxx);

                } else if (item.optString("shop_name").length() > 0) {
                    商户图标.setVisibility(View.VISIBLE);
                    if (item.optInt("good_istmall") == 1) {
                        商户图标.setImageResource(R.drawable.icon_t_mao);
                    } else {
                        商户图标.setImageResource(R.drawable.icon_t_bao);
                    }
                } else {
                    商户图标.setVisibility(View.GONE);
                    dianpu.setVisibility(View.GONE);
                }
                dianpu.setText(item.optString("shop_name"));
            }

            原价.setText((item.optInt("good_istmall") == 1 ? "天猫价" : "淘宝价") + "¥ "
                    + item.optString("good_price"));
            // Reads "good_moth_amount" when the row has it, else "moth_amount". Big-image mode
            // leaves 月销 untouched.
            if(!是否显示大图){
                月销.setText("月销"+item.optString(item.has("good_moth_amount")?"good_moth_amount":"moth_amount"));
            }

            // The title starts with an <img> whose src is a drawable resource id written as
            // decimal text. The ImageGetter below parses it back and sizes it to its intrinsic
            // bounds. 抖音模式 swaps in a second icon pair.
            String Goods_Title =
                    (item.optInt("good_istmall") == 1 ? "<img src='" + R.drawable.icontttmiao6 + "'>"
                            : "<img src='" + R.drawable.icontattbiaoqian + "'>") + "&nbsp;"
                            + item.optString("good_title");

            if (抖音模式) {
                Goods_Title =
                        (item.optInt("good_istmall") == 1
                                ? "<img src='" + R.drawable.icontttmiao639999 + "'>"
                                : "<img src='" + R.drawable.icontattbiaoqianq + "'>")
                                + "&nbsp;" + item.optString("good_title");
            }
            标题.setText(Html.fromHtml(Goods_Title, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    // Only the numeric ids built above are expected as src. A resource that cannot
                    // be found leaves drawable null after the caught exception.
                    int rId = Integer.parseInt(source);
                    Drawable drawable = null;
                    try {
                        drawable = ContextCompat.getDrawable(上下文, rId);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
            }, null));

            // The commission badge shows only when the row has "buy_brokerage", printed as the raw
            // double, for example ¥3.5.
            if (!item.has("buy_brokerage")) {
                jrt_yjjfs_bj.setVisibility(View.GONE);
            } else {
                double buy_brokerage = item.optDouble("buy_brokerage");
                jrt_yjjfs_bj.setVisibility(View.VISIBLE);
                jrt_yjjfs.setText("¥" + buy_brokerage);
            }

            // An empty result hides pai_ji, so the quantity badge appears only when the price is
            // below the coupon threshold.
            String 张数 = calcPaiCount(item.optDouble("good_price"), item.optDouble("coupon_price"),
                    item.optDouble("coupon_condition"),item.optDouble("good_price_last_coupon"));

            if(pai_ji!=null){
                if(张数.length()>0){
                    pai_ji.setText(张数);
                    pai_ji.setVisibility(View.VISIBLE);
                }else{
                    pai_ji.setVisibility(View.GONE);
                }
            }

            // Big-image mode shows good_get_price through buildLabeledPrice with the 到手价 label.
            // List mode shows the plain text from calcCouponPrice.
            if(是否显示大图){
                现价.setText(GoodsAdapter5.buildLabeledPrice(item.optString("good_get_price"),"到手价"));
            }else{
                String quanhou = calcCouponPrice(item.optDouble("good_price"), item.optDouble("coupon_price"),
                        item.optDouble("coupon_condition"),item.optDouble("good_price_last_coupon"));
                现价.setText(quanhou);
            }

            DecimalFormat decimalFormat=new DecimalFormat("#0.0");
            // The red-pack amount is formatted "#0.0" and then ".0" is removed, so 5.0 shows "5"
            // and 5.5 stays "5.5". Zero hides the badge but its text is still set. A row without
            // the key hides it too.
            if(jrt_sdyh_bj!=null && item.optString("good_first_red_pack_price").length()>0){
                try {
                    String hongbaoddd_ = 文本操作.子文本替换(decimalFormat.format(Double.parseDouble(""
                            + item.optDouble("good_first_red_pack_price",0.0))), ".0","");
                    if(Double.parseDouble(hongbaoddd_)==0){
                        jrt_sdyh_bj.setVisibility(View.GONE);
                    }else{
                        jrt_sdyh_bj.setVisibility(View.VISIBLE);
                    }
                    jrt_sdyh.setText(hongbaoddd_+"元");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    jrt_sdyh_bj.setVisibility(View.GONE);
                }
            } else if (jrt_sdyh_bj != null) {
                jrt_sdyh_bj.setVisibility(View.GONE);
            }

            // Same formatting for the coupon. A missing coupon_price defaults to 0.0, becomes "0"
            // and hides quan_bj. Big-image mode appends "元" to the amount.
            try {
                String 优惠券面额 = 文本操作.子文本替换(decimalFormat.format(Double.parseDouble(""
                        + item.optDouble("coupon_price",0.0))), ".0","");
                if(Double.parseDouble(优惠券面额)==0){
                    quan_bj.setVisibility(View.GONE);
                }else{
                    quan_bj.setVisibility(View.VISIBLE);
                }
                if(是否显示大图){
                    yhq_现价.setText(优惠券面额+"元");
                }else{
                    yhq_现价.setText(优惠券面额);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                quan_bj.setVisibility(View.GONE);
            }

            // 按月销量在进度条上按比例显示已售宽度
            if(进度左!=null){
                // The scale aaa is a round step above the count. Below 10000 it is 1 followed by
                // as many zeros as the count has digits, so 356 gives 1000. From 10000 up it is
                // the leading digit plus one, times the matching power of ten, so 23456 gives
                // 20000 + 10000 = 30000. An unparseable count falls back to the pixel value of 16
                // dp.
                String yxs = item.optString(item.has("good_moth_amount")?"good_moth_amount":"moth_amount");
                int xiaoshuliang;
                try {
                    xiaoshuliang=Integer.parseInt(yxs);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    xiaoshuliang=系统相关类.取绝对像素(16);
                }
                int aaa;
                if(xiaoshuliang<10000){
                    aaa = Integer.parseInt("1"+ 文本操作.取文本左边("00000000", (""+xiaoshuliang).length()));
                }else{
                    aaa = Integer.parseInt(文本操作.取文本左边(""+xiaoshuliang, 1)+ 文本操作.取文本左边("00000000", (""+xiaoshuliang).length()-1));
                    aaa += Integer.parseInt("1"+ 文本操作.取文本左边("00000000", (""+xiaoshuliang).length()-1));
                }
                // Floors: the scale is at least 100, and the count is at least the 16 dp pixel
                // value, so small sales still draw a short segment.
                if(aaa<100)aaa=100;
                if(xiaoshuliang<系统相关类.取绝对像素(16))xiaoshuliang=系统相关类.取绝对像素(16);
                // Before the first layout pass 进度右 reports width 0, so 106 dp in pixels stands in
                // for the track width.
                int 中宽度 = 进度右.getWidth();
                if(中宽度==0){
                    中宽度=系统相关类.取绝对像素(106);
                }

                // Example: count 356, scale 1000 and a 300 px track give 300/1000*356 = 106.8,
                // truncated to 106 px for 进度左. The result is at least 16 dp and capped at the
                // track width.
                double ddd = 中宽度/((double)aaa)*((double)xiaoshuliang);
                if(ddd<系统相关类.取绝对像素(16)){
                    ddd =  系统相关类.取绝对像素(16);
                }
                try {
                    double ddd_=ddd;
                    if(xiaoshuliang==0){
                        ddd_=0;
                    }else if(ddd_>中宽度){
                        ddd_=中宽度;
                    }
                    // Expects 进度左 inside a LinearLayout. Any other parent throws
                    // ClassCastException, which is caught and leaves the width unchanged.
                    LinearLayout.LayoutParams 布局参数 = (LinearLayout.LayoutParams) 进度左.getLayoutParams();
                    布局参数.width = (int)(ddd_);
                    进度左.setLayoutParams(布局参数);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }

            // Each click makes a new loader. onResult always hides the dialog. Request type 122
            // only constructs TaobaoAuthorizer and stops. Otherwise big-image mode stores the
            // result in jiaoyanjson and opens the share sheet, and list mode opens the detail
            // screen with it as "json2".
            rootView.setOnClickListener(new View.OnClickListener() {//条目监听

                @Override
                public void onClick(View v) {
                    查询器 = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {

                        @Override
                        public void onResult(JSONObject json, int requestType) {
                            if(requestType==122){
                                查券对话框.hideLoading();
                                new TaobaoAuthorizer(上下文);
                                return;
                            }

                            查券对话框.hideLoading();
                            if(是否显示大图){
                                jiaoyanjson = json;
                                showShareSheet();
                            }else{
                                Intent xiangqing = new Intent(上下文, okxiangqing.class);
                                xiangqing.putExtra("json2", json.toString());
                                上下文.startActivity(xiangqing);
                            }
                        }

                        @Override
                        public void onImages(List<String> appImageList) {
                        }

                        @Override
                        public void onItems(JSONArray entryList) {
                        }
                    });

                    // Big-image mode saves the row in selectedItem before loading by "id", because
                    // showShareSheet reads it when the result arrives. List mode first tries
                    // openDetailPageWithActivity with the card image. Only when that returns false
                    // does it show the dialog and load the coupon. A missing id or good_item_id
                    // throws before any request is made.
                    try {
                        if(是否显示大图){
                            selectedItem = item;
                            查券对话框.showLoading();
                            查询器.loadGoodInfo(item.getString("id"));
                        }else{
                            String goodImage=item.optString("good_main_image");
                            if(!JumpHelper.openDetailPageWithActivity(
                                    (Activity) 上下文, 图片, item.getString("good_item_id"),
                                    item.optString("coupon_activity_id"), goodImage)) {
                                查券对话框.showLoading();
                                查询器.loadCoupon(
                                        item.getString("good_item_id"),
                                        item.optString("coupon_activity_id"));
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Footer holder returned for every -13 slot. Its constructor stores the spinner and text in
     * adapter fields so 切换加载文字 can change them directly.
     */
    public class LoadingHolder extends BindableViewHolder {
        public View rootView;

        public LoadingHolder(View v) {
            super(v);
            rootView=v;
            滚动到底进度 = (MaterialProgressBarx) v.findViewById(R.id.jrt_loading_icon);
            滚动到底文字 = (TextView) v.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Type -4 card with three images from maps[0].advs[0..2] and style from the JSON in "name".
     * The click handlers read the same entries again at click time from the row captured at the
     * last bind.
     */
    class ThreeAdHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        LinearLayout background_5;
        ScaleImageView image1;
        ScaleImageView image2;
        ScaleImageView image3;

        public ThreeAdHolder(View bView) {
            super(bView);
            rootLayout = (LinearLayout)bView;
            background_5 = (LinearLayout) bView.findViewById(R.id.bj);
            image1 = (ScaleImageView) bView.findViewById(R.id.img);
            image2 = (ScaleImageView) bView.findViewById(R.id.img2);
            image3 = (ScaleImageView) bView.findViewById(R.id.img3);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            // Defaults if "name" is not valid JSON or lacks keys: no padding, background -1
            // (opaque white as a color int), card color 0 (transparent) and zero corner radii.
            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=jsonx.optInt("yjshang");
                aaa3=jsonx.optInt("yjxia");
                // Colors are applied only for exactly 6 or 8 hex digits, read after "#" as RRGGBB
                // or AARRGGBB. Any other string keeps the default.
                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            // yjshang and yjxia are read as dp and converted here. Some holders convert them while
            // reading instead, so pixels reach createBackground in both cases.
            background_5.setBackgroundDrawable(DrawableFactory.createBackground(系统相关类.取绝对像素(aaa1),系统相关类.取绝对像素(aaa3), qianmiandibu));
            try {
                // Each URL is compared with the value kept by setCanshu and loaded through Glide
                // only when it changes. With fewer than three entries getJSONObject throws, and
                // the remaining images are skipped.
                String url=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (image1.getCanshu()==null){
                    image1.setCanshu("");
                }
                if(!image1.getCanshu().toString().equals(url)){
                    loadImageGlide(url, image1,R.drawable.mmrr4, R.drawable.mmrr4);
                }
                image1.setCanshu(url);

                String url2=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (image2.getCanshu()==null){
                    image2.setCanshu("");
                }
                if(!image2.getCanshu().toString().equals(url2)){
                    loadImageGlide(url2, image2,R.drawable.mmrr4, R.drawable.mmrr4);
                }
                image2.setCanshu(url2);

                String url3=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                if (image3.getCanshu()==null){
                    image3.setCanshu("");
                }
                if(!image3.getCanshu().toString().equals(url3)){
                    loadImageGlide(url3, image3,R.drawable.mmrr4, R.drawable.mmrr4);
                }
                image3.setCanshu(url3);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            image1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // A non-empty good_id builds a non-http URI from good_id and quan_id,
                        // which openLink sends to ACTION_VIEW. Otherwise jump_url goes to openLink
                        // and opens in-app when it starts with "http".
                        String good_id=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
                        String quan_id=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
                        String value=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        if (good_id.length()>0) {
                            openLink("xslsp://xslsp?spid="+good_id+"&qhjid="+quan_id);
                        }else{
                            openLink(value);
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same as the first image, using entry 1.
            image2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String good_id=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("good_id");
                        String quan_id=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("quan_id");
                        String value=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        if (good_id.length()>0) {
                            openLink("xslsp://xslsp?spid="+good_id+"&qhjid="+quan_id);
                        }else{
                            openLink(value);
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same as the first image, using entry 2.
            image3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String good_id=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("good_id");
                        String quan_id=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("quan_id");
                        String value=item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");
                        if (good_id.length()>0) {
                            openLink("xslsp://xslsp?spid="+good_id+"&qhjid="+quan_id);
                        }else{
                            openLink(value);
                        }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
        }
    }

    /**
     * Serves types -3, 6 and 7 with different layouts. It shows up to three ads from the "ads"
     * array, each through bindScaleAd.
     */
    class TwoAdHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        LinearLayout background_5;
        ScaleImageView image1;
        ScaleImageView image2;
        ScaleImageView image3;

        public TwoAdHolder(View bView) {
            super(bView);
            rootLayout = (LinearLayout)bView;
            background_5 = (LinearLayout) bView.findViewById(R.id.bj);
            image1 = (ScaleImageView) bView.findViewById(R.id.zhu1);
            image2 = (ScaleImageView) bView.findViewById(R.id.zhu2);
            image3 = (ScaleImageView) bView.findViewById(R.id.zhu3);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootLayout.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);

            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=jsonx.optInt("yjshang");
                aaa3=jsonx.optInt("yjxia");

                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            background_5.setBackgroundDrawable(DrawableFactory.createBackground(系统相关类.取绝对像素(aaa1),系统相关类.取绝对像素(aaa3), qianmiandibu));

            try {
                // optJSONObject returns null past the end of the array, so bindScaleAd hides
                // unused slots. Only a missing "ads" key skips all three.
                JSONArray advs = item.getJSONArray("ads");
                bindScaleAd(advs.optJSONObject(0), image1);
                bindScaleAd(advs.optJSONObject(1), image2);
                bindScaleAd(advs.optJSONObject(2), image3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the page only when jump_url differs from lastUrl, so rebinding the same row keeps
     * the loaded page. lastUrl starts as "", so an empty jump_url on the first bind loads nothing.
     */
    class WebHolder extends BindableViewHolder {
        String lastUrl="";
        View rootView;
        OkWebView webView;
        public WebHolder(View bView) {
            super(bView);
            rootView = bView;
            webView = (OkWebView) bView.findViewById(R.id.web);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            String jump_url=item.optString("jump_url");
            if(!lastUrl.equals(jump_url)){
                webView.loadUrl(jump_url);
                lastUrl=jump_url;
            }
        }
    }

    /**
     * Type 5 card with up to five GIF-capable slots. Besides the outer padding, it applies inner
     * padding from the bb* keys to background_5 and the same corner radii to yinying.
     */
    class FiveAdHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        LinearLayout background_5;
        RCRelativeLayout yinying;
        ImageGifView image1;
        ImageGifView image2;
        ImageGifView image3;
        ImageGifView image4;
        ImageGifView image5;

        public FiveAdHolder(View bView) {
            super(bView);
            rootLayout = (LinearLayout)bView;
            background_5 = (LinearLayout) bView.findViewById(R.id.bj);
            yinying = (RCRelativeLayout) bView.findViewById(R.id.bj_2);
            image1 = (ImageGifView) bView.findViewById(R.id.zhu1);
            image2 = (ImageGifView) bView.findViewById(R.id.zhu2);
            image3 = (ImageGifView) bView.findViewById(R.id.zhu3);
            image4 = (ImageGifView) bView.findViewById(R.id.zhu4);
            image5 = (ImageGifView) bView.findViewById(R.id.zhu5);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootLayout.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            int bbzuo=0;
            int bbyou=0;
            int bbshang=0;
            int bbxia=0;

            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                // Radii are converted to pixels here, so createBackground and yinying below
                // receive pixels directly.
                aaa1=系统相关类.取绝对像素(jsonx.optInt("yjshang"));
                aaa3=系统相关类.取绝对像素(jsonx.optInt("yjxia"));
                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
                bbzuo=jsonx.optInt("bbzuo");
                bbyou=jsonx.optInt("bbyou");
                bbshang=jsonx.optInt("bbshang");
                bbxia=jsonx.optInt("bbxia");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            background_5.setBackgroundDrawable(DrawableFactory.createBackground(aaa1,aaa3, qianmiandibu));
            yinying.setTopLeftRadius(aaa1);
            yinying.setTopRightRadius(aaa1);
            yinying.setBottomLeftRadius(aaa3);
            yinying.setBottomRightRadius(aaa3);
            background_5.setPadding(系统相关类.取绝对像素(bbzuo),系统相关类.取绝对像素(bbshang),系统相关类.取绝对像素(bbyou),系统相关类.取绝对像素(bbxia));

            try {
                JSONArray advs = item.getJSONArray("ads");
                // Each slot's load width is the screen width minus the outer side padding, split
                // evenly by the ad count. Example: a 1080 px screen with nbzuo and nbyou of 10 dp
                // at 3 px per dp leaves 1020, and four ads give 255 px each. Math.max stops an
                // empty array from dividing by zero.
                int bianju = zuobuju+youbuju;
                bindGifAd(advs.optJSONObject(0), image1,availableWidth(bianju)/Math.max(advs.length(), 1));
                bindGifAd(advs.optJSONObject(1), image2,availableWidth(bianju)/Math.max(advs.length(), 1));
                bindGifAd(advs.optJSONObject(2), image3,availableWidth(bianju)/Math.max(advs.length(), 1));

                // image4 and image5 are null-checked because findViewById returns null when the
                // layout has no such id.
                if(image4!=null){
                    bindGifAd(advs.optJSONObject(3), image4,availableWidth(bianju)/Math.max(advs.length(), 1));
                }
                if(image5!=null){
                    bindGifAd(advs.optJSONObject(4), image5,availableWidth(bianju)/Math.max(advs.length(), 1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type -14 full-width image. On the first load the view scales itself. When ImageLoader
     * finishes, the measured size is stored in 临时s, and later binds fix the size before loading.
     */
    class ImageHolder extends BindableViewHolder {
        View rootView;
        ScaleImageView image;

        public ImageHolder(View bView) {
            super(bView);
            rootView = bView;
            image = (ScaleImageView) bView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            try {
                // The row's "img" is converted by ImageUrls.toWebpUrl, and that converted URL is
                // both the 临时s key and the view tag.
                String imageUrl = ImageUrls.toWebpUrl(item.getString("img"));
                rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (条目监听器 != null) {
                            // Passes the row's "xvhao" value, not the adapter position.
                            条目监听器.onItemClick(item.optInt("xvhao"));
                        }
                    }
                });

                IntPair aaa=null;
                try{
                    aaa = 临时s.get(imageUrl);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // 已知尺寸时直接固定宽高，避免重新加载时跳动
                if(aaa==null){
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, leaving autoScale to size the
                    // view until a measured size exists.
                    image.autoScale=true;
                    LinearLayout.LayoutParams 布局参数 = (LinearLayout.LayoutParams) image.getLayoutParams();
                    布局参数.width = -1;
                    布局参数.height = -2;
                    image.setLayoutParams(布局参数);
                }else{
                    image.autoScale=false;
                    LinearLayout.LayoutParams 布局参数 = (LinearLayout.LayoutParams) image.getLayoutParams();
                    布局参数.width = aaa.first;
                    布局参数.height = aaa.second;
                    image.setLayoutParams(布局参数);
                }
                if (image.getTag()==null){
                    image.setTag("");
                }
                if(!image.getTag().toString().equals(imageUrl)){
                    ImageLoader.getInstance().displayImage(imageUrl,
                            image, 渐显参数, new ImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String 连接, View view,
                                                              Bitmap arg1) {
                                    // Height keeps the bitmap's aspect ratio at the full available
                                    // width. For example, a 750×375 bitmap on a 1080 px screen
                                    // stores 1080×540.
                                    int 宽度=0,高度=0;
                                    try {
                                        int 可用宽度 = availableWidth(0);
                                        int 图片宽度 = arg1.getWidth();
                                        int 图片高度 = arg1.getHeight();
                                        高度=(int)((double)图片高度/(double)图片宽度*(double)可用宽度);
                                        宽度=可用宽度;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    IntPair ppp = new IntPair();
                                    ppp.first=宽度;
                                    ppp.second=高度;
                                    临时s.put(连接,ppp);
                                }
                                @Override
                                public void onLoadingCancelled(String 连接,
                                                               View view) {
                                }
                                @Override
                                public void onLoadingFailed(String 连接,
                                                            View view, FailReason arg2) {
                                }
                                @Override
                                public void onLoadingStarted(
                                        String 连接, View view) {
                                }
                            });
                }
                image.setTag(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for type -12. bind only tags the root with the position, and the layout supplies all
     * content.
     */
    class zhongdiankapian extends BindableViewHolder {
        View rootView;

        public zhongdiankapian(View v) {
            super(v);
            rootView = v;
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Shared type -11 holder around a LinearLayout created empty in the adapter constructor. bind
     * adds no children and only sets the tag.
     */
    public class ContainerHolder extends BindableViewHolder {
        public LinearLayout rootView;
        public ContainerHolder(View v) {
            super(v);
            rootView=(LinearLayout)v;
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Holder behind both 背景卡片 and 轮播卡片. Its own 轮播卡片 flag comes from the constructor argument, and
     * when true, bind clears the backgrounds and passes the top color to Zhuye.scrollMainPage.
     */
    public class BannerHolder extends BindableViewHolder {
        boolean 轮播卡片 = false;
        /**
         * Empty until assigned from outside. When non-empty, each bind reloads it through
         * loadImage, which skips a URL already shown.
         */
        public String lastImageUrl = "";
        public View rootView;
        public LinearLayout lunLayout;
        public ScaleImageView image;
        RelativeLayout background;
        RCRelativeLayout background_5;

        public BannerHolder(View v,boolean is轮播卡片) {
            super(v);
            this.轮播卡片=is轮播卡片;
            rootView = v;
            lunLayout = (LinearLayout) rootView.findViewById(R.id.lun);
            image = (ScaleImageView) rootView.findViewById(R.id.img);
            background = (RelativeLayout) rootView.findViewById(R.id.bj);
            background_5 = (RCRelativeLayout) rootView.findViewById(R.id.bj_2);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);

            if (lastImageUrl.length() > 0) {
                loadImage(image, lastImageUrl);
            }

            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=系统相关类.取绝对像素(jsonx.optInt("yjshang"));
                aaa3=系统相关类.取绝对像素(jsonx.optInt("yjxia"));
                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootView.setBackgroundColor(baciyj);
            rootView.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            // The background and lunLayout take the parsed card color directly. The radii go to
            // background_5 instead of a drawable.
            background.setBackgroundColor(qianmiandibu);
            lunLayout.setBackgroundColor(qianmiandibu);

            background_5.setTopLeftRadius(aaa1);
            background_5.setTopRightRadius(aaa1);
            background_5.setBottomLeftRadius(aaa3);
            background_5.setBottomRightRadius(aaa3);

            // Runs after the colors above, so a flagged holder ends with a transparent root and
            // background while lunLayout keeps the card color. If 上下文 is not a Zhuye, the cast
            // throws; the exception is caught and only printed.
            if(轮播卡片){
                background.setBackgroundColor(0);
                rootView.setBackgroundColor(0);
                try {
                    ((Zhuye)上下文).scrollMainPage(baciyj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared type 4 holder around an empty LinearLayout. bind only tags it.
     */
    public class PlaceholderHolder extends BindableViewHolder {
        public LinearLayout rootView;
        public PlaceholderHolder(View v) {
            super(v);
            rootView=(LinearLayout)v;
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Type 2 card. The first advs.length() of five Okzhuau views each get one ad JSON and become
     * visible, and the rest are hidden. When set, 本地广告监听 is passed to each filled view.
     */
    class FiveImageHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        Okzhuau image1;
        Okzhuau image2;
        Okzhuau image3;
        Okzhuau image4;
        Okzhuau image5;
        LinearLayout background_5;
        List<Okzhuau> wid;

        public FiveImageHolder(View v) {
            super(v);
            rootLayout = (LinearLayout)v;
            image1 = (Okzhuau) v.findViewById(R.id.zhu1);
            image2 = (Okzhuau) v.findViewById(R.id.zhu2);
            image3 = (Okzhuau) v.findViewById(R.id.zhu3);
            image4 = (Okzhuau) v.findViewById(R.id.zhu4);
            image5 = (Okzhuau) v.findViewById(R.id.zhu5);
            background_5 = (LinearLayout) v.findViewById(R.id.bj);
            wid = new ArrayList<>();
            wid.add(image1);
            wid.add(image2);
            wid.add(image3);
            wid.add(image4);
            wid.add(image5);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootLayout.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=jsonx.optInt("yjshang");
                aaa3=jsonx.optInt("yjxia");

                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            background_5.setBackgroundDrawable(DrawableFactory.createBackground(系统相关类.取绝对像素(aaa1),系统相关类.取绝对像素(aaa3), qianmiandibu));
            JSONArray advs;
            try {
                // A missing "ads" array becomes an empty one, which hides all five views.
                advs = item.getJSONArray("ads");
            } catch (JSONException e1) {
                e1.printStackTrace();
                advs=new JSONArray();
            }
            // More than five entries make wid.get throw IndexOutOfBoundsException. This outer
            // catch handles it after the first five are filled.
            try {
                for (int i = 0; i < advs.length(); i++) {
                    try {
                        wid.get(i).setVisibility(View.VISIBLE);
                        wid.get(i).setjson(advs.getJSONObject(i));
                        if(本地广告监听!=null ){
                            wid.get(i).setOn一份购返回(本地广告监听);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = advs.length(); i < 5; i++) {
                    wid.get(i).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 21 card. The constructor adds one ok横滑小图标 to background_5 at MATCH_PARENT width and
     * WRAP_CONTENT height. bind styles the card and passes the icon width and the "ads" array to
     * it.
     */
    class RedPackHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        RCRelativeLayout yinying;
        LinearLayout background_5;
        ok横滑小图标 iconTabBar;

        public RedPackHolder(View bView) {
            super(bView);
            rootLayout = (LinearLayout)bView;
            yinying = (RCRelativeLayout) bView.findViewById(R.id.bj_2);
            background_5 = (LinearLayout) bView.findViewById(R.id.bj);
            iconTabBar = new ok横滑小图标(bView.getContext());
            background_5.addView(iconTabBar,-1,-2);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootLayout.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            int aaa_bbzuo=0;
            int aaa_bbyou=0;
            int aaa_bbshang=0;
            int aaa_bbxia=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=系统相关类.取绝对像素(jsonx.optInt("yjshang"));
                aaa3=系统相关类.取绝对像素(jsonx.optInt("yjxia"));

                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
                aaa_bbzuo=jsonx.optInt("bbzuo");
                aaa_bbyou=jsonx.optInt("bbyou");
                aaa_bbshang=jsonx.optInt("bbshang");
                aaa_bbxia=jsonx.optInt("bbxia");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),
                    系统相关类.取绝对像素(shangbuju),
                    系统相关类.取绝对像素(youbuju),
                    系统相关类.取绝对像素(xiabuju));
            background_5.setBackgroundDrawable(DrawableFactory.createBackground(aaa1,aaa3, qianmiandibu));

            yinying.setTopLeftRadius(aaa1);
            yinying.setTopRightRadius(aaa1);
            yinying.setBottomLeftRadius(aaa3);
            yinying.setBottomRightRadius(aaa3);
            background_5.setPadding(系统相关类.取绝对像素(aaa_bbzuo),
                    系统相关类.取绝对像素(aaa_bbshang),
                    系统相关类.取绝对像素(aaa_bbyou),
                    系统相关类.取绝对像素(aaa_bbxia));

            // 一行固定显示 5 个图标
            int width = availableWidth(zuobuju+youbuju)/5;
            // Example: a 1080 px screen with 5 dp side padding each at 3 px per dp leaves 1050, so
            // each of the five icons gets 210 px.
            try {
                JSONArray advs = item.getJSONArray("ads");
                iconTabBar.showTab(width,advs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 9 card using the same fill-and-hide flow as FiveImageHolder, with XOkzhuau views. There
     * is no outer catch here, so "ads" must hold at most five entries.
     */
    class XImageHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        XOkzhuau image1;
        XOkzhuau image2;
        XOkzhuau image3;
        XOkzhuau image4;
        XOkzhuau image5;
        LinearLayout background_5;
        List<XOkzhuau> wid;

        public XImageHolder(View v) {
            super(v);
            rootLayout = (LinearLayout)v;
            image1 = (XOkzhuau) v.findViewById(R.id.zhu1);
            image2 = (XOkzhuau) v.findViewById(R.id.zhu2);
            image3 = (XOkzhuau) v.findViewById(R.id.zhu3);
            image4 = (XOkzhuau) v.findViewById(R.id.zhu4);
            image5 = (XOkzhuau) v.findViewById(R.id.zhu5);
            background_5 = (LinearLayout) v.findViewById(R.id.bj);
            wid = new ArrayList<>();
            wid.add(image1);
            wid.add(image2);
            wid.add(image3);
            wid.add(image4);
            wid.add(image5);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootLayout.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=jsonx.optInt("yjshang");
                aaa3=jsonx.optInt("yjxia");
                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            background_5.setBackgroundDrawable(DrawableFactory.createBackground(系统相关类.取绝对像素(aaa1), 系统相关类.取绝对像素(aaa3), qianmiandibu));

            JSONArray advs;
            try {
                advs = item.getJSONArray("ads");
            } catch (JSONException e1) {
                e1.printStackTrace();
                advs=new JSONArray();
            }
            for (int i = 0; i < advs.length(); i++) {
                try {
                    wid.get(i).setVisibility(View.VISIBLE);
                    wid.get(i).setjson(advs.getJSONObject(i));
                    if(本地广告监听!=null ){
                        wid.get(i).setOn一份购返回(本地广告监听);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = advs.length(); i < 5; i++) {
                wid.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Type -31 brand card showing a 200 thumbnail logo with a tag check, plus name and "jianjie"
     * text. The root tag is the position as a String, while most holders store an Integer.
     */
    class BrandHolder extends BindableViewHolder {
        View rootView;
        private ImageView logo;
        private TextView name;
        private TextView jianjie;

        public BrandHolder(View bView) {
            super(bView);
            rootView = bView;
            logo = (ImageView) bView.findViewById(R.id.logo);
            name = (TextView) bView.findViewById(R.id.name);
            jianjie = (TextView) bView.findViewById(R.id.jianjie);
        }

        @Override
        public void bind(JSONObject item, final int position) {
            rootView.setTag(""+position);
            String logourl =  item.optString("logo");
            if (logo.getTag()==null){
                logo.setTag("");
            }
            if(!logo.getTag().toString().equals(logourl)){
                imageLoader.displayImage(ImageUrls.toThumbUrl200(logourl),
                        logo, 填充参数);
            }
            logo.setTag(logourl);
            name.setText(item.optString("name"));
            jianjie.setText(item.optString("jianjie"));
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
        }
    }

    /**
     * Construction starts the work. It shows 查券对话框, builds a GoodDetailRequest and calls
     * fetchDetail with the id. A null goods array is replaced by an empty one.
     */
    class ExchangeTask{
        int i=0;
        String s="";
        JSONArray goods;
        String coupon_id;
        GoodDetailRequest 查询器;

        public ExchangeTask(String id,JSONArray goodsAr){
            goods = goodsAr;
            if (goods==null) {
                goods = new JSONArray();
            }
            coupon_id=id;
            i=0;
            s="";

            查券对话框.showLoading();
            查询器 = new GoodDetailRequest(new GoodDetailRequest.GoodDetailCallback(){

                @Override
                public void onDetail(JSONObject json, int type) {
                    查券对话框.hideLoading();
                    if (type == 122) {
                        new TaobaoAuthorizer(上下文);
                        return;
                    }
                    try {
                        String buy_tkl = json.getString("data");
                        if (buy_tkl.length()>10) {
                            Intent 网页=new Intent(上下文, Liulanqi.class);
                            网页.putExtra("biaoti","");
                            网页.putExtra("zulian", 1);
                            网页.putExtra("url",buy_tkl);
                            上下文.startActivity(网页);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            查询器.fetchDetail(id);
        }
    }

    //-------------广告轮播-----------------------------------------//
    public class AdBannerHolder extends BindableViewHolder {
        public String placeholderText="";
        /**
         * The last row bound. bind rebuilds the banner only when the row's JSON text differs, so
         * rebinding the same row keeps the carousel where it is.
         */
        JSONObject lastJson = new JSONObject();
        public View rootView;
        RelativeLayout background;
        RCRelativeLayout background_5;
        public LinearLayout bannerContainer;
        public ScaleImageView image;
        public ok新爱奇艺轮播 banner;

        /**
         * The banner is created once per holder and added to bannerContainer at full size. A click
         * parses the value the banner returns for the index and slot 5, then jumps through
         * JumpHelper.
         */
        public AdBannerHolder(View v) {
            super(v);
            this.rootView = v;
            background = (RelativeLayout) v.findViewById(R.id.bj);
            background_5 = (RCRelativeLayout) v.findViewById(R.id.bj_2);
            bannerContainer = (LinearLayout) rootView.findViewById(R.id.lun);
            image = (ScaleImageView) rootView.findViewById(R.id.img);

            banner = new ok新爱奇艺轮播(上下文,new ok新爱奇艺轮播.AutoPlayController() {
                @Override
                public void onItemClicked(int index) {
                    JSONObject json;
                    try {
                        json = new JSONObject(banner.getItemValue(index, 5));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        json=new JSONObject();
                    }
                    JumpHelper.jumpByJumpType(json,上下文);
                }

                @Override
                public void pauseAutoPlay() {
                }

                @Override
                public void resumeAutoPlay() {
                }

                @Override
                public void onPageChanged(int index) {
                }
            });

            // image is made INVISIBLE, and an INVISIBLE view still takes layout space. The first
            // ad image loaded into it during bind can therefore set the card's size without being
            // shown.
            ok新爱奇艺轮播 banner3 = banner;
            banner3.placeholderRes = R.drawable.mmrr2x;
            banner3.setInfiniteLoop(false);
            image.setVisibility(View.INVISIBLE);

            this.bannerContainer.addView(banner, -1, -1);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, final int position) {
            rootView.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            int bbzuo=0;
            int bbyou=0;
            int bbshang=0;
            int bbxia=0;

            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=系统相关类.取绝对像素(jsonx.optInt("yjshang"));
                aaa3=系统相关类.取绝对像素(jsonx.optInt("yjxia"));
                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
                bbzuo=jsonx.optInt("bbzuo");
                bbyou=jsonx.optInt("bbyou");
                bbshang=jsonx.optInt("bbshang");
                bbxia=jsonx.optInt("bbxia");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rootView.setBackgroundColor(baciyj);
            rootView.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));
            background.setBackgroundDrawable(DrawableFactory.createBackground(aaa1,aaa3, qianmiandibu));
            background_5.setTopLeftRadius(aaa1);
            background_5.setTopRightRadius(aaa1);
            background_5.setBottomLeftRadius(aaa3);
            background_5.setBottomRightRadius(aaa3);
            background.setPadding(系统相关类.取绝对像素(bbzuo),系统相关类.取绝对像素(bbshang),系统相关类.取绝对像素(bbyou),系统相关类.取绝对像素(bbxia));

            if (!lastJson.toString().equals(item.toString())) {// 数据变化时才重新加载
                try {
                    JSONArray advs = item.getJSONArray("ads");
                    // The first ad image goes into the hidden image with 填充参数2. The banner is then
                    // cleared and refilled with each ad's img_url and full JSON before auto play
                    // starts. lastJson is assigned after the try either way.
                    if (advs.length() > 0) {
                        ImageLoader.getInstance().displayImage(advs.getJSONObject(0).getString("img_url"),
                                image, 填充参数2);
                    }
                    banner.clearItems();
                    for (int i = 0; i < advs.length(); i++) {
                        banner.appendItem(advs.getJSONObject(i).getString("img_url"), "", "",
                                "", 0,advs.getJSONObject(i).toString());
                    }
                    banner.startAutoPlay(120000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            lastJson = item;
        }
    }

    /**
     * Type -98 card, used for 备用列表 rows when 本地广告监听 is set. lastImage holds the raw URL, and the
     * 300 thumbnail loads only when it changes.
     */
    class CouponHolder extends BindableViewHolder {
        String lastImage;
        JSONObject data;
        View rootView;
        private ImageView image;
        private TextView title;
        private TextView desc;

        public CouponHolder(View bView) {
            super(bView);
            rootView = bView;
            image = (ImageView) bView.findViewById(R.id.avater);
            title = (TextView) bView.findViewById(R.id.biaoti);
            desc = (TextView) bView.findViewById(R.id.daoqi);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, final int position) {
            rootView.setTag(position);
            this.data = item;
            String imageUrl = item.optString("image");
            if (lastImage == null) {
                lastImage = null;
            }
            if (!imageUrl.equals(lastImage)) {
                loadImageAuto(ImageUrls.toThumbUrl300(imageUrl), image, R.drawable.mmrr, R.drawable.mmrr);
            }
            lastImage = imageUrl;
            title.setText(item.optString("title"));
            desc.setText(item.optString("desc"));
            // The listener reads this.data at click time, which is the row from the latest bind. A
            // click starts an ExchangeTask with the row's "id" and "goods"; a missing key throws
            // before the task is created.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        new ExchangeTask(data.getString("id"), data.getJSONArray("goods"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Type -16 card showing the row's "biaoti". Its tag is the position as a String.
     */
    class TextHolder extends BindableViewHolder {
        View rootView;
        TextView titleText;

        public TextHolder(View bView) {
            super(bView);
            rootView = bView;
            titleText = (TextView) bView.findViewById(R.id.text);
        }

        @Override
        public void bind(JSONObject item, final int position) {
            rootView.setTag(""+position);
            titleText.setText(item.optString("biaoti"));
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootView.setTag(""+position);
        }
    }

    //--------------商家-------------------------------//
    class ShopHolder extends BindableViewHolder {
        View rootView;
        ImageView shopLogo;
        TextView shopName;
        ScaleImageView shopImage1;
        ScaleImageView shopImage2;
        TextView score1;
        TextView score2;
        TextView score3;
        TextView text1;
        TextView text2;
        TextView text3;

        public ShopHolder(View bView) {
            super(bView);
            rootView = bView;

            shopLogo = (ImageView) rootView.findViewById(R.id.xq_dianpu_img);
            shopName = (TextView) rootView.findViewById(R.id.xq_dianpu_biaoti);
            shopImage1 = (ScaleImageView) rootView.findViewById(R.id.xq_dianpu_img1);
            shopImage2 = (ScaleImageView) rootView.findViewById(R.id.xq_dianpu_img2);

            score1 = (TextView) rootView.findViewById(R.id.xq_dianpu_fen1);
            score2 = (TextView) rootView.findViewById(R.id.xq_dianpu_fen2);
            score3 = (TextView) rootView.findViewById(R.id.xq_dianpu_fen3);

            text1 = (TextView) rootView.findViewById(R.id.xq_dianpu_text1);
            text2 = (TextView) rootView.findViewById(R.id.xq_dianpu_text2);
            text3 = (TextView) rootView.findViewById(R.id.xq_dianpu_text3);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            String logo=item.optString("dp_logo");
            String title=item.optString("dp_name");

            String image1=item.optString("dp_dpdj1");
            String image2=item.optString("dp_dpdj2");
            String score1_=item.optString("dp_ms1");
            String score2_=item.optString("dp_ms2");
            String score3_=item.optString("dp_ms3");
            String text1_=item.optString("dp_dj1");
            String text2_=item.optString("dp_dj2");
            String text3_=item.optString("dp_dj3");

            if (shopLogo.getTag()==null){
                shopLogo.setTag("");
            }
            if(!logo.equals(shopLogo.getTag().toString())){
                ImageLoader.getInstance().displayImage(logo,
                        shopLogo,填充参数);
            }
            shopLogo.setTag(logo);

            shopName.setText(title);

            // An empty URL hides the image. A non-empty one loads with the fade options when it
            // differs from the tag.
            if (image1.length()>0) {
                if (shopImage1.getTag()==null){
                    shopImage1.setTag("");
                }
                if(!image1.equals(shopImage1.getTag().toString())){
                    ImageLoader.getInstance().displayImage(image1,
                            shopImage1,渐显参数);
                }
                shopImage1.setTag(image1);
            } else {
                shopImage1.setVisibility(View.GONE);
            }
            if (image2.length()>0) {
                if (shopImage2.getTag()==null){
                    shopImage2.setTag("");
                }
                if(!image2.equals(shopImage2.getTag().toString())){
                    ImageLoader.getInstance().displayImage(image2,
                            shopImage2,渐显参数);
                }
                shopImage2.setTag(image2);
            } else {
                shopImage2.setVisibility(View.GONE);
            }
            text1.setText(text1_);
            text2.setText(text2_);
            text3.setText(text3_);

            score1.setText(score1_);
            // The text from the matching dp_dj key sets the color of both the score and its label,
            // and the label's background.
            okxiangqing.setLevelColor(score1, text1_);
            okxiangqing.setLevelColor(text1, text1_);
            okxiangqing.setLevelBackground(text1, text1_);
            score2.setText(score2_);
            okxiangqing.setLevelColor(score2, text2_);
            okxiangqing.setLevelColor(text2, text2_);
            okxiangqing.setLevelBackground(text2, text2_);
            score3.setText(score3_);
            okxiangqing.setLevelColor(score3, text3_);
            okxiangqing.setLevelColor(text3, text3_);
            okxiangqing.setLevelBackground(text3, text3_);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
        }
    }

    /**
     * Type 12 card. The constructor adds one ok今日头条 to background_5 at full size. bind styles the
     * card like FiveAdHolder without the inner padding and passes the "ads" array to set头条数据.
     */
    class TouTiaoHolder extends BindableViewHolder {
        LinearLayout rootLayout;
        LinearLayout background_5;
        RCRelativeLayout yinying;
        ok今日头条 headlineSwitcher;

        public TouTiaoHolder(View v) {
            super(v);
            rootLayout = (LinearLayout)v;
            background_5 = (LinearLayout) v.findViewById(R.id.bj);
            yinying = (RCRelativeLayout) v.findViewById(R.id.bj_2);
            headlineSwitcher = new ok今日头条(rootLayout.getContext());
            background_5.addView(headlineSwitcher,-1,-1);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            rootLayout.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootLayout.setTag(position);
            int shangbuju=0;
            int xiabuju=0;
            int zuobuju=0;
            int youbuju=0;

            int baciyj=-1;//顶部背景色
            int qianmiandibu=0;

            int aaa1=0;
            int aaa3=0;
            try {
                JSONObject jsonx=new JSONObject(item.optString("name"));
                String ys3=jsonx.optString("ys3");
                String ys2=jsonx.optString("ys2");

                zuobuju=jsonx.optInt("nbzuo");
                youbuju=jsonx.optInt("nbyou");
                shangbuju=jsonx.optInt("nbshang");
                xiabuju=jsonx.optInt("nbxia");
                aaa1=系统相关类.取绝对像素(jsonx.optInt("yjshang"));
                aaa3=系统相关类.取绝对像素(jsonx.optInt("yjxia"));

                if (ys3.length()==6||ys3.length()==8) {
                    if (application.isHexString(ys3)) {
                        baciyj=Color.parseColor("#"+ys3);
                    }
                }

                if (ys2.length()==6||ys2.length()==8) {
                    if (application.isHexString(ys2)) {
                        qianmiandibu=Color.parseColor("#"+ys2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rootLayout.setBackgroundColor(baciyj);
            rootLayout.setPadding(系统相关类.取绝对像素(zuobuju),系统相关类.取绝对像素(shangbuju),系统相关类.取绝对像素(youbuju),系统相关类.取绝对像素(xiabuju));

            background_5.setBackgroundDrawable(DrawableFactory.createBackground(aaa1,aaa3, qianmiandibu));

            yinying.setTopLeftRadius(aaa1);
            yinying.setTopRightRadius(aaa1);
            yinying.setBottomLeftRadius(aaa3);
            yinying.setBottomRightRadius(aaa3);
            try {
                JSONArray advs = item.getJSONArray("ads");
                headlineSwitcher.set头条数据(advs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the "xvhao" value of a clicked ImageHolder row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
