/*
 * Lets the user edit the share-text template stored under key fxmb in zsq.ini inside the app's SJ
 * cache directory. onCreate loads the stored template, or defaultTemplate when none is saved, into
 * the edit box. It turns each insert link in the help text into an InsertTextSpan that drops its
 * token into the box at the cursor, and it wires the preview and save buttons. Preview fills the
 * tokens from fixed sample product values and shows the result in a FilterDialog that can also
 * call saveTemplate. Saving writes the box text back, sets result code 2 and closes the screen.
 */
package com.lormemex.zsq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.keshi.FilterDialog;
import com.app.keshi.StringCallback;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.系统相关类;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Xiugaimuban2 extends okActivity {

	EditText edt_shape_content;
	TextView explainView;
	TextView tv_preview_and_save;
	TextView tv_takeeffect_save;
	TextView gengduo;
	TextView dbt;
	View fragment_mine_login_nameTv_img;
	File cacheDir;
	/**
	 * Sample product values used only to fill the preview text; they are never written with the
	 * template.
	 */
	String title = "";
	String originalPrice = "";
	String yhjhouprice = "";
	String desc ="";


	public static final int[] emojiCodes = {
			0x1F601,0x1F603,0x1F604,0x1F606,0x1F609,0x1F60A,0x1F60B,0x1F60D,
			0x1F618,0x1F61A,0x1F61C,0x1F61D,0x1F63B,0x270A,0x270B,0x270C,
			0x2764,0x2665,0x1F331,0x1F337,0x1F339,0x1F339,0x1F33A,0x1F33B,
			0x1F33C,0x1F33E,0x1F33F,0x1F340,0x1F341,0x1F342,0x1F343,0x1F344,
			0x1F345,0x1F347,0x1F348,0x1F349,0x1F34A,0x1F34C,0x1F34D,0x1F34E,
			0x1F34F,0x1F351,0x1F352,0x1F353,
	};



	/**
	 * Key under which this instance is registered in ActivityCache, built in onCreate from the
	 * cache's lastTimestamp. Both finish and onDestroy remove it, so the entry is dropped
	 * whichever of them runs.
	 */
	String pageTag="";
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCache.getInstance().remove(pageTag);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityCache.getInstance().remove(pageTag);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageTag ="Xiugaimuban"+ ActivityCache.getInstance().lastTimestamp;
		ActivityCache.getInstance().add(pageTag,this);
		setContentView(R.layout.bianjimuban);
		StatusBarHelper.applyImmersive(this,new View[]{findViewById(R.id.chenjin)});
		ImageView imageView = (ImageView)this.findViewById(R.id.houtui);
		imageView.setColorFilter(0xFF000000);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		try {
			title = "【猫人】光腿神器加绒打底裤400g";
			originalPrice = "69.60";
			yhjhouprice = "24.60";
			desc = "可领取3张券多买几条精美盒装柔软舒适丝般柔滑防勾丝抗起球提臀显瘦不掉档上身立马瘦10斤还原您的妙曼身姿赠运费险";

		}catch (Exception e){
			e.printStackTrace();
			finish();
			return;
		}

		fragment_mine_login_nameTv_img = (View)findViewById(R.id.fragment_mine_login_nameTv_img);
		fragment_mine_login_nameTv_img.setVisibility(View.GONE);

		dbt = (TextView)findViewById(R.id.dbt);
		dbt.setText("修改模板");
		dbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});



		this.explainView = (TextView)this.findViewById(R.id.tv_explain);
		gengduo = (TextView) findViewById(R.id.gengduo);
		gengduo.setVisibility(View.VISIBLE);
		gengduo.setTextColor(0xFF000000);
		gengduo.setText("默认");
		// The 默认 button only resets the box to defaultTemplate; nothing is stored until
		// saveTemplate runs.
		gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edt_shape_content.setText(defaultTemplate);
			}
		});

		String keyestring="";

		// Each line pairs a grey description with a link whose href is the exact token to insert,
		// such as {price}. The href is read back later as the text of an InsertTextSpan.
		keyestring = "<font color=\"#666666\">{title}表示商品标题</font>"+"<a href=\"{title}\">插入</a>"+"<br>";
		keyestring = keyestring + "<font color=\"#666666\">{price}表示在售价格</font>"+"<a href=\"{price}\">插入</a>"+"<br>";
		keyestring = keyestring + "<font color=\"#666666\">{endPrice}表示券后价格</font>"+"<a href=\"{endPrice}\">插入</a>"+"<br>";
		keyestring = keyestring + "<font color=\"#666666\">#推荐语#表示商品推荐语</font>"+"<a href=\"#推荐语#\">插入</a>"+"<br>";
		keyestring = keyestring + "<font color=\"#666666\">#下单链接#表示下单地址</font>"+"<a href=\"#下单链接#\">插入</a>"+"<br>";
		keyestring = keyestring + "<font color=\"#666666\">#淘口令#表示淘口令</font>"+"<a href=\"#淘口令#\">插入</a>"+"<br>";



		this.explainView.setText(Html.fromHtml(keyestring));
		//解析点击事件
		this.explainView.setMovementMethod(LinkMovementMethod.getInstance()) ;
		CharSequence  sequence=explainView.getText();
		// Html.fromHtml yields URLSpans, which would treat each href as a URL to open. This block
		// copies the text and puts an InsertTextSpan over each link's character range instead.
		if(sequence instanceof Spannable){
			int end = sequence.length();
			Spannable sp = (Spannable)explainView.getText();
			//为每一个超链接替换新的点击事件
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			// clearSpans on the copy removes every span, including the colour spans from the font
			// tags, so only the InsertTextSpans added in the loop remain.
			SpannableStringBuilder style = new SpannableStringBuilder(sequence);
			//去掉超链接样式
			style.clearSpans();
			// Start and end are read from sp, the original text, because the copy holds no spans
			// after clearSpans. Both texts have the same characters, so the ranges line up.
			for(URLSpan urlSpan : urlSpans){
				InsertTextSpan clickableSpan = new InsertTextSpan(urlSpan.getURL().toString());
				style.setSpan(clickableSpan,sp.getSpanStart(urlSpan),sp.getSpanEnd(urlSpan),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			explainView.setText(style);
		}
		// saveTemplate writes to the same zsq.ini path under this directory, so loading and saving
		// must both use cacheDir.
		this.cacheDir = StorageUtils.getOwnCacheDirectory(Xiugaimuban2.this, application.rootDir + "/SJ");

		//文本编辑框 初始化
		this.edt_shape_content = (EditText) this.findViewById(R.id.edt_shape_content); // 插入编辑框
		//初始化原先的设置信息
		String shuoshuo =StorageUtil.getProperty(cacheDir +"/zsq.ini", "fxmb",defaultTemplate);
		this.edt_shape_content.setText(shuoshuo);

		this.tv_preview_and_save = (TextView) this.findViewById(R.id.tv_preview_and_save);
		tv_takeeffect_save = (TextView) this.findViewById(R.id.tv_takeeffect_save);
		tv_takeeffect_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTemplate();
			}
		});
		tv_preview_and_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview substitutes {title}, {price}, {endPrice} and {desc}; tokens such as
				// #淘口令# and #下单链接# stay as typed. Example: {title} 原价{price} becomes the sample
				// title followed by 原价69.60.
				String content = edt_shape_content.getText().toString();
				if(!isValid(content)){return;}
				content = 文本操作.子文本替换(content, "{title}", title);
				content = 文本操作.子文本替换(content, "{price}", originalPrice);
				content = 文本操作.子文本替换(content, "{endPrice}", yhjhouprice);
				content = 文本操作.子文本替换(content, "{desc}", desc);
				// Only onFailure does any work. It calls saveTemplate, which reads the box again,
				// so the raw template is saved and not this filled preview text.
				dialog = new FilterDialog(Xiugaimuban2.this, "", content ,"取消","保存模板","",new StringCallback() {
					@Override
					public void onSuccess(String json) {}
					@Override
					public void onFailure(String json) {
						saveTemplate();
					}
					@Override
					public void onCancel(String json) {}
				});
				dialog.messageView.setPadding(系统相关类.取绝度像素(20),系统相关类.取绝度像素(20),系统相关类.取绝度像素(20),系统相关类.取绝度像素(20));
				dialog.root.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝度像素(10), 0xFFFFFFFF, 0xFFFFFFFF, -2));
				dialog.messageView.setTextColor(0xFF000000);
				dialog.messageView.setTextSize(16);
				dialog.messageView.setGravity(Gravity.FILL);
				// Both styling methods read dialog.buttonMode, so they must run after dialog is
				// assigned and before show.
				styleLeftButton(14,0xFF000000,0xFFFFFFFF,Color.parseColor("#DDDDDD"));
				styleRightButton(14,0xFFFFFFFF,Color.parseColor("#ff3100"),Color.parseColor("#AAff3100"));
				dialog.show();
			}
		});

	}

	/**
	 * Used as the fallback when zsq.ini has no fxmb entry, and as the text the 默认 button restores.
	 * Field initialisers run during construction, so it is set before onCreate reads it.
	 */
	String defaultTemplate = "{title}\n----原价{price}元 券后【{endPrice}元】----\n复制本段信息打开『手机TAO宝』\n即可享受超值超低下单价#淘口令#";
	FilterDialog dialog;
	/**
	 * Persists the box's current text under fxmb. It then reports result code 2 to the starting
	 * activity, and finish also drops the ActivityCache entry.
	 */
	public void saveTemplate(){
		String content = edt_shape_content.getText().toString();
		if(!isValid(content)){return;}
		StorageUtil.setProperty(cacheDir +"/zsq.ini", "fxmb",content);
		系统相关类.弹出提示("重新启动APP方可生效");
		setResult(2);
		finish();
	}

	/**
	 * Save and preview both stop when this returns false; as written, it accepts every string,
	 * including an empty one.
	 */
	public boolean isValid(String content){
		return true;
	}


	/**
	 * Click span that carries one token. It is drawn blue and underlined, and on click it inserts
	 * that token into the template box.
	 */
	public class InsertTextSpan extends ClickableSpan {
		String text ;
		public InsertTextSpan(String text){
			this.text = text;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#0066ff"));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			//输入框插入文字
			try {
				int cursor = edt_shape_content.getSelectionStart();
				Editable editEdtText = edt_shape_content.getEditableText();
				// getSelectionStart returns -1 when the box has no selection. That case and a
				// cursor at the very end both append. Example: box abc with the cursor at 1 and
				// token {price} gives a{price}bc.
				if (cursor >= 0 && cursor < editEdtText.length()) {
					editEdtText.insert(cursor, text);
				} else {
					editEdtText.append(text);
				}
			}catch (Exception e){
				e.printStackTrace();
			}


		}
	}


	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Xiugaimuban");
		MobclickAgent.onPause(Xiugaimuban2.this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Xiugaimuban");
		MobclickAgent.onResume(Xiugaimuban2.this);
	}

	/**
	 * Chooses the left button's background from dialog.buttonMode. Mode 0 rounds the last four of
	 * the eight corner radii, mode 1 rounds only the last two (indexes 6 and 7), and mode 2 uses a
	 * square background from createBackground. Any other mode leaves the button unchanged.
	 */
	public void styleLeftButton(int zi,int dicolor,int fillColor,int strokeColor){
		switch (dialog.buttonMode){
			case 0:
				dialog.leftButton.setBackgroundDrawable(
						DrawableUtil.createCornerBackground(
								new float[]{0,0,0,0,
										系统相关类.取绝度像素(10),系统相关类.取绝度像素(10),系统相关类.取绝度像素(10),系统相关类.取绝度像素(10)
								},fillColor,strokeColor));
				dialog.leftButton.setTextColor(dicolor);dialog.leftButton.setTextSize(zi);
				break;
			case 1:
				dialog.leftButton.setBackgroundDrawable(
						DrawableUtil.createCornerBackground(
								new float[]{0,0,0,0,
										0,0,系统相关类.取绝度像素(10),系统相关类.取绝度像素(10)
								},fillColor,strokeColor));
				dialog.leftButton.setTextColor(dicolor);dialog.leftButton.setTextSize(zi);
				break;
			case 2:
				dialog.leftButton.setBackgroundDrawable(DrawableUtil.createBackground(0,fillColor,strokeColor,-2));dialog.leftButton.setTextColor(dicolor);dialog.leftButton.setTextSize(zi);
				break;
		}
	}

	/**
	 * Styles dialog.middleButton. Mode 1 rounds radii at indexes 4 and 5, mode 2 uses a square
	 * background, and mode 0 or any other value leaves it unstyled.
	 */
	public void styleRightButton(int zi,int dicolor,int fillColor,int strokeColor){
		switch (dialog.buttonMode){
			case 1:
				dialog.middleButton.setBackgroundDrawable(
						DrawableUtil.createCornerBackground(
								new float[]{0,0,0,0,
										系统相关类.取绝度像素(10),系统相关类.取绝度像素(10),0,0
								},fillColor,strokeColor));
				dialog.middleButton.setTextColor(dicolor);dialog.middleButton.setTextSize(zi);
				break;
			case 2:
				dialog.middleButton.setBackgroundDrawable(DrawableUtil.createBackground(0,fillColor,strokeColor,-2));dialog.middleButton.setTextColor(dicolor);dialog.middleButton.setTextSize(zi);
				break;
		}
	}
}
