/*
 * Shows one promotional image in a full-width dialog once a server response that lists ads
 * arrives. onTextResult parses the response, keeps the type-8 ads that pass the frequency rules,
 * picks one into selectedAd and calls loadAd. loadAd tags the image view with that ad. Only after
 * the image has loaded does it record the ad as shown for the date, then hand the dialog to
 * Zhuye's queue or show it directly. Tapping the image dismisses the dialog and passes the ad's
 * stored JSON to JumpHelper; the close button only dismisses.
 */
package com.lormemex.zsq.duihua;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.Zhuye;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog implements ResponseListener {

String text="";
String subtitle="";

Context context;
	private Dialog dialog;
	ScaleImageView logoView;
	AdItem selectedAd;
    private LinearLayout rootView;
    
    /**
     * Holds one parsed ad: its id and image URL as strings, plus the whole ad object serialized so
     * the click handler can rebuild it for JumpHelper.
     */
    public class AdItem {
        public String id;
        public String imageUrl;
        public String json;  // 完整的广告 JSON

        public AdItem(String id, String imageUrl, String json) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.json = json;
        }
    }
    
	public AdDialog(Context context) {
		super();
		this.context = context;
		dialog = new Dialog(context,R.style.ok_ios_custom_dialog_bk70);
		
        rootView =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.duihua_activitu_caotao, null);
        // -1 is MATCH_PARENT, so the content view asks for the full width and height of the
        // dialog.
        dialog.setContentView(rootView,new ViewGroup.LayoutParams(-1, -1));  
        WindowManager .LayoutParams params = dialog.getWindow().getAttributes ();
        if (params != null) {
        	// The window's own width is set to MATCH_PARENT as well, on the attributes object
        	// returned by getWindow().
        	params.width=-1;
        }
        
        logoView=rootView.findViewById(R.id.caosou_logo);
        
		//关闭
		rootView.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		//点击活动
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// selectedAd is normally set before the image is shown; the tag written in loadAd
				// is a second source for the same AdItem.
				if (selectedAd==null) {
					try {
						selectedAd=(AdItem) logoView.getTag();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				dialog.dismiss();
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject = new JSONObject(selectedAd.json);
				} catch (JSONException e) {
					e.printStackTrace();
					// If the stored JSON cannot be parsed, JumpHelper still gets called, with an
					// empty object.
					jsonObject=new JSONObject();
				}
				JumpHelper.jumpByJumpType(jsonObject,context);
			}
		});
		
	}

	@Override
	public void onTextResult(String string, String tagString, int i) {
		// Only results delivered with code 2 are handled; all others are ignored.
		if (i==2) {
			try {
				JSONObject jsonObject=new JSONObject(string);
					JSONArray jsonArray=jsonObject.getJSONArray("data");
					JSONArray ads=null;
					// If several entries have type 8, the last one's ads are used; with none, ads
					// stays empty and no dialog is shown.
					for (int kk = 0; kk < jsonArray.length(); kk++) {//判断活动是否存在
						if (jsonArray.getJSONObject(kk).getInt("type")==8) {
							ads=jsonArray.getJSONObject(kk).getJSONArray("ads");
						}
					}
					if (ads==null) {
						ads=new JSONArray();
					}
					
					
					List<AdItem> adItems = new ArrayList<>();
		             for (int mm=0;mm<ads.length();mm++) {
		                 try {
		                     JSONObject adJson = ads.getJSONObject(mm);
		                     
		                     //过滤掉frequency=666的广告
		                     if (adJson.optInt("frequency") == 666) {
		                         continue;
		                     }
		                     
		                     //检查frequency=1的广告今天是否已显示
		                     if (adJson.optInt("frequency") == 1) {
		                         // The key is "yt", then DateUtil's date string with an empty
		                         // separator, then the ad id. loadAd writes 1 under the same key
		                         // in store "rtggjl", so a frequency-1 ad is offered at most once
		                         // per date string.
		                         String showKey = "yt" + DateUtil.getDateWithSeparator("") + adJson.get("id").toString();
		                         int lastShow = StorageUtil.getInt2("rtggjl", showKey, 0);
		                         if (lastShow == 0) {
		                             adItems.add(new AdItem(
		                                 adJson.get("id").toString(), 
		                                 adJson.get("img_url").toString(), 
		                                 adJson.toString()
		                             ));
		                         }
		                     } else {
		                         //非frequency=1的广告正常显示
		                         adItems.add(new AdItem(
		                             adJson.get("id").toString(), 
		                             adJson.get("img_url").toString(), 
		                             adJson.toString()
		                         ));
		                     }
		                 } catch (Exception e) {
		                     e.printStackTrace();
		                 }
		             }

		             // With no eligible ad, selectedAd keeps whatever value it had and loadAd is
		             // not called.
		             if (adItems.size()>0) {
		                 if (adItems.size()==1) {
		                     selectedAd=adItems.get(0);
		                 } else {
		                     // With several ads, the index comes from AppUtils.randomInt over 0 to
		                     // size-1; a single ad skips the call.
		                     selectedAd=adItems.get(AppUtils.randomInt(0, adItems.size()-1));
		                 }
		                 loadAd();
		                 
		             }
				
			} catch (JSONException e) {
				e.printStackTrace();
				text="";
			}
		}
	}

	@Override
	public void onBytesResult(byte[] arg0, String arg1, int arg2) {
	}

	
	public void loadAd() {
		if (selectedAd!=null) {
			// The tag lets the click and load callbacks recover the ad if selectedAd is null.
			logoView.setTag(selectedAd);
			
			ImageLoader.getInstance().displayImage(selectedAd.imageUrl, logoView, application.buildDisplayOptionsNoPlaceholder(),new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					if (selectedAd==null) {
						try {
							selectedAd=(AdItem) logoView.getTag();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Marks the ad as shown for this date whatever its frequency, although only
					// frequency-1 ads read this mark.
					StorageUtil.putInt("rtggjl", "yt" + DateUtil.getDateWithSeparator("") + selectedAd.id.toString(), 1);
					
					// The cast throws when context is not a Zhuye; the catch then shows the dialog
					// at once instead of queuing it.
					try {
						((Zhuye) context).enqueueDialog(dialog);
					} catch (Exception e) {
						e.printStackTrace();
						dialog.show();
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			
			
		}
	}
	

}
