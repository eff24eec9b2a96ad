/*
 * Feeds a RecyclerView with a list of JSON item records followed by one footer row that shows
 * loading progress. getItemViewType sends every record to one of two holder types chosen by the
 * useVideoLayout flag, and the last position to a single footer holder built in the constructor;
 * onBindViewHolder then hands the matching JSON to that holder's bind. Both item holders read a
 * title, user info and a cover image URL from differently shaped JSON, falling back to alternate
 * keys. On click they either call the registered listener or open PubuTuwenliulan with a gallery
 * payload. Cover sizes measured after loading are shared across holders through imageSizes, so a
 * rebind can reserve the right height.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.net.http.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.evrilix.EvriLix.PubuTuwenliulan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Used to inflate views and to start the detail screen, and cast to Activity for the
     * transition call, so when no listener is set it must be an Activity.
     */
    Context context;
    /**
     * Optional click handler; when it is null, item clicks build the gallery payload and start
     * PubuTuwenliulan themselves.
     */
    ItemClickListener listener;
    public boolean enabled = false;
    /**
     * Shared options for every image load in this adapter, built in the constructor from the mmrr
     * drawable.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Data rows; index items.size() is reserved for the footer, so every position below it maps
     * one-to-one to an entry here.
     */
    public List<JSONObject> items;
    private LayoutInflater inflater;
    int position = 0;
    /**
     * One footer holder for the adapter's lifetime; onCreateViewHolder returns this same instance
     * for the footer type instead of inflating a new one.
     */
    FooterHolder footerHolder;
    LoadingDialog loadingDialog;
    TextView loadingText;
    public boolean useVideoLayout = false;
    /**
     * Assigned by the FooterHolder constructor, not here, so it is non-null once the adapter
     * constructor has finished.
     */
    public MaterialProgressBarx loadingBar;
    /**
     * Adds one extra position to getItemCount for the footer; when it is cleared, only the data
     * rows are counted.
     */
    boolean hasFooter = true;
    /**
     * Maps a cover image URL to the width and height computed after its first successful load.
     * Both item holder types share it, so a recycled view can be sized before the bitmap arrives.
     */
    Map<String, IntPair> imageSizes;
    /**
     * Never assigned in this class, so the footer inflation in the constructor passes null as its
     * root.
     */
    ViewGroup parent;

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Builds the loading dialog, the image options and the footer eagerly. setLoadingState and
     * setFooterVisible depend on the footer already existing, so it cannot wait for
     * onCreateViewHolder.
     */
    public GoodsAdapter3(Context context) {
        this.context = context;
        items = new ArrayList<>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setMessage((CharSequence) ("获取资料中..."));
        inflater = LayoutInflater.from(context);
        imageOptions = buildImageOptions(R.drawable.mmrr);
        imageSizes = new HashMap<>();
        // Creating the FooterHolder here is what fills loadingBar and loadingText; with
        // attachToRoot false, the inflated view stays unattached until RecyclerView places it.
        footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai,
                parent, false));
    }

    /**
     * GONE removes the footer's space from the layout and VISIBLE restores it; either way the
     * footer position still counts in getItemCount.
     */
    public void setFooterVisible(boolean visible) {
        if (visible) {
            footerHolder.footerView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * One drawable covers the loading, empty-URI and failed states, so a cell always shows some
     * image; bitmaps are cached both in memory and on disk.
     */
    public DisplayImageOptions buildImageOptions(int smallIcon) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(smallIcon)
                .showImageForEmptyUri(smallIcon)
                .showImageOnFail(smallIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }
    /**
     * Example: with three records and hasFooter set, the count is 4 and position 3 is the footer.
     */
    @Override
    public int getItemCount() {
        if (hasFooter) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }
    /**
     * The negative constants only tag view types and must match the case labels in
     * onCreateViewHolder. All data rows share one type at a time, so flipping useVideoLayout
     * changes which holder class newly created rows get.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return -0b1101;
        } else {
            if (this.useVideoLayout) {
                return -0b1100010;
            } else {
                return -0b1100011;
            }
        }
    }
    /**
     * A position equal to items.size() is the footer; getItemCount never yields a position beyond
     * it, and the second branch ignores any that arrives.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == items.size()) {
            try {
                // Makes the footer stretch across all columns. When the layout manager is not a
                // StaggeredGridLayoutManager, the cast throws and is only logged, and the footer
                // keeps its default width.
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
                        holder.itemView.getLayoutParams();
                p.setFullSpan(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            BindableViewHolder holder1 = (BindableViewHolder) holder;
            // The footer's bind only tags its view with the position, so an empty object is
            // enough.
            holder1.bind(new JSONObject(), position);
        } else if (position < items.size()) {
            BindableViewHolder holder1 = (BindableViewHolder) holder;
            holder1.bind(items.get(position), position);
        }

    }
    /**
     * Both item types inflate the same xblist21_liu layout and differ only in how their bind reads
     * the JSON; an unknown type falls back to the comment holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -0b1100010:
                return new ElementItemHolder(inflater.inflate(
                        R.layout.xblist21_liu, parent, false));
            case -0b1100011:
                return new CommentItemHolder(inflater.inflate(
                        R.layout.xblist21_liu, parent, false));
            case -0b1101:
                // Returning the cached footer means one view serves as the footer every time; it
                // carries the loadingBar and loadingText that setLoadingState updates.
                return this.footerHolder;
            default:
                return new CommentItemHolder(inflater.inflate(
                        R.layout.xblist21_liu, parent, false));
        }
    }
    /**
     * Works only after the constructor has created the footer holder, because that is where
     * loadingBar and loadingText are found. true shows the spinner with the loading text; false
     * hides it and shows the end-of-list text.
     */
    public void setLoadingState(boolean enabled) {
        if (enabled) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多宝贝了");
        }
    }
    /**
     * Renders records whose title, user and cover come from title, userInfo, coverInteract and
     * coverElement, falling back to the flat good_* and uploader_* keys.
     */
    class ElementItemHolder extends BindableViewHolder {
        JSONObject data;
        private TextView titleText;
        private TextView userName;
        private TextView viewCount;
        private ScaleImageView avatar;
        ImageView userImage;
        View videoIcon;
        /**
         * Last avatar URL loaded into userImage; comparing against it skips a reload when a
         * recycled holder is rebound to the same user.
         */
        String lastAvatarUrl = "";
        View itemView;
        public ElementItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ScaleImageView) itemView.findViewById(R.id.avater);
            userImage = (ImageView) itemView.findViewById(R.id.xq_pinglun_user_img);
            userName = (TextView) itemView.findViewById(R.id.xq_pinglun_user_name);
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            videoIcon = itemView.findViewById(R.id.view_detail_head_item_videoIv);
            viewCount = (TextView) itemView.findViewById(R.id.xq_pinglun_shu);
        }
        /**
         * The map overload only tags the view with its position; it fills in no text or images.
         */
        @Override
        public void bind(Map<String, String> data, int position) {
            itemView.setTag(position);
        }
        @Override
        public void bind(JSONObject data, final int position) {
            // The click listener below captures position, so it reports the position as of this
            // bind, not after later inserts or moves.
            itemView.setTag(position);
            // Kept in a field because the click handler reads it later through
            // ElementItemHolder.this.data; the local named data inside onClick shadows it.
            this.data = data;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    } else {
                        // The extras JSON needs itemId, title and elements. If any of them is
                        // missing, or an element lacks path or type, the JSONException skips
                        // navigation entirely.
                        Intent intent = new Intent(context, PubuTuwenliulan.class);
                        JSONObject data = new JSONObject();
                        try {
                            JSONArray array = new JSONArray();
                            data.put("good_item_id", ElementItemHolder.this.data
                                    .getString("itemId"));
                            data.put("good_title", ElementItemHolder.this.data
                                    .getString("title"));
                            // Coupon and brokerage are sent as empty strings because this record
                            // shape carries neither.
                            data.put("coupon_activity_id", "");
                            data.put("buy_brokerage","");
                            JSONArray images = ElementItemHolder.this.data.getJSONArray("elements");
                                String comment = ElementItemHolder.this.data.getString("title");
                                // userNick stays empty when userInfo or userNick is absent; that
                                // case is only logged, so the gallery still opens.
                                String userNick = "";
                                try {
                                    userNick = ElementItemHolder.this.data.getJSONObject("userInfo")
                                            .getString("userNick");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Each element becomes one gallery entry with the record title as
                                // its comment, and elements of type video also carry videoPath as
                                // videoId. For example, two images and one video give three
                                // entries, in element order.
                                for (int j = 0; j < images.length(); j ++) {
                                    JSONObject tempJson = images.getJSONObject(j);
                                    JSONObject aJson = new JSONObject();
                                    aJson.put("comment", comment);
                                    aJson.put("img", tempJson.getString("path"));
                                    if (tempJson.getString("type").equals("video")) {
                                        aJson.put("videoId", tempJson.getString("videoPath"));
                                    }
                                    aJson.put("userNick", userNick);
                                    array.put(aJson);
                                }
                            // Nothing opens for a record with an empty elements array.
                            if (array.length() > 0) {
                                data.put("zutu", array);
                                intent.putExtra("json", data.toString());
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Any missing key in this block, including a missing coverInteract or userInfo object,
            // drops to the catch. The catch redoes all three texts and the avatar from the flat
            // keys with optString, so missing values there become empty strings rather than
            // errors.
            try {
                titleText.setText(data.getString("title"));
                // optString gives an empty string when favourCount is missing, but a missing
                // coverInteract object throws and triggers the fallback.
                viewCount.setText(data.getJSONObject("coverInteract").optString("favourCount"));
                userName.setText(data.getJSONObject("userInfo").getString("userNick"));
                String avatarUrl = ImageUrls.withHttpPrefix(data.getJSONObject("userInfo")
                        .getString("userLogo"));
                // Guards the equals call below; the field starts as an empty string but is
                // reassigned from withHttpPrefix on every bind.
                if (lastAvatarUrl == null) {
                    lastAvatarUrl = "";
                }
                // Loads only when the URL has changed since this holder's last bind, so the same
                // avatar is not requested again on a rebind.
                if (!lastAvatarUrl.equals(avatarUrl)) {
                    ImageLoader.getInstance().displayImage(avatarUrl,
                            userImage, imageOptions);
                }
                lastAvatarUrl = avatarUrl;
            } catch (Exception ex) {
                ex.printStackTrace();
                titleText.setText(data.optString("good_title"));
                userName.setText(data.optString("uploader_name"));
                viewCount.setText(data.optString("good_amount"));
                String avatarUrl = ImageUrls.withHttpPrefix(data
                        .optString("uploader_avatar"));
                if (lastAvatarUrl == null) {
                    lastAvatarUrl = "";
                }
                if (!lastAvatarUrl.equals(avatarUrl)) {
                    ImageLoader.getInstance().displayImage(avatarUrl,
                            userImage, imageOptions);
                }
                lastAvatarUrl = avatarUrl;
            }
            // Picks the cover URL in this order: coverElement.path, then the first image of the
            // first good_comment entry, then good_main_image. If even the last is missing, the
            // JSONException skips sizing and loading for this bind.
            try {
                String avatarId;
                try {
                    avatarId = data.getJSONObject("coverElement").getString("path");
                    if (data.getJSONObject("coverElement").getString("type")
                            .equals("video")) {
                        // The video badge appears only when the cover element's type is exactly
                        // video; every fallback path hides it.
                        videoIcon.setVisibility(itemView.VISIBLE);
                    } else {
                        videoIcon.setVisibility(itemView.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    videoIcon.setVisibility(itemView.GONE);
                    try {
                        avatarId = data.getJSONArray("good_comment")
                                .getJSONObject(0).getJSONArray("imgs")
                                .getString(0);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        avatarId = data.getString("good_main_image");
                    }
                }
                // A stored size means this URL has loaded before at a known width, so the view can
                // take that fixed size at once.
                IntPair pair = null;
                try {
                    pair = imageSizes.get(avatarId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Unknown size: autoFit is switched on, width is MATCH_PARENT (-1) and height is
                // WRAP_CONTENT (-2), so the height wraps whatever drawable the view holds.
                if (pair == null) {
                    avatar.autoFit = true;
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)
                            avatar.getLayoutParams();
                    p.width = -1;
                    p.height = -2;
                    avatar.setLayoutParams(p);
                } else {
                    // Known size: autoFit is switched off and the cached width and height are
                    // applied directly, so the cell has its final height before the bitmap
                    // arrives.
                    avatar.autoFit = false;
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)
                            avatar.getLayoutParams();
                    p.width = pair.first;
                    p.height = pair.second;
                    avatar.setLayoutParams(p);
                }
                // setCanshu is given the cover URL at the end of each bind; a null value is
                // replaced by an empty string so the comparison below cannot fail on it.
                if (avatar.getCanshu() == null) {
                    avatar.setCanshu("");
                }
                // Skips the request when this view was already given the same URL, which avoids
                // reloading on rebinds.
                if (!avatar.getCanshu().toString().equals(avatarId)) {
                    ImageLoader.getInstance().displayImage(avatarId,
                            avatar, imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s,
                                                             View view) {
                                }
                                @Override
                                public void onLoadingFailed(String url,
                                                            View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String url, View view, Bitmap bmp) {
                                    // The height keeps the bitmap's aspect ratio at the view's
                                    // current width: a 600x900 bitmap in a 360-pixel-wide view
                                    // gives 900/600*360 = 540.
                                    int toWidth = 0;
                                    int toHeight = 0;
                                    try {
                                        int avatarWidth = avatar.getWidth();
                                        int aWidth2 = bmp.getWidth();
                                        int aHeight2 = bmp.getHeight();
                                        toHeight = (int) (aHeight2 / (double) aWidth2
                                                * avatarWidth);
                                        toWidth = avatarWidth;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    IntPair pair = new IntPair();
                                    pair.first = toWidth;
                                    pair.second = toHeight;
                                    // A view not yet laid out reports width 0, and a failed
                                    // calculation also leaves toWidth at 0; either way nothing is
                                    // cached, and the next bind falls back to the autoFit sizing.
                                    if (toWidth > 0) {
                                        // The key is the URL that was passed to displayImage, the
                                        // same avatarId that later binds look up in imageSizes.
                                        imageSizes.put(url, pair);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s,
                                                               View view) {
                                }
                            });
                }
                // Recorded after the request is made, so the next bind with the same URL finds it
                // equal and skips loading.
                avatar.setCanshu(avatarId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Renders records built around a good_comment array. The first comment supplies the title,
     * view count, user and cover; the flat good_title, shop_name, shop_icon_url and
     * good_main_image keys are the fallback.
     */
    class CommentItemHolder extends BindableViewHolder {
        JSONObject data;
        private TextView titleText;
        private TextView userName;
        private TextView viewCount;
        private ScaleImageView avatar;
        ImageView userImage;
        View videoIcon;
        String lastAvatarUrl = "";
        View itemView;
        public CommentItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ScaleImageView) itemView.findViewById(R.id.avater);
            userImage = (ImageView) itemView.findViewById(R.id.xq_pinglun_user_img);
            userName = (TextView) itemView.findViewById(R.id.xq_pinglun_user_name);
            titleText = (TextView) itemView.findViewById(R.id.biaoti);
            videoIcon = itemView.findViewById(R.id.view_detail_head_item_videoIv);
            viewCount = (TextView) itemView.findViewById(R.id.xq_pinglun_shu);
        }
        @Override
        public void bind(Map<String, String> data, int position) {
            itemView.setTag(position);
        }
        @Override
        public void bind(JSONObject data, final int position) {
            itemView.setTag(position);
            this.data = data;
            // As in ElementItemHolder, the listener reports the position this holder had when it
            // was bound.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    } else {
                        // good_item_id, good_title, coupon_activity_id and good_comment are
                        // required, while buy_brokerage is optional; a missing required key aborts
                        // the whole click through the JSONException catch.
                        Intent intent = new Intent(context, PubuTuwenliulan.class);
                        JSONObject data = new JSONObject();
                        try {
                            JSONArray array = new JSONArray();
                            data.put("good_item_id", CommentItemHolder.this.data
                                    .getString("good_item_id"));
                            data.put("good_title", CommentItemHolder.this.data
                                    .getString("good_title"));
                            data.put("coupon_activity_id", CommentItemHolder.this.data
                                    .getString("coupon_activity_id"));
                            data.put("buy_brokerage",CommentItemHolder.this.data
                                    .optString("buy_brokerage"));
                            JSONArray comments = CommentItemHolder.this.data.getJSONArray("good_comment");
                            // Builds one flat gallery from every comment in order, with each
                            // comment's videos before its images. videos is optional, but a
                            // comment without imgs throws and cancels navigation. For instance, a
                            // comment with one video and two images adds three entries, the video
                            // first.
                            for (int i = 0; i < comments.length(); i ++) {
                                JSONObject commentJson = comments.getJSONObject(i);
                                String comment = commentJson.getString("comment");
                                String userNick = "";
                                try {
                                    userNick = commentJson.getJSONObject("user")
                                            .getString("userNick");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // A missing videos array, or a video without path or videoId, is
                                // only logged; entries added before the failure stay in the
                                // gallery.
                                try {
                                    JSONArray videos = commentJson.getJSONArray("videos");
                                    for (int j = 0; j < videos.length(); j ++) {
                                        JSONObject aJson = new JSONObject();
                                        aJson.put("comment", comment);
                                        aJson.put("img", videos.getJSONObject(j).getString("path"));
                                        aJson.put("videoId", videos.getJSONObject(j).getString("videoId"));
                                        aJson.put("userNick", userNick);
                                        array.put(aJson);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                JSONArray images = commentJson.getJSONArray("imgs");
                                for (int j = 0; j < images.length(); j ++) {
                                    JSONObject aJson = new JSONObject();
                                    aJson.put("comment", comment);
                                    aJson.put("img", images.getString(j));
                                    aJson.put("userNick", userNick);
                                    array.put(aJson);
                                }
                            }
                            // Opens the gallery only when at least one image or video was
                            // collected, and context must be an Activity for the transition call.
                            if (array.length() > 0) {
                                data.put("zutu", array);
                                intent.putExtra("json", data.toString());
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(android.R.anim.fade_in,
                                        android.R.anim.fade_out);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The first comment must have comment, user.userNick and user.userLogo; if any of them
            // is missing, the catch fills the title, user name and avatar from the flat shop keys.
            try {
                titleText.setText(data.getJSONArray("good_comment")
                        .getJSONObject(0).getString("comment"));
                viewCount.setText(data.getJSONArray("good_comment")
                        .getJSONObject(0).optString("viewCount"));
                userName.setText(data.getJSONArray("good_comment")
                        .getJSONObject(0).getJSONObject("user").getString("userNick"));
                String avatarUrl = ImageUrls.withHttpPrefix(data.getJSONArray("good_comment")
                        .getJSONObject(0).getJSONObject("user")
                        .getString("userLogo"));
                if (lastAvatarUrl == null) {
                    lastAvatarUrl = "";
                }
                if (!lastAvatarUrl.equals(avatarUrl)) {
                    ImageLoader.getInstance().displayImage(avatarUrl,
                            userImage, imageOptions);
                }
                lastAvatarUrl = avatarUrl;
            } catch (Exception ex) {
                ex.printStackTrace();
                titleText.setText(data.optString("good_title"));
                userName.setText(data.optString("shop_name"));
                String avatarUrl = ImageUrls.withHttpPrefix(data
                        .optString("shop_icon_url"));
                if (lastAvatarUrl == null) {
                    lastAvatarUrl = "";
                }
                if (!lastAvatarUrl.equals(avatarUrl)) {
                    ImageLoader.getInstance().displayImage(avatarUrl,
                            userImage, imageOptions);
                }
                lastAvatarUrl = avatarUrl;
            }
            // Cover order: the first video path of the first comment, with the video badge shown;
            // then that comment's first image; then good_main_image. Both fallbacks hide the
            // badge.
            try {
                String avatarId;
                try {
                    avatarId = data.getJSONArray("good_comment")
                            .getJSONObject(0).getJSONArray("videos")
                            .getJSONObject(0).getString("path");
                    videoIcon.setVisibility(itemView.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    videoIcon.setVisibility(itemView.GONE);
                    try {
                        avatarId = data.getJSONArray("good_comment")
                                .getJSONObject(0).getJSONArray("imgs")
                                .getString(0);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        avatarId = data.getString("good_main_image");
                    }
                }
                // Same size-cache lookup as in ElementItemHolder, so a URL measured by either
                // holder type is reused by the other.
                IntPair pair = null;
                try {
                    pair = imageSizes.get(avatarId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (pair == null) {
                    avatar.autoFit = true;
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)
                            avatar.getLayoutParams();
                    p.width = -1;
                    p.height = -2;
                    avatar.setLayoutParams(p);
                } else {
                    avatar.autoFit = false;
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)
                            avatar.getLayoutParams();
                    p.width = pair.first;
                    p.height = pair.second;
                    avatar.setLayoutParams(p);
                }
                if (avatar.getCanshu() == null) {
                    avatar.setCanshu("");
                }
                if (!avatar.getCanshu().toString().equals(avatarId)) {
                    ImageLoader.getInstance().displayImage(avatarId,
                            avatar, imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s,
                                                             View view) {
                                }
                                @Override
                                public void onLoadingFailed(String url,
                                                            View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String url, View view, Bitmap bmp) {
                                    // Example: a 400x300 bitmap in a 360-pixel-wide view gives
                                    // 300/400*360 = 270 as the cached height.
                                    int toWidth = 0;
                                    int toHeight = 0;
                                    try {
                                        int avatarWidth = avatar.getWidth();
                                        int aWidth2 = bmp.getWidth();
                                        int aHeight2 = bmp.getHeight();
                                        toHeight = (int) (aHeight2 / (double) aWidth2
                                                * avatarWidth);
                                        toWidth = avatarWidth;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    IntPair pair = new IntPair();
                                    pair.first = toWidth;
                                    pair.second = toHeight;
                                    // Only measured results are kept; a zero width means the view
                                    // had not been laid out when the bitmap arrived.
                                    if (toWidth > 0) {
                                        imageSizes.put(url, pair);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s,
                                                               View view) {
                                }
                            });
                }
                // Marks this URL as requested for the view, so a rebind with the same cover does
                // not start another load.
                avatar.setCanshu(avatarId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Footer row whose constructor also fills the adapter's loadingBar and loadingText fields, the
     * only place in this class where they are assigned.
     */
    class FooterHolder extends BindableViewHolder {
        public View footerView;
        public FooterHolder(View view) {
            super(view);
            footerView = view;
            loadingBar = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            footerView.setTag(position);
        }
        /**
         * Both binds only tag the footer view; in this class its content changes through
         * setLoadingState and setFooterVisible.
         */
        @Override
        public void bind(JSONObject data, int position) {
            footerView.setTag(position);
        }
    }
    /**
     * Rebinds every current position, including the footer; it reports changed contents only, not
     * insertions or removals.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount());
    }
}
