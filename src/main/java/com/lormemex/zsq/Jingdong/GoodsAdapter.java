/*
 * Backs a RecyclerView product list whose rows are the serverItems, then the cachedItems, then one
 * optional footer. getItemViewType picks a layout per row (footer 0, server rows by their hunhe
 * field, cached rows by defaultViewType) and onCreateViewHolder maps it to a holder, reusing the
 * single banner and footer holders built in the constructor. Each holder's bind fills its views
 * from a product JSONObject; a goods row click either opens a detail page through JumpHelper or
 * loads the item with CouponRequest and starts the okxiangqingjd activity. setLoadingState and
 * setFooterVisible drive the shared footer views.
 */
package com.lormemex.zsq.Jingdong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.bingoogolapple.flowlayout.BGAFlowLayout;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.okxiangqingjd;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.okkeshi.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单品商品滚动列表适配器
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ViewGroup parentView;

    /**
     * Shown first; each entry's hunhe value chooses its row layout.
     */
    public List<JSONObject> serverItems;
    /**
     * Shown after serverItems, all with defaultViewType.
     */
    public List<JSONObject> cachedItems;

    public DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    LoadingDialog activityHelper;
    TextView loadingText;
    MaterialProgressBarx loadingBar;
    CouponRequest detailLoader;
    public BannerHolder bannerHolder;
    FooterHolder footerHolder;

    public boolean footerEnabled = false;
    public String lastLoadedPage = "0";
    public boolean hasMoreData = false;
    public int defaultViewType = 1;
    boolean initialized = false;
    /**
     * When false, getItemCount drops the footer row, so the footer position is never reached.
     */
    boolean showFooter = true;

    public GoodsAdapter(Context context) {
        serverItems = new ArrayList<>();
        this.context = context;
        cachedItems = new ArrayList<>();
        imageOptions = application.buildDisplayOptions(R.drawable.mmrr);
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        activityHelper = new LoadingDialog(context);
        // Both holders are created once here and returned for every request of their view type, so
        // each can appear in at most one row at a time.
        bannerHolder = new BannerHolder(inflater.inflate(R.layout.shouye_lun, null));
        footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai, parentView, false));
    }

    /**
     * Works only after the footer holder exists, because FooterHolder's constructor is what
     * assigns loadingBar and loadingText.
     */
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }


    public void setFooterVisible(boolean flag) {
        if (flag) {
            footerHolder.footerView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Covers the footer row too, since getItemCount includes it when showFooter is true.
     */
    public void refreshAll() {
        this.notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        if (showFooter) {
            return serverItems.size() + cachedItems.size() + 1;
        } else {
            return serverItems.size() + cachedItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past both lists is the footer, e.g. 3 server and 5 cached items put the
        // footer at 8.
        if (position == serverItems.size() + cachedItems.size()) {
            return 0;
        }
        if (position < serverItems.size()) {
            // Missing hunhe gives 0 from optInt, which is also the footer type.
            return serverItems.get(position).optInt("hunhe");
        }
        return defaultViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cached rows are offset by the server count: with 3 server items, position 4 binds
        // cachedItems.get(1); the footer gets an empty JSONObject.
        if (position == serverItems.size() + cachedItems.size()) {
            ((BaseHolder) holder).bind(new JSONObject(), position);
        } else if (position < serverItems.size()) {
            ((BaseHolder) holder).bind(serverItems.get(position), position);
        } else {
            ((BaseHolder) holder).bind(cachedItems.get(position - serverItems.size()), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 and 0 return the prebuilt banner and footer holders, 2 a SimpleHolder, and 1 or any
        // other type a GoodsHolder.
        switch (viewType) {
            case -1:
                return bannerHolder;
            case 0:
                return footerHolder;
            case 1:
                View view1 = inflater.inflate(R.layout.xblist2_fenqiang2s, parent, false);
                return new GoodsHolder(view1);
            case 2:
                View view2 = inflater.inflate(R.layout.xblist21, parent, false);
                return new SimpleHolder(view2);
            default:
                View view = inflater.inflate(R.layout.xblist2_fenqiang2s, parent, false);
                return new GoodsHolder(view);
        }
    }

    /**
     * Inflates its views but bind only tags the row with its position as a string.
     */
    class SimpleHolder extends BaseHolder {
        View rootView;
        private ImageView avatarImage;
        private TextView titleText;
        private TextView priceText;
        private TextView subPriceText;
        View dividerView;

        public SimpleHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatarImage = itemView.findViewById(R.id.avater);
            titleText = itemView.findViewById(R.id.biaoti);
            priceText = itemView.findViewById(R.id.xianjia);
            subPriceText = itemView.findViewById(R.id.xianjia3);
            dividerView = itemView.findViewById(R.id.ls);
        }

        @Override
        public void bind(final JSONObject commodity, final int position) {
            rootView.setTag("" + position);
        }
    }


    class GoodsHolder extends BaseHolder {

        View itemRoot;
        LinearLayout loadingLayout;
        LinearLayout bottomLayout;
        ImageView goodsImage;
        TextView titleText;
        TextView couponPriceText;
        TextView priceText;
        TextView originalPriceText;
        TextView soldText;
        View brokerageBg;
        View couponBg;
        MaterialProgressBarx loadingBar;
        TextView loadingTipText;
        TextView brokerageText;
        TextView salesText;
        TextView selfTag;
        TextView collageTag;
        TextView deliveryTag;
        TextView siftTag;

        /**
         * Tag styles are fixed at creation, so bind only toggles their visibility.
         */
        public GoodsHolder(View view) {
            super(view);
            this.itemRoot = view;
            this.bottomLayout = view.findViewById(R.id.bjshang);
            this.loadingLayout = view.findViewById(R.id.jiazaidh);
            this.goodsImage = view.findViewById(R.id.img);
            this.titleText = view.findViewById(R.id.biaoti);
            this.couponPriceText = view.findViewById(R.id.yh);
            this.priceText = view.findViewById(R.id.xianjia);
            this.originalPriceText = view.findViewById(R.id.yuanjia);
            this.soldText = view.findViewById(R.id.ygm);
            this.brokerageBg = view.findViewById(R.id.jrt_yjjfs_bj);
            this.loadingBar = view.findViewById(R.id.jrt_loading_icon);
            this.loadingTipText = view.findViewById(R.id.jrt_jiazaitishi);
            this.brokerageText = view.findViewById(R.id.jrt_yjjfs);
            this.salesText = view.findViewById(R.id.xiaoliang);
            this.selfTag = view.findViewById(R.id.jd_zy);
            this.collageTag = view.findViewById(R.id.jd_pg);
            this.deliveryTag = view.findViewById(R.id.jd_ps);
            this.siftTag = view.findViewById(R.id.jd_jx);
            // Self, delivery and pick tags are red text on white with an 8-unit corner; the
            // group-buy tag is white on red with a 2-unit corner.
            styleTag(selfTag, "自营", Color.parseColor("#F0250F"), Color.WHITE, Color.parseColor("#F0250F"), 8);
            styleTag(collageTag, "拼购", Color.WHITE, Color.parseColor("#F0250F"), Color.parseColor("#F0250F"), 2);
            styleTag(deliveryTag, "京东配送", Color.parseColor("#F0250F"), Color.WHITE, Color.parseColor("#F0250F"), 8);
            styleTag(siftTag, "精选好货", Color.parseColor("#F0250F"), Color.WHITE, Color.parseColor("#F0250F"), 8);

            // couponBg stays null if the layout has no quan_bj view.
            try {
                couponBg = view.findViewById(R.id.quan_bj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void bind(final JSONObject object, final int position) {
            itemRoot.setTag("" + position);
            loadingLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            String imageUrl = object.optString("good_main_image");
            // The image view's tag holds the URL last displayed; starting it at "" means a first
            // bind with an empty URL loads nothing.
            if (this.goodsImage.getTag() == null) {
                this.goodsImage.setTag("");
            }
            // Skips reloading when a recycled view is rebound to the same image, then records the
            // new URL.
            if (!imageUrl.equals(goodsImage.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), this.goodsImage, imageOptions);
            }
            this.goodsImage.setTag(imageUrl);
            this.titleText.setText(Html.fromHtml(object.optString("good_short_title")));
            // Drops ".00" so "5.00" shows as "5".
            this.couponPriceText.setText(文本操作.子文本替换(object.optString("coupon_price"), ".00", ""));
            couponBg.setVisibility(View.VISIBLE);
            // The coupon background is hidden when coupon_price is missing, empty or exactly "0".
            if (couponBg != null) {
                if (object.optString("coupon_price").length() == 0) {
                    couponBg.setVisibility(View.GONE);
                } else if (object.optString("coupon_price").equals("0")) {
                    couponBg.setVisibility(View.GONE);
                }
            }
            if (!object.has("buy_brokerage")) {

                brokerageBg.setVisibility(View.GONE);
            } else {
                // A non-numeric value gives NaN, treated as 0; only a positive amount is shown,
                // e.g. 1.5 as "¥1.5" and 2 as "¥2.0".
                double bb = object.optDouble("buy_brokerage");
                bb = Double.isNaN(bb) ? 0 : bb;
                if (bb <= 0) {
                    brokerageBg.setVisibility(View.GONE);
                } else {
                    brokerageBg.setVisibility(View.VISIBLE);
                    this.brokerageText.setText("¥" + bb);
                }
            }
            // The post-coupon price is split into a large integer part and a small decimal part by
            // formatPrice.
            this.priceText.setText(Html.fromHtml(formatPrice(object.optString("good_price_last_coupon"))));

            this.salesText.setText("");
            this.originalPriceText.setText("原价¥" + object.optString("good_price"));
            this.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Each tag shows only when its flag is non-zero; a missing flag reads as 0 and hides
            // it.
            if (object.optInt("good_isself") == 0) {
                selfTag.setVisibility(View.GONE);
            } else {
                selfTag.setVisibility(View.VISIBLE);
            }
            if (object.optInt("good_iscollage") == 0) {
                collageTag.setVisibility(View.GONE);
            } else {
                collageTag.setVisibility(View.VISIBLE);
            }
            if (object.optInt("good_wtype") == 0) {
                deliveryTag.setVisibility(View.GONE);
            } else {
                deliveryTag.setVisibility(View.VISIBLE);
            }
            if (object.optInt("good_sift") == 0) {
                siftTag.setVisibility(View.GONE);
            } else {
                siftTag.setVisibility(View.VISIBLE);
            }
            // Set on every bind so the listener captures the current row's JSONObject.
            itemRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new request is created per click; only onObjectResult acts, ignoring array
                    // results.
                    detailLoader = new CouponRequest(new CouponRequest.Callback2() {
                        @Override
                        public void onArrayResult(JSONArray array) {

                        }

                        @Override
                        public void onObjectResult(JSONObject object) {
                            // Closes the loading dialog that was shown before requestItem.
                            activityHelper.dismiss();
                            Intent intent = new Intent(context, okxiangqingjd.class);
                            intent.putExtra("json2", object.toString());
                            context.startActivity(intent);
                        }
                    });

                    try {
                        // context must be an Activity; a missing good_id throws JSONException,
                        // which is caught and the click does nothing.
                        if (!JumpHelper.openJdDetailPage((Activity) context, goodsImage, object.getString("good_id"), object.optString("coupon_url"))) {
                            activityHelper.show();
                            // Reached only when JumpHelper reports it did not open the page, so
                            // the loading dialog covers the item request.
                            detailLoader.requestItem(object.getString("good_id"), object.optString("coupon_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public String formatPrice(String price) {
        // Appending ".0.0" guarantees at least two parts: "19.9" splits to 19 and 9, and "25" to
        // 25 and 0.
        String[] spt = 文本操作.分割文本(price + ".0.0", ".");
        // Only the first decimal group is kept; the integer part is wrapped in two big tags for
        // Html.fromHtml.
        String finalText = "<a><big><big>" + spt[0] + "</big></big></a><a>." + spt[1] + "</a>";
        return finalText;
    }

    class FooterHolder extends BaseHolder {
        public View footerView;

        /**
         * Also assigns the adapter's loadingBar and loadingText, which setLoadingState uses.
         */
        public FooterHolder(View itemView) {
            super(itemView);
            this.footerView = itemView;
            loadingBar = itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(JSONObject object, int position) {
            footerView.setTag(position);
        }
    }

    public class BannerHolder extends BaseHolder {

        public LinearLayout lunLayout;
        public ScaleImageView bannerImage;
        public View itemView;

        public BannerHolder(View view) {
            super(view);
            this.itemView = view;
            lunLayout = itemView.findViewById(R.id.lun);
            bannerImage = itemView.findViewById(R.id.img);
        }

        @Override
        public void bind(JSONObject object, int position) {
            itemView.setTag(position);
        }
    }

    /**
     * bjcolor fills the background and bjColor2 draws the 1-unit border; corner and padding values
     * are passed through BGAFlowLayout.a.
     */
    private void styleTag(TextView tv, String text, int textColor, int bjcolor, int bjColor2, int corner) {
        tv.setTextColor(textColor);
        tv.setBackgroundDrawable(createRoundDrawable(BGAFlowLayout.a(context, corner),
                BGAFlowLayout.a(context, 1), bjColor2, bjcolor));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        int p2 = BGAFlowLayout.a(context, 2);
        int p5 = BGAFlowLayout.a(context, 5);
        tv.setPadding(p5, p2, p5, p2);
        tv.setText(text);
    }

    /**
     * Builds a rectangle with the given corner radius, a border of borderWidth in borderColor and
     * a solid bgColor fill.
     */
    public Drawable createRoundDrawable(int roundRadius, int borderWidth, int borderColor, int bgColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(roundRadius);
        gradientDrawable.setStroke(borderWidth, borderColor);
        gradientDrawable.setColor(bgColor);
        return gradientDrawable;
    }


}
