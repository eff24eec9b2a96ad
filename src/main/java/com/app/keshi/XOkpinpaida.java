/*
 * Product list item view that inflates its own layout and fills it from a JSON product object in
 * one of two field schemas, chosen by the type field. Type 2 reads the good_* keys through
 * setjson2, and any other type reads keys such as dtitle, jiage and pic through setjson. Both
 * binders skip work when the new JSON serializes to the same hash as the stored data. Otherwise
 * they set the title, prices, label badges, coupon, sales and brokerage text, then load a
 * thumbnail through loadImage. A click opens a detail page from the stored data. Non-type-2 items
 * that cannot be opened directly are fetched first through requestDetail, so set类型 must run before
 * binding and clicking.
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
import com.lormemex.zsq.update.AppUtils;
import com.im.EmojiLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 封装的商品列表项控件
 * */
public class XOkpinpaida extends LinearLayout   {



	Context context;
	public ImageView avatar;
	public TextView titleView;
	public TextView couponView;
	public TextView currentPrice;
	public TextView originalPrice;
	public TextView shopView;
	public TextView burstView;
	public TextView salesView;
	View groupView;
	View bundleView;
	View couponBg;
	public TextView newView;
	View brokerageBg;
	public TextView brokerageView;
	/**
	 * Selects both the binding schema and the click path; 2 means the good_* schema, and the
	 * default 0 means the other one.
	 */
	int type=0;
	/**
	 * Last bound product, which the click handler reads; it becomes an empty object when null is
	 * bound.
	 */
	JSONObject data;
	GoodsAdapter5.ItemClickListener listener;
    LoadingDialog loadingDialog;
	public XOkpinpaida(Context context) {
		this(context, null);
	}

	/**
	 * The context is later cast to Activity on click, so this view must be created with an
	 * Activity context.
	 */
	public XOkpinpaida(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.xblist22_pinpai5, this);
		loadingDialog=new LoadingDialog(context);
		avatar =  (ImageView) findViewById(R.id.avater);
		titleView = (TextView) findViewById(R.id.biaoti);
		couponView = (TextView) findViewById(R.id.quan);
		currentPrice = (TextView) findViewById(R.id.xianjia);
		originalPrice = (TextView) findViewById(R.id.yuanjia);
		shopView = (TextView) findViewById(R.id.qijiandian);
		burstView = (TextView) findViewById(R.id.baomai);
		salesView = (TextView) findViewById(R.id.yishou);
		groupView = findViewById(R.id.jvhuasuan);
		bundleView = findViewById(R.id.taoqianggou);
		couponBg =  findViewById(R.id.quan_bj);
		newView = (TextView) findViewById(R.id.xinpin);
		brokerageBg = findViewById(R.id.jrt_yjjfs_bj);
		brokerageView = (TextView) findViewById(R.id.jrt_yjjfs);
		setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Activity a= (Activity) context;
				// Type 2 items carry their own item id and main image, so the detail page opens
				// directly with an empty third argument.
				if(type==2)
				{
					String shangpinid=data.optString("good_item_id");
					String img=data.optString("good_main_image");
					JumpHelper.openDetailPageWithActivity(a, avatar,shangpinid,"",img);
				}
				else
				{
					String goodId= data.optString("id");
					String url=data.optString("pic");
					// 无法直接跳转时请求商品详情
					if(!JumpHelper.openDetailPage(a, avatar,goodId,url))
					{
						loadingDialog.show();
						requestDetail(goodId);
					}
     			}
			}

		});	
	}





	// 请求商品详情并打开详情页
	public void requestDetail(final String Id){
		// The dialog is shown here and again after the request starts; onResult dismisses it for
		// every state.
		loadingDialog.show();





           new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onResult(JSONObject resultObj, int state) {   loadingDialog.dismiss();
				// State 122 only triggers a new TaobaoAuthorizer and opens no page.
				if (state == 122) {
					new TaobaoAuthorizer(context);//授权

					return;
				}

				// Only states 200 and 116 start okxiangqing, passing the whole result object as
				// the "json2" string extra; any other state just closes the dialog.
				if (state == 200 ||
						state == 116) {
					Intent intent = new Intent(context, okxiangqing.class);
					intent.putExtra("json2", resultObj.toString());
					context.startActivity(intent);
	            	}}

            @Override
            public void onItems(JSONArray items) {


            }

			@Override
			public void onImages(List<String> imageUrls) {

			}

        }).loadDataokeDetail(Id);
          loadingDialog.show();

	}
	public void setjson2( JSONObject arg0 ) {
		// Null hides the item but keeps its space (INVISIBLE), and resets data so the next
		// non-null item is not mistaken for the previous one.
		if(arg0== null){
			setVisibility(View.INVISIBLE);

			data = new JSONObject();


			return ;
		}
		setVisibility(View.VISIBLE);

		if (data== null){
			data = new   JSONObject();

		}
		// Comparing hashes of the serialized JSON skips rebinding when a list reuses this view for
		// the same item.
		if (data.toString().hashCode() != arg0.toString().hashCode()){
			String yangshi="[天猫]";
			// A good_istmall value of 1 gives the "[天猫]" prefix; any other value, including a
			// missing key, gives "[淘宝]".
			if(arg0.optInt("good_istmall")==1){
				yangshi="[天猫]";
			}else{
				yangshi="[淘宝]";
			}




			String titleStr = yangshi + arg0.optString("good_short_title");

			EmojiLoader.setEmojiText (titleView,titleStr);
			// One decimal place for the 万 (ten-thousand) abbreviation below, for example 12.3456
			// becomes "12.3".
			DecimalFormat df=new DecimalFormat("#0.0");



			// The ¥ sign is wrapped in two small tags so it renders smaller than the price digits
			// that follow it.
			currentPrice.setText(Html.fromHtml  (
					"<small>"
							+ "<small>"
							+ "<a>"+'¥'+"</a>"
							+ "</small>"
							+ "</small>"

							+ "<a>"+arg0.optString("good_price_last_coupon")+"</a>"
			));

			originalPrice.setText(Html.fromHtml  (
					"<small>"
							+ "<small>"
							+ "<a>"+'¥'+"</a>"
							+ "<small/>"
							+ "</small>"

							+ "<a>"+arg0.optString("good_price")+"</a>"
			));
			AppUtils.setStrikeThrough(originalPrice);

			// A missing label array is treated as empty, so every badge below ends up hidden.
			JSONArray labels = arg0.optJSONArray("underPriceLabels");
			if (labels == null) {
				labels = new JSONArray();
			}
			boolean isGroup = false;//聚划算
			boolean isBundle = false;//淘抢购
			boolean isShop = false;//旗舰店
			boolean isBurst = false;//爆卖
			boolean isNew = false;
			for (int i = 0; i < labels.length(); i++) {
				try {
					// Each label is matched independently, so one item can show several badges; an
					// entry that is not an object with "val" is logged and skipped.
					String label = labels.getJSONObject(i).getString("val");
					if (label.equals("旗舰店")) {
						isShop = true;
					}
					if (label.equals("爆卖")) {
						isBurst = true;
					}
					if (label.equals("聚划算")) {
						isGroup = true;
					}
					if (label.equals("淘抢购")) {
						isBundle = true;
					}
					if (label.equals("新品")) {
						isNew = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			groupView.setVisibility(isGroup ? View.VISIBLE : View.GONE);
			bundleView.setVisibility(isBundle ? View.VISIBLE : View.GONE);
			shopView.setVisibility(isShop ? View.VISIBLE : View.GONE);
			burstView.setVisibility(isBurst ? View.VISIBLE : View.GONE);
			newView.setVisibility(isNew ? View.VISIBLE : View.GONE);

			// Stored only after the badges are set, so a failure above leaves the old data for the
			// next hash comparison.
			data=arg0;

			String quanmina = arg0.optString("coupon_price");
			// Any non-empty coupon value is shown with 元 appended, for example "5" becomes "5元";
			// an empty or missing one hides the coupon background.
			if(quanmina.length()>0){
				couponBg.setVisibility(View.VISIBLE);
				couponView.setText(quanmina +"元");
			}else{
				couponBg.setVisibility(View.GONE);
			}

			String quan = arg0.optString("good_comments");
			String xiaoliang = arg0.optString("good_moth_amount");

			// Only counts longer than four characters are abbreviated: "123456" becomes 12.3456,
			// which shows as "12.3万", while "9999" is shown as is.
			if(xiaoliang.length()>4)
			{
				double a=Double.parseDouble(xiaoliang);
				if(Double.isNaN(a)){a=0;};
				a=a/10000;
				xiaoliang=df.format(a)+"万";
			}


			// In this schema the comment count is shown raw, without the 万 abbreviation.
			salesView.setText("已售"+ "\t" + xiaoliang + "\t|" + "\t" + quan);

			// Presence of the key, not its value, decides visibility; the value is printed as a
			// double, so 3 shows as "¥3.0".
			if(!arg0.has("buy_brokerage"))
			{
				brokerageBg.setVisibility(View.GONE);
			}else {
				double jsd = arg0.optDouble("buy_brokerage");
				brokerageBg.setVisibility(View.VISIBLE);
				brokerageView.setText("¥"+jsd);
			}
			// Reads the image from data, which now equals arg0.
			loadImage(ImageUrls.toThumbUrl300(data.optString("good_main_image")), avatar, R.drawable.mmrr, R.drawable.mmrr);
		}
	}



	public void setjson( JSONObject arg0) {

		// Type 2 delegates entirely to setjson2, so this method's keys only apply to other types.
		if(type==2)
		{
			setjson2(arg0);
			return;
		}
		if(arg0== null){
			setVisibility(View.INVISIBLE);

			data = new  JSONObject();

			return ;
		}
		setVisibility(View.VISIBLE);
		if (data== null){
			data = new   JSONObject();

		}
		if (data.toString().hashCode() != arg0.toString().hashCode()){
			String yangshi="[天猫]";
			if(arg0.optInt("tmall")==1){
				yangshi="[天猫]";
			}else{
				yangshi="[淘宝]";
			}




			String titleStr = yangshi + arg0.optString("dtitle");

			EmojiLoader.setEmojiText (titleView,titleStr);

			DecimalFormat df=new DecimalFormat("#0.0");

			currentPrice.setText(Html.fromHtml  (
					"<small>"
							+ "<small>"
							+ "<a>"+'¥'+"</a>"
							+ "</small>"
							+ "</small>"

							+ "<a>"+arg0.optString("jiage")+"</a>"
			));

			originalPrice.setText(Html.fromHtml  (
					"<small>"
							+ "<small>"
							+ "<a>"+'¥'+"</a>"
							+ "<small/>"
							+ "</small>"

							+ "<a>"+arg0.optString("yuanjia")+"</a>"
			));
			AppUtils.setStrikeThrough(originalPrice);

			JSONArray labels = arg0.optJSONArray("underPriceLabels");
			if (labels == null) {
				labels = new JSONArray();
			}
			boolean isGroup = false;//聚划算
			boolean isBundle = false;//淘抢购
			boolean isShop = false;//旗舰店
			boolean isBurst = false;//爆卖
			boolean isNew = false;
			for (int i = 0; i < labels.length(); i++) {
				try {
					String label = labels.getJSONObject(i).getString("val");
					if (label.equals("旗舰店")) {
						isShop = true;
					}
					if (label.equals("爆卖")) {
						isBurst = true;
					}
					if (label.equals("聚划算")) {
						isGroup = true;
					}
					if (label.equals("淘抢购")) {
						isBundle = true;
					}
					if (label.equals("新品")) {
						isNew = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			groupView.setVisibility(isGroup ? View.VISIBLE : View.GONE);
			bundleView.setVisibility(isBundle ? View.VISIBLE : View.GONE);
			shopView.setVisibility(isShop ? View.VISIBLE : View.GONE);
			burstView.setVisibility(isBurst ? View.VISIBLE : View.GONE);
			newView.setVisibility(isNew ? View.VISIBLE : View.GONE);

			data=arg0;

			String quanmina = arg0.optString("quanJine");
			if(quanmina.length()>0){
				couponBg.setVisibility(View.VISIBLE);
				couponView.setText(quanmina +"元");
			}else{
				couponBg.setVisibility(View.GONE);
			}

			String quan = arg0.optString("comment");
			// Unlike setjson2, the comment count here is abbreviated the same way as sales, for
			// example "45678" becomes "4.6万".
			if(quan.length()>4)
			{
				double a=Double.parseDouble(quan);
				if(Double.isNaN(a)){a=0;};
				a=a/10000;
				quan=df.format(a)+"万";
			}
			String xiaoliang = arg0.optString("xiaoliang");

			if(xiaoliang.length()>4)
			{
				double a=Double.parseDouble(xiaoliang);
				if(Double.isNaN(a)){a=0;};
				a=a/10000;
				xiaoliang=df.format(a)+"万";
			}


			// Comments get a "评价" label here, which setjson2 omits.
			salesView.setText("已售" + "\t" + xiaoliang + "\t|" + "\t评价" + quan);
			if(!arg0.has("buy_brokerage"))
			{
				brokerageBg.setVisibility(View.GONE);
			}else {
				double jsd = arg0.optDouble("buy_brokerage");
				brokerageBg.setVisibility(View.VISIBLE);
				brokerageView.setText("¥"+jsd);
			}
			loadImage(ImageUrls.toThumbUrl300(data.optString("pic")), avatar, R.drawable.mmrr, R.drawable.mmrr);
		}

	}


	/**
	 * Holds the URL last requested, so rebinding an item with the same image does not reload it.
	 */
	String lastUrl = "";
	public void loadImage(String url, ImageView imageView, int loadingResId, int errorResId) {
		if (url.equals(lastUrl)) return;
		lastUrl = url;
		// GIF URLs, matched by either case of the extension, go through Glide with a crossfade and
		// a disk cache of the decoded resource. Every other URL goes through Universal Image
		// Loader, which receives only loadingResId.
		if (url.contains(".gif") || url.contains(".GIF")) {
			RequestOptions options = new RequestOptions()
					.placeholder(loadingResId)
					.error(errorResId)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(getContext()).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView, application.buildDisplayOptions(loadingResId));
		}
	}







	/**
	 * Stores the listener for later use.
	 */
	public void setOn一份购返回(GoodsAdapter5.ItemClickListener listener) {
		this.listener = listener;
	}
	public void set类型(int type){
		this.type=type;
	}
}
