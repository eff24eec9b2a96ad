/*
 * RecyclerView adapter for category goods lists. Rows come in this order: items (header blocks),
 * then extraItems (goods), then one loading footer. A header row takes its view type from hunhe if
 * that key is present, otherwise from type: -14 image, -15 horizontal category strip, -16
 * countdown, 1 subtitle. Every goods row gets -99, and any unlisted value falls to the default
 * branch, where viewMode chooses a brand row (9), a card (2) or a list row. Tapping a goods row
 * first tries JumpHelper. If that returns false, coupon data is loaded with GoodsDataLoader and
 * okxiangqing opens with the result.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.EvriLix.MaterialProgressBarx;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.okxiangqingpinpai;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类商品列表（9块9、今日值得买、品牌、咚咚抢）：
 * items 是列表头（-14 大图、-15 横滑分类块、1 小标题、-16 倒计时），extraItems 是商品，最后是加载条
 */
public class ProductListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Passed on to each category strip's ProductListAdapter.
     */
    boolean noMoreCard;   // 分类块不显示"共N件商品"的更多卡（子页面里）
    public List<JSONObject> items = new ArrayList<>();
    public List<JSONObject> extraItems = new ArrayList<>();
    /**
     * Read only when a holder is created. All goods rows share view type -99, so a change here
     * affects only holders created afterwards.
     */
    public int viewMode = 0;  // 商品样式：2 混排时用卡片，9 是品牌列表（ProductGridView），其余用列表行
    LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    /**
     * Created once in the constructor and returned for every footer request; its widgets are
     * stored in footerProgress and footerText.
     */
    FooterHolder footerHolder;
    MaterialProgressBarx footerProgress;
    TextView footerText;
    LoadingDialog loadingDialog;
    /**
     * Replaced on every goods tap, so only the latest loader is held.
     */
    GoodsDataLoader goodsLoader;

    public ProductListAdapter2(Context context, boolean noMoreCard) {
        this.context = context;
        this.noMoreCard = noMoreCard;
        inflater = LayoutInflater.from(context);
        imageOptions = application.buildDisplayOptions(R.drawable.mmrr);
        loadingDialog = new LoadingDialog(context);
        footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    public void showLoading(boolean visible) {
        footerHolder.itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows the spinner and a loading text. false hides it and shows that there are no more
     * goods.
     */
    public void showLoadMoreState(boolean hasMore) {
        footerProgress.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        footerText.setText(hasMore ? "　加载中...　　　" : "没有更多宝贝了");
    }

    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        // For example, 3 header rows and 20 goods give 24 rows, and position 23 is the footer.
        return items.size() + extraItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first; it sits at the index just past the last goods row.
        if (position == items.size() + extraItems.size()) {
            return -13;
        }
        if (position < items.size()) {
            JSONObject item = items.get(position);
            // A header with neither hunhe nor type gets 0 and takes the default branch, drawn as a
            // goods or brand row.
            return item.has("hunhe") ? item.optInt("hunhe") : item.optInt("type");
        }
        // -99 has no case of its own in onCreateViewHolder, so every goods row is built by the
        // default branch.
        return -99;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -13:
                return footerHolder;
            case -14:
                return new ImageHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -15:
                // A bare RecyclerView made in code. CategoryHolder sets its layout params, manager
                // and adapter.
                return new CategoryHolder(new RecyclerView(context));
            case -16:
                return new CountdownHolder(inflater.inflate(R.layout.ok_list_pinpai2, parent, false));
            case 1:
                return new TitleHolder(inflater.inflate(R.layout.ok_list_pinpai2, parent, false));
            default:
                if (viewMode == 9) {
                    return new BrandHolder(inflater.inflate(R.layout.ok_list_pinpai4, parent, false));
                }
                return new GoodsHolder(inflater.inflate(viewMode == 2 ? R.layout.xblist21 : R.layout.xblist22, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These branches match getItemViewType. A goods row's index is position minus the header
        // count; for example, with 3 headers, position 5 binds extraItems[2].
        if (position == items.size() + extraItems.size()) {
            ((BindableViewHolder) holder).bind(new JSONObject(), position);
        } else if (position < items.size()) {
            ((BindableViewHolder) holder).bind(items.get(position), position);
        } else {
            ((BindableViewHolder) holder).bind(extraItems.get(position - items.size()), position);
        }
    }

    /**
     * Base for every holder here. The map form of bind only tags the row.
     */
    abstract class Holder extends BindableViewHolder {
        Holder(View view) {
            super(view);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            itemView.setTag(position);
        }
    }

    class ImageHolder extends Holder {
        ImageView image;

        ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img);
        }

        @Override
        public void bind(JSONObject data, int position) {
            itemView.setTag(position);
            ImageLoader.getInstance().displayImage(ImageUrls.toWebpUrl(data.optString("img")), image, imageOptions);
        }
    }

    // 一个分类的商品横向滑动
    class CategoryHolder extends Holder {
        ProductListAdapter adapter;

        CategoryHolder(RecyclerView list) {
            super(list);
            list.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            LinearLayoutManager layoutManager = new okLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            list.setLayoutManager(layoutManager);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Each strip cell is one third of the screen width minus 65dp. For example, 1080px at
            // density 3 gives (1080 - 195) / 3 = 295px.
            adapter = new ProductListAdapter(context, noMoreCard, (screenWidth - (int) (65 * context.getResources().getDisplayMetrics().density)) / 3);
            list.setAdapter(adapter);
        }

        @Override
        public void bind(JSONObject data, int position) {
            itemView.setTag(position);
            adapter.info = data;
            // Each bind gets a fresh list, so a recycled strip never keeps the previous block's
            // goods. A missing list gives an empty strip.
            adapter.items = new ArrayList<>();
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                adapter.items.add(list.optJSONObject(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    class TitleHolder extends Holder {
        TextView titleText;

        TitleHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.text);
        }

        @Override
        public void bind(JSONObject data, int position) {
            itemView.setTag(position);
            titleText.setText(data.optString("biaoti"));
        }
    }

    // 距下次刷新的倒计时（daojinshi 秒），每秒走一次
    class CountdownHolder extends Holder implements Runnable {
        TextView text;
        JSONObject data;
        long endTime;

        CountdownHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
        }

        @Override
        public void bind(JSONObject data, int position) {
            itemView.setTag(position);
            // endTime is reset only when a different JSONObject is bound, and identity, not
            // contents, decides this. Scrolling the same row away and back continues the
            // countdown; it does not restart.
            if (this.data != data) {
                this.data = data;
                endTime = System.currentTimeMillis() + data.optInt("daojinshi") * 1000L;
            }
            // Removing pending ticks before running keeps one tick chain per holder, even after it
            // is rebound.
            itemView.removeCallbacks(this);
            run();
        }

        @Override
        public void run() {
            // Whole seconds left, clamped at 0. For example, 125 seconds shows 02:05.
            long left = Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
            text.setText(String.format("距下次更新 %02d:%02d", left / 60, left % 60));
            if (left > 0) {
                // Ticking stops once 0 is shown.
                itemView.postDelayed(this, 1000);
            }
        }
    }

    class GoodsHolder extends Holder {
        ImageView image;
        TextView title, price, couponPrice, originalPrice, sales, brokerage;
        View couponArea, brokerageArea, videoIcon;

        GoodsHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.avater);
            title = (TextView) v.findViewById(R.id.biaoti);
            price = (TextView) v.findViewById(R.id.xianjia);
            couponPrice = (TextView) v.findViewById(R.id.xianjia3);
            originalPrice = (TextView) v.findViewById(R.id.yuanjia);
            sales = (TextView) v.findViewById(R.id.yuexiao);
            brokerage = (TextView) v.findViewById(R.id.jrt_yjjfs);
            couponArea = v.findViewById(R.id.quan_bj);
            brokerageArea = v.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = v.findViewById(R.id.view_detail_head_item_videoIv);
        }

        @Override
        public void bind(final JSONObject item, int position) {
            itemView.setTag(position);
            final String imageUrl = item.optString("good_main_image");
            // The last URL is kept in the image tag, so rebinding the same goods skips a new load.
            if (!imageUrl.equals(image.getTag())) {
                ImageLoader.getInstance().displayImage(ImageUrls.toThumbUrl300(imageUrl), image, imageOptions);
            }
            image.setTag(imageUrl);
            videoIcon.setVisibility(item.optString("good_vid").length() > 0 ? View.VISIBLE : View.GONE);
            title.setText(Html.fromHtml(item.optString("good_title")));
            originalPrice.setText((item.optInt("good_istmall") == 1 ? "天猫价" : "淘宝价") + "¥ " + item.optString("good_price"));
            // Uses good_moth_amount when that key exists, otherwise moth_amount.
            sales.setText("月销" + item.optString(item.has("good_moth_amount") ? "good_moth_amount" : "moth_amount"));
            // The price shown comes from GoodsAdapter5.calcCouponPrice, given the price, coupon
            // value, coupon condition and good_price_last_coupon.
            price.setText(GoodsAdapter5.calcCouponPrice(item.optDouble("good_price"), item.optDouble("coupon_price"),
                    item.optDouble("coupon_condition"), item.optDouble("good_price_last_coupon")));
            // A missing coupon_price counts as 0, which hides the coupon area.
            couponArea.setVisibility(item.optDouble("coupon_price", 0) > 0 ? View.VISIBLE : View.GONE);
            // A dot followed only by zeros at the end is dropped: "5.0" and "5.00" become "5",
            // while "5.50" is kept.
            couponPrice.setText(item.optString("coupon_price").replaceAll("\\.0+$", ""));
            // Visibility depends only on the key being present. When the key is absent, the text
            // below uses NaN, but the area is hidden then.
            brokerageArea.setVisibility(item.has("buy_brokerage") ? View.VISIBLE : View.GONE);
            brokerage.setText("¥" + item.optDouble("buy_brokerage"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new loader per tap. Its result closes the dialog. Code 122 starts
                    // TaobaoAuthorizer instead of opening the detail page.
                    goodsLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                        @Override
                        public void onResult(JSONObject result, int code) {
                            loadingDialog.dismiss();
                            if (code == 122) {
                                new TaobaoAuthorizer(context);
                                return;
                            }
                            Intent intent = new Intent(context, okxiangqing.class);
                            intent.putExtra("json2", result.toString());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onItems(JSONArray items) {
                        }

                        @Override
                        public void onImages(List<String> images) {
                        }
                    });
                    try {
                        // The loading dialog and the coupon request start only when JumpHelper
                        // returns false. A missing good_item_id throws here, the exception is
                        // caught below, and nothing opens.
                        if (!JumpHelper.openDetailPageWithActivity((Activity) context, image, item.getString("good_item_id"),
                                item.optString("coupon_activity_id"), imageUrl)) {
                            loadingDialog.show();
                            goodsLoader.loadCoupon(item.getString("good_item_id"), item.optString("coupon_activity_id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 品牌列表的一个品牌：点开品牌详情 okxiangqingpinpai
    class BrandHolder extends Holder {
        ImageView logo;
        TextView name, wenan;

        BrandHolder(View v) {
            super(v);
            logo = (ImageView) v.findViewById(R.id.logo);
            name = (TextView) v.findViewById(R.id.name);
            wenan = (TextView) v.findViewById(R.id.jianjie);
        }

        @Override
        public void bind(final JSONObject brand, int position) {
            itemView.setTag(position);
            ImageLoader.getInstance().displayImage(brand.optString("brandLogo"), logo, imageOptions);
            name.setText(brand.optString("brandName"));
            wenan.setText(brand.optString("brandWenan"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, okxiangqingpinpai.class);
                    intent.putExtra("json2", brand.toString());
                    // The detail page gets the whole brand JSON and, separately, its brandId.
                    intent.putExtra("brandId", brand.optString("brandId"));
                    context.startActivity(intent);
                }
            });
        }
    }

    class FooterHolder extends Holder {
        FooterHolder(View view) {
            super(view);
            // Gives the parentless footer full width and wrapped height.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            // These fill the adapter fields that showLoadMoreState uses.
            footerProgress = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
            footerText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(JSONObject data, int position) {
            itemView.setTag(position);
        }
    }
}
