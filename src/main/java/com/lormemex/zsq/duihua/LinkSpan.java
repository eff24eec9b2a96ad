/*
 * Draws a link span in red without underline. When tapped, it records the tap in the browse
 * history and then sends a logged-in user to the linked target. Links whose URL carries an id
 * query parameter are first resolved through ArticleConverter, and its callback picks an outcome
 * from the returned type code; other URLs go straight to JumpHelper.routeUrl. Any exception inside
 * onClick is printed and swallowed.
 */
package com.lormemex.zsq.duihua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lormemex.zsq.Denglu;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.net.api.ArticleConverter;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.TaobaoAuthorizerWithLogin;

import org.json.JSONObject;

public class LinkSpan extends ClickableSpan {
	String url;
	String json;
	Context context;
	com.lormemex.zsq.LoadingDialog loadingDialog;
	public LinkSpan(String url ,Context context,String json) {
		this.url = url;
		this.json=json;
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.parseColor("#ef3d3d"));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		try{
			if (!AppConfig.checkLoginState()) {
				// When the user is not logged in, this opens Denglu for a result with request code
				// 601 and stops. The context must be an Activity, or the cast fails into the outer
				// catch.
				Intent intent = new Intent(context, Denglu.class);
				((Activity)context).startActivityForResult(intent, 601);
				return;
			}
			
			// Created lazily and reused for later taps on the same span.
			if (loadingDialog == null) {
				loadingDialog = new com.lormemex.zsq.LoadingDialog(context);
			}
			
			//记录浏览记录中
			JSONObject json1 = null;
			// Malformed json falls back to an empty object, so optString gives an empty articleId
			// and the record is still saved.
			try {
				json1 = new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
				json1 = new JSONObject();
			}
			String articleId = json1.optString("id");
			BrowseCacheDatabase.getInstance(context)
				.saveBrowseJson(articleId,json.toString(),3);
			
			Uri uri = Uri.parse(url);
        	String goodsId = uri.getQueryParameter("id");
        	if (goodsId != null) {
        		loadingDialog.showLoading();
        		new ArticleConverter(context, articleId, goodsId, new ArticleConverter.ArticleCallback() {
					@Override
					public void onDetailLoaded(JSONObject json, int type) {
						loadingDialog.hideLoading();
						// Type 0 or 116 ends silently, 122 and 133 each construct a different
						// authorizer, and any other type opens the target described by the
						// returned json.
						if (type == 0 || type == 116) {return;}
						if (type == 122) {
							new TaobaoAuthorizer(context);
							return;
						}
						if (type == 133) {
							new TaobaoAuthorizerWithLogin(context);
							return;
						}
						JumpHelper.jumpByJson(json, context);
					}
				});
        	} else {
        		JumpHelper.routeUrl(url, context);
        	}
		}catch(Exception e){e.printStackTrace();}
	}
}
