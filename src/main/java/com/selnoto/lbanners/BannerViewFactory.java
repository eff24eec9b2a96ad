/*
 * Turns each banner item of an LMBanners carousel into a view. getView inflates the item layout,
 * caches its child views in a ViewHolder stored as the view's tag, and wires a click that reports
 * the item position to the listener given at construction. It then asks the shared ImageLoader to
 * show the item's "img" field, and clears or hides every text and overlay view so only the image
 * shows. Errors during binding are printed, and the view is still returned.
 */
package com.selnoto.lbanners;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.app.keshi.ok爱奇艺轮播;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.RCRelativeLayout;
import com.okkeshi.Yinying.ShadowLayout;

/**
 * Builds the item views shown by an {@link LMBanners} carousel.
 */
public class BannerViewFactory {

    private Context context;

    /**
     * Receives onSelect with the clicked item's position; it is only called from an item's click
     * handler.
     */
    ok爱奇艺轮播.BannerSelectListener listener;

    private ImageLoader imageLoader;

    public BannerViewFactory(Context context, ok爱奇艺轮播.BannerSelectListener listener) {
        this.context = context;
        this.listener = listener;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Builds one item view for the banner at position; inflation uses this context parameter, not
     * the field, and recyclerView is not read.
     */
    public View getView(LMBanners recyclerView, Context context, int position, final ok爱奇艺轮播.BannerItem banner) {

        View view = null;
        ViewHolder holder = null;
        // A null root means each call returns a new, unattached view rather than reusing one.
        view = LayoutInflater.from(context).inflate(R.layout.ok_yx_gundong_item_fancycoverflow_bai3,null);
        // A freshly inflated view normally has no ViewHolder tag, so the block below looks up the
        // children once and caches them on the tag.
        holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.shadowLayout = (ShadowLayout) view.findViewById(R.id.sht);
            holder.imageView = (ImageView) view.findViewById(R.id.img);
            holder.title = (TextView) view.findViewById(R.id.text1);
            holder.subtitle = (TextView) view.findViewById(R.id.text2);
            holder.caption = (TextView) view.findViewById(R.id.text3);
            holder.captionBackground = (TextView) view.findViewById(R.id.text3bj);
            holder.textBackground = view.findViewById(R.id.textbj);
            holder.videoIcon = (ImageView) view.findViewById(R.id.view_detail_head_item_videoIv);
            holder.roundLayout = (RCRelativeLayout) view.findViewById(R.id.yuanjiao);
            view.setTag(holder);
        }

        try {
            holder.shadowLayout.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is the getView argument captured by this handler, so each view
                    // reports the index it was built for.
                    listener.onSelect(position);

                }
            });

            String imgUrl = banner.getField("img");
            // A new holder has no stored url, and the empty string lets equals run without null.
            // Stored "" versus "a.jpg" starts a load, while an empty "img" field skips it.
            if (holder.imageUrl == null) {
                holder.imageUrl = "";
            }
            // only reload the image when the url changed
            if (holder.imageUrl.equals(imgUrl)==false){
                // Loads asynchronously with display options built around the mmrr2 drawable; only
                // the failure callback acts.
                ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, application.buildDisplayOptions(R.drawable.mmrr2), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the target image view's tag is reset to an empty string.
                        view.setTag("");
                    }

                    @Override
                    public void onLoadingComplete( String s, View view, Bitmap bitmap ) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            // Recorded after the request so a later bind of this holder with the same url skips
            // reloading.
            holder.imageUrl=imgUrl;

            // Whatever the banner holds, text is cleared and the subtitle, backgrounds, caption
            // and video icon are hidden.
            holder.title.setText( "");
            holder.subtitle.setText("" );
            holder.subtitle.setVisibility( View.GONE );
            holder.textBackground.setVisibility( View.GONE );
            holder.videoIcon.setVisibility( View.GONE );


            holder.captionBackground.setVisibility( View.GONE );
            holder.caption.setVisibility( View.GONE );

        } catch (Exception e) {
            // The error is swallowed so the caller still receives the inflated view.
            e.printStackTrace();
        }
        // Runs outside the try so the rounded layout redraws even if binding threw; the null check
        // covers a layout without that view.
        if (holder.roundLayout!=null)
            holder.roundLayout.invalidate();
        return view;
    }

    /**
     * Holds one item's child views plus imageUrl, the last url requested for it.
     */
    public class ViewHolder {

        ShadowLayout shadowLayout;
        ImageView imageView;
        TextView title;
        TextView subtitle;
        TextView caption;
        TextView captionBackground;
        View textBackground;
        ImageView videoIcon;
        String imageUrl;
        RCRelativeLayout roundLayout;
    }
}
