/*
 * Turns bracketed tokens in text into inline emoji images. preloadEmojis decodes every name in the
 * emoji_filter string array from assets on a background thread and stores each bitmap in a static
 * LRU cache keyed by that name. setEmojiText and setHtmlWithLinks find tokens with a regex and
 * attach an ImageSpan wherever the whole token, brackets included, is a cache key. Tokens that
 * have not loaded yet stay plain text, so text shown before preloading finishes has no images.
 */
package com.im;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.LruCache;
import android.widget.EditText;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.duihua.LinkSpan;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  
 * 说明： 加载emoji表情工具类
 */
public class EmojiLoader {

	public static String emojiText = "";
	
	/**
	 * 获取支持点击跳转的textview
	 * @param appendHtml 待显示的html，其中的<a>标签会转为可点击链接
	 */
	public static void setHtmlWithLinks(TextView textView, String appendHtml, Context context,String ly){

		// Setting LinkMovementMethod makes link spans respond to taps. The highlight colour is the
		// translucent tint shown while a link is pressed.
		textView.setText(Html.fromHtml(appendHtml));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(Color.parseColor("#60ef3d3d"));
		
		CharSequence oldText = textView.getText();
		if(oldText instanceof Spannable){
			int end = oldText.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0,end, URLSpan.class);
			// The copy keeps the text but clearSpans drops every span from the HTML. Only the
			// LinkSpans and emoji spans added below remain on the final text.
			SpannableStringBuilder style = new SpannableStringBuilder(oldText);
			style.clearSpans();

			for (URLSpan url : urls) {
				// Each HTML link is replaced by a LinkSpan over the same start and end, built with
				// the given context and ly.
				LinkSpan myURLSpan = new LinkSpan(url.getURL().toString(),context,ly);
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// The pattern matches the shortest run of non-space characters between brackets, and
			// the key keeps the brackets. Example: in "hi [smile] ok" the key is "[smile]",
			// spanning 3 to 10.
			Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
			Matcher matcher = pattern.matcher(oldText);
			while (matcher.find()) {
				String key = matcher.group();
				Bitmap bitmap = bitmapCache.get(key);
				if(bitmap != null){
					style.setSpan(new ImageSpan(AppContext.getContext(), bitmap),
							matcher.start(),
							matcher.end(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}

			textView.setText(style);
		}
	}

	/**
	 * Collects the items loaded with isPending set, in load order.
	 */
	private static ArrayList<EmojiItem> pendingEmojis = new ArrayList<>();
	/**
	 * This is read when the class first loads, so AppContext must already hold a context by then.
	 */
	private static String[] emojiFilterNames = AppContext.getContext().getResources().getStringArray(R.array.emoji_filter);
	/**
	 * LruCache counts entries by default, so at most 1024 bitmaps are kept before the least
	 * recently used ones are evicted.
	 */
	private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(1024);

	//表情尺寸
	private static final int emojiSize = 系统相关类.取绝对像素(32);
	private static final int smallEmojiSize = 系统相关类.取绝对像素(18);
	private static final int mediumEmojiSize = 系统相关类.取绝对像素(23);
	private static final int largeEmojiWidth = 系统相关类.取绝对像素(33);
	private static final int largeEmojiHeight = 系统相关类.取绝对像素(18);


	/**
	 * Loading runs off the main thread, one name at a time. Each asset path is "emoji/emj" plus
	 * the String.hashCode of a built path string plus ".png", so the file name can contain a minus
	 * sign.
	 */
	public static void preloadEmojis() {
	    new Thread() {
	        @Override
	        public void run() {
	            for (int i = 0; i < emojiFilterNames.length; i++) {
	                loadEmoji(emojiFilterNames[i],
						"emoji/" + ("emj" + ("/sdcard/im/emoji/" + emojiFilterNames[i] + "@2x.png").hashCode() + ".png"),
						true);
	            }
	        }
	    }.start();
	}


	/**
	 * Builds the spans on a copy of content, then replaces the view's text. The cursor position is
	 * read before setText and restored after it, clamped to the new length, so an EditText keeps
	 * its caret after the replacement.
	 */
	public static void setEmojiText(TextView textView, String content){

		SpannableStringBuilder style = new SpannableStringBuilder(content);
		Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			String key = matcher.group();
			Bitmap bitmap = bitmapCache.get(key);

			if(bitmap != null){
				style.setSpan(new ImageSpan(AppContext.getContext(), bitmap),
						matcher.start(),
						matcher.end(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		int selectionStart = textView.getSelectionStart();

		textView.setText(style);

		if(textView instanceof EditText){
			((EditText)textView).setSelection(Math.min(selectionStart, textView.getText().length()));
		}

	}

	/**
	 * Scales both axes by scale. Bitmap.createBitmap can return the source itself when nothing
	 * changes, for example at scale 1, so the source is recycled only when a distinct bitmap came
	 * back. The returned bitmap is therefore never recycled; a null input returns null.
	 */
	private static Bitmap scaleBitmap(Bitmap branch, float scale) {
		if(branch == null){
			return null;
		}
		// 旧的宽高
		int oldRight = branch.getWidth();
		int oldBottom = branch.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(scale, scale);
		// 缩放后的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(branch, 0, 0, oldRight, oldBottom, matrix, false);

		if(resizedBitmap.equals(branch)){
			return resizedBitmap;
		}else {
			branch.recycle();
			return resizedBitmap;
		}
	}
	
	/**
	 * inDensity 480 with the target set to the screen density scales the decoded image by
	 * densityDpi/480. For example, a 96 px asset decodes to 64 px on a 320 dpi screen. Some names
	 * are then rescaled to a fixed height, e.g. a decoded height of 60 with a target of 36 gives
	 * scale 0.6. An exception returns null; a failed decode returns an item whose bitmap and name
	 * were never set.
	 */
	private static EmojiItem loadEmoji(String emojiName, String resName, boolean isPending) {
		InputStream is = null;
		try {
			EmojiItem emojiItem = new EmojiItem();
			
			Resources res = AppContext.getContext().getResources();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 480;
			options.inScreenDensity = res.getDisplayMetrics().densityDpi;
			options.inTargetDensity = res.getDisplayMetrics().densityDpi;

			is = AppContext.getContext().getAssets().open(resName);

			Bitmap bitmap;

			if (emojiName.contains("商家包邮")) {
				// The Rect is decodeStream's outPadding argument, so it does not limit the decoded
				// size. Size comes only from the density options and the scaling after it.
				bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, emojiSize, emojiSize), options);
				if(bitmap != null){
					int dim = bitmap.getHeight();
					float scale = (float)smallEmojiSize / dim;
					bitmap = scaleBitmap(bitmap, scale);
				}
			} else if (emojiName.contains("淘金币")) {
				bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, emojiSize, emojiSize), options);
				if(bitmap != null){
					int dim = bitmap.getHeight();
					float scale = (float)mediumEmojiSize / dim;
					bitmap = scaleBitmap(bitmap, scale);
				}
			} else if (emojiName.contains("大淘宝") ||
					   emojiName.contains("大天猫") ||
					   emojiName.contains("大京东") ||
					   emojiName.contains("大拼多多")) {
				bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, largeEmojiWidth, largeEmojiHeight), options);
				if(bitmap != null){
					int dim = bitmap.getHeight();
					float scale = (float)largeEmojiHeight / dim;
					bitmap = scaleBitmap(bitmap, scale);
				}
			} else {
				bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, emojiSize, emojiSize), options);
			}
			// Only decoded bitmaps go into the cache and the pending list.
			if(bitmap != null){
				bitmapCache.put(emojiName, bitmap);
				emojiItem.setBitmap(bitmap);
				emojiItem.setName(emojiName);
				if(isPending){
					pendingEmojis.add(emojiItem);
				}
			}
			return emojiItem;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including after an exception has already chosen
			// the null result.
			try {
				if(is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
