/*
 * Shows a dialog that lists share templates from ShareTemplateStore. The user can copy a template
 * filled with product values or open it for editing, and the chosen list position is remembered as
 * the saved template id. Static helpers read a template's title, content or id by list position,
 * and read or write that saved position. fillTemplate turns template text plus product values into
 * the final copy text; NetTemplateSelectDialog uses it as well. showWithContent reloads the
 * templates through refresh, stores the product values in fields that the click handlers read,
 * preselects the saved position and shows the dialog.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.Shengcheng;
import com.lormemex.zsq.Xiugaimuban;
import com.lormemex.zsq.database.ShareTemplateStore;
import com.lormemex.zsq.shipei.SelectablePostAdapter;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

public class TemplateSelectDialog {

	Context context;
	SelectCallback listener;

	RecyclerView recyclerView; GridLayoutManager layoutManager; SelectablePostAdapter adapter;

	FilterDialog dialog;

	public interface SelectCallback {
		void onSelected();
	}

	/**
	 * The argument is a position in the padded template list, not the template's own "id" value;
	 * getContent and getId look it up the same way.
	 */
	public static String  getTitle(int id){
		return ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().getTemplates().get(id).get("标题")				.toString();
	}
	public static String  getContent(int id){
		return ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().getTemplates().get(id).get("内容")				.toString();
	}

	public static String  getId(int id){
		return ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().getTemplates().get(id).get("id")				.toString();
	}
	/**
	 * Returns 0 when nothing has been saved, so the first template is preselected by default. The
	 * value is a list position written by saveTemplateId.
	 */
	public static int getSavedTemplateId(){
		return  StorageUtil.getInt2("peizhi","xfmbbjid",0);
	}
	public static void saveTemplateId(int id){
		StorageUtil.putInt("peizhi","xfmbbjid",id);
	}

	public TemplateSelectDialog(Context context,  SelectCallback listener ) {

		this.context = context;
		this.listener = listener;


		this.dialog  = new FilterDialog(this.context, "选择模板", "", "取消","使用", "", new StringCallback() {
			@Override
			public void onCancel(String string) {

			}

			// Of the three callbacks only onFailure acts: it stores the selected position and then
			// notifies the listener.
			@Override
			public void onFailure(String string) {
				saveTemplateId(adapter.selectedIndex);
				TemplateSelectDialog.this.listener.onSelected();
			}

			@Override
			public void onSuccess(String string) {

			}
		});

		dialog.messageView.setVisibility(View.GONE);
		dialog.extraLayout.setVisibility(View.VISIBLE);
		dialog.root.setBackgroundDrawable(DrawableUtil.roundRectDrawable(系统相关类.取绝度像素(10),-1,-1,-2));

		dialog.messageView.setTextColor(0xFF000000);
		dialog.messageView.setTextSize(16);
		dialog.messageView.setGravity(Gravity.FILL);

		styleFirstButton(14,0xFF000000,Color.WHITE, Color.parseColor("#DDDDDD"));
		styleSecondButton(14,Color.WHITE, Color.parseColor("#EF3233"), Color.parseColor("#AAEF3233") );

		recyclerView = new  RecyclerView(this.context);
		layoutManager = new GridLayoutManager(this.context,1);

		recyclerView.setLayoutManager(layoutManager);

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
			@Override
			public int getSpanSize(int i) {
				return 1;
			}
		});

		adapter = new SelectablePostAdapter(context, new SelectablePostAdapter.OnItemActionListener() {
			@Override
			public void onEditClick(int i) {
				// The position is sent as "id" together with six of the eight product fields. The
				// cast requires an Activity context, and that Activity receives the result under
				// request code 26.
				Intent intent = new Intent(   TemplateSelectDialog.this.context, Xiugaimuban.class);
				intent.putExtra("id",i);
				intent.putExtra("title",title);
				intent.putExtra("price",price);
				intent.putExtra("endPrice",endPrice);
				intent.putExtra("desc",desc);
				intent.putExtra("tkl",tkl);
				intent.putExtra("url",url);

				((Activity) TemplateSelectDialog.this.context).startActivityForResult(intent, 26);
			}

			@Override
			public void onCopyClick(int i) {

				// Reads the content through getContent, straight from the store rather than from
				// adapter.items, then fills it with the current product fields.
				系统相关类.置剪贴板文本(fillTemplate( getContent(i),title,price,endPrice,desc,url,tkl,sales,couponValue));
				系统相关类.弹出提示("文案已复制");
				if(adapter.editHidden){
					dialog.dismiss();
				}
			}
		});
		recyclerView.setAdapter(adapter);

		dialog.extraLayout.setPadding(0,系统相关类.取绝对像素(10),0,0 );
		dialog.titleView.setTextColor(0xff000000);
		dialog.extraLayout.addView(recyclerView, -1,系统相关类.取绝对像素(268));


		// Assigns the store's template list directly. refresh repeats this, so templates changed
		// elsewhere, for example on the edit screen, appear the next time the dialog is shown.
		adapter.items =  ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().getTemplates();

	}

	/**
	 * Measures with a huge AT_MOST height so the view grows to its content instead of scrolling;
	 * the shift keeps the value clear of MeasureSpec's mode bits.
	 */
	public class NoScrollListView extends RecyclerView {
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}

		protected NoScrollListView() {
			super(null);
		}
	}


	/**
	 * buttonMode picks the left button's background. Mode 0 rounds the last four radius entries,
	 * mode 1 the last two, and mode 2 uses a zero-radius rounded rect; other modes leave the
	 * button as is.
	 */
	public void styleFirstButton(final int fontSize,int textColor, int fillColor, int lineColor){
		switch (dialog.buttonMode){
			case 0:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.cornersDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},fillColor, lineColor));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(fontSize);
				break;
			case 1:

				dialog.leftButton.setBackgroundDrawable(DrawableUtil.cornersDrawable(new float[]{0, 0, 0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10)},fillColor, lineColor));

				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(fontSize);
				break;
			case 2:

				dialog.leftButton.setBackgroundDrawable(DrawableUtil.roundRectDrawable(0,fillColor, lineColor,-2));
				dialog.leftButton.setTextColor(textColor);
				dialog.leftButton.setTextSize(fontSize);
				break;
		}
	}

	/**
	 * The middle button is styled only in modes 1 and 2.
	 */
	public void styleSecondButton(final int fontSize,int textColor, int fillColor, int lineColor){
		switch (dialog.buttonMode){
			case 1:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.cornersDrawable(new float[]{0, 0, 0, 0, 系统相关类.取绝度像素(10), 系统相关类.取绝度像素(10), 0, 0},fillColor, lineColor));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(fontSize);
				break;
			case 2:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.roundRectDrawable(0,fillColor, lineColor,-2));
				dialog.middleButton.setTextColor(textColor);
				dialog.middleButton.setTextSize(fontSize);
				break;
		}
	}

	/**
	 * Must be set before showWithContent. refresh then keeps editHidden true and hides the middle
	 * button; it never shows the button again.
	 */
	public boolean hideBottomButton = false;
	public void refresh() {

		if(hideBottomButton){
			adapter.editHidden = true;

			dialog.middleButton.setVisibility(View.GONE);

		}


		// Reloaded on every refresh so the list matches the store when shown.
		adapter.items =  ShareTemplateStore.getInstance(AppContext.getContext()).padTemplates().getTemplates();

		adapter.refreshItems();
	}

	/**
	 * Product values used to fill placeholders. They start empty and are set by showWithContent.
	 */
	String title = "";
	String price = "";
	String endPrice = "";
	String desc = "";
	String tkl = "";
	String url = "";
	String sales = "";
	String couponValue = "";

	public void showWithContent(String title,String price,String endPrice,String tkl,String desc,String url,String sales,String couponValue   ) {

		// refresh only reloads and redraws the list, so running it before the fields are assigned
		// does not change the copy text.
		refresh();
		this.title = title;
		this.price = price;
		this.endPrice = endPrice;
		this.desc = desc;
		this.tkl = tkl;
		this.url = url;
		this.sales = sales;
		this.couponValue = couponValue;

		adapter.selectedIndex = getSavedTemplateId();
		dialog.show();

	}


	/**
	 * Replaces two placeholder styles in sequence: first the {name} forms, then the #name# forms.
	 * Sales and couponValue exist only in the #name# style, and each random-emoji marker gets its
	 * own emoji.
	 */
	public static String fillTemplate(String templateContent,String title,String price ,String endPrice, String desc, String url,String tkl,String sales,String couponValue) {
		String desc2 = "";
		String desc3 = "";
		// the late-night notice moves in front of the title when the template has one, else it stays with the description
		if(desc.startsWith("深夜福利，先抢券，0点后下单,")){
			// The choice looks only for "#宝贝标题#". Take desc "深夜福利，先抢券，0点后下单,好吃": with
			// "#宝贝标题#\n#推荐语#" the notice and a newline go before the title and "好吃" is left as the
			// reason. With "{title}\n{desc}" the title stays plain, and {desc} becomes the notice,
			// a comma, a newline and "好吃".
			if(templateContent.contains("#宝贝标题#"))
			desc2 = "深夜福利，先抢券，0点后下单\n";
			else
			desc3 = "深夜福利，先抢券，0点后下单,\n";
		}

		// desc2 stays empty unless the branch above chose it.
		String text2 = 文本操作.子文本替换(templateContent,"{title}",desc2+ title);
		text2 = 文本操作.子文本替换(text2,"{price}",price);
		text2 = 文本操作.子文本替换(text2,"{endPrice}",endPrice);
		text2 = 文本操作.子文本替换(text2,"{desc}",文本操作.子文本替换(desc,"深夜福利，先抢券，0点后下单,",desc3));
		text2 = 文本操作.子文本替换(text2,"{url}"	, url);
		text2 = 文本操作.子文本替换(text2,"{tkl}",  tkl );


		// Tests the raw desc, so a desc holding only the notice prefix still produces the "【推荐理由】"
		// label, followed by just the notice or by nothing.
		if (desc.length()>0){
			text2 = 文本操作.子文本替换(text2,"{descs}",   "\n【推荐理由】"+文本操作.子文本替换(desc,"深夜福利，先抢券，0点后下单,",desc3));
		}else{
			text2 = 文本操作.子文本替换(text2,"{descs}", ""  );
		}


		// The labels are added even when url or tkl is empty.
		text2 = 文本操作.子文本替换(text2,"{urls}", "【优惠下单地址】:"+url+"\n"  );
		text2 = 文本操作.子文本替换(text2,"{tkls}", "【淘口令】:"+tkl );

		// 7 is the length of "{emoji}". For "a{emoji}b", index is 1, head is the single char "a",
		// and tail starts at 8 and takes 9 - 1 - 7 = 1 char, "b".
		while (text2.contains("{emoji}")){
			int index = 文本操作.寻找文本(text2,"{emoji}",0);

			String head = 文本操作.取文本中间(text2,0,index);
			String tail = 文本操作.取文本中间(text2,index+7,text2.length()-index-7);
			String emoji = Shengcheng.randomEmoji();

			text2 = head + emoji+tail;
		}

		// The #name# pass works on the output of the brace pass, so it also sees any text the
		// first pass inserted.
		String text = 文本操作.子文本替换(text2,"#淘口令#", tkl);
		text = 文本操作.子文本替换(text,"#推荐语#",   文本操作.子文本替换(desc,"深夜福利，先抢券，0点后下单,", desc3)   );
		text = 文本操作.子文本替换(text,"#下单链接#", url );
		text = 文本操作.子文本替换(text,"#推荐内容#",   文本操作.子文本替换(desc,"深夜福利，先抢券，0点后下单,",desc3));
		text = 文本操作.子文本替换(text,"#宝贝标题#", desc2+ title);
		text = 文本操作.子文本替换(text,"#宝贝原价#", price);
		text = 文本操作.子文本替换(text,"#宝贝券后价#", endPrice);
		text = 文本操作.子文本替换(text,"#优惠券面额#", couponValue);
		text = 文本操作.子文本替换(text,"#宝贝销量#", sales);
		// Works like the {emoji} loop, with the skip length taken from the marker string itself.
		while (text.contains("#随机表情#")){
			int index = 文本操作.寻找文本(text,"#随机表情#",0);

			String head = 文本操作.取文本中间(text,0,index);
			String tail = 文本操作.取文本中间(text,index+"#随机表情#".length(),text.length()-index-"#随机表情#".length());
			String emoji = Shengcheng.randomEmoji();

			text = head + emoji+tail;
		}

		return text;
	}




}
