/*
 * Hidden announcement bar that shows one scrolling ad taken from a server response. loadAds finds
 * the type-10 block whose title matches blockTitle, keeps the eligible ads, picks one into
 * currentAd and calls showAd, which starts the scroll and reveals the bar. A tap stops the scroll
 * and opens the ad when it has a jump URL. It also marks the ad as seen today in StorageUtil and
 * hides the bar. loadAds reads that same date-and-id key to drop ads meant to appear once.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Okpaomagg extends LinearLayout {

    AutoScrollTextView scrollText;
    TextView actionButton;
    String blockTitle;


    /**
     * Serialized ads array from the latest load. It is overwritten each time loadAds parses a
     * response.
     */
    String lastAdsJson="";

    /**
     * Ad picked by the latest load. It keeps its old value when a later load finds nothing to
     * show.
     */
    AdItem currentAd;

    public Okpaomagg(Context context, String blockTitle) {
        super(context);

        this.blockTitle = blockTitle;
        initViews();
    }

    public void initViews()

    {
        LayoutInflater.from(this.getContext()).inflate(R.layout.ok_view_paoma_gg, this);

        scrollText = (AutoScrollTextView) findViewById( R.id.text);
        actionButton = (TextView) findViewById(R.id.anniu);

        this.setVisibility(View.GONE);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollText.stopScroll();

                if (currentAd != null) {
                    if (currentAd.jumpUrl.length() > 0) {
                        // Malformed stored JSON falls back to an empty object, so JumpHelper still
                        // receives a non-null argument.
                        JSONObject json =null;
                        try {
                            json = new JSONObject(currentAd.json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            json =new JSONObject();
                        }
                        JumpHelper.jumpByJumpType(json,getContext());
                    }

                    // Writes 1 under "pm_yt" + the date string + the id, which is the key loadAds
                    // checks for once-only ads. This happens even when the ad has no jump.
                    StorageUtil.putInt("rtggjl", "pm_yt" + DateUtil.getDateWithSeparator("") + currentAd.id.toString(), 1);
                }

                Okpaomagg.this.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Ad row. json keeps the full raw object so the click handler can parse it again for
     * JumpHelper.
     */
    public class AdItem {



        public AdItem(String id, String name, String jumpUrl, String josn) {
            this.id = id;
            this.name = name;
            this.jumpUrl = jumpUrl;
            this.json = josn;
        }

        public String json;
        public String id;
        public String name;
        public String jumpUrl;
    }

    public void loadAds(String result, String msg, int resultCode) {
        // Any other code does nothing. So does a parse error in the outer response, which leaves
        // the bar as it was.
        if (resultCode == 2) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray jsons = json.getJSONArray("data");

                JSONArray ads = null;

                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject listItemObj = jsons.getJSONObject(i);

                    int types = listItemObj.getInt("type");

                    // If several type-10 blocks match, the last one's ads are used.
                    if (listItemObj.getInt("type") == 10) {

                        String nameeee = listItemObj.optString("name");

                        try {

                            // name may be a JSON string with a "bt" field. When it does not parse,
                            // the raw name is compared instead.
                            JSONObject data2 = new JSONObject(nameeee);
                            nameeee = data2.getString("bt");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        if (nameeee.equals(blockTitle))//通过名字判断
                        {
                            ads = jsons.getJSONObject(i).getJSONArray("ads");
                        }

                    }
                }

                if(ads==null)
                {
                    ads = new JSONArray();
                }

                ads.toString().equals(lastAdsJson);

                lastAdsJson = ads.toString();

                //在广告里面随机抽一个
                //过滤 然后随机
                List<AdItem> readyToShow = new ArrayList<>();
                for (int i = 0; i < ads.length(); i++) {
                    try {
                        JSONObject o = (JSONObject) ads.getJSONObject(i);

                        boolean xianshizhiyici=false;

                        // frequency 666 excludes the ad and 1 makes it once per day. Any other
                        // value qualifies every time, including a missing field, which optInt
                        // reads as 0.
                        if(o.optInt("frequency")==666)
                        {
                            xianshizhiyici=false;
                        }
                        else if(o.optInt("frequency")==1)
                        {
                            xianshizhiyici=true;
                        } else {
                            readyToShow.add(new AdItem(o.get("id").toString(), o.get("name").toString(), o.optString("jump_url"),o.toString()));
                        }


                        if(xianshizhiyici)
                        {
                            // The stored flag defaults to 0, so the ad qualifies until a tap
                            // writes 1. Example: after ad 42 is tapped, it is skipped until the
                            // date string changes and the key changes with it.
                            if(StorageUtil.getInt2("rtggjl","pm_yt"+ DateUtil.getDateWithSeparator("") + o.get("id").toString(),0)==0)
                            {
                                readyToShow.add(new AdItem(o.get("id").toString(), o.get("name").toString(), o.optString("jump_url"),o.toString()));
                            }
                        }




                    } catch (Exception ex) {
                        // A bad entry, such as one missing id or name, is skipped without
                        // affecting the others.
                        ex.printStackTrace();
                    }
                }
                if (readyToShow.size() > 0) {
                    //大于0 则执行 否则不显示
                    if (readyToShow.size()  == 1) {
                        //如果只有1个
                        currentAd = readyToShow.get(0);
                    } else
                    {
                        // With two or more candidates, the index comes from AppUtils.randomInt
                        // with bounds 0 and size-1.
                        int tempp = AppUtils.randomInt(0,readyToShow.size()-1);

                        currentAd = readyToShow.get(tempp);
                    }

                    showAd();//显示广告

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void showAd()
    {
        if(currentAd!=null)
        {
            // Requires an Activity context. The scroll width passed on is the screen width minus
            // 取绝对像素(128).
            int sceenWidth = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();

            scrollText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            scrollText.initScroll(sceenWidth-系统相关类.取绝对像素(128),currentAd.name);
            scrollText.startScroll(系统相关类.取绝度像素(1));

            this.setVisibility(View.VISIBLE);


            // The button label shows whether a tap opens something or only dismisses the bar.
            if(currentAd.jumpUrl.length()>0)
            {
                actionButton.setText("点击查看");
            } else {
                actionButton.setText("我知道了");

            }

        }
    }
}
