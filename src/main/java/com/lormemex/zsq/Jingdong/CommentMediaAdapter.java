/*
 * Shows a comment's videos followed by its images in one RecyclerView list. Adapter positions
 * below videoList.size() map to videos (view type 0), and the rest map into imageList, offset by
 * the video count. Both holder types inflate the same layout, and the video holder additionally
 * shows an overlay view. Tapping a video starts MainActivity with this adapter's title, cover and
 * source plus the video's remark. Tapping an image opens the image viewer with every image URL and
 * the tapped image's index. Callers fill the public lists directly before the adapter renders
 * them.
 */
package com.lormemex.zsq.Jingdong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.keshi.ScaleImageViews;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brineto.okvitamiomg.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    public List<JSONObject> videoList;
    public List<JSONObject> imageList;
    ImageLoader imageLoader;
    LoadingDialog helper;
    /**
     * source and coverUrl are only passed through to the detail screen as intent extras.
     */
    String source = "", coverUrl = "";
    String title;

    public CommentMediaAdapter(Context ctx, String name, String api, String icon) {
        context = ctx;
        source = api;
        coverUrl = icon;
        title = name;
        videoList = new ArrayList<>();
        imageList = new ArrayList<>();
        displayOptions = application.buildDisplayOptions(R.drawable.mmrr);
        inflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        // The loading dialog is created here but not used by the code below.
        helper = new LoadingDialog(ctx);
    }

    @Override
    public int getItemCount() {
        // For example, 2 videos and 3 images give 5 items.
        return imageList.size() + videoList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // With 2 videos, positions 0 and 1 get type 0 and positions 2 to 4 get type 1.
        return pos < videoList.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        // Position 3 with 2 videos binds imageList.get(1).
        if (pos < videoList.size()) {
            ((BaseHolder) vh).bind(videoList.get(pos), pos);
        } else {
            ((BaseHolder) vh).bind(imageList.get(pos - videoList.size()), pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int vt) {
        // Any non-zero view type builds an image holder.
        return vt != 0
                ? new ImageViewHolder(
                inflater.inflate(R.layout.ok_jingdong_pinglun_img, vg, false))
                : new VideoViewHolder(
                inflater.inflate(R.layout.ok_jingdong_pinglun_img, vg, false));
    }

    /**
     * name is sent as the "dizhi" extra alongside the fixed title, cover and source.
     */
    public void openDetail(String name) {
        Intent aa = new Intent(context, MainActivity.class);
        aa.putExtra("biaoti", title);
        aa.putExtra("dizhi", name);
        aa.putExtra("img", coverUrl);
        aa.putExtra("laiyuan", source);
        context.startActivity(aa);
    }

    /**
     * Collects every image URL in list order so that index lines up with the viewer's list.
     * optString yields "" for an entry without imgUrl.
     */
    public void openImageViewer(int index) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            urls.add(imageList.get(i).optString("imgUrl"));
        }
        Intent aa = new Intent(context, com.evrilix.EvriLix.MainActivity.class);
        aa.putExtra("weizhi", index);
        aa.putStringArrayListExtra("img", urls);
        context.startActivity(aa);
        ((Activity) context).overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    class ImageViewHolder extends BaseHolder {
        ScaleImageViews image;
        View itemView;

        public ImageViewHolder(View v) {
            super(v);
            itemView = v;
            image = v.findViewById(R.id.img);
        }

        @Override
        public void bind(final JSONObject cc, final int pos) {
            // Tags the item view with its adapter position as a string.
            itemView.setTag(pos + "");
            String url = cc.optString("imgUrl");
            // The image tag records the last URL bound to this view. Setting it to "" first keeps
            // the toString call below from failing on a fresh view.
            if (image.getTag() == null) {
                image.setTag("");
            }
            if (url != image.getTag().toString()) {
                // Loads the 300 thumbnail form of the URL, while the viewer receives the full
                // imgUrl.
                imageLoader.displayImage(ImageUrls.toThumbUrl300(url), image, displayOptions);
            }
            image.setTag(url);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Converts the adapter position to an image index; position 4 with 2
                            // videos gives index 2.
                            openImageViewer(pos - videoList.size());
                        }
                    });
        }
    }

    class VideoViewHolder extends BaseHolder {
        View itemView;
        ScaleImageViews image;
        View mediaType;

        public VideoViewHolder(View v) {
            super(v);
            itemView = v;
            mediaType = v.findViewById(R.id.view_detail_head_item_videoIv);
            image = v.findViewById(R.id.img);
            // The overlay is shown once at creation, and image holders never change it, so it
            // keeps the layout's default there.
            mediaType.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(final JSONObject cc, final int pos) {
            itemView.setTag(pos + "");
            // Videos use mainUrl as their preview image.
            String url = cc.optString("mainUrl");
            if (image.getTag() == null) {
                image.setTag("");
            }
            if (url != image.getTag().toString()) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(url), image, displayOptions);
            }
            image.setTag(url);
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A missing remark throws, so the tap only prints the stack trace
                                // and opens nothing.
                                openDetail(cc.getString("remark"));
                            } catch (JSONException p) {
                                p.printStackTrace();
                            }
                        }
                    });
        }
    }
}
