/*
 * Shows one product card built from a JSON object and opens product details when the card is
 * tapped. setjson fills the label, price and badge views, stores the object and loads the
 * thumbnail. The click handler reads "id" and "pic" from that stored object, so setjson must run
 * before any click. The handler tries JumpHelper first and falls back to requestDetail, which
 * loads detail data and acts on the result code. loadImage remembers the last URL so repeated
 * binds do not reload the image.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XOkpinpai extends LinearLayout {
	public ImageView avatarView;
	/**
	 * Last URL handed to loadImage; a call with the same URL returns early.
	 */
	String currentImageUrl = "";
	public TextView newArrivalView;
	public TextView discountView;
	View juhuasuanView;
	View taoqianggouView;
	public TextView currentPriceView;
	public TextView originalPriceView;
	public TextView flagshipView;
	public TextView freeShippingView;

	GoodsAdapter5.ItemClickListener listener;
	LoadingDialog loadingHelper;
	/**
	 * Product data last applied by setjson; null until setjson first runs.
	 */
	JSONObject jsonObject;
	Context context;

	public XOkpinpai(Context context) {
		this(context, null);
	}

	public XOkpinpai(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this as the parent attaches the layout's children to this LinearLayout,
		// so root is this view.
		View root = LayoutInflater.from(context).inflate(R.layout.xblist22_pinpai ,this);
		this.loadingHelper = new LoadingDialog(context);
		this.avatarView = (ImageView) root.findViewById(R.id.avater);
		this.newArrivalView = (TextView) root.findViewById(R.id.xinpin);
		this.discountView = (TextView) root.findViewById(R.id.zhekou);
		this.currentPriceView = (TextView) root.findViewById(R.id.xianjia);
		this.originalPriceView = (TextView) root.findViewById(R.id.yuanjia);
		this.flagshipView = (TextView) root.findViewById(R.id.qijiandian);
		this.freeShippingView = (TextView) root.findViewById(R.id.baomai);
		this.juhuasuanView = root.findViewById(R.id.jvhuasuan);
		this.taoqianggouView = root.findViewById(R.id.taoqianggou);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String goodsId = jsonObject.optString("id");
				final String simplePic = jsonObject.optString("pic");
				// A false result means JumpHelper did not open a page, so the details are fetched
				// here instead.
				boolean flag = JumpHelper.openDetailPage((Activity) context, avatarView, goodsId, simplePic);
				if(!flag){
                    loadingHelper.show();
                    requestDetail(goodsId);
                }
			}
		});
	}

	public void requestDetail(String mGid) {
        loadingHelper.show();
        new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onItems(JSONArray items) {

            }

            @Override
            public void onImages(List<String> images) {

            }

            @Override
            public void onResult(JSONObject data, int code) {
                // The dialog is dismissed for every result code before the code is checked.
                loadingHelper.dismiss();
                // Code 122 creates a TaobaoAuthorizer. Codes 200 and 116 open okxiangqing with the
                // data serialized under "json2". Any other code only closes the dialog.
                if(code == 122){
                    new TaobaoAuthorizer(context);
                } else if (code == 200 || code == 116) {
                    Intent intent = new Intent(context, okxiangqing.class);
                    intent.putExtra("json2", data.toString() );
                    context.startActivity(intent);
                }
            }
        }).loadDataokeDetail(mGid);
        loadingHelper.show();
    }


	public void setjson(final JSONObject json) {
		// Null hides the card but keeps its space, and resets the stored data to an empty object.
		if(json == null) {
			setVisibility(View.INVISIBLE);
			jsonObject = new JSONObject();
			return;
		} else {
			setVisibility(View.VISIBLE);
		}

		if(jsonObject == null){
		    jsonObject = new JSONObject();
        }
		String current = jsonObject.toString();
		String orign = json.toString();
		// 内容未变化时不重复刷新
		if(current.hashCode() == orign.hashCode()) {
			return;
		}
		// One decimal place, so a discount of 9 is shown as "9.0折".
		DecimalFormat df = new DecimalFormat("#0.0");
		JSONObject l1 = json.optJSONObject("goodsLabelOne");
		if(l1 == null){
			l1 = new JSONObject();
		}
		if(l1.length() > 0){
			newArrivalView.setText(l1.optString("val"));
			newArrivalView.setVisibility(View.VISIBLE);
		} else {
			newArrivalView.setVisibility(View.GONE);
		}
		// optDouble gives NaN when the key is missing or not numeric; turning that into 0 hides
		// the discount view.
		double discount = json.optDouble("discount");
		if(Double.isNaN(discount)){
			discount = 0;
		}
		if(discount > 0){
			discountView.setText(df.format(discount) + "折");
			discountView.setVisibility(View.VISIBLE);
		} else {
			discountView.setVisibility(View.GONE);
		}
 
		currentPriceView.setText(Html.fromHtml("<small><small><a>¥</a></small></small>"
				 + "<a>" + json.optString("jiage") + "</a>"));

		originalPriceView.setText(Html.fromHtml("<small><small><a>¥</a><small/></small>"
				+ "<a>" + json.optString("yuanjia") + "</a>"));
		JSONArray goodsLabels = json.optJSONArray("goodsLabels");
		if(goodsLabels == null){
			goodsLabels = new JSONArray();
		}
		boolean hasFlagshipShop = false;
		boolean hasHotSell = false;
		boolean has_jvhuasuan = false;
		boolean has_taoqiang = false;
		// An entry that is not an object or has no "val" throws JSONException; it is printed and
		// skipped, and the loop goes on.
		for(int i = 0;i < goodsLabels.length();i++){
			try {
				String val = goodsLabels.getJSONObject(i).getString("val");
				if(val.equals("旗舰店")) {
					hasFlagshipShop = true;
				}
				if(val.equals("爆卖")) {
					hasHotSell = true;
				}
				if(val.equals("聚划算")){
					has_jvhuasuan = true;
				}
				if(val.equals("淘抢购")){
					has_taoqiang = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Each badge view shows only if a label with its exact text was found.
		juhuasuanView.setVisibility(has_jvhuasuan ? VISIBLE :GONE );
		taoqianggouView.setVisibility(has_taoqiang ? VISIBLE :GONE );
		flagshipView.setVisibility(hasFlagshipShop ? View.VISIBLE :
				View.GONE);
		freeShippingView.setVisibility(hasHotSell ? View.VISIBLE : View.GONE);
		// Stored only after the views are updated, so the next setjson compares against this
		// object and clicks use it.
		jsonObject = json;
		// mmrr serves as both the placeholder and the error image for the thumbnail.
		String picUrl = ImageUrls.toThumbUrl300(jsonObject.optString("pic"));
		loadImage(picUrl, avatarView, R.drawable.mmrr ,
				R.drawable.mmrr);
	}


	public void loadImage(String mImgUrl, ImageView imageView, int defaultImageId,
			int errorImageId) {
		// mImgUrl must not be null, because equals is called on it.
		if (mImgUrl.equals(currentImageUrl)) {
			return;
		}
		currentImageUrl = mImgUrl;
		// URLs containing ".gif" or ".GIF" go through Glide, which caches the decoded resource on
		// disk and cross-fades it in. All other URLs go through Universal Image Loader with
		// options from application.buildDisplayOptions.
		if(mImgUrl.contains(".gif") || mImgUrl.contains(".GIF")){
			Glide.with(getContext()).load(mImgUrl)
					.apply(new RequestOptions()
							.placeholder(defaultImageId)
							.error(errorImageId)
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE))
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		}else {
			ImageLoader.getInstance().displayImage(mImgUrl, imageView,
					application.buildDisplayOptions(defaultImageId));
		}
	}
	
	public void setOn一份购返回(GoodsAdapter5.ItemClickListener listener){
		this.listener = listener;
	}
}
