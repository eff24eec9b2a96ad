/*
 * Fills in purchase data for the goods in a JSON record before passing the record back through a
 * callback. The constructor reads the goods array and shows a progress dialog. For each good still
 * pending (good_status "0", good_item_id not "88888", empty tkl), it loads the main image and
 * starts an asynchronous coupon request through fetchBuyInfo. A normal response either marks
 * matching goods with status 1 or shortens the link and replaces the good with a record built from
 * the response. refreshProgress then recounts the goods, and once none is pending it dismisses the
 * dialog and passes the same data object, changed in place, to callback.onResult.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.application;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.api.UrlShortener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsLoader {
	String[] slots = new String[2];
	String[] values = new String[2];
	Context context;
	/**
	 * Handed back unchanged with the result, so the caller can tell which request finished.
	 */
	int requestCode;
	JSONObject data;
	JSONArray goods;
	LoadingDialog progressDialog;
	ResultCallback callback;

	public interface ResultCallback {
		void onResult(int requestCode, JSONObject data);
	}

	public GoodsLoader(Context context, JSONObject data, ResultCallback callback, int requestCode)
			throws JSONException {
		this.data = data;
		this.context = context;
		this.requestCode = requestCode;
		this.callback = callback;
		prepare();
		// Throws JSONException out of the constructor if "goods" is missing or not an array,
		// before any dialog exists.
		goods = data.getJSONArray("goods");

		progressDialog = new LoadingDialog(context);
		// The text starts at 1/N; refreshProgress later writes the real count, e.g. "(2/3)".
		progressDialog.setMessage("获取资料中(1/" + goods.length() + ")...");
		progressDialog.show();

		boolean allDone = true;
		for (int i = 0; i < goods.length(); ++i) {
			// A good counts as done when good_status is anything but "0" (a missing value reads as
			// "0") or when its id is "88888". Such goods get a status key copied from good_status
			// if they lack one.
			if (!goods.getJSONObject(i).optString("good_status", "0").equals("0")
					|| goods.getJSONObject(i).optString("good_item_id").equals("88888")) {
				if (!goods.getJSONObject(i).has("status"))
					goods.getJSONObject(i).put("status", goods.getJSONObject(i).optString("good_status", "0"));
			} else {
				// A pending good that already has a tkl needs no request.
				if (goods.getJSONObject(i).optString("tkl").length() == 0) {
					String good_item_id = goods.getJSONObject(i).optString("good_item_id");
					String activity_id = goods.getJSONObject(i).optString("activity_id");
					ImageView imageView = new ImageView(context);
					// The image goes into a new ImageView that nothing here attaches to a layout.
					ImageLoader.getInstance().displayImage(
							ImageUrls.toWebpUrl(goods.getJSONObject(i).optString("main_url")), imageView,
							application.defaultImageOptions);
					fetchBuyInfo(i, good_item_id, activity_id);
					allDone = false;
				}
			}
		}
		// If no request was started, the callback runs right away, before the constructor returns.
		if (allDone) {
			progressDialog.dismiss();
			callback.onResult(this.requestCode, data);
		}

	}

	/**
	 * Uses the constructor's done test, and also counts status-"0" goods that now have a tkl.
	 * Example: 3 goods, one marked status 1, one with a tkl and one still without a tkl, give
	 * "(2/3)" and no callback.
	 */
	public void refreshProgress() {
		boolean allDone = true;
		int current = 0;
		try {
			for (int i = 0; i < goods.length(); ++i) {
				if (!goods.getJSONObject(i).optString("good_status", "0").equals("0")
						|| goods.getJSONObject(i).optString("good_item_id").equals("88888")) {
					current++;
				} else {
					if (goods.getJSONObject(i).optString("tkl").length() == 0) {
						allDone = false;
					} else {
						current++;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		progressDialog.setMessage("获取资料中(" + current + "/" + goods.length() + ")...");
		if (allDone) {
			progressDialog.dismiss();
			callback.onResult(this.requestCode, data);
		}
	}

	String tip = "";

	public void fetchBuyInfo(final int index, final String id, final String activity_id) {
		new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
			public void onItems(JSONArray items) {
			}

			public void onImages(List<String> imageUrls) {
			}

			public void onResult(final JSONObject response, int resultCode) {
				// For code 122 the dialog is dismissed and an authorizer is created; the callback
				// is not called on this path.
				if (resultCode == 122) {

					progressDialog.dismiss();
					TaobaoAuthorizer authorizer = new TaobaoAuthorizer(context);

				} else {
					try {
						// A response without a "data" object throws here, and the outer catch
						// dismisses the dialog and shows a toast.
						String url = response.getJSONObject("data").optString("buy_url");
						String tkl = response.getJSONObject("data").optString("buy_tkl");
						String coupon_url = response.getJSONObject("data").optString("item_id");
						// Without a buy URL or tkl, every good whose id matches the response's
						// item_id is set to status 1, so refreshProgress counts it as done.
						if (url.length() == 0 || tkl.length() == 0) {
							try {
								for (int i = 0; i < data.getJSONArray("goods").length(); i++) {
									try {
										// A good lacking good_item_id throws here, and only that
										// good is skipped.
										if (data.getJSONArray("goods").getJSONObject(i).getString("good_item_id")
												.equals(response.getJSONObject("data").getString("item_id"))) {
											data.getJSONArray("goods").getJSONObject(i).put("good_status", 1);
											data.getJSONArray("goods").getJSONObject(i).put("status", 1);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								refreshProgress();
							} catch (JSONException e) {
								progressDialog.dismiss();
							}
						} else {
							String title = response.getJSONObject("data").optString("title");
							String pict_url = response.getJSONObject("data").optString("main_image");
							// The third argument is the response's item_id.
							new UrlShortener(url, tkl, coupon_url, title, pict_url, new UrlShortener.ShortLinkCallback() {
								@Override
								public void onUrlReady(String result) {
									if (result.length() > 0) {
										try {
											for (int i = 0; i < data.getJSONArray("goods").length(); i++) {
												try {
													if (data.getJSONArray("goods").getJSONObject(i)
															.getString("good_item_id")
															.equals(response.getJSONObject("data").getString("item_id"))) {
														String main_url = data.getJSONArray("goods").getJSONObject(i)
																.getString("main_url");
														int good_status = data.getJSONArray("goods").getJSONObject(i)
																.optInt("good_status");
														// put(i, ...) replaces the good at the same index,
														// and the original main_url and good_status are then
														// written back over the built record. With
														// good_status still "0", refreshProgress counts the
														// good as done only if the built record has a
														// non-empty tkl.
														data.getJSONArray("goods").put(i,
																GoodsDataLoader.buildGoodData(response, result));
														data.getJSONArray("goods").getJSONObject(i).put("main_url", main_url);
														data.getJSONArray("goods").getJSONObject(i).put("good_status",
																good_status);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											refreshProgress();
										} catch (JSONException e) {
											progressDialog.dismiss();
											Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
										}
									} else {
										// An empty short link ends loading with a toast; the
										// callback is not called.
										progressDialog.dismiss();
										Toast.makeText(context, "处理短连接失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(context, "获取资料失败", Toast.LENGTH_SHORT).show();
					}
				}

			}}).loadCoupon(id, activity_id);

	}

	/**
	 * Empty; the constructor calls it after storing its fields and before reading goods.
	 */
	public void prepare() {

	}

}
