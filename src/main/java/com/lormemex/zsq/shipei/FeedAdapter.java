/*
 * Drives a RecyclerView list made of a header region (items), a content region (extraItems) and an
 * optional loading footer, picking a holder for each position from a view-type code.
 * getItemViewType returns a header entry's "hunhe" value, or a content entry's image or goods
 * count shifted by -99, -89 or -79 according to feedType. onCreateViewHolder adds the shift back
 * and stores the count as the new view's tag, and each holder constructor reads that tag to size
 * its image grid. The bind methods fill views from JSONObject entries and use view tags holding
 * the last bound id or URL to skip repeated image work. Share and copy taps go through
 * GoodsDataLoader, UrlShortener and GoodsLoader, then open Shengcheng or write to the clipboard;
 * setFeedType must run before content rows bind, and context must be an Activity.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.Shengcheng;
import com.lormemex.zsq.application;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.CopyConfig;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.UrlShortener;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
 * 信息流列表适配器
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header-region entries, bound at positions 0 to items.size() - 1; a nonzero "hunhe" value in
     * an entry is used directly as that row's view type.
     */
    public List<JSONObject> items;
    /**
     * Content-region entries, placed after all header entries; their view type depends on feedType
     * and on the length of their "images" or "goods" array.
     */
    public List<JSONObject> extraItems; // 内容列表
    Context context;
    /**
     * Decides how content rows are typed and which copy template is used. It is set only through
     * setFeedType, and getItemViewType calls equals on it for every content row unless compactMode
     * is on, so setFeedType must be called before content rows are laid out.
     */
    String feedType;
    /**
     * Receives the "xvhao" value of a tapped SingleImageHolder row; if it is left null, those taps
     * do nothing.
     */
    ItemClickListener itemClickListener;
    public DisplayImageOptions imageOptions;
    /**
     * Uses R.drawable.mmrr as its loading, empty and failure placeholder; ProductHolder uses it
     * for the product thumbnail.
     */
    public DisplayImageOptions circleImageOptions;
    public TopicHolder headerHolder; // 头部栏目
    LoadingHolder loadingHolder; // 底部
    public ContainerHolder containerHolder; // 容器
    private LayoutInflater inflater;
    ViewGroup parentGroup;
    /**
     * Assigned by the LoadingHolder constructor rather than here, so it is set once the adapter
     * constructor has built loadingHolder; setLoadingState depends on that.
     */
    public MaterialProgressBarx loadingBar;
    TextView loadingText; // 底部文字
    ImageLoader imageLoader;
    /**
     * Maps an image URL to the pixel width and height SingleImageHolder worked out when that image
     * finished loading, so later binds of the same URL can size the view before the bitmap
     * arrives.
     */
    Map<String, IntPair> imageSizeCache;
    /**
     * Replaced by a new GoodsDataLoader on every receive, share or copy tap in ProductHolder, so
     * the loader from the latest tap is the one kept; FeedImageHolder's share tap calls
     * buildPosterData on whatever instance is held here.
     */
    GoodsDataLoader shareHelper; // 下单助手

    /**
     * Shown after a coupon request is started and dismissed by the result callbacks, or when the
     * short link is ready.
     */
    LoadingDialog loadingDialog;
    /**
     * Default copy template; setFeedType replaces it for the types "ziwo", "2", "3" and "9".
     * ProductHolder fills its {title}, {price} and {endPrice} tokens from the first goods entry,
     * while GridFeedHolder shows the template unchanged.
     */
    String shareTemplate = "{title}\n----原价{price}元 券后【{endPrice}元】----\n复制本段信息打开『手机TAO宝』\n即可享受超值超低下单价#淘口令#";
    /**
     * When true, getItemCount reserves one extra slot after all entries for the loading footer.
     */
    boolean hasFooter = true; // 是否有底部
    /**
     * When true, header entries with "hunhe" 0 and every content entry get view type 0 instead of
     * the count-based types.
     */
    public boolean compactMode = false; // 紧凑模式

    /**
     * Builds the dialog, image options and the three shared holders, then measures the screen
     * width; because getScreenWidth casts context, the adapter must be created with an Activity.
     */
    public FeedAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        extraItems = new ArrayList<>();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage((CharSequence) "获取资料中...");
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        circleImageOptions = buildImageOptions(R.drawable.mmrr);
        imageOptions = buildDefaultImageOptions();

        // The footer, header and container holders are created once here, and onCreateViewHolder
        // returns these same instances for types -13, -1 and -11 instead of inflating new views
        // each time.
        loadingHolder = new LoadingHolder(inflater.inflate(R.layout.jijvjiazai, parentGroup, false));
        headerHolder = new TopicHolder(inflater.inflate(R.layout.shouye_lun, null));
        containerHolder = new ContainerHolder(new LinearLayout(context));

        imageSizeCache = new HashMap<>();
        // Measures and caches the screen width now, so the holder constructors that size grids
        // later read the cached value.
        getScreenWidth();
    }

    /**
     * 设置加载图标是否显示
     */
    public void setLoadingVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden footer also gives up its space in the list.
        if (visible) {
            loadingHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 构建图片显示设置
     */
    public DisplayImageOptions buildImageOptions(int defaultResId) {
        // Uses the same drawable while loading, for an empty URI and after a failure; caches in
        // memory and on disk, ignores EXIF orientation, fades in over 400 ms and decodes with
        // Bitmap.Config.ALPHA_8.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(400))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    @Override
    public int getItemCount() {
        // Example: 3 header entries and 10 content entries with hasFooter set give 14 rows, with
        // the footer at position 13, which equals the combined size that getItemViewType and
        // onBindViewHolder test for.
        int count = items.size() + extraItems.size();
        if (hasFooter) count += 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first because the footer's position equals the combined list size;
        // when hasFooter is false getItemCount stops one short, so this branch is not reached.
        if (position == items.size() + extraItems.size()) {
            return -13;
        } else if (position < items.size()) { // 首部区域
            // A "hunhe" of 0, which is also what optInt returns when the key is missing, marks a
            // plain header row: -99 normally, which onCreateViewHolder turns into a ProductHolder
            // tagged with count 0, or type 0 in compact mode.
            if (items.get(position).optInt("hunhe") == 0) {
                return !compactMode ? -99 : 0;
            } else {
                // Any other hunhe value is returned unchanged as the view type, for example -2, -3
                // or -4 for the banners, -12 for a blank row, -14 for a single image, -11 for the
                // container and -1 for the header.
                return items.get(position).optInt("hunhe");
            }
        } else if (compactMode) { // 二部区域
            return 0;
        } else if (feedType.equals("ziwo")) {
            try {
                // A missing or non-array "images" key throws JSONException, and the catch returns
                // -99, which is handled like a count of 0.
                return extraItems.get(position - items.size()).getJSONArray("images").length() - 99;
            } catch (JSONException e) {
                e.printStackTrace();
                return -99;
            }
        } else if (feedType.equals("2")) {
            try {
                return extraItems.get(position - items.size()).getJSONArray("images").length() - 99;
            } catch (JSONException e) {
                e.printStackTrace();
                return -99;
            }
        } else if (feedType.equals("3")) {
            try {
                // Feed type "3" counts goods instead of images, with base 89; an entry with 6
                // goods gives -83, which becomes a GridFeedHolder whose view tag is 6.
                return extraItems.get(position - items.size()).getJSONArray("goods").length() - 89;
            } catch (JSONException e) {
                e.printStackTrace();
                return -89;
            }
        } else if (feedType.equals("9")) {
            try {
                // Feed type "9" uses base 79; an entry with 1 image gives -78, which becomes a
                // FeedImageHolder tagged 1 and so laid out as a single column.
                return extraItems.get(position - items.size()).getJSONArray("images").length() - 79;
            } catch (JSONException e) {
                e.printStackTrace();
                return -79;
            }
        } else {
            // Any other feed type gives -99, so its content rows become ProductHolders tagged with
            // count 0.
            return -99;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no backing entry, so it is bound with a fresh empty JSONObject; every
        // holder class returned by onCreateViewHolder extends BindableViewHolder, which the casts
        // rely on.
        if (position == items.size() + extraItems.size()) { // 是否底部?
            ((BindableViewHolder) holder).bind(new JSONObject(), position);
        } else if (position < items.size()) { // 是否顶部
            ((BindableViewHolder) holder).bind(items.get(position), position);
        } else { // 中间模块
            ((BindableViewHolder) holder).bind(extraItems.get(position - items.size()), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types -13, -1 and -11 return the shared holders built in the constructor; the remaining
        // types inflate a new view for each holder.
        switch (viewType) {
            case -13:
                return loadingHolder;
            case -1:
                return headerHolder;
            case -2:
                return new BannerOneHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -3:
                return new BannerTwoHolder(inflater.inflate(R.layout.shouye_tu2, parent, false));
            case -4:
                return new BannerThreeHolder(inflater.inflate(R.layout.shouye_tu3, parent, false));
            // Type 0, used in compact mode, inflates the feed layout without setting a tag, so the
            // ProductHolder constructor's cast of getTag to int fails inside its try and the grid
            // keeps the height it was inflated with.
            case 0:
                return new ProductHolder(inflater.inflate(R.layout.list_pengyouquan, parent, false));
            case -11:
                return containerHolder;
            case -12:
                return new EmptyHolder(inflater.inflate(R.layout.shouye_tu4, parent, false));
            case -14:
                return new SingleImageHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -99: // 九宫
            case -98:
            case -97:
            case -96:
            case -95:
            case -94:
            case -93:
            case -92:
            case -91:
            case -90: {
                View view =
                        inflater.inflate(R.layout.list_pengyouquan, parent, false);
                // Stores the image count (viewType + 99) on the view before the holder is built,
                // because the ProductHolder constructor reads it through getTag to size its grid.
                // The ten cases of each block cover counts 0 through 9.
                view.setTag(viewType + 99);
                return new ProductHolder(view);
            }
            case -89:
            case -88:
            case -87:
            case -86:
            case -85:
            case -84:
            case -83:
            case -82:
            case -81:
            case -80: {
                View view =
                        inflater.inflate(R.layout.list_pengyouquan, parent, false);
                // Same scheme with base 89: the goods count becomes the view tag read by the
                // GridFeedHolder constructor.
                view.setTag(viewType + 89);
                return new GridFeedHolder(view);
            }
            case -79:
            case -78:
            case -77:
            case -76:
            case -75:
            case -74:
            case -73:
            case -72:
            case -71:
            case -70: {
                View view =
                    inflater.inflate(R.layout.list_pengyouquan2, parent, false);
                // Same scheme with base 79, but this block inflates list_pengyouquan2 and builds a
                // FeedImageHolder, whose constructor picks its column count from the tag.
                view.setTag(viewType + 79);
                return new FeedImageHolder(view);
            }
            // Any other type, such as a "hunhe" value not listed above, inflates xblist21 into a
            // ProductHolder with no count tag.
            default: {
                View view = inflater.inflate(R.layout.xblist21, parent, false);
                return new ProductHolder(view);
            }
        }
    }

    /**
     * 构建默认图片显示设置
     */
    public DisplayImageOptions buildDefaultImageOptions() {
        // Like buildImageOptions but without placeholders, so a view shows nothing until its image
        // arrives; the banner and single-image holders use it.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 缓存图片到内存
                .cacheOnDisk(true) // 缓存图片到硬盘
                .considerExifParams(false) // 不考虑EXIF参数
                .displayer(new FadeInBitmapDisplayer(400)) // 淡入动画
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    int screenWidth = 0;

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        // 0 means the width has not been measured yet; after the first call the cached pixel width
        // is returned without querying the window again.
        if (screenWidth != 0) {
            return screenWidth;
        } else {
            // The cast to Activity is needed to reach the window manager; a context that is not an
            // Activity throws ClassCastException here.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            return screenWidth;
        }
    }

    /**
     * 设置加载状态
     */
    public void setLoadingState(boolean isLoading) {
        // Works on the progress bar and hint text captured by the LoadingHolder constructor, which
        // the adapter constructor has already run.
        if (isLoading) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }

    /**
     * 格式化相对时间
     */
    public String formatRelativeTime(int timestamp) {
        // The argument is compared with DateUtil.getTimestampSeconds, so it must be in the same
        // seconds unit; a value at or after the current time, including the current-time default
        // the binds pass when create_time is missing, gives "刚刚".
        int currentSeconds = DateUtil.getTimestampSeconds();
        if (currentSeconds <= timestamp) {
            return "刚刚";
        }
        // Each band divides by its unit with integer division: under 60 shows seconds, under 3600
        // minutes, under 86400 hours and under 1728000 (20 × 86400) days. Example: a difference of
        // 7260 gives 7260 / 3600 = 2, so "2小时前"; 100000 gives 1, so "1天前".
        int diff = currentSeconds - timestamp;
        if (diff < 60) {
            return diff + "秒前";
        } else if (diff < 3600) {
            int minutes = diff / 60;
            return minutes + "分钟前";
        } else if (diff < 86400) {
            int hours = diff / 3600;
            return hours + "小时前";
        } else if (diff < 1728000) {
            int days = diff / 86400;
            return days + "天前";
        } else {
            // From 20 days on, "000" is appended to the decimal seconds value to make a
            // millisecond string, for example 1500000000 becomes "1500000000000", which is handed
            // to DateUtil.formatDate.
            return DateUtil.formatDate(timestamp + "000");
        }
    }

    /**
     * 刷新所有项目
     */
    public void refreshAll() {
        // Rebinds every position, footer included, without changing the item count or any view
        // type, so holders are reused and their tag guards skip image reloads for unchanged
        // entries.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * 设置信息流类型
     */
    public void setFeedType(String type) {
        // The type is stored first because getItemViewType reads it; only these four values
        // replace shareTemplate, so any other type keeps the template that was there before.
        this.feedType = type;
        if (type.equals("ziwo")) {
            shareTemplate = CopyConfig.getType4CopyText();
        } else if (type.equals("2")) {
            shareTemplate = CopyConfig.getType2CopyText();
        } else if (type.equals("3")) {
            shareTemplate = CopyConfig.getType3CopyText();
        } else if (type.equals("9")) {
            // Type "9" clears the template to an empty string.
            shareTemplate = "";
        }
    }

    /**
     * Footer holder; besides keeping its root view it hands its progress bar and hint text to the
     * adapter's loadingBar and loadingText fields.
     */
    class LoadingHolder extends BindableViewHolder {
        public View rootView;

        public LoadingHolder(View view) {
            super(view);
            rootView = view;
            loadingBar = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            // Every holder records its bound position as the root view's tag; this holder does
            // nothing else on bind.
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            rootView.setTag(position);
        }
    }


    /**
     * Multi-image feed row: images go into a nested RecyclerView whose column count and container
     * size are fixed in the constructor from the image count stored in the view tag. bind reuses
     * the loaded images while the same entry id stays bound, and only a single-column row sizes
     * its container from the first image's aspect ratio.
     */
    class FeedImageHolder extends BindableViewHolder { // 朋友圈列表(多图)
        View commentLayout, comment2Layout;
        View receiveView, shareView;
        TextView copyCommentText, copyCommentText2;
        TextView commentText, commentText2;
        View rootView;
        private TextView timeText;
        private TextView contentText;

        ImageListAdapter imageAdapter;
        RecyclerView imageList;
        LinearLayout imageContainer;

        /**
         * True when the row was created for fewer than 2 images; bind then sizes the container
         * from the image's width and height instead of the fixed grid height.
         */
        boolean singleColumn = false;
        int imageWidth = 0;
        int imageHeight = 0;
        int imageGap = 0;

        public FeedImageHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.shijian);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.img_bj1);
            receiveView = itemView.findViewById(R.id.lingquan);
            shareView = itemView.findViewById(R.id.fenxiang);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            comment2Layout = itemView.findViewById(R.id.ll_comment2);
            receiveView.setVisibility(View.GONE);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            commentText2 = (TextView) itemView.findViewById(R.id.tv_comment2);
            copyCommentText = (TextView) itemView.findViewById(R.id.tv_copy_comment);
            copyCommentText2 = (TextView) itemView.findViewById(R.id.tv_copy_comment2);

            // The nested list is built in code and added to imageContainer at the end of the
            // constructor, after its decoration, layout manager and adapter are set.
            imageList = new RecyclerView(context);
            // This first value is only kept if reading the count tag below fails; each branch of
            // the try replaces it.
            imageWidth = getScreenWidth() - 系统相关类.取绝对像素(8 * 7 + 8);
            okGridLayoutManager layoutManager = null;
            try {
                int imageCount = (int) itemView.getTag();
                // totalWidth is the screen width minus what 系统相关类.取绝对像素 returns for 56 and for 16;
                // the branches below split it between the image area and a gap kept as right-hand
                // padding.
                int totalWidth = getScreenWidth() - 系统相关类.取绝对像素(8 * 7) - 系统相关类.取绝对像素(16);
                // Example with totalWidth 900: fewer than 2 images gives one column, right padding
                // 300, imageWidth 600 and imageGap 300; 2 to 4 images give two columns with the
                // same split; 5 or more give three columns with a gap of 取绝对像素(10).
                if (imageCount < 2) {
                    singleColumn = true;
                    layoutManager = new okGridLayoutManager(context, 1);
                    imageContainer.setPadding(0, 系统相关类.取绝对像素(5), totalWidth / 3, 0);
                    imageWidth = totalWidth - totalWidth / 3;
                    imageGap = totalWidth / 3;
                } else if (imageCount < 5) {
                    layoutManager = new okGridLayoutManager(context, 2);
                    imageContainer.setPadding(0, 系统相关类.取绝对像素(5), totalWidth / 3, 0);
                    imageWidth = totalWidth - totalWidth / 3;
                    imageGap = totalWidth / 3;
                } else {
                    layoutManager = new okGridLayoutManager(context, 3);
                    imageContainer.setPadding(0, 系统相关类.取绝对像素(5), 系统相关类.取绝对像素(10), 0);
                    imageWidth = totalWidth - 系统相关类.取绝对像素(10);
                    imageGap = 系统相关类.取绝对像素(10);
                }
                if (imageCount < 2) {
                    // Heights, for example with totalWidth 900 and 取绝对像素(5) returning 15: 0 or 1
                    // image gives (900 - 300 - 15) / 2 = 292, then 292 × 2 + 15 + 15 = 614; 2
                    // images give one row, 292 + 15 = 307; 3 or 4 images give two rows, 614 again.
                    imageHeight =
                            (totalWidth - totalWidth / 3 - 系统相关类.取绝对像素(5)) / 2 * 2 + 系统相关类.取绝对像素(5) + 系统相关类.取绝对像素(5);
                } else if (imageCount < 5) {
                    if (imageCount < 3) {
                        imageHeight =
                                (totalWidth - totalWidth / 3 - 系统相关类.取绝对像素(5)) / 2 + 系统相关类.取绝对像素(5);
                    } else {
                        imageHeight =
                                (totalWidth - totalWidth / 3 - 系统相关类.取绝对像素(5)) / 2 * 2 + 系统相关类.取绝对像素(5) + 系统相关类.取绝对像素(5);
                    }
                } else {
                    // With 取绝对像素(10) returning 30, one cell is (900 - 30) / 3 = 290, so 5 or 6
                    // images give 290 × 2 + 15 + 15 = 610 and 7 or more give 290 × 3 + 30 + 15 =
                    // 915.
                    if (imageCount < 7) {
                        imageHeight = (totalWidth - 系统相关类.取绝对像素(10)) / 3 * 2 + 系统相关类.取绝对像素(5) + 系统相关类.取绝对像素(5);
                    } else {
                        imageHeight = (totalWidth - 系统相关类.取绝对像素(10)) / 3 * 3 + 系统相关类.取绝对像素(10) + 系统相关类.取绝对像素(5);
                    }
                }
                // The container height is fixed to the computed grid height; the inner catch
                // covers a container whose params are not LinearLayout.LayoutParams, and the outer
                // catch leaves the inflated sizes when the count tag cannot be read.
                try {
                    ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).height = imageHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each image cell is offset on the left and at the bottom by 系统相关类.取绝度像素(5).
            imageList
                    .addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                            outRect.left = 系统相关类.取绝度像素(5);
                            outRect.bottom = 系统相关类.取绝度像素(5);
                        }
                    });
            imageList.setLayoutManager(layoutManager);
            imageAdapter = new ImageListAdapter(context);
            imageList.setAdapter(imageAdapter);
            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT values, so the nested
            // list fills the container's width and wraps its height.
            imageContainer.addView(imageList, -1, -2);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            // A missing create_time defaults to the current time, which formatRelativeTime shows
            // as "刚刚".
            timeText.setText(formatRelativeTime(item.optInt("create_time", DateUtil.getTimestampSeconds())));
            String content = item.optString("wenan"); // 文案
            // When logged in, the text and the "#邀请码#" token go through 文本操作.子文本替换 with the invite
            // code, and the result is written back into the entry's "wenan"; since the entry is
            // the adapter's own object, later binds and buildPosterData see the processed text.
            if (AppConfig.isLoggedIn()) {
                content = 文本操作.子文本替换(content, "#邀请码#", AppConfig.getInviteCode());
                try {
                    item.put("wenan", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            contentText.setText(content);
            // A missing "images" array becomes an empty one, so the image list is emptied and the
            // size lookup below works on an empty first URL.
            JSONArray imageArray;
            try { // 图片数组
                imageArray = item.getJSONArray("images");
            } catch (JSONException e) {
                e.printStackTrace();
                imageArray = new JSONArray();
            }
            contentText.setText(content);
            double width, height;
            try {
                // The size comes from images_info[0]; when that entry is missing getJSONArray
                // throws into the catch, and when width or height is absent optDouble gives NaN,
                // and both cases ask imageAdapter.getSize for the 200-pixel thumbnail of the first
                // image.
                JSONObject imageInfo = item.getJSONArray("images_info").getJSONObject(0);
                width = imageInfo.optDouble("width");
                height = imageInfo.optDouble("height");
                if (Double.isNaN(width) || Double.isNaN(height)) {
                    int[] size = imageAdapter.getSize(ImageUrls.toThumbUrl200(imageArray.optString(0)));
                    width = size[0];
                    height = size[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
                int[] size = imageAdapter.getSize(ImageUrls.toThumbUrl200(imageArray.optString(0)));
                width = size[0];
                height = size[1];
            }
            // Only single-column rows react here: an image reported as exactly 500 by 500 gets
            // itemChangeCallback with this position, which lets the image adapter ask for this row
            // to be rebound, and clearing the tag forces the rebuild below.
            if (singleColumn) {
                if (width == height && height == 500) {
                    contentText.setTag("");
                    imageAdapter.setClickListener(itemChangeCallback, position);
                } else {
                    // A row that had a click listener and now shows a different image size gets
                    // its tag cleared so its images and sizes are rebuilt; the listener is removed
                    // in both sub-branches.
                    if (imageAdapter.clickListener != null) {
                        contentText.setTag("");
                        imageAdapter.setClickListener(null, position);
                    } else {
                        imageAdapter.setClickListener(null, position);
                    }
                }
            }

            // contentText's tag holds the id of the entry last shown in this holder; images and
            // sizes are rebuilt only when that id differs, so rebinding the same entry, as
            // refreshAll does, keeps the images already loaded.
            if (contentText.getTag() == null) {
                contentText.setTag("");
            }
            if (!contentText.getTag().toString().equals(item.optString("id"))) {
                if (singleColumn) {
                    imageAdapter.setDynamicSize(true);
                    if (!Double.isNaN(width) && !Double.isNaN(height)) { // 不为空
                        // Landscape images keep the full imageWidth and derive their height from
                        // the ratio; other images become an imageHeight square. Example: 800 × 400
                        // with imageWidth 600 gives rate 2 and height 300, and the container
                        // becomes 600 + imageGap wide and 300 high.
                        double rate = (double) (width) / height;
                        double iw, ih;
                        if (width > height) {
                            iw = imageWidth;
                            ih = iw / rate;
                        } else {
                            ih = imageHeight;
                            iw = ih;
                        }
                        try {
                            LinearLayout.LayoutParams lp =
                                    (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            lp.width = (int) iw + imageGap;
                            lp.height = (int) ih;
                            // The image adapter receives the chosen cell size, the holder's width
                            // and height limits, the raw image dimensions and the gap, all in one
                            // call.
                            imageAdapter.setSizeParams((int) iw, lp.height, imageWidth, imageHeight, width,
                                    height, imageGap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            LinearLayout.LayoutParams lp =
                                    (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            lp.width = imageHeight;
                            lp.height = imageHeight;
                            imageAdapter.setSizeParams(imageWidth, imageHeight, imageWidth, imageHeight,
                                    width, height, imageGap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A new list replaces the adapter's old one instead of clearing it; each URL goes
                // through createItem, and an element that getString cannot read is left out.
                imageAdapter.items = new ArrayList<>();
                for (int i = 0; i < imageArray.length(); i++) {
                    try {
                        imageAdapter.items.add(imageAdapter.createItem(imageArray.getString(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
            contentText.setTag(item.optString("id"));

            JSONObject goods; // 商品信息
            try {
                goods = item.getJSONArray("goods").getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
                goods = new JSONObject();
            }

            // A logged-in tap opens Shengcheng with "json" from shareHelper.buildPosterData and
            // "faxian" set to 1, using a fade transition; otherwise Denglu is started.
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.isLoggedIn()) { // 已登录
                        Intent intent = new Intent(context, Shengcheng.class);
                        intent.putExtra("json",
                                shareHelper.buildPosterData(item, "").toString());
                        intent.putExtra("faxian", 1);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out); // 切换时的动画
                    } else {
                        Intent intent = new Intent(context, Denglu.class);
                        context.startActivity(intent);
                    }
                }
            });
            // Copy texts come from the first goods entry's "good_copy": none hides both comment
            // blocks, one shows only the first, two or more show the first two, and a getString
            // failure hides just that block.
            JSONArray copyArray; // 评论文本数组(从Good里读取)
            try {
                copyArray =
                        item.getJSONArray("goods").getJSONObject(0).getJSONArray("good_copy");
            } catch (JSONException e) {
                e.printStackTrace();
                copyArray = new JSONArray();
            }
            if (copyArray.length() == 0) { // 一个都没有
                comment2Layout.setVisibility(View.GONE); // 隐藏第二个
                commentLayout.setVisibility(View.GONE); // 隐藏第一个
            } else if (copyArray.length() == 1) { // 只有一个
                commentLayout.setVisibility(View.VISIBLE); // 显示第一个
                comment2Layout.setVisibility(View.GONE); // 隐藏第二个
                try {
                    commentText.setText(copyArray.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    commentLayout.setVisibility(View.GONE); // 隐藏第一个
                }
            } else {
                commentLayout.setVisibility(View.VISIBLE); // 显示第一个
                comment2Layout.setVisibility(View.VISIBLE); // 显示第二个
                try {
                    String comment = copyArray.getString(0);
                    // Only the two-or-more case passes each copy text through the invite-code step
                    // before it is shown.
                    if (AppConfig.isLoggedIn()) {
                        comment = 文本操作.子文本替换(comment, "#邀请码#", AppConfig.getInviteCode());
                    }
                    commentText.setText(comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                    commentLayout.setVisibility(View.GONE); // 隐藏第一个
                }
                try {
                    String comment = copyArray.getString(1);
                    if (AppConfig.isLoggedIn()) {
                        comment = 文本操作.子文本替换(comment, "#邀请码#", AppConfig.getInviteCode());
                    }
                    commentText2.setText(comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                    comment2Layout.setVisibility(View.GONE); // 隐藏第二个
                }
            }
            // Text that still holds "#邀请码#" needs a logged-in user: then the invite-code step runs
            // before copying, otherwise Denglu is started and nothing is copied. Text without the
            // token is copied as shown.
            copyCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (commentText.getText().toString().contains("#邀请码#")) {
                        if (AppConfig.isLoggedIn()) {
                            系统相关类.置剪贴板文本(文本操作.子文本替换(commentText.getText().toString()
                                    , "#邀请码#", AppConfig.getInviteCode()));
                            系统相关类.弹出提示("已复制");
                        } else {
                            Intent intent = new Intent(context, Denglu.class);
                            context.startActivity(intent);
                        }
                    } else {
                        系统相关类.置剪贴板文本(commentText.getText().toString());
                        系统相关类.弹出提示("已复制");
                    }
                }
            });
            // Same copy rules as the first block, applied to the second copy text.
            copyCommentText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (commentText2.getText().toString().contains("#邀请码#")) {
                        if (AppConfig.isLoggedIn()) {
                            系统相关类.置剪贴板文本(文本操作.子文本替换(commentText2.getText().toString()
                                    , "#邀请码#", AppConfig.getInviteCode()));
                            系统相关类.弹出提示("已复制");
                        } else {
                            Intent intent = new Intent(context, Denglu.class);
                            context.startActivity(intent);
                        }
                    } else {
                        系统相关类.置剪贴板文本(commentText2.getText().toString());
                        系统相关类.弹出提示("已复制");
                    }
                }
            });
        }
    }

    /**
     * Goods grid feed row: a three-column GridView whose height is fixed in the constructor from
     * the goods count tag. bind fills a new GoodsAdapter2 only when the entry id changes, and the
     * copy button copies the adapter's shareTemplate with each random-emoji token filled.
     */
    class GridFeedHolder extends BindableViewHolder { // 朋友圈列表(商品九宫格)
        View receiveView, shareView;
        TextView copyCommentText;
        TextView commentText;
        View rootView;
        private TextView timeText;
        private TextView contentText;
        GridView imageGrid;

        public GridFeedHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.shijian);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            imageGrid = (GridView) itemView.findViewById(R.id.img_bj1);
            receiveView = itemView.findViewById(R.id.lingquan);
            shareView = itemView.findViewById(R.id.fenxiang);
            receiveView.setVisibility(View.GONE);
            // This row type has one copy block; the second one and the receive view are hidden for
            // every row.
            itemView.findViewById(R.id.ll_comment2).setVisibility(View.GONE);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            copyCommentText = (TextView) itemView.findViewById(R.id.tv_copy_comment);

            try {
                imageGrid.setNumColumns(3);
                int imageCount = (int) itemView.getTag();
                int totalWidth = getScreenWidth() - 系统相关类.取绝对像素(8 * 7) - 系统相关类.取绝对像素(16);
                // One row of the grid is totalWidth / 3 tall. With totalWidth 900 that is 300 for
                // 1 to 3 goods, 600 + 取绝对像素(8) for 4 to 6, and 900 + 取绝对像素(16) for 7 or more.
                int imageHeight = totalWidth / 3;
                if (imageCount < 4) {

                } else if (imageCount < 7) {
                    imageHeight = imageHeight * 2 + 系统相关类.取绝对像素(8);
                } else {
                    imageHeight = imageHeight * 3 + 系统相关类.取绝对像素(16);
                }
                try {
                    ((LinearLayout.LayoutParams) imageGrid.getLayoutParams()).height = imageHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ((LinearLayout.LayoutParams) imageGrid.getLayoutParams()).height = imageHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            try {
                // Writes "types" = 2 into the entry itself, so the adapter's list keeps this field
                // after the bind.
                item.put("types", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeText.setText(formatRelativeTime(item.optInt("create_time", DateUtil.getTimestampSeconds())));
            contentText.setText(item.optString("wenan"));
            if (contentText.getTag() == null) {
                contentText.setTag("");
            }
            // A new entry id installs and fills a fresh GoodsAdapter2; the same id leaves the
            // existing grid adapter untouched.
            if (!contentText.getTag().toString().equals(item.optString("id"))) {
                if (imageGrid.getTag() != null) {
                    GoodsAdapter2 adapter = (GoodsAdapter2) imageGrid.getAdapter();
                }
                GoodsAdapter2 adapter = new GoodsAdapter2(context);
                imageGrid.setAdapter(adapter);
                JSONArray goodsArray; // 商品列表数组
                try {
                    goodsArray = item.getJSONArray("goods");
                } catch (JSONException e) {
                    e.printStackTrace();
                    goodsArray = new JSONArray();
                }
                adapter.items.clear();
                for (int i = 0; i < goodsArray.length(); i++) {
                    try {
                        String imageUrl =
                                goodsArray.getJSONObject(i).getString("main_url");
                        String type = goodsArray.getJSONObject(i).optString("good_status", "0");
                        // Each cell's price is good_price minus coupon_price, with a missing value
                        // read as "0". Example: 39.9 - 10 formats with "#0.0" to "29.9", and 30 -
                        // 10 gives "20.0", which is then passed through 子文本替换 with ".0" and an
                        // empty string.
                        double price =
                                Double.parseDouble(goodsArray.getJSONObject(i)
                                        .optString("good_price", "0"))
                                        - Double.parseDouble(goodsArray.getJSONObject(i)
                                        .optString("coupon_price", "0"));
                        String couponPrice =
                                文本操作.子文本替换("" + new DecimalFormat("#0.0").format(price),
                                        ".0", "");
                        // main_url, good_item_id and activity_id are read with getString, so a
                        // goods entry missing any of them throws into the catch and gets no cell.
                        String goodsId = goodsArray.getJSONObject(i).getString("good_item_id");
                        String activityId = goodsArray.getJSONObject(i).getString("activity_id");
                        adapter.items.add(adapter.buildItem(imageUrl, type, couponPrice, goodsId,
                                activityId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            contentText.setTag(item.optString("id"));
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.isLoggedIn()) { // 已登录
                        // Reports the share with "1" for "ziwo" feeds and "0" otherwise, then
                        // starts the poster flow through shareItem.
                        application.reportShareCount(item.optString("id"), feedType.equals("ziwo") ? "1" : "0");
                        shareItem(item);
                    } else {
                        Intent intent = new Intent(context, Denglu.class);
                        context.startActivity(intent);
                    }
                }
            });
            // The template is shown without filling any of its placeholders.
            commentText.setText(shareTemplate);
            copyCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    String text = commentText.getText().toString();
                    // Each pass rebuilds the text around the first "#随机表情#" that 寻找文本 finds, so
                    // every occurrence gets its own randomEmoji call; the loop runs while the
                    // token is present, so each pass must consume exactly one occurrence.
                    while (text.contains("#随机表情#")) {
                        int i = 文本操作.寻找文本(text, "#随机表情#", 0);
                        int index = i;
                        String before = 文本操作.取文本中间(text, 0, index);
                        String after = 文本操作.取文本中间(text, index + "#随机表情#".length(), text.length() - index - "#随机表情#".length());
                        text = before + Shengcheng.randomEmoji() + after;
                    }
                    系统相关类.置剪贴板文本(text);
                    系统相关类.弹出提示("已复制");
                }
            });
        }

    }

    /**
     * Product feed row with a picture grid, a product thumbnail, title, price, an optional reward
     * line and two copy blocks. Its receive, share and copy taps each build a GoodsDataLoader,
     * load coupon data for the first goods entry and then open a detail screen, open a poster
     * screen, or copy text with placeholders filled.
     */
    class ProductHolder extends BindableViewHolder { // 商品列表(九宫格图片)
        TextView commentText2;
        TextView copyCommentText2;
        View commentLayout2;
        TextView copyCommentText;
        TextView commentText;
        View rootView;
        private TextView timeText;
        private TextView contentText;
        ImageView productImage;
        GridView imageGrid;
        TextView priceText;
        TextView titleText;
        TextView moneyText;

        View rewardRulesView;
        View receiveView;
        TextView shareText;

        public ProductHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            timeText = (TextView) itemView.findViewById(R.id.shijian);
            contentText = (TextView) itemView.findViewById(R.id.neirong);
            imageGrid = (GridView) itemView.findViewById(R.id.img_bj1);
            receiveView = itemView.findViewById(R.id.lingquan);
            shareText = (TextView) itemView.findViewById(R.id.fenxiang);
            commentLayout2 = itemView.findViewById(R.id.ll_comment2);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            commentText2 = (TextView) itemView.findViewById(R.id.tv_comment2);
            copyCommentText = (TextView) itemView.findViewById(R.id.tv_copy_comment);
            copyCommentText2 = (TextView) itemView.findViewById(R.id.tv_copy_comment2);
            rewardRulesView = itemView.findViewById(R.id.lk_rewardrules);

            rewardRulesView.setVisibility(View.GONE);

            moneyText = (TextView) itemView.findViewById(R.id.lk_count_money);
            priceText = (TextView) itemView.findViewById(R.id.shangpin_quanhou);
            titleText = (TextView) itemView.findViewById(R.id.shangpin_biaoti);
            productImage = (ImageView) itemView.findViewById(R.id.shangpin_img);

            try {
                // The image count comes from the view tag set in onCreateViewHolder; type 0 and
                // the default branch set no tag, so the whole sizing step is skipped for them.
                int imageCount = (int) itemView.getTag();
                imageGrid.setNumColumns(3);
                int totalWidth = getScreenWidth() - 系统相关类.取绝对像素(8 * 7) - 系统相关类.取绝对像素(16);
                // Same row-height rule as GridFeedHolder: one row is totalWidth / 3, two rows add
                // 取绝对像素(8) and three rows add 取绝对像素(16).
                int imageHeight = totalWidth / 3;
                if (imageCount < 4) {

                } else if (imageCount < 7) {
                    imageHeight = imageHeight * 2 + 系统相关类.取绝对像素(8);
                } else {
                    imageHeight = imageHeight * 3 + 系统相关类.取绝对像素(16);
                }
                try {
                    ((LinearLayout.LayoutParams) imageGrid.getLayoutParams()).height = imageHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }

        /**
         * 显示商品消息
         */
        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            timeText.setText(formatRelativeTime(item.optInt("create_time", DateUtil.getTimestampSeconds())));
            contentText.setText(item.optString("wenan"));
            // The reward line shows only when "buy_brokerage" is present and non-empty, formatted
            // to two decimals, so "3.5" shows as "¥3.50".
            if (item.has("buy_brokerage")) {
                if (item.optString("buy_brokerage").length() > 0) {
                    rewardRulesView.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("#0.00");

                    moneyText.setText("¥" + df.format(Double.parseDouble(
                            item.optString("buy_brokerage"))));
                } else {
                    rewardRulesView.setVisibility(View.GONE);
                }
            } else {
                rewardRulesView.setVisibility(View.GONE);
            }
            if (contentText.getTag() == null) {
                contentText.setTag("");
            }
            // The picture grid is rebuilt only when the entry id changes: a new ImageGridAdapter
            // is installed and filled with one createItem per URL in "images".
            if (!contentText.getTag().toString().equals(item.optString("id"))) {
                if (imageGrid.getTag() != null) {
                    ImageGridAdapter adapter = (ImageGridAdapter) imageGrid.getTag();
                }
                ImageGridAdapter adapter = new ImageGridAdapter(context);
                imageGrid.setAdapter(adapter);
                JSONArray imageArray; // 图片数组
                try {
                    imageArray = item.getJSONArray("images");
                } catch (JSONException e) {
                    e.printStackTrace();
                    imageArray = new JSONArray();
                }
                adapter.items.clear();


                for (int i = 0; i < imageArray.length(); i++) {
                    try {
                        adapter.items.add(adapter.createItem(imageArray.getString(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            contentText.setTag(item.optString("id"));
            JSONObject goodObject; // 商品信息
            try {
                goodObject = item.getJSONArray("goods").getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
                goodObject = new JSONObject();
            }
            // The thumbnail uses the first goods entry's main_url and falls back to the first
            // image of the entry when that is empty.
            String imageUrl = goodObject.optString("main_url");
            if (imageUrl.length() == 0) {
                try {
                    imageUrl = item.getJSONArray("images").getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (productImage.getTag() == null) {
                productImage.setTag("");
            }
            // productImage's tag holds the URL last requested, so rebinding the same product skips
            // a new request; the 300-pixel thumbnail is shown with circleImageOptions.
            if (!imageUrl.equals(productImage.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), productImage,
                        circleImageOptions);
            }
            productImage.setTag(imageUrl);
            titleText.setText(goodObject.optString("good_title"));
            priceText.setText("¥" + goodObject.optString("good_qhj"));

            // A final copy of the goods entry, so the click listeners created below can read it.
            final JSONObject goodsItem = goodObject;
            receiveView.setOnClickListener(new View.OnClickListener() { // 领券点击
                @Override
                public void onClick(final View v) {
                    // This listener is used only on the fallback path below: on a result it adds
                    // the price fields and "small_images" to the response's "data" and opens
                    // okxiangqing with the whole response as "json2".
                    shareHelper = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                        @Override
                        public void onImages(List<String> imageUrlList) {
                        }

                        @Override
                        public void onItems(JSONArray items) {
                        }

                        @Override
                        public void onResult(JSONObject data, int errorCode) {
                            // Error code 122 constructs a TaobaoAuthorizer with the context
                            // instead of opening the detail screen.
                            if (errorCode == 122) {
                                new TaobaoAuthorizer(context);
                            } else {
                                try {
                                    data.getJSONObject("data").put("price", goodsItem.getString("good_price"));
                                    data.getJSONObject("data").put("price_last_coupon", goodsItem.getString("good_qhj"));
                                    data.getJSONObject("data").put("coupon_price", goodsItem.getString("coupon_price"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    data.getJSONObject("data").put("small_images", item.getJSONArray("images"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadingDialog.dismiss();
                                Intent intent =
                                        new Intent(context, okxiangqing.class);
                                intent.putExtra("json2", data.toString());
                                context.startActivity(intent);
                            }
                        }
                    });
                    // JumpHelper.openDetailPageWithActivity is tried first; only if it throws is
                    // the coupon request started and the dialog shown, and the outer catch covers
                    // a missing good_item_id on that fallback path.
                    try {
                        try {
                            JumpHelper.openDetailPageWithActivity((Activity) context, null,
                                    goodsItem.getString("good_item_id"),
                                    goodsItem.optString("activity_id"), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareHelper.loadCoupon(goodsItem.getString("good_item_id"), goodsItem.optString("activity_id"));
                            loadingDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // For "ziwo" feeds the label depends on the "fenxiangjilu" store under a key made of
            // the current date string, "_" and good_item_id: 0 shows "分享" with no drawables, any
            // other value shows the shared label with a check mark.
            if (feedType.equals("ziwo")) {
                if (StorageUtil.getInt2("fenxiangjilu", DateUtil.getDateWithSeparator("") + "_" + goodObject.optString("good_item_id"), 0) == 0) {
                    shareText.setText("分享");
                    shareText.setCompoundDrawables(null, null, null, null);
                } else {
                    shareText.setGravity(Gravity.CENTER);
                    // The leading space is the character the image span covers at index 0 to 1, so
                    // the text reads as the check icon followed by "已分享".
                    SpannableString string = new SpannableString(" 已分享"); // 留一个空格
                    CenteredImageSpan span = new CenteredImageSpan(context, R.drawable.luduigou, 1); // 对勾
                    string.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(string);
                }
            }
            // Share flow: a logged-in tap loads coupon data, adds the feed's prices, copy and
            // images to it, reports the share, shortens the purchase link, then starts Shengcheng
            // for a result; a logged-out tap starts Denglu.
            shareText.setOnClickListener(new View.OnClickListener() { // 分享
                @Override
                public void onClick(View v) {
                    if (AppConfig.isLoggedIn()) { // 已登录
                        shareHelper = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                            @Override
                            public void onImages(List<String> imageUrlList) {
                            }

                            @Override
                            public void onItems(JSONArray items) {
                            }

                            @Override
                            public void onResult(JSONObject data, int errorCode) {
                                // Error code 122 closes the dialog and constructs a
                                // TaobaoAuthorizer instead of continuing.
                                if (errorCode == 122) {
                                    loadingDialog.dismiss();
                                    new TaobaoAuthorizer(context);
                                } else {
                                    try {
                                        String url = data.getJSONObject("data").optString("buy_url");
                                        String tlk = data.getJSONObject("data").optString("buy_tkl");
                                        String goodsId = data.getJSONObject("data").optString("item_id");

                                        try {
                                            data.getJSONObject("data").put("price", goodsItem.getString("good_price"));
                                            data.getJSONObject("data").put("price_last_coupon", goodsItem.getString("good_qhj"));
                                            data.getJSONObject("data").put("coupon_price", goodsItem.getString("coupon_price"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // The feed entry's "buy_brokerage" is copied only when
                                            // the response already holds that key; a failure there
                                            // is caught separately so the share goes on.
                                            if (data.getJSONObject("data").has("buy_brokerage")) {
                                                data.getJSONObject("data").put("buy_brokerage", item.getString("buy_brokerage"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        data.getJSONObject("data").put("good_hfwa", item.optString("wenan"));
                                        data.getJSONObject("data").put("small_images", item.getJSONArray("images"));
                                        // The share count is reported before the short link is
                                        // requested.
                                        application.reportShareCount(item.optString("id"), feedType.equals("ziwo") ? "1" : "0");
                                        String title = data.getJSONObject("data").optString("title");
                                        String pictUrl = data.getJSONObject("data").optString("main_image");
                                        new UrlShortener(url, tlk, goodsId, title, pictUrl, new UrlShortener.ShortLinkCallback() {
                                            @Override
                                            public void onUrlReady(String shortUrl) {
                                                // A non-empty short link closes the dialog and
                                                // starts Shengcheng with request code 998, so the
                                                // hosting Activity receives the result; the "json"
                                                // extra is shareHelper.buildGoodData of the response
                                                // and the short link.
                                                if (shortUrl.length() > 0) {
                                                    loadingDialog.dismiss();
                                                    Intent intent =
                                                            new Intent(context, Shengcheng.class);
                                                    intent.putExtra("json",
                                                            shareHelper.buildGoodData(data, shortUrl).toString());
                                                    intent.putExtra("faxian", 1);
                                                    ((Activity) context).startActivityForResult(intent, 998);
                                                    ((Activity) context).overridePendingTransition(
                                                            android.R.anim.fade_in,
                                                            android.R.anim.fade_out); // 切换时的动画
                                                } else {
                                                    Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        // Any JSONException while reading or extending the
                                        // response closes the dialog and shows "获取资料失败".
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                        Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        // The dialog is shown only after loadCoupon has been called; a missing
                        // good_item_id throws first, so neither happens.
                        try {
                            shareHelper.loadCoupon(goodsItem.getString("good_item_id"), goodsItem.optString("activity_id"));
                            loadingDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(context, Denglu.class);
                        context.startActivity(intent);
                    }
                }
            });
            JSONArray copyArray; // 评论文本数组(从Good里读取)
            try {
                copyArray =
                        goodObject.getJSONArray("good_copy");
            } catch (JSONException e) {
                e.printStackTrace();
                copyArray = new JSONArray();
            }
            // Builds the fallback copy text from the first goods entry, filling both placeholder
            // styles in turn. All steps share one try, so a missing key stops at that step and
            // templateText keeps the steps already done, or stays "" if good_title is missing.
            String templateText = "";
            try {
                templateText = 文本操作.子文本替换(shareTemplate, "{title}",
                        goodObject.getString("good_title"));
                templateText = 文本操作.子文本替换(templateText, "{price}",
                        goodObject.getString("good_price"));
                templateText = 文本操作.子文本替换(templateText, "{endPrice}",
                        goodObject.getString("good_qhj"));
                templateText = 文本操作.子文本替换(templateText, "#宝贝标题#",
                        goodObject.getString("good_title"));
                templateText = 文本操作.子文本替换(templateText, "#宝贝原价#",
                        goodObject.getString("good_price"));
                templateText = 文本操作.子文本替换(templateText, "#宝贝券后价#",
                        goodObject.getString("good_qhj"));
                templateText = 文本操作.子文本替换(templateText, "#优惠券面额#",
                        goodObject.getString("coupon_price"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no copy texts the first block shows the filled template; with one, the first
            // block shows it; with two or more both blocks show their texts. Any text that cannot
            // be read falls back to the template.
            if (copyArray.length() == 0) { // 一个都没有
                commentLayout2.setVisibility(View.GONE); // 隐藏第二个
                commentText.setText(templateText);
            } else if (copyArray.length() == 1) { // 只有一个
                commentLayout2.setVisibility(View.GONE); // 隐藏第二个
                try {
                    commentText.setText(copyArray.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    commentText.setText(templateText);
                }
            } else {
                commentLayout2.setVisibility(View.VISIBLE); // 显示第二个
                try {
                    commentText.setText(copyArray.getString(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    commentText.setText(templateText);
                }
                try {
                    commentText2.setText(copyArray.getString(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                    commentText2.setText(templateText);
                }
            }
            copyCommentText.setOnClickListener(new View.OnClickListener() { // 复制文案(一)
                @Override
                public void onClick(final View v) {
                    String commentString = commentText.getText().toString();
                    // Only text holding "#淘口令#" or "#下单链接#" needs server data and a logged-in
                    // user; any other text is copied directly.
                    if (commentString.contains("#淘口令#") || commentString.contains("#下单链接#")) {
                        if (AppConfig.isLoggedIn()) {
                            shareHelper = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                                @Override
                                public void onImages(List<String> imageUrlList) {
                                }

                                @Override
                                public void onItems(JSONArray items) {
                                }

                                @Override
                                public void onResult(JSONObject data, int errorCode) {
                                    if (errorCode == 122) {
                                        loadingDialog.dismiss();
                                        new TaobaoAuthorizer(context);
                                    } else {
                                        try {
                                            String url = data.getJSONObject("data").optString("buy_url");
                                            String tlk = data.getJSONObject("data").optString("buy_tkl");
                                            String goodsId = data.getJSONObject("data").optString("item_id");

                                            data.getJSONObject("data").put("small_images", item.getJSONArray("images"));
                                            String title = data.getJSONObject("data").optString("title");
                                            String pictUrl = data.getJSONObject("data").optString("main_image");
                                            new UrlShortener(url, tlk, goodsId, title, pictUrl, new UrlShortener.ShortLinkCallback() {
                                                @Override
                                                public void onUrlReady(String shortUrl) {
                                                    if (shortUrl.length() > 0) {
                                                        loadingDialog.dismiss();
                                                        // The text is read again when the short link
                                                        // arrives, so it is whatever the block shows at that
                                                        // moment.
                                                        String string = commentText.getText().toString();
                                                        try {
                                                            // Placeholders are filled in this order: "#淘口令#",
                                                            // then "#推荐语#" and "#推荐内容#" both from "desc", title,
                                                            // price, price_last_coupon, coupon_price and
                                                            // moth_amount, then the random emoji loop, and
                                                            // "#下单链接#" last with the short link.
                                                            string = 文本操作.子文本替换(string, "#淘口令#",
                                                                    data.getJSONObject("data").optString("buy_tkl"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#推荐语#",
                                                                    data.getJSONObject("data").optString("desc"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#推荐内容#",
                                                                    data.getJSONObject("data").optString("desc"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝标题#",
                                                                    data.getJSONObject("data").optString("title"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝原价#",
                                                                    data.getJSONObject("data").optString("price"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝券后价#",
                                                                    data.getJSONObject("data").optString("price_last_coupon"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#优惠券面额#",
                                                                    data.getJSONObject("data").optString("coupon_price"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝销量#",
                                                                    data.getJSONObject("data").optString("moth_amount"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        while (string.contains("#随机表情#")) {
                                                            int i = 文本操作.寻找文本(string,
                                                                    "#随机表情#", 0);
                                                            int index = i;
                                                            String before = 文本操作.取文本中间(
                                                                    string, 0, index);
                                                            String after =
                                                                    文本操作.取文本中间(
                                                                            string,
                                                                            index + "#随机表情#".length(),
                                                                            string.length()
                                                                                    - index
                                                                                    - "#随机表情#".length());
                                                            string = before + Shengcheng.randomEmoji() + after;
                                                        }
                                                        // The short link is filled last, after every field
                                                        // and emoji token, and the final text goes to the
                                                        // clipboard.
                                                        string = 文本操作.子文本替换(string, "#下单链接#", shortUrl);
                                                        系统相关类.置剪贴板文本(string);
                                                        系统相关类.弹出提示("已复制");
                                                    } else {
                                                        Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loadingDialog.dismiss();
                                            Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            try {
                                shareHelper.loadCoupon(goodsItem.getString("good_item_id"), goodsItem.optString("activity_id"));
                                loadingDialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(context, Denglu.class);
                            context.startActivity(intent);
                        }
                    } else {
                        系统相关类.置剪贴板文本(commentText.getText().toString());
                        系统相关类.弹出提示("已复制");
                    }
                }
            });
            copyCommentText2.setOnClickListener(new View.OnClickListener() { // 复制文案(二)
                @Override
                public void onClick(final View v) {
                    // Same flow as the first copy button, reading and filling the second block's
                    // text.
                    String commentString = commentText2.getText().toString();
                    if (commentString.contains("#淘口令#") || commentString.contains("#下单链接#")) {
                        if (AppConfig.isLoggedIn()) {
                            shareHelper = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                                @Override
                                public void onImages(List<String> imageUrlList) {
                                }

                                @Override
                                public void onItems(JSONArray items) {
                                }

                                @Override
                                public void onResult(JSONObject data, int errorCode) {
                                    if (errorCode == 122) {
                                        loadingDialog.dismiss();
                                        new TaobaoAuthorizer(context);
                                    } else {
                                        try {
                                            String url = data.getJSONObject("data").optString("buy_url");
                                            String tlk = data.getJSONObject("data").optString("buy_tkl");
                                            String goodsId = data.getJSONObject("data").optString("item_id");

                                            data.getJSONObject("data").put("small_images", item.getJSONArray("images"));
                                            String title = data.getJSONObject("data").optString("title");
                                            String pictUrl = data.getJSONObject("data").optString("main_image");
                                            new UrlShortener(url, tlk, goodsId, title, pictUrl, new UrlShortener.ShortLinkCallback() {
                                                @Override
                                                public void onUrlReady(String shortUrl) {
                                                    if (shortUrl.length() > 0) {
                                                        loadingDialog.dismiss();
                                                        String string = commentText2.getText().toString();
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#淘口令#",
                                                                    data.getJSONObject("data").optString("buy_tkl"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#推荐语#",
                                                                    data.getJSONObject("data").optString("desc"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#推荐内容#",
                                                                    data.getJSONObject("data").optString("desc"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝标题#",
                                                                    data.getJSONObject("data").optString("title"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝原价#",
                                                                    data.getJSONObject("data").optString("price"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝券后价#",
                                                                    data.getJSONObject("data").optString("price_last_coupon"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#优惠券面额#",
                                                                    data.getJSONObject("data").optString("coupon_price"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            string = 文本操作.子文本替换(string, "#宝贝销量#",
                                                                    data.getJSONObject("data").optString("moth_amount"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        while (string.contains("#随机表情#")) {
                                                            int i = 文本操作.寻找文本(string,
                                                                    "#随机表情#", 0);
                                                            int index = i;
                                                            String before = 文本操作.取文本中间(
                                                                    string, 0, index);
                                                            String after =
                                                                    文本操作.取文本中间(
                                                                            string,
                                                                            index + "#随机表情#".length(),
                                                                            string.length()
                                                                                    - index
                                                                                    - "#随机表情#".length());
                                                            string = before + Shengcheng.randomEmoji() + after;
                                                        }
                                                        string = 文本操作.子文本替换(string, "#下单链接#", shortUrl);
                                                        系统相关类.置剪贴板文本(string);
                                                        系统相关类.弹出提示("已复制");
                                                    } else {
                                                        Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loadingDialog.dismiss();
                                            Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            try {
                                shareHelper.loadCoupon(goodsItem.getString("good_item_id"), goodsItem.optString("activity_id"));
                                loadingDialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(context, Denglu.class);
                            context.startActivity(intent);
                        }
                    } else {
                        系统相关类.置剪贴板文本(commentText2.getText().toString());
                        系统相关类.弹出提示("已复制");
                    }
                }
            });
        }

    }

    /**
     * Callback for SingleImageHolder taps; it receives the entry's "xvhao" value, not the adapter
     * position.
     */
    public interface ItemClickListener {

        void onItemClick(int index);
    }

    /**
     * Handed to a single-column FeedImageHolder's image adapter when its image is 500 by 500;
     * calling it with a position rebinds that row through notifyItemChanged.
     */
    ImageListAdapter.OnImageClickListener itemChangeCallback = new ImageListAdapter.OnImageClickListener() {
        @Override
        public void onItemClick(int index) {
            notifyItemChanged(index);
        }
    }; // 收到回调后刷新index处的列表项

    /**
     * 分享
     */
    public void shareItem(final JSONObject item) {
        // Builds a GoodsLoader for the entry with mode 0; its callback opens Shengcheng with the
        // JSON as "json" and "faxian" set to 1, using a fade transition. A JSONException from the
        // constructor is caught here.
        try {
            new GoodsLoader(context, item, new GoodsLoader.ResultCallback() {
                @Override
                public void onResult(int errorCode, JSONObject json) {
                    Intent intent = new Intent(context, Shengcheng.class);
                    intent.putExtra("json", json.toString());
                    intent.putExtra("faxian", 1);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out); // 切换时的动画
                }
            }, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Header holder; binding only records the position, and its public layout and image views are
     * left for outside code to fill.
     */
    public class TopicHolder extends BindableViewHolder { // 轮播栏目[-1]
        public View rootView;
        public LinearLayout lunLayout;
        public ScaleImageView image;

        public TopicHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            lunLayout = (LinearLayout) rootView.findViewById(R.id.lun);
            image = (ScaleImageView) rootView.findViewById(R.id.img);
        }

        public void bind(JSONObject object, int index) {
            rootView.setTag(index);
        }

        public void bind(Map<String, String> json, int index) {
            rootView.setTag(index);
        }
    }

    /**
     * 容器[-11]
     */
    public class ContainerHolder extends BindableViewHolder {
        /**
         * Wraps the LinearLayout made in the adapter constructor; the field is public so outside
         * code can add child views to it.
         */
        public LinearLayout rootLayout;

        public ContainerHolder(View itemView) {
            super(itemView);
            this.rootLayout = (LinearLayout) itemView;
        }

        public void bind(JSONObject object, int index) {
            rootLayout.setTag(index);
        }

        public void bind(Map<String, String> json, int index) {
            rootLayout.setTag(index);
        }
    }

    /**
     * 空白栏[-12]
     */
    class EmptyHolder extends BindableViewHolder {
        /**
         * Blank row; binding only records the position.
         */
        View rootView;

        public EmptyHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            rootView.setTag(position);
        }
    }

    /**
     * 单栏显示一个图片[-14]
     */
    class SingleImageHolder extends BindableViewHolder {
        /**
         * Full-width single image row; the image is sized from a cached pixel size when the URL
         * has loaded before, and auto-scaled otherwise.
         */
        View rootView;
        ScaleImageView image;

        public SingleImageHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            try {
                // "img" is required: when it is missing the catch skips everything below,
                // including the click listener and the image load.
                String url = item.getString("img");
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item.optInt("xvhao"));
                        }
                    }
                });
                // An unknown URL gets auto-scaling with MATCH_PARENT width and WRAP_CONTENT
                // height; a cached URL gets its exact pixel size so the row has its final height
                // before the bitmap is shown.
                IntPair size = null;
                try {
                    size = imageSizeCache.get(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (size == null) {
                    image.autoScale = true;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    image.setLayoutParams(lp);
                } else {
                    image.autoScale = false;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
                    lp.width = size.first;
                    lp.height = size.second;
                    image.setLayoutParams(lp);
                }
                if (image.getTag() == null) {
                    image.setTag("");
                }
                // The tag holds the URL last requested, so rebinding the same image skips a new
                // load.
                if (!image.getTag().toString().equals(url)) {
                    imageLoader.displayImage(url, image
                            , imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The size scales the bitmap's aspect ratio to the screen
                                    // width. Example: a 750 × 300 bitmap on a 1080-pixel screen
                                    // gives 300 / 750 × 1080 = 432. It is stored under imageUri
                                    // and used the next time this URL is bound.
                                    int width = 0;
                                    int height = 0;
                                    try {
                                        int screen = getScreenWidth();
                                        height = (int) ((double) loadedImage.getHeight() / (double) loadedImage.getWidth() * (double) screen);
                                        width = screen;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    IntPair size = new IntPair();
                                    size.first = width;
                                    size.second = height;
                                    imageSizeCache.put(imageUri, size);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                }
                image.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告位置1个[-2]
     */
    class BannerOneHolder extends BindableViewHolder { // 顶部显示的图片holder(一张)
        /**
         * Single banner: the image and the link come from maps[0].advs[0].
         */
        View rootView;
        ScaleImageView image;

        public BannerOneHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            try {
                // A missing element anywhere along maps[0].advs[0].img_url throws into the catch,
                // so the image and its tag are left as before.
                String imageUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                        "advs").getJSONObject(0).getString("img_url");
                if (image.getTag() == null) {
                    image.setTag("");
                }
                if (!image.getTag().toString().equals(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, image, imageOptions);
                }
                image.setTag(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener is set outside the try, so it exists even when the image lookup failed;
            // it reads jump_url at tap time and opens Liulanqi with an empty "biaoti".
            image.setOnClickListener(new View.OnClickListener() { // 点击事件
                /**
                 * 广告点击事件
                 */
                @Override
                public void onClick(View v) {
                    try {
                        String jumpUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                                "advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", jumpUrl);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 广告位置两个[-3]
     */
    class BannerTwoHolder extends BindableViewHolder { // 顶部显示的图片holder(二张)
        View rootView;
        ScaleImageView imageOne, imageTwo;

        public BannerTwoHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageOne = (ScaleImageView) itemView.findViewById(R.id.img);
            imageTwo = (ScaleImageView) itemView.findViewById(R.id.img2);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            // URLs are read in order inside one try, so a missing advs[1] leaves the first image
            // updated and the second as it was.
            try {
                String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (imageOne.getTag() == null) {
                    imageOne.setTag("");
                }
                if (!imageOne.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, imageOne, imageOptions);
                }
                imageOne.setTag(url);
                url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (imageTwo.getTag() == null) {
                    imageTwo.setTag("");
                }
                if (!imageTwo.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, imageTwo, imageOptions);
                }
                imageTwo.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each image's listener reads its own advs index at tap time and opens Liulanqi with
            // that jump_url.
            imageOne.setOnClickListener(new View.OnClickListener() { // 点击事件
                @Override
                public void onClick(View v) {
                    try {
                        String jumpUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                                "advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", jumpUrl);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imageTwo.setOnClickListener(new View.OnClickListener() { // 点击事件
                @Override
                public void onClick(View v) {
                    try {
                        String jumpUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                                "advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", jumpUrl);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 广告条位置三个[-4]
     */
    class BannerThreeHolder extends BindableViewHolder { // 顶部显示的图片holder(三张)
        View rootView;
        ScaleImageView imageOne, imageTwo, imageThree;

        public BannerThreeHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageOne = (ScaleImageView) itemView.findViewById(R.id.img);
            imageTwo = (ScaleImageView) itemView.findViewById(R.id.img2);
            imageThree = (ScaleImageView) itemView.findViewById(R.id.img3);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
        }

        @Override
        public void bind(final JSONObject item, final int position) {
            rootView.setTag(position);
            // Same sequence for three banners, advs[0] to advs[2]; a missing index stops the
            // updates at that image, and each click listener reads its own index when tapped.
            try {
                String url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                if (imageOne.getTag() == null) {
                    imageOne.setTag("");
                }
                if (!imageOne.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, imageOne, imageOptions);
                }
                imageOne.setTag(url);
                url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                if (imageTwo.getTag() == null) {
                    imageTwo.setTag("");
                }
                if (!imageTwo.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, imageTwo, imageOptions);
                }
                imageTwo.setTag(url);
                url = item.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                if (imageThree.getTag() == null) {
                    imageThree.setTag("");
                }
                if (!imageThree.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, imageThree, imageOptions);
                }
                imageThree.setTag(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imageOne.setOnClickListener(new View.OnClickListener() { // 点击事件
                @Override
                public void onClick(View v) {
                    try {
                        String jumpUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                                "advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", jumpUrl);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imageTwo.setOnClickListener(new View.OnClickListener() { // 点击事件
                @Override
                public void onClick(View v) {
                    try {
                        String jumpUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                                "advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", jumpUrl);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            imageThree.setOnClickListener(new View.OnClickListener() { // 点击事件
                @Override
                public void onClick(View v) {
                    try {
                        String jumpUrl = item.getJSONArray("maps").getJSONObject(0).getJSONArray(
                                "advs").getJSONObject(2).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", jumpUrl);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
