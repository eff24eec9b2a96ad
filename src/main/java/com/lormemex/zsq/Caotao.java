/*
 * Shows a product card or a piece of search text handed in by intent extras or a deep-link URI,
 * and routes the user on to platform search screens, coupon detail screens or other app pages.
 * onCreate takes one of two paths. With no URI, it reads the extras "leixing", "neirong" and
 * "datacha". With a URI, it calls handleUri, which either redirects and finishes at once or sets
 * 领取类型 plus an item id. onCreate then branches on 领取类型: 2 is text search, 1 is a parsed product
 * JSON, and 3 to 5 open an item straight away. It then wires click handlers; most of them write to
 * the clipboard, start another screen and finish. A separate wake-up path runs initOpenInstall,
 * then the permission helper, then checkWakeUp, wakeUpAdapter and handleInviteCode, and the static
 * running flag is cleared in onCreate and set again in finish and onDestroy.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.Jingdong.Jingdongyh;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ArticleConverter;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.pinduoduo.GoodsDetailLoader;
import com.lormemex.zsq.pinduoduo.Pinduoduoyh;
import com.lormemex.zsq.shipei.GoodsAdapter5;
import com.lormemex.zsq.update.AppUtils;
import com.lormemex.zsq.update.RemoteConfig;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.okkeshi.Yinying.ScaleImageView;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//草桃
public class Caotao extends Activity {
    RelativeLayout 商品布局;
    JSONObject 商品json;
    /**
     * 内容 holds the search text, or the product JSON string for type 1; in type 1 it is later
     * replaced by the product title. spid, jdSpid and pddSpid come from the zsqsp, zsqspjd and
     * zsqsppdd URIs. qhjid falls back to "" when missing. dataCha is the raw text that the
     * conversion buttons copy to the clipboard, and it is kept non-null on the extras path.
     */
    String 内容, spid,jdSpid,pddSpid, qhjid,dataCha="";
    /**
     * 领取类型 picks the screen mode: 1 product, 2 search text, 3/4/5 open a Taobao/JD/Pinduoduo item,
     * and 6 is let through to the listener setup. 页面来源 is read by the Pinduoduo paths: 2 makes
     * openPinduoduoItem load details itself, and 3 tags launches as "guanggao" instead of "jiexi".
     */
    int 领取类型, 页面来源;
    TextView 跳转, 标题, 原价, 券后价, 口令, bt_jrt_yjjfs, bt_qrhb, TvPrice2, app_bt;
    ImageView 色块;
    ScaleImageView 草搜图标, 拍同款图标;
    View bj;
    View 京东, 拼多多, 手淘图标, 电商搜索, 两图标, zhuanlian, img_logo, qrhb_føø;
    LoadingDialog loadingDialog;
    StoragePermissionHelper permissionHelper;
    /**
     * onNewIntent compares incoming URIs with this prefix to tell OpenInstall wake-ups apart;
     * handleUri checks the same text as a literal.
     */
    public String schemePrefix = "gow4s6://";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The static flag stays false while this screen is alive; finish and onDestroy set it back
        // to true.
        running=false;
        // Initialises the shared AppContext with the application if nothing has done so yet,
        // before the clipboard and toast helpers below are used.
        if (AppContext.get()==null){ AppContext.init(getApplication());}
        setContentView(R.layout.activitu_caotao);
        loadingDialog=new LoadingDialog(Caotao.this);
        loadingDialog.setLoadingText((CharSequence) "获取资料中...");
        bj =findViewById(R.id.zbj);
        跳转 = (TextView) findViewById(R.id.dakai);
        标题 = (TextView) findViewById(R.id.biaoti);
        草搜图标 = (ScaleImageView) findViewById(R.id.caosou_logo);
        拍同款图标 = (ScaleImageView) findViewById(R.id.shangpin_logo);
        商品布局 = (RelativeLayout) findViewById(R.id.shangpin);
        zhuanlian = findViewById(R.id.tv_change_link);
        zhuanlian2 = (TextView) findViewById(R.id.tv_change_link2);
        bt_jrt_yjjfs = (TextView) findViewById(R.id.jrt_yjjfs);
        bt_qrhb = (TextView) findViewById(R.id.jrt_yjjfs_bt);
        qrhb_føø = findViewById(R.id.jrt_yjjfs_bj);
        券后价 = (TextView) findViewById(R.id.quan);
        img_logo = findViewById(R.id.quan_bj);
        口令 = (TextView) findViewById(R.id.xianjia);
        TvPrice2 = (TextView) findViewById(R.id.taobao_biaoti);
        色块 = (ImageView) findViewById(R.id.taobao_img);
        原价 = (TextView) findViewById(R.id.yuanjia);
        app_bt = (TextView) findViewById(R.id.dakai_fenxiang);
        标题 = (TextView) findViewById(R.id.biaoti);
        草搜图标 = (ScaleImageView) findViewById(R.id.caosou_logo);
        拍同款图标 = (ScaleImageView) findViewById(R.id.shangpin_logo);
        商品布局 = (RelativeLayout) findViewById(R.id.shangpin);
        电商搜索 = findViewById(R.id.sousuo);
        手淘图标 = findViewById(R.id.taobao);
        拼多多 = findViewById(R.id.pinduoduo);
        京东 = findViewById(R.id.jingdong);
        两图标 = findViewById(R.id.anniu);

        // Two ways in: extras from inside the app, or a URI from a link, in which case the extras
        // are not read.
        if (getIntent().getData() == null) {
            try {
                // If getExtras() returns null, the NullPointerException is caught below and the
                // screen closes. A missing "leixing" reads as 0, which also closes it.
                领取类型 = getIntent().getExtras().getInt("leixing");
                内容 = getIntent().getExtras().getString("neirong");
                // Only type 1 carries JSON in "neirong". Malformed JSON throws here and takes the
                // catch branch, so 商品json is non-null whenever type 1 reaches the rendering code.
                if (领取类型 == 1) {
                    商品json = new JSONObject(内容);
                }
                // Type 0 (also what a missing key gives) or absent content has nothing to show.
                if (领取类型 == 0 || 内容 == null) {
                    finish();
                    return;
                }
                // dataCha is forced to "" so later length checks and clipboard writes never see
                // null.
                dataCha = getIntent().getExtras().getString("datacha");
                if (dataCha==null){dataCha="";}

            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }

        } else {
            try {
                // The background is hidden first because handleUri often starts another screen and
                // finishes without this layout ever being used.
                bj.setVisibility(View.INVISIBLE);
                handleUri(getIntent().getData());
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        }


        // If the layout has no close button, onCreate stops here and no click handlers or
        // mode-specific rendering are set up.
        if (findViewById(R.id.guanbi) == null) {
            return;
        }

        findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The Taobao, Pinduoduo and JD buttons each pass 内容 as the search term with "leixing" 1,
        // so the same text is searched on the chosen platform.
        手淘图标.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent 启动详情 = new Intent(Caotao.this, com.lormemex.zsq.Sousuo.class);
                启动详情.putExtra("leixing",1);
                启动详情.putExtra("sousuo",内容);
                启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //清空剪贴板
                String getdata = "\u3000";
                // Each of these handlers writes a full-width space (U+3000) and then an empty
                // string to the clipboard before starting the next screen.
                系统相关类.置剪贴板文本(getdata);
                系统相关类.置剪贴板文本("");
                startActivity(启动详情);
                finish();
            }
        });



        拼多多.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent 启动详情 = new Intent(Caotao.this, com.lormemex.zsq.pinduoduo.Sousuo.class);
                启动详情.putExtra("leixing",1);
                启动详情.putExtra("sousuo",内容);
                启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String getdata = "\u3000";
                系统相关类.置剪贴板文本(getdata);
                系统相关类.置剪贴板文本("");
                startActivity(启动详情);
                finish();
            }
        });
        京东.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent 启动详情 = new Intent(Caotao.this, com.lormemex.zsq.Jingdong.Sousuo.class);
                启动详情.putExtra("leixing", 1);
                启动详情.putExtra("sousuo", 内容);
                启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String getdata = "\u3000";
                系统相关类.置剪贴板文本(getdata);
                系统相关类.置剪贴板文本("");
                startActivity(启动详情);
                finish();
            }
        });
        // Type 2 is text-search mode: the product card is hidden, the text is shown as the title,
        // and the platform search row is visible.
        if (领取类型 == 2) {
            商品布局.setVisibility(View.GONE);
            草搜图标.setVisibility(View.VISIBLE);
            两图标.setVisibility(View.GONE);
            电商搜索.setVisibility(View.VISIBLE);
            跳转.setText("搜券");
            标题.setText(内容);

            try {
                // "ext_data" is optional JSON. optString gives "" for absent keys, so the length
                // checks decide. A non-empty "sellerid" wins over "actid", and either one swaps
                // the search row for the zhuanlian2 conversion link. Bad JSON is only logged,
                // leaving plain search mode.
                String pidadd =getIntent().getExtras().getString("ext_data");
                if (pidadd!=null){
                    JSONObject extData=new JSONObject(pidadd);
                    String  sellerid=extData.optString("sellerid");
                    String  activity=extData.optString("actid");

                    if (sellerid.length()>0){
                        zhuanlian2.setText("检测到店铺，保留原文案转链");
                        zhuanlian2.setVisibility(View.VISIBLE);
                        电商搜索.setVisibility(View.GONE);

                    }else if (activity.length()>0){
                        zhuanlian2.setText("检测到活动，保留原文案转链");
                        zhuanlian2.setVisibility(View.VISIBLE);
                        电商搜索.setVisibility(View.GONE);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();

            }

        }
        else if (领取类型 == 1) {

            // Type 1 renders the parsed product: image, title with a platform badge, original and
            // coupon prices, and the brokerage block.
            商品布局.setVisibility(View.VISIBLE);
            草搜图标.setVisibility(View.GONE);
            两图标.setVisibility(View.GONE);
            跳转.setText("打开");
            标题.setText(商品json.optString("good_title"));
            // From here on 内容 is the product title rather than the JSON text, so the search
            // buttons search by title.
            内容=商品json.optString("good_title");


            ImageLoader.getInstance().displayImage(商品json.optString("good_main_image"), 拍同款图标, application.defaultImageOptions);

            // The conversion button needs both the remote switch and some original text to copy.
            if (RemoteConfig.isYjzlEnabled()&&dataCha.length()>0){
                zhuanlian.setVisibility(View.VISIBLE);
            }
            String 佣金, 淘口令, 链接;

            佣金 = 商品json.optString("buy_brokerage");
            淘口令 = 商品json.optString("buy_tkl");
            链接 = 商品json.optString("buy_url");
            标题.setVisibility(View.GONE);
            findViewById(R.id.ll_succeed).setVisibility(View.VISIBLE);
            findViewById(R.id.taobao_biaoti_bj).setVisibility(View.VISIBLE);
            findViewById(R.id.taobao_biaoti).setVisibility(View.VISIBLE);

            // good_type 1 takes the JD routes and 2 the Pinduoduo routes. Anything else, including
            // -1 when the key is missing, is treated as Taobao here and in the click handlers.
            int good_type = 商品json.optInt("good_type", -1);

            // Prefixes "¥" to the raw good_price string, e.g. "39.9" shows as "¥39.9", with a
            // strike-through.
            原价.setText("¥"+商品json.optString("good_price"));
            AppUtils.setStrikeThrough(原价);
            ImageLoader.getInstance().displayImage(商品json.optString("good_main_image"), 色块, application.buildDisplayOptions(R.drawable.mmrr));
            switch (good_type) {
                case 1:
                    // The img src is the drawable resource id as a decimal string. The ImageGetter
                    // parses it back with Integer.parseInt and loads that drawable at its
                    // intrinsic size, so the title starts with a JD badge. A missing resource
                    // returns null and only logs.
                    String g = "<img src='" + R.drawable.caosou_jd + "'>" + 商品json.optString("good_title");

                    TvPrice2.setText(Html.fromHtml(g,
                            new Html.ImageGetter() {

                                @Override
                                public Drawable getDrawable(String source) {
                                    int id = Integer.parseInt(source);
                                    //根据id从资源文件中获取图片对象
                                    Drawable d = null;
                                    try {
                                        d = ContextCompat.getDrawable(Caotao.this, id);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(),
                                                d.getIntrinsicHeight());
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                    return d;
                                }
                            }, null));
                    break;

                case 2:
                    // Same inline-badge technique as the JD case, with the Pinduoduo drawable.
                    String g2 = "<img src='" + R.drawable.caosou_pdd + "'>" + 商品json.optString("good_title");
                    TvPrice2.setText(Html.fromHtml(g2,
                            new Html.ImageGetter() {

                                @Override
                                public Drawable getDrawable(String source) {
                                    int id = Integer.parseInt(source);

                                    //根据id从资源文件中获取图片对象
                                    Drawable d = null;
                                    try {
                                        d = ContextCompat.getDrawable(Caotao.this, id);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(),
                                                d.getIntrinsicHeight());
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        return null;
                                    }
                                    return d;
                                }
                            }, null));
                    break;

                default:
                    // For Taobao items, istmall 1 prefixes "[天猫]" and any other value, including a
                    // missing key (0), prefixes "[淘宝]". The text then goes through the emoji-aware
                    // setter.
                    int istmall = 商品json.optInt("istmall");
                    String title = "";
                    if (istmall == 1) {
                        title = "[天猫]" + "";
                    } else {
                        title = "[淘宝]" + "";
                    }
                    title = title + 商品json.optString("good_title");

                    com.im.EmojiLoader.setEmojiText(TvPrice2, title);


                    break;
            }

            DecimalFormat df = new DecimalFormat("#0.0");

            // The coupon-applied price text is built as HTML by GoodsAdapter5 from the raw
            // "price_last_coupon" string.
            口令.setText(GoodsAdapter5.buildPriceHtml(商品json.optString("price_last_coupon")));
            try {
                // A missing coupon_price gives 0. The value is formatted to one decimal and a
                // trailing ".0" is dropped: 5 becomes "5.0" and then "5", 2.5 stays "2.5", and 0
                // becomes "0", which hides the coupon badge.
                double couponPrice = 商品json.optDouble("coupon_price", 0);
                String quan = df.format(Double.parseDouble("" + couponPrice));
                String formatted = 文本操作.子文本替换(quan, ".0", "");

                //大于0 显示券
                if (Double.parseDouble(formatted) == 0) {

                    img_logo.setVisibility(View.GONE);
                } else {
                    img_logo.setVisibility(View.VISIBLE);
                }
                券后价.setText(formatted);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                // If the formatted text cannot be parsed back, the badge is hidden and the amount
                // text is left unchanged.
                img_logo.setVisibility(View.GONE);
            }

            // This overrides the "打开" text set earlier in this branch.
            跳转.setText("查看商品");
            app_bt.setVisibility(View.VISIBLE);
            // The share button shows the raw buy_brokerage string; a missing key gives "分享赚元".
            app_bt.setText("分享赚" + 佣金 + "元");
            // No buy_brokerage key hides the block but keeps its space. Only the exact string
            // "0.0" counts as zero and shows "暂无佣金" without the button; any other text, e.g.
            // "1.5", is shown as "¥1.5".
            if (!商品json.has("buy_brokerage")) {
                qrhb_føø.setVisibility(View.INVISIBLE);
            } else {
                String yj = 商品json.optString("buy_brokerage");

                qrhb_føø.setVisibility(View.VISIBLE);
                if (yj.equals("0.0")) {
                    bt_jrt_yjjfs.setText("暂无佣金");
                    bt_qrhb.setVisibility(View.GONE);
                } else {
                    bt_jrt_yjjfs.setText("¥" + yj);
                }

            }

        }
        else if (领取类型 == 3) {
            // Types 3 to 5 are set only by handleUri. Each open* call finishes the screen, but
            // onCreate still goes on to register the listeners below.
            openTaobaoItem();

        }else if (领取类型 == 4) {
            openJdItem();

        }else if (领取类型 == 5) {
            openPinduoduoItem();

        }
        else if (领取类型 != 6) {
            // This is reached for any type other than 1 to 6. On the URI path the handler has
            // already finished or redirected where needed, so only the extras path closes here;
            // either way no listeners are set.
            if (getIntent().getData() == null) {
                finish();
            }
            return;
        }

        // Share button: in type 1 it routes to the platform coupon flow by good_type; otherwise it
        // opens a Taobao search for 内容.
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getdata ="\u3000";
                系统相关类.置剪贴板文本(getdata);
                系统相关类.置剪贴板文本("");

                if (领取类型==1){

                    // An empty string is written again before the platform switch, after the
                    // space-then-empty sequence above.
                    String fx ="";

                    系统相关类.置剪贴板文本(fx);
                    // getInt-style read without a default, so a missing good_type is 0 and goes to
                    // the Taobao coupon flow.
                    switch (商品json.optInt("good_type")) {
                        case 1:
                            openJdCoupon();
                            break;

                        case 2:
                            openPinduoduoCoupon();
                            break;

                        default:
                            openTaobaoCoupon();
                            break;
                    }
                    return;
                }
                // Non-product modes write an empty string to the clipboard and open a Taobao
                // search for 内容.
                Intent 启动详情 = new Intent(Caotao.this, com.lormemex.zsq.Sousuo.class);
                启动详情.putExtra("leixing",1);
                启动详情.putExtra("sousuo",内容);
                启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String emptyData = "";
                系统相关类.置剪贴板文本(emptyData);
                startActivity(启动详情);
                finish();
            }
        });
        // ll_succeed is made visible only in type 1, where 商品json has been parsed. Tapping it
        // opens a same-title search on the item's platform.
        findViewById(R.id.ll_succeed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent 启动详情;
                String getdata;
                switch (商品json.optInt("good_type")) {
                    case 1:
                        启动详情 = new Intent(Caotao.this, com.lormemex.zsq.Jingdong.Sousuo.class);
                        启动详情.putExtra("leixing",1);
                        启动详情.putExtra("sousuo",内容);
                        启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getdata = "\u3000";
                        系统相关类.置剪贴板文本(getdata);
                        系统相关类.置剪贴板文本("");
                        startActivity(启动详情);
                        break;

                    case 2:
                        启动详情 = new Intent(Caotao.this, com.lormemex.zsq.pinduoduo.Sousuo.class);
                        启动详情.putExtra("leixing",1);
                        启动详情.putExtra("sousuo",内容);
                        启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getdata = "\u3000";
                        系统相关类.置剪贴板文本(getdata);
                        系统相关类.置剪贴板文本("");
                        startActivity(启动详情);
                        break;

                    default:
                        启动详情 = new Intent(Caotao.this, com.lormemex.zsq.Sousuo.class);
                        启动详情.putExtra("leixing",1);
                        // The Taobao case reads the title straight from the JSON; the other cases
                        // use 内容, which already holds that title.
                        启动详情.putExtra("sousuo",商品json.optString("good_title"));
                        启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getdata = "";
                        系统相关类.置剪贴板文本(getdata);
                        startActivity(启动详情);
                        break;
                }
                finish();
            }
        });
        // Both conversion links put the original text on the clipboard and then open
        // Activityyijian, which is also the YJZL target in startTargetActivity.
        zhuanlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                系统相关类.置剪贴板文本(dataCha);

                Intent 启动详情 = new Intent(Caotao.this, Activityyijian.class);
                startActivity(启动详情);
                finish();
            }
        });
        zhuanlian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                系统相关类.置剪贴板文本(dataCha);

                Intent 启动详情 = new Intent(Caotao.this, Activityyijian.class);
                startActivity(启动详情);
                finish();
            }
        });

        跳转.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In type 1 the main button runs the same coupon routing as the share button.
                if (领取类型==1){

                    String getdata ="　";
                    系统相关类.置剪贴板文本(getdata);
                    系统相关类.置剪贴板文本("");


                    switch (商品json.optInt("good_type")) {
                        case 1:
                            openJdCoupon();
                            break;

                        case 2:
                            openPinduoduoCoupon();
                            break;

                        default:
                            openTaobaoCoupon();
                            break;
                    }

                    return;
                }
                // In other modes it opens a Taobao search for 内容. Unlike the other handlers, this
                // path does not write to the clipboard.
                Intent 启动详情 = new Intent(Caotao.this, com.lormemex.zsq.Sousuo.class);
                启动详情.putExtra("leixing",1);
                启动详情.putExtra("sousuo",内容);
                启动详情.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(启动详情);
                finish();
            }
        });
    }


    private void initOpenInstall() {
        // The normal layout is replaced by a full-screen image while the wake-up data is fetched.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.app_qpzhu);
        setContentView(imageView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        permissionHelper = new StoragePermissionHelper(this);
        // Both outcomes call checkWakeUp, so a denied storage permission only skips the
        // permission, not the wake-up lookup.
        permissionHelper.setCallback(new StoragePermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                checkWakeUp();
            }

            @Override
            public void onDenied() {
                checkWakeUp();
            }
        });
        // Below Android 6.0 permissions are granted at install time, so the lookup starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //Android 6.0 以下不需要动态申请权限
            checkWakeUp();
        } else {
            if (permissionHelper.hasAllPermissions()) {
                checkWakeUp();
            } else {
                permissionHelper.requestPermissions();
            }
        }

    }

    /**
     * 获取OpenInstall数据
     */
    protected void checkWakeUp() {
        // Reads the wake-up parameters carried by the current intent; the result arrives
        // asynchronously in wakeUpAdapter.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
    }


    /**
     * app被拉起时回调的方法
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        // Parses the wake-up data as JSON and needs a "code" longer than 5 characters: "ABC123"
        // (6) goes to handleInviteCode, while "ABCDE" (5) closes the screen. A missing "code" or
        // bad JSON throws JSONException, which also closes it.
        @Override
        public void onWakeUp(AppData data) {
            data.getChannel();
            String  jsonString = data.getData();//json字符串

            try {
                JSONObject object = new JSONObject(jsonString);
                if (  object.getString("code").length()>5) {

                    handleInviteCode(object.getString("code"));
                }else {
                finish();}

            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }
    };

    //处理邀请码
    String wakeUpCode = "";

    /**
     * Stores the code and opens the login screen with it under request code 603. When
     * Zhuye.isRunning is true, it first starts the guide screen (if the stored "shouciyindao" flag
     * is 0) or Zhuye, so the login screen opens above that. The code is passed only through the
     * intent, and this screen finishes right after.
     */
    public void handleInviteCode(String inviteCode) {

        wakeUpCode = inviteCode;
        if (Zhuye.isRunning) {

            int yindao= StorageUtil.getInt2("peizhi","shouciyindao",0);

            if ( yindao==0){
                startActivity(new Intent(Caotao.this, Yindaotu.class));

            }else {
                startActivity(new Intent(Caotao.this, Zhuye.class));
            }
            Intent intent = new Intent(Caotao.this, Denglu.class);
            intent.putExtra("code", inviteCode);
            startActivityForResult(intent, 603);
            finish();


        } else {

            Intent intent = new Intent(Caotao.this, Denglu.class);
            intent.putExtra("code", inviteCode);
            startActivityForResult(intent, 603);
            finish();

        }
    }

    /**
     * Android delivers permission results here, and they are passed to the helper once
     * initOpenInstall has created it.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper exists only after initOpenInstall, so other launch paths skip the
        // forwarding.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both branches pass the result to the permission helper, so request code 12345 and any
        // other code get the same handling.
        if (requestCode == 12345) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 当启动应用时，如果应用没有被杀进程，可以在onNewIntent中捕获被拉起类型
     */
    protected void onNewIntent(Intent intent) {
        // Runs when an existing instance is reused for a new link. OpenInstall links go straight
        // to the wake-up lookup. Other URIs go through handleUri, and the item schemes then open
        // their item if an id was parsed.
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                if (intent.getData() != null) {
                    Uri uri = intent.getData();
                    //是否是OpenInstall的一键拉起
                    if (uri.toString().startsWith(schemePrefix)) {

                        // The new intent is passed directly because setIntent has not run yet at
                        // this point.
                        OpenInstall.getWakeUp(intent, wakeUpAdapter);
                    } else {
                        try {

                            handleUri(intent.getData());
                            // handleUri only records the id for item schemes, so the open call has
                            // to be made here; onCreate is not run again for a reused instance.
                            if (uri.toString().startsWith("zsqsp://") && spid != null) {
                                openTaobaoItem();
                            } else if (uri.toString().startsWith("zsqspjd://") && jdSpid != null) {
                                openJdItem();
                            } else if (uri.toString().startsWith("zsqsppdd://") && pddSpid != null) {
                                openPinduoduoItem();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Stores the new intent last so that later getIntent calls, such as in checkWakeUp, see
        // this launch.
        setIntent(intent);
    }

    //结束动画
    public void finish() {
        // Every close from this class goes through here, so the running flag is set and the fade
        // transition is used on each exit path, including the back key.
        super.finish();
        Caotao.running=true;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //滑动动画
    public void startActivity(Intent intent) {
        // Every startActivity made by this class, including those inside the click handlers,
        // slides the new screen in from the top.
        super.startActivity(intent);
        overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
    }

    //不执行动画
    public void startActivityDirect(Intent intent) {
        // Same launch without the overridePendingTransition call.
        super.startActivity(intent);
    }

    public static boolean startTargetActivity(Context context, String target) {
        if (target.equals("JD")) {
            context.startActivity(new Intent(context, Jingdongyh.class));
            return true;
        }
        else if (target.equals("DQ")) {
            context.startActivity(new Intent(context, Douquan.class));
            return true;
        }
        else if (target.equals("SS")) {
            context.startActivity(new Intent(context, Maixc.class));
            return true;
        }
        else if (target.equals("PDD")) {
            context.startActivity(new Intent(context, Pinduoduoyh.class));
            return true;
        }
        else if (target.equals("CD")) {
            context.startActivity(new Intent(context, Yifen.class));
            return true;
        }else if (target.equals("CQ")) {
            context.startActivity(new Intent(context, Chaquan.class));
            return true;
        }else if (target.equals("JKJBY")) {
            context.startActivity(new Intent(context, Activityjkjby.class));
            return true;
        }else if (target.equals("PP")) {
            context.startActivity(new Intent(context, Activitypinpai.class));
            return true;
        }else if (target.equals("SSFQB")) {
            context.startActivity(new Intent(context, Activityssfqb.class));
            return true;
        }else if (target.equals("JRZSZ")) {
            context.startActivity(new Intent(context, Activityjrzsz.class));
            return true;
        }else if (target.equals("MRBJ")) {
            context.startActivity(new Intent(context, Activitymrbj.class));
            return true;
        }else if (target.equals("SDYH")) {
            context.startActivity(new Intent(context, Aativitysdyh.class));
            return true;
        }else if (target.equals("YJZL")) {
            // YJZL opens Activityyijian only when logged in; otherwise it opens the login screen,
            // and true is still returned.
            if (AppConfig.checkLoginState()) {
                context.startActivity(new Intent(context, Activityyijian.class));
            } else {
                context.startActivity(new Intent(context, Denglu.class));
            }
            return true;
        }else if (target.equals("ATJDL")) {
            context.startActivity(new Intent(context, ATJDL.class));
            return true;
        }
        return false;

    }

    public void handleUri(Uri uri) {

        if (uri.toString().startsWith("zsqllq://")||uri.toString().startsWith("zsqllqs://")) {

            Intent 启动 = new Intent(Caotao.this, com.lormemex.zsq.Liulanqi.class);
            启动.setData(uri);
            启动.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(启动);
            finish();


        }else if (uri.toString().startsWith("zsqJSDfgapp://")){

            // The whole URI string is passed on; its query part carries the JSON.
            handleDataUri(uri.toString());


        }else if (uri.toString().startsWith("zsq://")){
            // "id" is required and "wz" defaults to "". The lookup result is handled
            // asynchronously, with the loading dialog shown until it returns.
            String id=uri.getQueryParameter("id");
            String wz=uri.getQueryParameter("wz");
            if (wz==null){wz="";}
            if (id!=null){
                loadingDialog.showLoading();
                new ArticleConverter(Caotao.this, wz, id, new ArticleConverter.ArticleCallback() {
                    @Override
                    public void onDetailLoaded(JSONObject result, int e) {
                        loadingDialog.hideLoading();

                        // Result codes 0, 122 and 116 are not followed. For other codes, a result
                        // under 10 characters as JSON text (e.g. "{}" is 2) is treated as empty.
                        // The screen closes in every case.
                        if (e != 0 && e != 122 && e != 116 ) {
                            if ( result.toString().length() >= 10) {

                                JumpHelper.jumpByJson(result,Caotao.this);
                            }
                        }
                        finish();

                    }
                });
            }else {
                finish();
            }

        }
         else if (uri.toString().startsWith("zsqssxb://")) {

            // Each missing query value becomes "" so the search screen always gets four non-null
            // extras.
            String biaoti=uri.getQueryParameter("bt");
            String leibie=uri.getQueryParameter("leibie");
            String sousuo=uri.getQueryParameter("sousuo");
            String fenlei=uri.getQueryParameter("fenlei");

            if (biaoti==null){
                biaoti="";
            }

            if (leibie==null){
                leibie="";
            }

            if (sousuo==null){
                sousuo="";
            }
             if (fenlei==null){
                 fenlei="";
             }

            Intent 启动 = new Intent(Caotao.this, com.lormemex.zsq.Activityckbss.class);

            启动.putExtra("biaoti",biaoti);
              启动.putExtra("leibie",leibie);
            启动.putExtra("sousuo",sousuo);
              启动.putExtra("fenlei",fenlei);

            startActivity(启动);
            finish();

        }  else if (uri.toString().startsWith("zsqalisdk://")) {
            // This scheme has no handling here and only closes the screen.
            finish();
        }else if (uri.toString().startsWith("zsqgn://")) {

            // "gn" picks the feature code passed to startTargetActivity. Unknown codes show a
            // toast asking for an update before closing.
            String gongneng=uri.getQueryParameter("gn");


            if (!startTargetActivity(Caotao.this, gongneng )){
             系统相关类.弹出提示("无法识别标识，请更新至最新版");

            }
             finish();


        }else if (uri.toString().startsWith("zsqsp://")){
            // Sets Taobao item mode. The item is opened by onCreate (type 3) or onNewIntent, not
            // here.
            领取类型 = 3;
            spid = uri.getQueryParameter("spid");
            qhjid=uri.getQueryParameter("qhjid");

            if (spid == null) {
                finish();
                return;
            }

            if (qhjid == null) {
                qhjid = "";
            }

        }
          else  if (uri.toString().startsWith("zsqspjd://")){
                // JD item mode; jdSpid is later turned into the item page URL in openJdItem.
                领取类型 = 4;
                jdSpid = uri.getQueryParameter("spid");


                if (jdSpid == null) {
                    finish();
                    return;
                }

            }
        else  if (uri.toString().startsWith("zsqsppdd://")){
            // Pinduoduo item mode; pddSpid is used by openPinduoduoItem.
            领取类型 = 5;
            pddSpid = uri.getQueryParameter("spid");


            if (pddSpid == null) {
                finish();
                return;
            }

        }

        else  if (uri.toString().startsWith("gow4s6://")){
                //openInstall一键拉起类型
                initOpenInstall();
            }else  if (uri.toString().startsWith("zsqzc://")){

                try{

                    // A registration link needs an invite code of exactly 6 characters; a missing
                    // code becomes "" and closes the screen.
                    String yaoqingma=uri.getQueryParameter("code");
                    if (yaoqingma==null){
                        yaoqingma="";

                    }
                    if (yaoqingma.length() == 6) {
                        handleInviteCode(yaoqingma);
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }




        else {
            // Unrecognised schemes simply close the screen.
            finish();
        }

    }


    /**
     * 处理URI回调
     *
     * @param dataUri
     */
    public void handleDataUri( String dataUri) {

        // Reads the decoded query string as a JSON object with a "data" object holding an integer
        // "jump_type". Values up to 13, negatives included, are passed to JumpHelper, and larger
        // ones are ignored. Any parse error is logged, and the screen closes either way.
        try {

            String jsonString = Uri.parse(dataUri).getQuery();

            JSONObject data = new JSONObject(jsonString).getJSONObject("data");

            int jump_type = data.getInt("jump_type");

            if (jump_type <=13) {
                JumpHelper.jumpByJumpType(data, Caotao.this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();

    }
    /**
     * Opens a JD product from the card. When "buy_url" is set, the product is wrapped as {"data":
     * product} and okxiangqingjd is opened directly. Otherwise JumpHelper tries the detail page
     * with coupon_url; if that returns false, a CouponRequest is made, and its callback opens
     * okxiangqingjd with the returned object. A missing "good_item_id" throws JSONException and
     * closes the screen.
     */
    public void openJdCoupon() {

        // onObjectResult is the only callback that acts: it hides the loading dialog and passes
        // the returned JSON on as "json2".
        CouponRequest couponRequest = new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onObjectResult(JSONObject amount) {
                loadingDialog.hideLoading();

                Intent intent = new Intent(Caotao.this, okxiangqingjd.class);
                intent.putExtra("json2", amount.toString());
                startActivity(intent);
                finish();

            }
            @Override
            public void onArrayResult(JSONArray datas) {

            }
        });

        // "buy_url" decides between the direct detail screen and the lookup path; optString gives
        // "" when the key is missing.
        if (商品json.optString("buy_url").length() > 0) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", 商品json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Caotao.this, okxiangqingjd.class);
            intent.putExtra("json2", jsonObject.toString());

            try {
                String getdata = "　";
                系统相关类.置剪贴板文本(getdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(intent);
            finish();

        } else {
            try {
                String link = 商品json.optString("coupon_url");

                // A true result means JumpHelper has handled the page and this screen can close;
                // false keeps the screen open for the async request.
                if (JumpHelper.openJdDetailPage(Caotao.this,拍同款图标,商品json.getString("good_item_id"),link)) {
                    finish();
                } else {
                    couponRequest.requestItem(商品json.getString("good_item_id"), link);
                    loadingDialog.showLoading();
                }
                loadingDialog.showLoading();


            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }


    }
    /**
     * Opens a Pinduoduo product from the card. When "buy_url" is set, it opens okxiangqingpdd with
     * {"data": product}; otherwise it hands the item id, image, search id, goods_sign and
     * zs_duo_id to JumpHelper. Both paths finish this screen, and a missing "good_item_id" closes
     * it through the catch.
     */
    public void openPinduoduoCoupon() {

        String buy_url = 商品json.optString("buy_url");
        String couponUrl = 商品json.optString("url");

        if (buy_url.length() > 0) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", 商品json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Caotao.this, okxiangqingpdd.class);
            // The "maidian" extra is "guanggao" when 页面来源 is 3 and "jiexi" for any other value.
            intent.putExtra("maidian", 页面来源 == 3 ? "guanggao" : "jiexi");
            intent.putExtra("json2", jsonObject.toString());

            try {
                String getdata = "　";
                系统相关类.置剪贴板文本(getdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(intent);
            finish();

        } else {


            try {
                String imgUrl = 商品json.optString("good_main_image");
                String goods_sign = 商品json.optString("goods_sign");
                String zs_duo_id = 商品json.optString("zs_duo_id");

                JumpHelper.openPddDetailPage(Caotao.this, 拍同款图标,
                        商品json.getString("good_item_id"),
                        imgUrl,商品json.optString("search_id"),
                        goods_sign,
                        zs_duo_id,
                        页面来源 == 3 ? "guanggao" : "jiexi");
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }

        }

    }
    /**
     * Opens a Taobao product from the card. When "buy_url" is set, okxiangqing is opened with
     * {"data": product}. Otherwise JumpHelper is tried with the item and coupon_activity_id, and
     * if it returns false, GoodsDataLoader fetches the coupon and the listener opens the detail
     * screen.
     */
    public void openTaobaoCoupon() {

        GoodsDataLoader dataLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onImages(List<String> datas) {

            }

            @Override
            public void onItems(JSONArray datas) {

            }

            @Override
            public void onResult(JSONObject data, int e) {
                loadingDialog.hideLoading();
                // Result code 122 starts the Taobao authorisation flow instead of the detail
                // screen, and this screen is not finished on that path.
                if (e == 122) {
//手淘授权转链
                    new TaobaoAuthorizer(Caotao.this);
                } else {

                    try {


                        Intent startIntent = new Intent(Caotao.this, okxiangqing.class);
                        startIntent.putExtra("json2", data.toString());


                        try {
                            String getdata = "　";
                            系统相关类.置剪贴板文本(getdata);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        startActivity(startIntent);


                        finish();

                    }catch (Exception e1){e1.printStackTrace();
                    finish();}


                }
            }
        });

        // Writes a full-width space and then an empty string to the clipboard before either branch
        // opens a detail screen.
        String clearData = "　";
        系统相关类.置剪贴板文本(clearData);
        系统相关类.置剪贴板文本("");


        if (商品json.optString("buy_url").length() > 0) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", 商品json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Caotao.this, okxiangqing.class);
            intent.putExtra("json2", jsonObject.toString());

            try {
                String getdata = "　";
                系统相关类.置剪贴板文本(getdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(intent);
            finish();

        } else {
            try {

                String imgUrl = 商品json.optString("good_main_image");

                if (JumpHelper.openDetailPageWithActivity(Caotao.this,拍同款图标,商品json.getString("good_item_id"), 商品json.optString("coupon_activity_id"),imgUrl)) {
                    finish();
                    return;
                }

                // The loading dialog stays up until onResult hides it.
                dataLoader.loadCoupon(商品json.getString("good_item_id"), 商品json.optString("coupon_activity_id"));
                loadingDialog.showLoading();

            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }




    }


    public void  openJdItem(){
        CouponRequest couponRequest = new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onObjectResult(JSONObject amount) {
                loadingDialog.hideLoading();

                Intent intent = new Intent(Caotao.this, okxiangqingjd.class);
                intent.putExtra("json2", amount.toString());
                startActivity(intent);
                finish();

            }
            @Override
            public void onArrayResult(JSONArray datas) {

            }
        });

        JumpHelper.openJdDetailPage(Caotao.this,null,jdSpid, "http://item.jd.com/" + jdSpid + ".html");
        finish();

    }
    public void  openTaobaoItem(){
        GoodsDataLoader dataLoader = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onImages(List<String> datas) {

            }

            @Override
            public void onItems(JSONArray datas) {

            }

            @Override
            public void onResult(JSONObject data, int e) {
                loadingDialog.hideLoading();
                if (e == 122) {
//手淘授权转链
                    new TaobaoAuthorizer(Caotao.this);
                } else {

                    Intent startIntent = new Intent(Caotao.this, okxiangqing.class);
                    startIntent.putExtra("json2", data.toString());
                    startActivity(startIntent);
                    finish();

                }
            }
        });

        // Opens the Taobao item with the id and the optional "qhjid" value (already "" when
        // absent) and no image, then closes this screen.
        JumpHelper.openDetailPageWithActivity(Caotao.this,null,spid,qhjid, "");
        finish();

    }
    public void openPinduoduoItem(){
        GoodsDetailLoader detailLoader = new GoodsDetailLoader(new GoodsDetailLoader.DetailCallback() {
            @Override
            public void onLikeGoods(org.json.JSONArray datas) {

            }

            @Override
            public void onDetail(org.json.JSONObject detailData, int e) {
                loadingDialog.hideLoading();

                Intent intent = new Intent(Caotao.this, okxiangqingpdd.class);
                intent.putExtra("json2", detailData.toString());
                startActivity(intent);
                finish();

            }
        });
        // When 页面来源 is 2, details are fetched here and shown in okxiangqingpdd once loaded, with
        // the screen kept open until then. Otherwise JumpHelper opens the item and the screen
        // closes at once.
        if (页面来源 == 2) {
            detailLoader.loadDetail(pddSpid, "", "", "");
            loadingDialog.showLoading();

        } else {

            JumpHelper.openPddDetailPage(Caotao.this,null,pddSpid,"","", "","",页面来源 == 3 ? "guanggao" : "jiexi" );
            finish();
        }
    }


    /**
     * Back goes through the overridden finish so the fade transition and running flag apply, and
     * the event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the running flag again and drops the wake-up listener reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.running=true;
        this.wakeUpAdapter=null;
    }

    /**
     * Shared across instances: false from onCreate until this screen finishes or is destroyed, and
     * true otherwise.
     */
    public static boolean running = true;
    /**
     * Second conversion link, shown only in search mode when ext_data names a store or an
     * activity.
     */
    TextView zhuanlian2;

}
