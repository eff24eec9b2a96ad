/*
 * Renders product cards from JSON objects in a RecyclerView, with an optional trailing "more" row.
 * itemType chooses one card holder for every product row. The position just past the items maps to
 * view type -1 and is bound with an empty object. Each card loads its image, forces its root width
 * to itemWidth, and on tap first tries JumpHelper. If JumpHelper does not open the detail page, a
 * GoodsDataLoader runs behind loadingDialog. Its result either starts TaobaoAuthorizer on code 122
 * or opens okxiangqing with the data as "json2". The info object supplies the footer's total,
 * title and id.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.Activityjkjby2;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.okxiangqing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * This field is replaced on every tap, so it holds only the loader of the latest click.
     */
    GoodsDataLoader couponTask;
    public boolean autoLoad = false;
    public boolean loading = false;
    /**
     * This one value applies to every product row. 0 and unknown values give GroupBuyViewHolder, 1
     * and 2 give GoodsViewHolder with different layouts, and 4 gives FlashSaleViewHolder.
     */
    public int itemType = 0;
    /**
     * May be null; getTotal, getTitle and getId then return empty strings.
     */
    public JSONObject info; // 提供 total、title、id 的信息
    /**
     * Assigned to the width of each card's bjroot LayoutParams on every bind, so it is in pixels.
     */
    int itemWidth;

    /**
     * When true, getItemCount adds no footer row, so position items.size() is never requested.
     */
    boolean noFooter;

    /**
     * Shared by all rows: it is shown before a fallback load starts and dismissed in that load's
     * onResult.
     */
    LoadingDialog loadingDialog;



    public List<JSONObject> items;

	private LayoutInflater inflater;
	ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	Context context;
 
    public ProductListAdapter(Context _context, boolean _noFooter, int _itemWidth) {
        noFooter = _noFooter;
        context = _context;
		items = new ArrayList<JSONObject>();
        itemWidth = _itemWidth;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage((CharSequence) "获取资料中...");
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
        displayOptions = createDisplayOptions(R.drawable.mmrr);

	}

    /**
     * The same drawable is used while loading, for an empty URI and on failure. Bitmaps are cached
     * in memory and on disk and decoded with the ALPHA_8 config.
     */
    public DisplayImageOptions createDisplayOptions(int placeholder){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    @Override
    public int getItemCount() {
        if (noFooter) {
            return items.size();
        }
        // For example, 10 items give 11 rows, and row 10 is the footer.
        return items.size() + 1; // 加一个，用于显示“更多”
	}

    @Override
    public int getItemViewType(int position) {
        // Only the footer position gets -1. All other positions share itemType, whatever the item
        // holds.
        if (position == items.size()) {
            return -1;
        }
        return (itemType);

    }





    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
        // The footer ignores its object and reads info instead, so an empty JSONObject is enough.
        if (position == items.size()) {
            JSONObject newItem = new JSONObject();
            ((BindableViewHolder) holder).bind(newItem, position);
            return;
        }
		((BindableViewHolder)holder).bind(items.get(position), position);
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 0 and 1 inflate the same layout but differ in the holder, which changes what the
        // button text shows.
        switch (viewType) {
            case 0:
                return  new GroupBuyViewHolder(inflater.inflate(
                        R.layout.xblist21_lun_jkjby, parent, false));
            case 1:
                return  new GoodsViewHolder(inflater.inflate(
                        R.layout.xblist21_lun_jkjby, parent, false));
            case 2:
                return  new GoodsViewHolder(inflater.inflate(
                        R.layout.xblist21_lun_jkjby_lv, parent, false));
            case -1: // more按钮
                return  new MoreViewHolder(inflater.inflate(
                        R.layout.xblist21_lun_jkjby2, parent, false));
            case 4:
                return  new FlashSaleViewHolder(inflater.inflate(
                        R.layout.xblist21_lun_yixiaoshi, parent, false));
            default:
                return  new GroupBuyViewHolder(inflater.inflate(
                        R.layout.xblist21_lun_jkjby, parent, false));
        }
    }




    /**
     * optString yields an empty string when "total" is absent, so the footer text never holds
     * "null".
     */
    public String getTotal() {
        if (info == null) {
            return "";
        }
        return info.optString("total");
    }

    private String getTitle() {
        if (info == null) {
            return "";
        }
        return info.optString("title");
    }

    private String getId() {
        if (info == null) {
            return "";
        }
        return info.optString("id");
    }

    /**
     * Used for types 1 and 2. The button shows the item's "new_words" text as given.
     */
    class GoodsViewHolder extends BindableViewHolder {

        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView buyButton;
        View itemView;
        View rootLayout;
        
        public GoodsViewHolder(View v) {
            super(v);
            itemView = v;
            // findViewById returns null rather than throwing when bjroot is absent. The null then
            // fails in bind, where the exception is caught and the layout's own width is kept.
            try {
                rootLayout = v.findViewById(R.id.bjroot);
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatar = (ImageView) v.findViewById(R.id.avater);
            titleView = (TextView) v.findViewById(R.id.biaoti);
            priceView = (TextView) v.findViewById(R.id.xianjia);
            buyButton = (TextView) v.findViewById(R.id.anniu);
        }

        @Override
        public void bind(Map<String, String> object, int position) {
            // The Map overload only tags the row, because this adapter's items are JSON objects.
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject object, int position) {
            itemView.setTag(position);
            String imgUrl = object.optString("image");
            if(avatar.getTag() == null){
                avatar.setTag("");
            }
            // The avatar tag holds the last requested URL, so a rebind with the same image does
            // not reload it.
            if(!imgUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imgUrl, avatar, displayOptions);
            }
            avatar.setTag(imgUrl);
            // The width is forced only when bjroot exists and uses LinearLayout parameters.
            // Otherwise the cast or null access throws and the width is left alone.
            try {
                ((LinearLayout.LayoutParams)rootLayout.getLayoutParams()).width = itemWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            buyButton.setText(object.optString("new_words"));
            titleView.setText(object.optString("title"));
            priceView.setText(object.optString("price"));
            final JSONObject finalObject = object;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new loader is built on each tap. Its callback closes the shared dialog and
                    // then either starts authorization or opens the detail screen.
                    couponTask = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                        @Override
                        public void onResult(JSONObject data, int code) {
                            // Code 122 starts TaobaoAuthorizer instead of the detail screen. Any
                            // other code passes the returned data on as "json2".
                            if (code == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthorizer(context);
                                return;
                            }
                            loadingDialog.dismiss();
                            Intent intent = new Intent(context, okxiangqing.class);
                            intent.putExtra("json2", data.toString());

                            context.startActivity(intent);
                        }

                        @Override
                        public void onItems(JSONArray items) {
                        }

                        @Override
                        public void onImages(List<String> imageUrls) {

                        }
                    });
                    try {
                        String imgUrl = finalObject.optString("image");
                        // The fallback load runs only when JumpHelper reports that it did not open
                        // the page. A missing "goods_id" throws JSONException before the dialog is
                        // shown, while "coupon_id" may be absent.
                        if(!JumpHelper.openDetailPageWithActivity((Activity)context, avatar, finalObject.getString("goods_id"), finalObject.optString("coupon_id"), imgUrl)) {
                            // 未能直接跳转时加载商品数据
                            loadingDialog.show();
                            couponTask.loadCoupon(finalObject.getString("goods_id"), finalObject.optString("coupon_id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }

    /**
     * Used for type 0 and any unknown type. The button shows the sales count.
     */
    class GroupBuyViewHolder extends BindableViewHolder {

        private ImageView avatar;
        private TextView titleView;
        private TextView priceView;
        private TextView buyButton;
        View itemView;
        View rootLayout;

        public GroupBuyViewHolder(View v) {
            super(v);
            itemView = v;
            try {
                rootLayout = v.findViewById(R.id.bjroot);
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatar = (ImageView) v.findViewById(R.id.avater);
            titleView = (TextView) v.findViewById(R.id.biaoti);
            priceView = (TextView) v.findViewById(R.id.xianjia);
            buyButton = (TextView) v.findViewById(R.id.anniu);
        }

        @Override
        public void bind(Map<String, String> object, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject object, int position) {
            itemView.setTag(position);
            String imgUrl = object.optString("image");
            if(avatar.getTag() == null){
                avatar.setTag("");
            }
            if(!imgUrl.equals(avatar.getTag().toString())) {
                imageLoader.displayImage(imgUrl, avatar, displayOptions);
            }
            avatar.setTag(imgUrl);
            try {
                ((LinearLayout.LayoutParams)rootLayout.getLayoutParams()).width = itemWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A count longer than four characters is shown in units of ten thousand with one
            // decimal. For example, "123456" becomes 12.3456, which formats as "12.3万", while
            // "9999" is shown as is. A parsed NaN becomes 0.
            String sellNum = object.optString("sell_num");
            DecimalFormat df = new DecimalFormat("#0.0");
            if (sellNum.length() > 4) {
                double d = Double.parseDouble(sellNum);
                if (Double.isNaN(d)) {
                    d = 0;
                }
                sellNum = df.format((d / 10000)) + "万";
            }
            buyButton.setText("疯抢 " + sellNum + " 件");
            titleView.setText(object.optString("title"));
            priceView.setText(object.optString("price"));
            final JSONObject finalObject = object;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the same fallback flow as in GoodsViewHolder: the dialog is
                    // dismissed, then code 122 leads to authorization and any other code opens
                    // okxiangqing.
                    couponTask = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                        @Override
                        public void onResult(JSONObject data, int code) {
                            if (code == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthorizer(context);
                                return;
                            }
                            loadingDialog.dismiss();
                            Intent intent = new Intent(context, okxiangqing.class);
                            intent.putExtra("json2", data.toString());

                            context.startActivity(intent);
                        }

                        @Override
                        public void onItems(JSONArray items) {
                        }

                        @Override
                        public void onImages(List<String> imageUrls) {

                        }
                    });
                    try {
                        String imgUrl = finalObject.optString("image");
                        // When the direct jump fails, the loader fetches the coupon by "goods_id"
                        // and the optional "coupon_id".
                        if(!JumpHelper.openDetailPageWithActivity((Activity)context, avatar, finalObject.getString("goods_id"), finalObject.optString("coupon_id"), imgUrl)) {
                            // 未能直接跳转时加载商品数据
                            loadingDialog.show();
                            couponTask.loadCoupon(finalObject.getString("goods_id"), finalObject.optString("coupon_id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }


    /**
     * Footer row. Its text and click target come from info, not from the bound object.
     */
    class MoreViewHolder extends BindableViewHolder {
        View itemView;
        TextView countView;

        public MoreViewHolder(View v) {
            super(v);
            itemView = v;
            countView = (TextView) v.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(JSONObject object, int position) {
            itemView.setTag("" + position);
            // With info absent, the total is empty and the text reads with nothing between its two
            // parts.
            countView.setText("共" + getTotal() + "件商品");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the title as "biaoti" and the id as "leibing", both empty when info
                    // is null.
                    Intent intent = new Intent(context,Activityjkjby2.class);
                    intent.putExtra("biaoti", getTitle());
                    intent.putExtra("leibing", getId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void bind(Map<String, String> object, int position) {
            itemView.setTag("" + position);
        }


    }

    /**
     * Used for type 4. It reads another set of keys, all with a "good_" prefix, plus "id".
     */
    class FlashSaleViewHolder extends BindableViewHolder {

        private ImageView avatar;
        private TextView priceView;
        private TextView salePriceView;
        private TextView titleView;
        private TextView buyButton;
        View itemView;
        View rootLayout;
        View buttonBackground;

        public FlashSaleViewHolder(View v) {
            super(v);
            itemView = v;
            try {
                rootLayout = v.findViewById(R.id.bjroot);
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatar = (ImageView) v.findViewById(R.id.avater);
            priceView = (TextView) v.findViewById(R.id.yuanjia);
            salePriceView = (TextView) v.findViewById(R.id.xianjia);
            titleView = (TextView) v.findViewById(R.id.yiqiang);
            buyButton = (TextView) v.findViewById(R.id.anniu);
            buttonBackground = v.findViewById(R.id.anniu_bj);
        }

        @Override
        public void bind(Map<String, String> object, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject object, int position) {
            itemView.setTag(position);
            String imgUrl = object.optString("good_main_image");
            if(avatar.getTag() == null){
                avatar.setTag("");
            }
            if(!imgUrl.equals(avatar.getTag().toString())) {
                // The loader receives the 300 thumbnail, but the tag stores the raw URL that the
                // next bind compares against.
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imgUrl), avatar, displayOptions);
            }
            avatar.setTag(imgUrl);
            try {
                ((LinearLayout.LayoutParams)rootLayout.getLayoutParams()).width = itemWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            DecimalFormat df = new DecimalFormat("#0.0");
            // The discounted price text is built by GoodsAdapter5.buildPriceHtml from
            // "good_price_last_coupon".
            salePriceView.setText(GoodsAdapter5.buildPriceHtml(object.optString("good_price_last_coupon")));
            priceView.setText(object.optString("good_price"));
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String monthAmount = object.optString("good_moth_amount");
            // This uses the same ten-thousand scaling as the group-buy card. For example, "25000"
            // becomes "2.5万".
            if (monthAmount.length() > 4) {
                double d = Double.parseDouble(monthAmount);
                if (Double.isNaN(d)) {
                    d = 0;
                }
                monthAmount = df.format(d / 10000) + "万";
            }
            titleView.setText(object.optString("good_short_title"));
            // The badge is shown only for a non-empty count other than "0". INVISIBLE keeps its
            // space, so card heights stay equal.
            if (!monthAmount.equals("0") && monthAmount.length() != 0) {
                buyButton.setText("疯抢" + monthAmount + "件");
                buttonBackground.setVisibility(View.VISIBLE);
            } else {
                buttonBackground.setVisibility(View.INVISIBLE);
            }
            final JSONObject finalObject = object;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    couponTask = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                        @Override
                        public void onResult(JSONObject data, int code) {
                            if (code == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthorizer(context);
                                return;
                            }
                            loadingDialog.dismiss();
                            Intent intent = new Intent(context, okxiangqing.class);
                            intent.putExtra("json2", data.toString());

                            context.startActivity(intent);
                        }

                        @Override
                        public void onItems(JSONArray items) {
                        }

                        @Override
                        public void onImages(List<String> imageUrls) {

                        }
                    });
                    try {
                        String imgUrl = finalObject.optString("good_main_image");
                        // The direct jump uses "good_item_id" with an empty coupon id. The
                        // fallback instead loads details by the record's "id".
                        if(!JumpHelper.openDetailPageWithActivity((Activity)context, avatar, finalObject.getString("good_item_id"), "", imgUrl)) {
                            // 未能直接跳转时加载商品数据
                            loadingDialog.show();
                            couponTask.loadDataokeDetail(finalObject.getString("id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }


    }




	/**
	 * Rebinds every current row, the footer included, without reporting inserts or removals. It
	 * therefore assumes the row count has not changed since RecyclerView last saw it.
	 */
	public void refresh() {
        notifyItemRangeChanged(0, getItemCount());
	}
}
