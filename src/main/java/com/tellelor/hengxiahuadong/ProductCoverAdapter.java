/*
 * Adapts a list of product JSON objects into cards for FancyCoverFlow, looping endlessly by
 * mapping every position onto items with a modulo. CoverFlowAdapter.getView calls
 * getCoverFlowItem2, wraps the returned card and copies the card's layout params onto the wrapper.
 * getCoverFlowItem2 inflates or reuses a card and fills in the thumbnail, title, prices, monthly
 * sales and coupon badge. A click on a card creates a GoodsDataLoader whose result either starts
 * TaobaoAuthorizer or opens okxiangqing. It also asks JumpHelper to open the detail page for the
 * item id. The caller fills items, and the context must be an Activity.
 */
package com.tellelor.hengxiahuadong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.okkeshi.Yinying.RCRelativeLayout;
import com.okkeshi.Yinying.ShapeImageViewY2;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCoverAdapter extends CoverFlowAdapter {
    private Context context;
    public List<JSONObject> items;
    private DisplayImageOptions placeholderOptions;
    private ImageLoader imageLoader;
    /**
     * The 240 default is replaced in the constructor by 系统相关类.取绝对像素(120) and becomes each card's
     * layout width.
     */
    public int itemWidth = 240;
    GoodsDataLoader orderHelper;
    LoadingDialog loader;
    /**
     * A single drawable serves for loading, empty-URL and failure states. Results are cached in
     * memory and on disk and decoded as ALPHA_8.
     */
    public DisplayImageOptions buildDisplayOptions(int res) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(res) // resource or drawable
                .showImageForEmptyUri(res) // resource or drawable
                .showImageOnFail(res) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }
    public ProductCoverAdapter(Context context) {
        this.context = context;
        items = new ArrayList<JSONObject>();
        imageLoader = ImageLoader.getInstance();
        loader = new LoadingDialog(context);
        this.itemWidth = 系统相关类.取绝对像素(120);
        placeholderOptions = buildDisplayOptions(R.drawable.mmrr);
    }

    // Endless carousel: positions wrap around the item list.
    @Override
    public int getCount() {
        // Returning 0 for an empty list keeps the modulo in getItemAt from dividing by zero.
        // Otherwise the count is effectively unbounded, so with 3 items position 7 maps to index
        // 1.
        if(items.size() == 0) return 0;
        else
            return Integer.MAX_VALUE;
    }


    /**
     * Get the item at the desired position.
     * @param position Position to get item at.
     * @return The item at the equivalent modulated position.
     */
    public JSONObject getItemAt(int position) {
        // Requires a non-empty items list, since position % 0 throws ArithmeticException.
        return items.get(position % items.size());
    }

    @Override
    public Object getItem(int position){
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverFlowItem2(int position, View reuseableView, final ViewGroup parent) {
        ViewHolder holder;
        // The card is inflated without attaching and given FancyCoverFlow layout params of
        // itemWidth by wrap-content. getView later copies these params onto the wrapper, so they
        // decide the wrapper's size.
        if (reuseableView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            reuseableView = inflater.inflate(R.layout.xblist21_lun, parent, false);


            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));



            holder = new ViewHolder();
            holder.avatarView = (ShapeImageViewY2)reuseableView.findViewById(R.id.avater);
            holder.titleView = (TextView)reuseableView.findViewById(R.id.biaoti);
            holder.priceView = (TextView)reuseableView.findViewById(R.id.xianjia);



            holder.couponPriceView = (TextView)reuseableView.findViewById(R.id.xianjia3);
            holder.originalPriceView = (TextView)reuseableView.findViewById(R.id.yuanjia);
            holder.salesView = (TextView)reuseableView.findViewById(R.id.yuexiao);
            holder.lineView=reuseableView.findViewById(R.id.ls);
            holder.couponBackground=reuseableView.findViewById(R.id.quan_bj);
            holder.roundLayout=(RCRelativeLayout)reuseableView.findViewById(R.id.yuanjiao);
            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();

        }
        try {
            // The divider background is rebuilt on every bind, whether the card is new or reused.
            holder.lineView.setBackgroundDrawable
                    (DrawableUtil.getGradientDrawable(
                            系统相关类.取绝对像素(5),
                            0xffffffff,
                            0xffffffff,
                            -2));
            final JSONObject   beans= items.get(position % items.size());

            String im=beans.optString("good_main_image");
            if(holder.avatarView.getTag()==null)
                holder.avatarView.setTag("");
            // The tag holds the raw image field, not the thumbnail URL that is loaded, so a reused
            // card showing the same product image skips the reload.
            if(!im.equals( holder.avatarView.getTag().toString()))
                imageLoader.displayImage(ImageUrls.toThumbUrl300(
                        im), holder.avatarView, placeholderOptions);

            holder.avatarView.setTag(im);

            holder.originalPriceView.setText("原价"+"¥ "+ beans.optString("good_price"));


            String str2="";
            // The monthly sales come from good_moth_amount when that key exists and from
            // moth_amount otherwise.
            if(beans.has("good_moth_amount"))
                str2=beans.optString("good_moth_amount");
            else
                str2=beans.optString("moth_amount");
            double d=0d;

            // A value that cannot be parsed counts as 0, but the original text is still shown.
            // Only values above 9999 are rewritten: 12345 becomes "1.2万", while 9999 stays as it
            // is.
            try{
                d=Double.parseDouble( str2);
            }catch(Exception e){e.printStackTrace();
                d=0d;
            }
            if(Double.isNaN(d)){
                d=0d;
            }

            if(d>9999d)  {
                DecimalFormat format = new DecimalFormat("#0.0");
                double d2=d/10000d;
                str2=format.format(d2)+"万";
            }
            holder.salesView.setText("月销"+str2);





            String title=beans.optString("good_title");
            holder.titleView.setText(Html.fromHtml(title));
            holder.priceView.setText(""+beans.optDouble("good_price_last_coupon"));

            DecimalFormat format = new DecimalFormat("#0.0");
            try{
                // A missing coupon_price defaults to 0 and is formatted to one decimal, for
                // example 12.34 gives "12.3". The text is then passed through 子文本替换 with ".0". If
                // it parses as zero the badge is hidden; if it cannot be parsed the badge is
                // hidden as well.
                String textstr=format.format(Double.parseDouble(""+beans.optDouble( "coupon_price",0)));
                textstr=文本操作.子文本替换(textstr,".0","");
                if(Double.parseDouble(textstr)==0){
                    holder.couponBackground.setVisibility(View.GONE);
                }else{
                    holder.couponBackground.setVisibility(View.VISIBLE);
                }
                holder.couponPriceView.setText(textstr);
            }catch(NumberFormatException
                    e){e.printStackTrace();
                holder.couponBackground.setVisibility(View.GONE);
            }







            reuseableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new loader is created on every click. Its onResult dismisses the dialog,
                    // then starts TaobaoAuthorizer for error code 122, or otherwise starts
                    // okxiangqing with the result JSON under "json2".
                    orderHelper = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {


                        @Override
                        public void onItems(JSONArray items) {

                        }

                        @Override
                        public void onImages(List<String> list) {

                        }

                        @Override
                        public void onResult(JSONObject resultJSON, int errCode) {
                            if (errCode == 122) {
                                loader.dismiss();
                                new TaobaoAuthorizer(context);
                            } else {
                                loader.dismiss();
                                Intent intent = new Intent(context, okxiangqing.class);
                                intent.putExtra("json2", resultJSON.toString());
                                context.startActivity(intent);

                            }
                        }
                    });
                    try {
                        // good_item_id is required: getString throws when it is absent and nothing
                        // is opened. The coupon id falls back to optString's default.
                        JumpHelper.openDetailPageWithActivity((Activity) context, null, beans.getString("good_item_id"), beans.optString("coupon_activity_id"), "");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });
        }catch(Exception e){e.printStackTrace();
        }
        // The rounded layout may be missing from the inflated view. When present, its corners are
        // refreshed after every rebind.
        if(holder.roundLayout!=null)
            holder.roundLayout.refreshRoundCorners();
        return reuseableView;
    }

    /**
     * The holder is kept in the card's tag so that reused cards skip the findViewById lookups.
     */
    static class ViewHolder {
        private ShapeImageViewY2 avatarView;
        private TextView titleView;

        private TextView priceView;
        private TextView couponPriceView;
        private TextView originalPriceView;
        private TextView salesView;
        View lineView;
        View couponBackground;
        RCRelativeLayout roundLayout;
    }
}
