/*
 * Feeds a RecyclerView with a product list built from JSON objects. The list mixes goods cards,
 * single image rows, banner rows with one, two or three images, and a trailing loading row. Rows
 * come from items followed by secondaryItems: getItemViewType picks a type per position,
 * onCreateViewHolder maps that type to a holder, and onBindViewHolder hands each holder its JSON
 * through BaseHolder.bind. Image loads go through Universal Image Loader, are skipped when a
 * view's tag already holds the same URL, and image-row sizes are remembered in sizeCache. Banner
 * taps go through openUrl, goods taps through JumpHelper, and image-row taps through
 * OnItemClickListener.
 */
package com.lormemex.zsq.pinduoduo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.Jingdong.BaseHolder;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.shipei.IntPair;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the "xvhao" value of a tapped image row; while it is null, taps on image rows do
     * nothing.
     */
    OnItemClickListener clickListener;
    /**
     * This holder and the spacer and footer holders below are built once in the constructor and
     * returned as is from onCreateViewHolder for types -1, -11 and -16, so every row of one of
     * those types shares a single view.
     */
    public HeaderViewHolder bannerHolder;
    public SpacerViewHolder spacerHolder;
    public FooterViewHolder footerHolder;
    /**
     * Holder for the trailing row, type -13; its constructor also fills loadingBar and
     * loadingText, which setFooterLoading then drives.
     */
    LoadingViewHolder loadingHolder;
    private LayoutInflater inflater;
    Context context;
    /**
     * First block of rows, positions 0 to items.size() - 1; each object's "hunhe" value may choose
     * a special row type.
     */
    public List<JSONObject> items;
    public DisplayImageOptions imageOptions;
    public DisplayImageOptions fadeOptions;
    public DisplayImageOptions adOptions, adOptionsSmall, adOptionsLarge;
    /**
     * Second block of rows, placed right after items; getItemViewType never reads "hunhe" for
     * these, so they always get a goods layout.
     */
    public List<JSONObject> secondaryItems;
    /**
     * Assigned by LoadingViewHolder's constructor, which runs during this adapter's constructor,
     * not by a field initializer.
     */
    public MaterialProgressBarx loadingBar;
    TextView loadingText;
    /**
     * Maps an image URL to the pixel width and height worked out when that image finished loading
     * in an ImageViewHolder; later binds of the same URL size the view from it before the picture
     * arrives.
     */
    Map<String, IntPair> sizeCache;
    ViewGroup parentView;
    /**
     * Chooses the layout for plain goods rows: true gives type 0 (xblist21), false gives type -99
     * (xblist22). Changing it does not by itself rebind rows already on screen.
     */
    public boolean showAll = false;
    /**
     * Zero means not measured yet; getScreenWidth fills it on the first call and returns the
     * cached value afterwards.
     */
    int screenWidth = 0;
    /**
     * While true, getItemCount adds one trailing row that shows the loading holder.
     */
    boolean hasMore = true;
    ImageLoader imageLoader;
    LoadingDialog loadingDialog;

    @Override
    public int getItemViewType(int position) {
        // The position just past both lists is the loading row; when hasMore is false getItemCount
        // never reaches this position, so -13 is never returned.
        if (position == items.size() + secondaryItems.size()) {
            return 0 - 13;
        }
        if (position < items.size()) {
            // optInt returns 0 for a missing or non-numeric "hunhe", so such entries fall back to
            // a goods layout.
            if (items.get(position).optInt("hunhe") == 0) {
                return showAll ? 0 : -99;
            } else {
                // Any other "hunhe" value becomes the view type directly; values not listed in
                // onCreateViewHolder reach its default goods layout.
                return items.get(position).optInt("hunhe");
            }
        } else {

            return showAll ? 0 : -99;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types -1, -11, -13 and -16 hand back the pre-built holders instead of inflating; every
        // other type inflates a fresh view. Types -2 and -14 inflate the same shouye_tu layout but
        // bind it through different holders.
        switch (viewType) {

            case -1:
                return bannerHolder;
            case -4:
                return new Banner3ViewHolder(inflater.inflate(R.layout.shouye_tu3, parent, false));
            case -3:
                return new Banner2ViewHolder(inflater.inflate(R.layout.shouye_tu2, parent, false));
            case -2:
                return new BannerViewHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -14:
                return new ImageViewHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case 0:
                return new GoodsViewHolder(inflater.inflate(R.layout.xblist21, parent, false));
            case 0 - 11:
                return spacerHolder;
            case 0 - 12:
                return new EmptyViewHolder(inflater.inflate(R.layout.shouye_tu4, parent, false));
            case 0 - 13:
                return loadingHolder;
            case 0 - 16:
                return footerHolder;
            case -99:
                return new GoodsViewHolder(inflater.inflate(R.layout.xblist22, parent, false));
            default:
                return new GoodsViewHolder(inflater.inflate(R.layout.xblist21, parent, false));
        }
    }

    // 首页商品推荐列表
    public GoodsFeedAdapter(Context ctx) {
        // Order matters here: inflater must exist before the holders below are inflated, and the
        // option sets must exist before any bind uses them.
        context = ctx;
        items = new ArrayList<JSONObject>();
        secondaryItems = new ArrayList<>();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage((CharSequence) "获取资料中...");

        inflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();


        imageOptions = createImageOptions(R.drawable.mmrr);
        fadeOptions = createFadeOptions();
        adOptions = createImageOptions(R.drawable.mmrr2);
        adOptionsSmall = createImageOptions(R.drawable.mmrr3);
        adOptionsLarge = createImageOptions(R.drawable.mmrr4);
        // Building LoadingViewHolder also sets loadingBar and loadingText, so setFooterLoading
        // works as soon as construction ends.
        loadingHolder = new LoadingViewHolder(inflater.inflate(R.layout.jijvjiazai, parentView, false));
        bannerHolder = new HeaderViewHolder(inflater.inflate(R.layout.shouye_lun, null));
        // Spacer and footer are bare LinearLayouts with no inflated content.
        spacerHolder = new SpacerViewHolder(new LinearLayout(context));
        footerHolder = new FooterViewHolder(new LinearLayout(context));
        sizeCache = new HashMap<String, IntPair>();

    }
    /**
     * Shows or removes the whole loading row; GONE also frees its space, unlike INVISIBLE.
     */
    public void setLoadingVisible(boolean b) {
        if (b) {
            loadingHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            loadingHolder.rootView.setVisibility(View.GONE);
        }

    }
    /**
     * Uses the given drawable for the loading, empty-URI and failed states alike, caches in memory
     * and on disk, and decodes with Bitmap.Config.ALPHA_8. The four option sets built in the
     * constructor differ only in that drawable.
     */
    public DisplayImageOptions createImageOptions(int loadingRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(loadingRes)
                .showImageOnFail(loadingRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        return options;
    }


    public class HeaderViewHolder extends BaseHolder {
        public LinearLayout bannerContainer;
        public View rootView;
        public ScaleImageView headerImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            bannerContainer = (LinearLayout) rootView.findViewById(R.id.lun);

            headerImage = (ScaleImageView) rootView.findViewById(R.id.img);
        }

        /**
         * The JSON passed in is ignored; only the position is stored in the view's tag.
         */
        @Override
        public void bind(JSONObject info, int position) {
            rootView.setTag(position);
        }
    }

    public class SpacerViewHolder extends BaseHolder {
        public LinearLayout container;

        public SpacerViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
        }

        @Override
        public void bind(JSONObject info, int position) {
            container.setTag(position);
        }
    }

    public class FooterViewHolder extends BaseHolder {
        public LinearLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView;
        }

        @Override
        public void bind(JSONObject info, int position) {
            container.setTag(position);
        }
    }

    class LoadingViewHolder extends BaseHolder {
        public View rootView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            loadingBar = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);

        }

        @Override
        public void bind(JSONObject info, int position) {
            rootView.setTag(position);
        }
    }

    class EmptyViewHolder extends BaseHolder {
        View rootView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

        }

        @Override
        public void bind(JSONObject info, int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Shows a full-width image from "img", sized from sizeCache once that URL has been loaded
     * before, and reports taps through clickListener.
     */
    class ImageViewHolder extends BaseHolder {
        ScaleImageView image;
        View rootView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            image = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(final JSONObject info, int position) {
            rootView.setTag(position);
            try {
                // getString throws when "img" is absent, and the catch below then skips everything
                // else in this bind, including the click listener and the sizing.
                final String url = info.getString("img");


                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // optInt gives 0 when "xvhao" is missing, so the listener then
                            // receives index 0.
                            clickListener.onItemClick(info.optInt("xvhao"));
                        }
                    }
                });

                IntPair size = null;
                try {
                    size = sizeCache.get(url);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                if (size == null) {
                    // no cached size yet: fill the width and let the view size itself
                    image.autoSize = true;
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) image.getLayoutParams();
                    layoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    image.setLayoutParams(layoutParam);
                } else {
                    // With a cached size the view gets that exact width and height in pixels and
                    // autoSize is cleared, so a recycled row has its final height before the
                    // picture arrives.
                    image.autoSize = false;
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) image.getLayoutParams();
                    layoutParam.width = size.first;
                    layoutParam.height = size.second;

                    image.setLayoutParams(layoutParam);
                }

                // A null tag becomes "" so the toString comparison below cannot throw.
                if (image.getTag() == null) {
                    image.setTag("");
                }
                // Loads only when the view last showed a different URL, so rebinding the same row
                // does not restart the fade-in.
                if (!image.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, image, fadeOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                            int w = 0;
                            int h = 0;

                            try {
                                int screen = getScreenWidth();
                                // Keeps the bitmap's aspect ratio at full screen width: a 750x300
                                // bitmap on a 1080-pixel screen gives h = 300 / 750 * 1080 = 432
                                // and w = 1080.
                                h = (int) ((double) loadedImage.getHeight() / loadedImage.getWidth() * screen);
                                w = screen;
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            // remember the scaled size for this image url
                            IntPair size = new IntPair();
                            size.first = w;
                            size.second = h;
                            // Keyed by the URI reported by the loader, which is the url given to
                            // displayImage, so the lookup at the top of bind finds it next time.
                            sizeCache.put(imageUri, size);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
                // The tag is set even before loading finishes, so a rebind during the load does
                // not queue a second request.
                image.setTag(url);


            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one goods JSON object into a card: image, video marker, prices, sales bar, title,
     * brokerage, coupon badge and a tap that opens the detail page.
     */
    class GoodsViewHolder extends BaseHolder {
        private ImageView image;
        private TextView titleView;
        private TextView priceView;
        private TextView salesView;
        private TextView originalPriceView;
        private TextView couponView;
        private TextView brokerageView;
        View itemRoot;
        View brokerageLayout;
        View brokerageBg;
        View progressFill;
        View progressBar;
        View progressTrack;
        View couponBg, videoIcon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            image = (ImageView) itemView.findViewById(R.id.avater);
            titleView = (TextView) itemView.findViewById(R.id.biaoti);
            priceView = (TextView) itemView.findViewById(R.id.xianjia);
            couponView = (TextView) itemView.findViewById(R.id.xianjia3);
            brokerageView = (TextView) itemView.findViewById(R.id.jrt_yjjfs);
            originalPriceView = (TextView) itemView.findViewById(R.id.yuanjia);
            salesView = (TextView) itemView.findViewById(R.id.yuexiao);
            brokerageLayout = itemView.findViewById(R.id.ls);
            brokerageBg = itemView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = itemRoot.findViewById(R.id.view_detail_head_item_videoIv);
            couponBg = itemRoot.findViewById(R.id.quan_bj);
            progressFill = itemRoot.findViewById(R.id.jinduqian);
            progressBar = itemRoot.findViewById(R.id.jinduwei);
            progressTrack = itemRoot.findViewById(R.id.jindubei);
        }

        @Override
        public void bind(final JSONObject info, int position) {
            itemRoot.setTag(position);
            // The video marker shows only when "good_vid" is a non-empty string.
            if (info.optString("good_vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // set image
            String imageUrl = info.optString("good_main_image");
            if (image.getTag() == null) {
                image.setTag("");
            }
            // The tag holds the raw URL while the request uses its toThumbUrl300 form, so the
            // comparison is always made on the raw value.
            if (!imageUrl.equals(image.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), image, imageOptions);
            }
            image.setTag(imageUrl);

            originalPriceView.setText("¥" + info.optString("good_price"));

            // Prefers "good_moth_amount" and falls back to "moth_amount"; when neither is present
            // optString yields an empty string and the label shows "已售" with nothing after it.
            salesView.setText("已售" + info.optString(info.has("good_moth_amount") ? "good_moth_amount" : "moth_amount"));

            String amount = info.optString(info.has("good_moth_amount") ? "good_moth_amount" : "moth_amount");
            int amountNum;
            int finalWidth;
            try {
                amountNum = Integer.parseInt(amount);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                // An empty or non-numeric count falls back to 系统相关类.取绝对像素(16) rather than zero.
                amountNum = 系统相关类.取绝对像素(16);
            }

            // scale of the sales bar: the next power of ten, or the leading digit's round number plus that
            if (amountNum < 10000) {
                finalWidth = Integer.parseInt("1" + 文本操作.取文本左边("00000000", ("" + amountNum).length()));

            } else {
                int num1 = Integer.parseInt(文本操作.取文本左边("" + amountNum, 1) + 文本操作.取文本左边("00000000", ("" + amountNum).length() - 1));
                int num2 = Integer.parseInt("1" + 文本操作.取文本左边("00000000", ("" + amountNum).length() - 1));

                finalWidth = num1 + num2;

            }
            // The scale is never below 100, so small counts still fill only part of the track.
            if (finalWidth < 100) {
                finalWidth = 100;
            }
            // The count is raised to 系统相关类.取绝对像素(16) when smaller before it enters the width math.
            if (amountNum < 系统相关类.取绝对像素(16)) {
                amountNum = 系统相关类.取绝对像素(16);
            }

            double widthPx = progressTrack.getWidth();
            // getWidth() returns 0 before the row has been laid out, so the track width then falls
            // back to 系统相关类.取绝对像素(106).
            if (widthPx == 0) {
                widthPx = 系统相关类.取绝对像素(106);
            }
            // The fill is the count's share of the scale times the track width: a 300-pixel track,
            // scale 1000 and count 250 give 300 / 1000 * 250 = 75.
            double amountWidth = widthPx / finalWidth * amountNum;
            if (amountWidth < 系统相关类.取绝对像素(16)) {
                amountWidth = 系统相关类.取绝对像素(16);
            }

            LinearLayout.LayoutParams layoutParams = null;

            try {
                // The width is capped at the track width so the fill never overflows it; a count
                // of zero gives zero width.
                double setWidth = amountWidth;
                if (amountNum == 0) {
                    setWidth = 0;
                } else {

                    if (amountWidth > widthPx) {
                        setWidth = widthPx;
                    }
                }

                // The cast assumes progressFill sits in a LinearLayout; any exception in this
                // block leaves the bar at the width it had before.
                layoutParams = (LinearLayout.LayoutParams) progressFill.getLayoutParams();
                layoutParams.width = (int) setWidth;
                progressFill.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String str = info.optString("good_title");
            // img tags in the title carry a drawable resource id as their source
            final Html.ImageGetter imgGetter = new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {

                    Drawable drawable = null;
                    // The source must parse as an integer resource id; only
                    // Resources.NotFoundException is caught, and in that case null is returned.
                    int res = Integer.parseInt(source);
                    try {
                        drawable = ContextCompat.getDrawable(context, res);
                        // Bounds are set to the intrinsic size because a drawable inside text is
                        // drawn within its bounds, which would otherwise be empty.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                                .getIntrinsicHeight());
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }
            };
            titleView.setText(Html.fromHtml(str, imgGetter, null));


            // The brokerage badge appears only when the key exists; optDouble then prints as a
            // double, so 2 shows as "¥2.0".
            if (!info.has("buy_brokerage")) {
                brokerageBg.setVisibility(View.GONE);
            } else {

                double tg = info.optDouble("buy_brokerage");
                brokerageBg.setVisibility(View.VISIBLE);
                brokerageView.setText("¥" + tg);

            }


            // Shown as a raw double; a missing key makes optDouble return NaN, which prints as
            // "NaN".
            priceView.setText(info.optDouble("good_price_last_coupon") + "");


            DecimalFormat df = new DecimalFormat("#0.0");
            String quan = null;
            try {
                // coupon_price defaults to 0; DecimalFormat "#0.0" keeps one decimal, so 3 becomes
                // "3.0" and 12.34 becomes "12.3", and that text then goes through 子文本替换 with ".0"
                // and "".
                quan = 文本操作.子文本替换(df.format(Double.parseDouble(info.optDouble("coupon_price", 0) + "")), ".0", "");


                // A zero coupon hides the badge background although the text is still set; text
                // that fails to parse also hides it through the catch.
                if (Double.parseDouble(quan) == 0) {
                    couponBg.setVisibility(View.GONE);
                } else {
                    couponBg.setVisibility(View.VISIBLE);

                }
                couponView.setText(quan);
            } catch (NumberFormatException e) {

                e.printStackTrace();
                couponBg.setVisibility(View.GONE);

            }


            // set click action
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String imageUrl = info.optString("good_main_image");
                        String goodsSign = info.optString("goods_sign");
                        String zsDuoId = info.optString("zs_duo_id");
                        // Needs "good_item_id"; when it is absent getString throws and the tap
                        // does nothing. context is cast to Activity here, so the adapter must be
                        // built with an Activity.
                        JumpHelper.openPddDetailPage((Activity) context, image, info.getString("good_item_id"), imageUrl, info.optString("search_id"), goodsSign, zsDuoId);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the loading row at position items.size() + secondaryItems.size(); when
        // hasMore is false the count covers only data rows.
        if (hasMore)
            return items.size() + secondaryItems.size() + 1;
        return items.size() + secondaryItems.size();
    }

    /**
     * Positions split as in getItemViewType: with 10 items and 5 secondary entries, position 12
     * binds secondaryItems.get(2) and position 15 binds the loading row with an empty JSONObject.
     * The cast holds because every holder created here extends BaseHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // set up loading and other items
        if (position == items.size() + secondaryItems.size()) {
            ((BaseHolder) holder).bind(new JSONObject(), position);
        } else if (position < items.size()) {
            ((BaseHolder) holder).bind(items.get(position), position);
        } else {
            ((BaseHolder) holder).bind(secondaryItems.get(position - items.size()), position);
        }


    }

    /**
     * Two-image banner taken from maps[0].advs[0] and advs[1] and loaded with adOptionsSmall; with
     * fewer than two advs, getJSONObject throws and the later image is left as it was.
     */
    class Banner2ViewHolder extends BaseHolder {
        ScaleImageView bannerOne, bannerTwo;
        View rootView;

        public Banner2ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            bannerOne = (ScaleImageView) itemView.findViewById(R.id.img);
            bannerTwo = (ScaleImageView) itemView.findViewById(R.id.img2);
        }

        @Override
        public void bind(final JSONObject info, int position) {
            rootView.setTag(position);
            try {
                String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");


                if (bannerOne.getTag() == null) {
                    bannerOne.setTag("");
                }
                if (!bannerOne.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, bannerOne, adOptionsSmall);
                }
                bannerOne.setTag(url);


                String url2 = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");

                if (bannerTwo.getTag() == null) {
                    bannerTwo.setTag("");
                }
                if (!bannerTwo.getTag().toString().equals(url2)) {
                    ImageLoader.getInstance().displayImage(url2, bannerTwo, adOptionsSmall);
                }
                bannerTwo.setTag(url2);
            } catch (JSONException e) {

                e.printStackTrace();
            }


            // Click handlers re-read the JSON at tap time rather than reusing values from bind,
            // and any exception just makes the tap do nothing.
            bannerOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String goodId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
                        String quanId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
                        String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                        // A non-empty "good_id" builds an in-app link from it and "quan_id";
                        // otherwise "jump_url" is opened as given. getString for "jump_url" runs
                        // first, so a missing "jump_url" blocks the tap even when good_id is set.
                        if (goodId.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + goodId + "&qhjid=" + quanId);
                        } else {
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bannerTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String goodId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("good_id");
                        String quanId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("quan_id");
                        String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");

                        if (goodId.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + goodId + "&qhjid=" + quanId);
                        } else {
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Three-image banner from maps[0].advs[0] to advs[2], loaded with adOptionsLarge; taps follow
     * the same good_id or jump_url rule as the two-image banner.
     */
    class Banner3ViewHolder extends BaseHolder {
        ScaleImageView bannerOne, bannerTwo, bannerThree;
        View rootView;

        public Banner3ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            bannerOne = (ScaleImageView) itemView.findViewById(R.id.img);
            bannerTwo = (ScaleImageView) itemView.findViewById(R.id.img2);
            bannerThree = (ScaleImageView) itemView.findViewById(R.id.img3);
        }

        @Override
        public void bind(final JSONObject info, int position) {
            rootView.setTag(position);
            try {
                String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");

                if (bannerOne.getTag() == null) {
                    bannerOne.setTag("");
                }
                if (!bannerOne.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, bannerOne, adOptionsLarge);
                }
                bannerOne.setTag(url);


                String url2 = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");

                if (bannerTwo.getTag() == null) {
                    bannerTwo.setTag("");
                }
                if (!bannerTwo.getTag().toString().equals(url2)) {
                    ImageLoader.getInstance().displayImage(url2, bannerTwo, adOptionsLarge);
                }
                bannerTwo.setTag(url2);


                String url3 = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");

                if (bannerThree.getTag() == null) {
                    bannerThree.setTag("");
                }
                if (!bannerThree.getTag().toString().equals(url3)) {
                    ImageLoader.getInstance().displayImage(url3, bannerThree, adOptionsLarge);
                }
                bannerThree.setTag(url3);
            } catch (JSONException e) {

                e.printStackTrace();
            }


            bannerOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String goodId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
                        String quanId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
                        String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                        if (goodId.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + goodId + "&qhjid=" + quanId);
                        } else {
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bannerTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String goodId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("good_id");
                        String quanId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).optString("quan_id");
                        String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");

                        if (goodId.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + goodId + "&qhjid=" + quanId);
                        } else {
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bannerThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String goodId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("good_id");
                        String quanId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).optString("quan_id");
                        String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");

                        if (goodId.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + goodId + "&qhjid=" + quanId);
                        } else {
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Single-image banner from maps[0].advs[0], loaded with fadeOptions, which have no
     * placeholder, and tapped through the same good_id or jump_url rule.
     */
    class BannerViewHolder extends BaseHolder {
        ScaleImageView banner;
        View rootView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            banner = (ScaleImageView) itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(final JSONObject info, int position) {
            rootView.setTag(position);
            try {
                String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");

                if (banner.getTag() == null) {
                    banner.setTag("");
                }
                if (!banner.getTag().toString().equals(url)) {
                    ImageLoader.getInstance().displayImage(url, banner, fadeOptions);
                }
                banner.setTag(url);
            } catch (JSONException e) {

                e.printStackTrace();
            }


            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String goodId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("good_id");
                        String quanId = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).optString("quan_id");
                        String url = info.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                        if (goodId.length() > 0) {
                            openUrl("xslsp://xslsp?spid=" + goodId + "&qhjid=" + quanId);
                        } else {
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * index is the "xvhao" value from the image row's JSON, not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * No placeholder drawables are set; loaded bitmaps fade in over 400 ms, with the same caching
     * and ALPHA_8 decoding as createImageOptions.
     */
    public DisplayImageOptions createFadeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()

                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(400))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
        return options;
    }

    /**
     * context must be an Activity; the first call measures the default display and later calls
     * return the cached pixel width.
     */
    public int getScreenWidth() {
        if (screenWidth != 0) {
            return screenWidth;
        }
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    public void openUrl(String url) {
        try {
            // Any URL starting with "http", which includes https, opens in Liulanqi with the
            // extras biaoti, zulian and url; other schemes go to the system through ACTION_VIEW.
            if (url.startsWith("http")) {

                Intent myIntent = new Intent(context, Liulanqi.class);
                myIntent.putExtra("biaoti", "");
                myIntent.putExtra("zulian", 1);
                myIntent.putExtra("url", url);
                context.startActivity(myIntent);


            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no activity handles the URI, startActivity throws and the catch below
                // swallows it, so the tap silently does nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the loading row's progress bar and text; the row stays visible, and hiding it
     * is setLoadingVisible's job.
     */
    public void setFooterLoading(boolean b) {
        if (b) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }

    /**
     * Rebinds every current position, the loading row included; it reports no inserted or removed
     * rows, so changes in list size need the structural notify calls instead.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }

}
