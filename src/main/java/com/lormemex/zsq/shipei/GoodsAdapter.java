/*
 * Feeds a RecyclerView with goods and layout rows held as JSONObjects and exposes the header's
 * current container through getContainer. getItemViewType reads hunhe when present and otherwise
 * type, mapping a zero or missing type to -99. onCreateViewHolder maps -21 to a six-card
 * navigation row, -20 to a blank placeholder, -78 to the header holder from createHeader, and
 * anything else to a goods card. On tap, a goods card either opens a detail page through
 * JumpHelper or, when that returns false, loads coupon data with GoodsDataLoader behind a loading
 * dialog. It then opens okxiangqing, or on error code 122 starts TaobaoAuthorizer.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.AdapterHost;
import com.lormemex.jingdong.huadong.BaseAdapter2;
import com.lormemex.jingdong.huadong.Okjingdongrongqi;
import com.lormemex.zsq.Activityjkjby2;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsqdlb.toos.编码转换类;
import com.im.EmojiLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.okkeshi.Yinying.ScaleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAdapter  extends BaseAdapter2 {
    Context context;
    LoadingDialog loadingDialog;
    public List<JSONObject> items;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;       // 公用的 规格;
    public DisplayImageOptions altImageOptions;       // 公用的 规格;
    public boolean hasHeader = false;
    /**
     * Stays null until createHeader runs; both the -78 view type and getContainer dereference it,
     * so createHeader must be called first.
     */
    public AdapterHost headerHolder;
    int headerType = 0;

    public GoodsAdapter(Context context) {
        this.context =context;
        items = new ArrayList<>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setMessage((CharSequence) "获取资料中...");
        this.inflater = LayoutInflater.from(context);

        this.imageLoader = ImageLoader.getInstance();  // 初始化
        this.imageOptions = createDisplayOptions(R.drawable.mmrr); // 占位图片
        // Second option set with the mmrr2 placeholder, kept alongside imageOptions.
        this.altImageOptions = createDisplayOptions(R.drawable.mmrr2); // 占位图片
    }

    public void createHeader() {
         // The header layout is inflated without a parent and wrapped once; that same holder is
         // reused for every -78 request.
         this.headerHolder = new AdapterHost(inflater.inflate(R.layout.layout_item_category, null));
    }

    public DisplayImageOptions createDisplayOptions(int i)
    {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading( i  ).showImageForEmptyUri( i  ).showImageOnFail( i  )
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

    // isNull is true when hunhe is absent or JSON null. For example, {"type":-21} gives -21,
    // {"type":0} or {} gives -99 (goods card), and {"hunhe":-20,"type":5} gives -20. A non-numeric
    // hunhe gives 0, which falls to the goods card.
    if ( this.items.get( position ).isNull( "hunhe" ) ) {
                if(this.items.get(position).optInt("type") == 0) {
                    return -99;
                }
                return this.items.get(position).optInt("type");
            }else{
                return this.items.get(position).optInt("hunhe");
            }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {

        // Every holder made by onCreateViewHolder extends BindableViewHolder, and items holds
        // JSONObjects, so the JSON overload of bind runs.
        final BindableViewHolder holder = (BindableViewHolder) vHolder;
        holder.bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case -21:{
                 View view = inflater.inflate(R.layout.list_jkj_1, parent, false);// 设置内容布局的
                return new NavigationViewHolder(view);
            }
            case -20: {
                    View view = inflater.inflate( R.layout.list_zhanwei, parent, false );// 设置内容布局的
                    return new PlaceholderViewHolder( view );
            }
            case -78:{
                // Returns the shared header holder instead of inflating a new view.
                return headerHolder;
            }

            default: {
                View view = inflater.inflate(R.layout.xblist22_taojin, parent, false);// 设置内容布局的
                return new GoodsItemViewHolder(view);
            }
        }
    }

    /**
     * Uses the same tag check as the goods image, skipping the load when img already shows url.
     * Options come from application.buildDisplayOptions with the per-call placeholder tubiao.
     */
    public void displayImage2(String url ,ImageView img ,int tubiao )
    {

        if ( img.getTag() == null) {
            img.setTag("");
        }
        if ( !img.getTag().toString().equals( url ) ) {
            ImageLoader.getInstance().displayImage( url, img, application.buildDisplayOptions( tubiao ) );
        }
        img.setTag(url);
    }

    @Override
    public final Okjingdongrongqi getContainer(){
        // Delegates to the header holder, so it needs createHeader to have run.
        return headerHolder.getCurrentContainer();
    }

    /**
     * Shared by all goods cards; each click replaces it with a new loader.
     */
    GoodsDataLoader request;
    class NavigationViewHolder extends BindableViewHolder {
        View itemView;

        ScaleImageView navImage1,navImage4;
        ImageView navImage2,navImage3,navImage5,navImage6;
        OkJianbianTextView navTitle1,navSubtitle1;
        OkJianbianTextView navTitle2,navSubtitle2;
        OkJianbianTextView navTitle3,navSubtitle3;
        OkJianbianTextView navTitle4,navSubtitle4;
        OkJianbianTextView navTitle5,navSubtitle5;
        OkJianbianTextView navTitle6,navSubtitle6;
        RelativeLayout navCard1,navCard2,navCard3;
        RelativeLayout navCard4,navCard5,navCard6;
        /**
         * The four lists keep the six slots in order, so index i of the navigation array addresses
         * img(i+1), biaoti(i+1), xiaobiao(i+1) and bj(i+1).
         */
        List<ImageView> navImages ;
        List<OkJianbianTextView> navTitles ;
        List<OkJianbianTextView> navSubtitles ;
        List<RelativeLayout> navCards ;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.navImage1 = (ScaleImageView)  itemView.findViewById(R.id.img1);
            this.navImage2 = (ImageView)  itemView.findViewById(R.id.img2);
            this.navImage3 = (ImageView)  itemView.findViewById(R.id.img3);
            this.navImage4 = (ScaleImageView)  itemView.findViewById(R.id.img4);
            this.navImage5= (ImageView)  itemView.findViewById(R.id.img5);
            this.navImage6 = (ImageView)  itemView.findViewById(R.id.img6);
            this.navTitle1 = (OkJianbianTextView)  itemView.findViewById(R.id.biaoti1);
            this.navTitle2 = (OkJianbianTextView)  itemView.findViewById(R.id.biaoti2);
            this.navTitle3 = (OkJianbianTextView)  itemView.findViewById(R.id.biaoti3);
            this.navTitle4 = (OkJianbianTextView)  itemView.findViewById(R.id.biaoti4);
            this.navTitle5= (OkJianbianTextView)  itemView.findViewById(R.id.biaoti5);
            this.navTitle6 = (OkJianbianTextView)  itemView.findViewById(R.id.biaoti6);
            this.navSubtitle1 = (OkJianbianTextView)  itemView.findViewById(R.id.xiaobiao1);
            this.navSubtitle2 = (OkJianbianTextView)  itemView.findViewById(R.id.xiaobiao2);
            this.navSubtitle3 = (OkJianbianTextView)  itemView.findViewById(R.id.xiaobiao3);
            this.navSubtitle4 = (OkJianbianTextView)  itemView.findViewById(R.id.xiaobiao4);
            this.navSubtitle5= (OkJianbianTextView)  itemView.findViewById(R.id.xiaobiao5);
            this.navSubtitle6 = (OkJianbianTextView)  itemView.findViewById(R.id.xiaobiao6);
            this.navCard1= (RelativeLayout)  itemView.findViewById(R.id.bj1);
            this.navCard2 = (RelativeLayout)  itemView.findViewById(R.id.bj2);
            this.navCard3 = (RelativeLayout)  itemView.findViewById(R.id.bj3);
            this.navCard4 = (RelativeLayout)  itemView.findViewById(R.id.bj4);
            this.navCard5= (RelativeLayout)  itemView.findViewById(R.id.bj5);
            this.navCard6 = (RelativeLayout)  itemView.findViewById(R.id.bj6);

            this.navImages =new ArrayList<>();
            this.navTitles =new ArrayList<>();
            this.navSubtitles =new ArrayList<>();
            this.navCards =new ArrayList<>();

            this.navImages.add( this.navImage1);
            this.navImages.add( this.navImage2);this.navImages.add( this.navImage3);
            this.navImages.add( this.navImage4);this.navImages.add( this.navImage5);
            this.navImages.add( this.navImage6);

            this.navTitles.add( this.navTitle1);this.navTitles.add( this.navTitle2);
            this.navTitles.add( this.navTitle3);this.navTitles.add( this.navTitle4);
            this.navTitles.add( this.navTitle5);this.navTitles.add( this.navTitle6);

            this.navSubtitles.add( this.navSubtitle1);this.navSubtitles.add( this.navSubtitle2);
            this.navSubtitles.add( this.navSubtitle3);this.navSubtitles.add( this.navSubtitle4);
            this.navSubtitles.add( this.navSubtitle5);this.navSubtitles.add( this.navSubtitle6);

            this.navCards.add( this.navCard1);this.navCards.add( this.navCard2);
            this.navCards.add( this.navCard3);this.navCards.add( this.navCard4);
            this.navCards.add( this.navCard5);this.navCards.add( this.navCard6);

        }

        @Override
        public void bind(Map<String, String> item, int position) {
            itemView.setTag(position);



        }

        String lastNavJson = "";
        @Override
        public void bind(JSONObject itemJson, int position) {
            itemView.setTag( position );
           try {
               // Throws JSONException when navigation is missing or is not an array; the outer
               // catch then leaves the row as it was.
               JSONArray navArray = itemJson.getJSONArray( "navigation" );
               // The cards are redrawn only when the whole item's JSON text differs from
               // lastNavJson.
               if (!lastNavJson.equals( itemJson.toString() ) ) {


                   for (int i = 0; i < navArray.length(); i++) {
                       JSONObject navJson = navArray.getJSONObject( i );
                       // Color.parseColor throws IllegalArgumentException for an empty or
                       // malformed color such as "". It is caught here, so the image and click
                       // handler for that slot are still set.
                       try {
                           this.navTitles.get( i ).setText( navJson.optString( "title" ) );
                           this.navTitles.get( i )
                                   .setGradientColors( Color.parseColor( navJson.optString( "title_color_start" ) ),
                                                       Color.parseColor( navJson.optString( "title_color_end" ) ) );

                           this.navSubtitles.get( i ).setText( navJson.optString( "subtitle" ) );
                           this.navSubtitles.get( i ).setGradientColors( Color.parseColor( navJson.optString( "subtitle_color_start" ) ),
                                                                         Color.parseColor( navJson.optString(
                                                                                 "subtitle_color_end" ) ) );
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       // Slots 0 and 3 are the ScaleImageViews and get the mmrr5 placeholder; the
                       // other four get mmrr.
                       displayImage2( navJson.optString( "image" ), navImages.get( i ),
                                      (i == 0 ||i == 3)?R.drawable.mmrr5:R.drawable.mmrr );
                       // The card's tag carries the entry as JSON text, and the listener reparses
                       // it on click, so a tap always uses the entry bound last.
                       this.navCards.get( i ).setTag( navJson.toString() );
                       this.navCards.get( i ).setOnClickListener( new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               if ( v.getTag() != null ) {

                                   String navJson =  (String) v.getTag();
                                   JSONObject navJsonObject = null;
                                   try {
                                       navJsonObject = new JSONObject( navJson );
                                       Intent intent = new Intent( context, Activityjkjby2.class );
                                       intent.putExtra( "biaoti", navJsonObject.optString( "title" ) );
                                       // jump_value is passed through 编码转换类.URL解码 with "utf-8"
                                       // before it becomes the leibing extra.
                                       intent.putExtra( "leibing",
                                                        编码转换类.URL解码( navJsonObject.optString( "jump_value" ),
                                                                                "utf-8" ) );
                                       context.startActivity( intent );
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                               }

                           }
                       } );
                   }
               }
               lastNavJson = navArray.toString();
           } catch (JSONException e) {
               e.printStackTrace();
           }

        }
    }

    /**
     * Blank row for view type -20; binding only records the position.
     */
    class PlaceholderViewHolder extends  BindableViewHolder {
        View itemView;

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            itemView.setTag( position );
        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag( position );
        }
    }

    class GoodsItemViewHolder extends  BindableViewHolder {
        View itemView;
        private ImageView avatarView;
        private TextView titleView;
        private TextView shopView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView coinView;
        private TextView salesView;
        private TextView exchangeView;
        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatarView = (ImageView)itemView.findViewById(R.id.avater);
            this.titleView= (TextView) itemView.findViewById(R.id.biaoti);
            this.priceView = (TextView) itemView.findViewById(R.id.xianjia);
            this.shopView = (TextView) itemView.findViewById(R.id.dianpu);
            this.coinView = (TextView) itemView.findViewById(R.id.jinbi);
            this.originalPriceView = (TextView) itemView.findViewById(R.id.yuanjia);
            this.salesView = (TextView) itemView.findViewById(R.id.yuexiao);
            this.exchangeView = (TextView) itemView.findViewById(R.id.duihuan);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            itemView.setTag( position );
        }

        @Override
        public void bind(final JSONObject item, int position) {
            itemView.setTag( position );



            // The tag stores the raw activityPicUrl while the loader fetches
            // ImageUrls.toThumbUrl300 of it, so the skip check compares raw URLs.
            final String imageUrl = item.optString( "activityPicUrl" );
            if ( avatarView.getTag() == null) {
                avatarView.setTag("");
            }
            if ( !imageUrl.equals( avatarView.getTag().toString() ) ) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), avatarView, imageOptions );
            }
            avatarView.setTag(imageUrl);


            // When postFree is true, the title is prefixed with "[商家包邮]" and set through
            // EmojiLoader.setEmojiText; otherwise it is plain text.
            if (item.optBoolean("postFree", false)) {
                String content = "[商家包邮]" + item.optString("title");
                EmojiLoader.setEmojiText(titleView, content);
            } else {
                titleView.setText(item.optString("title"));
            }
            shopView.setText(item.optString("shopName"));
            priceView.setText(item.optString("coinShowPrice"));
            // With decreaseCoin "200", for example, the text becomes "+200[淘金币]"; with coinRate
            // "30", the text below becomes "淘金币抵30%".
            EmojiLoader.setEmojiText(coinView, "+" + item.optString("decreaseCoin") + "[淘金币]" );
            originalPriceView.setText("原价"+item.optString("discountPrice"));
            salesView.setText("  "+item.optString("currentSellOut") + "人已兑");
            exchangeView.setText("淘金币抵" + item.optString("coinRate") + "%");

            // Rebound on every bind, so the listener always captures the current item.
            GoodsItemViewHolder.this.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                   request = new GoodsDataLoader( new GoodsDataLoader.ResultListener() {
                       @Override
                       public void onResult(JSONObject obj, int errcode) {
                           // Both branches dismiss the dialog shown before loadCoupon. Code 122
                           // constructs TaobaoAuthorizer; any other code opens okxiangqing with
                           // the result JSON text as json2.
                           if (errcode == 122){
                               loadingDialog.dismiss();
                               new TaobaoAuthorizer( context );
                           }else{
                               loadingDialog.dismiss();
                               Intent intent = new Intent(  context , okxiangqing.class );
                               intent.putExtra( "json2", obj.toString() );

                               context.startActivity( intent );
                           }

                       }
                       @Override
                       public void onItems(JSONArray array) {}
                       @Override
                       public void onImages(List<String> images) {}
                   } );



                    try {
                        String url = item.optString("activityPicUrl");
                        // The context must be an Activity for this cast. getString throws
                        // JSONException when itemId is missing; it is caught below, and nothing
                        // opens.
                        boolean isReady = JumpHelper.openDetailPageWithActivity(((Activity)GoodsAdapter.this.context), avatarView, item.getString( "itemId" ), "", url );
                        // When JumpHelper reports false, the dialog is shown and coupon data is
                        // requested with an empty second argument; onResult above finishes the
                        // flow.
                        if (!isReady) {
                            loadingDialog.show();
                            request.loadCoupon(item.getString("itemId"), "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            } );


        }

    }


}
