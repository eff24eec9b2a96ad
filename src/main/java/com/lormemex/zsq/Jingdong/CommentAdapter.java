/*
 * Shows a list of product comments from JSON objects, with one extra footer row that reports the
 * load-more state. Rows are laid out in order: the `firstComments` entries, then the
 * `moreComments` entries, then the footer. `getItemViewType` and `onBindViewHolder` work out which
 * list a position falls in by comparing it against both list sizes. `firstComments` rows get type
 * 0 and are served by one prebuilt header holder. `moreComments` rows get type 1 and a
 * `CommentViewHolder` that fills text, an avatar and a three-column media grid. The footer is type
 * 2 and is toggled through `setLoadingVisible` and `setLoadMoreState`.
 */
package com.lormemex.zsq.Jingdong;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.jingdong.huadong.ScreenUtil;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    public DisplayImageOptions defaultOptions;
    public DisplayImageOptions avatarOptions;
    public List<JSONObject> firstComments;
    public List<JSONObject> moreComments;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    LoadingDialog helper;
    String title;

    /**
     * Each `CommentViewHolder` passes these values to its `CommentMediaAdapter` when it is built.
     * Reassigning them later through `setSourceInfo` does not reach holders that already exist.
     */
    String source = "", coverUrl = "";
    /**
     * Element 0 is read as the screen width when the media grid's height is computed.
     */
    int[] screenSize;

    /**
     * The range covers every row, the footer included, so each visible row is bound again.
     */
    public void refreshItems() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * These are set in the `FooterViewHolder` constructor, which the adapter constructor runs, so
     * `setLoadMoreState` can use them once the adapter exists.
     */
    TextView loadingText;
    MaterialProgressBarx loadingBar;

    /**
     * The context is cast to `Activity` to get the screen size, so any other context type throws
     * `ClassCastException` here.
     */
    public CommentAdapter(Context ctx, String name) {
        context = ctx;
        title = name;
        firstComments = new ArrayList<>();
        moreComments = new ArrayList<>();
        defaultOptions = application.buildDisplayOptions(R.drawable.mmrr);
        avatarOptions = application.buildDisplayOptionsNoPlaceholder();
        inflater = LayoutInflater.from(ctx);
        imageLoader = ImageLoader.getInstance();
        helper = new LoadingDialog(ctx);
        screenSize = ScreenUtil.getScreenSize((Activity) ctx);
        // The header and footer holders are built once and handed back on every request for their
        // view type.
        headerHolder = new HeaderViewHolder(new LinearLayout(context));
        footerHolder = new FooterViewHolder(inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    public class HeaderViewHolder extends BaseHolder {
        public LinearLayout container;

        public HeaderViewHolder(View v) {
            super(v);
            container = (LinearLayout) v;
        }

        @Override
        public void bind(JSONObject dd, int d) {
            container.setTag(d);
        }
    }

    public HeaderViewHolder headerHolder;
    FooterViewHolder footerHolder;

    @Override
    public int getItemCount() {
        // The extra one is the footer row, so with both lists empty the count is 1 and only the
        // footer shows.
        return moreComments.size() + firstComments.size() + 1;
    }

    public void setLoadingVisible(boolean b) {
        if (b) {
            footerHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.itemView.setVisibility(View.GONE);
        }
    }

    class FooterViewHolder extends BaseHolder {
        public View itemView;

        public FooterViewHolder(View v) {
            super(v);
            itemView = v;
            loadingBar = itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(JSONObject dd, int d) {
            itemView.setTag(d);
        }
    }

    /**
     * `true` shows the spinner with a loading label; `false` hides it and says there are no more
     * comments.
     */
    public void setLoadMoreState(boolean mmm) {
        if (mmm) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多评论了");
        }
    }

    class CommentViewHolder extends BaseHolder {
        TextView titleView;
        TextView contentView;
        ImageView avatar;
        TextView nameView;
        TextView timeView;
        RecyclerView mediaList;
        CommentMediaAdapter mediaAdapter;
        View itemView;
        LinearLayout rootLayout;

        public CommentViewHolder(View v) {
            super(v);
            itemView = v;
            titleView = v.findViewById(R.id.biaoti);
            contentView = v.findViewById(R.id.xinxi);
            rootLayout = v.findViewById(R.id.root);
            avatar = v.findViewById(R.id.xq_pinglun_user_img);
            nameView = v.findViewById(R.id.xq_pinglun_user_name);
            timeView = v.findViewById(R.id.shijian);
            // The media grid is built in code and added to the root layout at full width (-1) and
            // wrap-content height (-2). `bind` later overrides that height.
            mediaList = new RecyclerView(context);
            okGridLayoutManager linearLayoutManager = new okGridLayoutManager(context, 3);

            mediaList.setLayoutManager(linearLayoutManager);
            mediaAdapter = new CommentMediaAdapter(context, title, source, coverUrl);
            mediaList.setAdapter(mediaAdapter);
            rootLayout.addView(mediaList, -1, -2);
        }

        @Override
        public void bind(final JSONObject cc, int pos) {
            // The tag is the position as a string, unlike the header and footer, which store an
            // `int`.
            itemView.setTag(pos + "");
            titleView.setText(cc.optString("content"));
            String so = cc.optString("productSize");
            // The size label is added only when the comment has a non-empty size.
            if (so.length() > 0) {
                so = " 型号:" + so;
            }
            contentView.setText("颜色:" + cc.optString("productColor") + so);
            // Fresh lists on each bind stop a recycled holder from showing the previous comment's
            // media.
            mediaAdapter.videoList = new ArrayList();
            mediaAdapter.imageList = new ArrayList();
            String url = ImageUrls.toThumbUrl300(cc.optString("userImage"));
            // The tag holds the last avatar URL that was requested. It starts as an empty string
            // so `toString` below has something to read on the first bind.
            if (avatar.getTag() == null) {
                avatar.setTag("");
            }
            if (url != avatar.getTag().toString()) {
                imageLoader.displayImage(url, avatar, avatarOptions);
            }
            avatar.setTag(url);
            nameView.setText(cc.optString("nickname"));
            // Only the first ten characters of the creation time are shown.
            timeView.setText(文本操作.取文本左边(cc.optString("creationTime"), 10));
            try {
                JSONArray videos = cc.optJSONArray("videos");
                JSONArray images = cc.optJSONArray("images");
                // A missing or non-array field is treated as having no media.
                if (videos == null) {
                    videos = new JSONArray();
                }
                if (images == null) {
                    images = new JSONArray();
                }
                for (int i = 0; i < videos.length(); i++) {
                    mediaAdapter.videoList.add(videos.getJSONObject(i));
                }
                for (int i = 0; i < images.length(); i++) {
                    mediaAdapter.imageList.add(images.getJSONObject(i));
                }
                if (videos.length() + images.length() > 0) {
                    mediaList.setVisibility(View.VISIBLE);
                    // grid of three columns: height = cell size * number of rows
                    int pixel = screenSize[0] - 系统相关类.取绝对像素(26);
                    // This rounds the item count up to whole rows. For example, 7 items give 7/3 =
                    // 2, and since 6 < 7 the count becomes 3 rows, so the height is three cells of
                    // a third of the width each.
                    int r = (videos.length() + images.length()) / 3;
                    if (r * 3 < videos.length() + images.length()) {
                        r++;
                    }
                    // The cast relies on the grid sitting in a `LinearLayout`. If it fails, the
                    // error is logged and the previous height stays.
                    try {
                        ((LinearLayout.LayoutParams) mediaList.getLayoutParams()).height = (pixel / 3) * r;
                    } catch (Exception d) {
                        d.printStackTrace();
                    }
                    mediaAdapter.notifyDataSetChanged();
                } else {
                    mediaList.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                mediaList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // The footer's position equals the total comment count, one past the last comment.
        if (pos == firstComments.size() + moreComments.size()) {
            return 2;
        }
        // For example, with 2 first and 3 more comments, positions 0–1 give 0, positions 2–4 give
        // 1, and position 5 is the footer.
        return pos < firstComments.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        // The footer gets an empty object because its `bind` only stores the position.
        if (pos == firstComments.size() + moreComments.size()) {
            ((BaseHolder) vh).bind(new JSONObject(), pos);
            return;
        }
        if (pos < firstComments.size()) {
            ((BaseHolder) vh).bind(firstComments.get(pos), pos);
        } else {
            ((BaseHolder) vh).bind(moreComments.get(pos - firstComments.size()), pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int vt) {
        // Types 0 and 2 return the same shared instances each time instead of inflating new views.
        if (vt == 0) {
            return headerHolder;
        }
        if (vt == 2) {
            return footerHolder;
        }
        return new CommentViewHolder(
                inflater.inflate(R.layout.ok_jingdong_pinglun, vg, false));
    }

    /**
     * This must run before comment rows are created, because each holder copies these values when
     * it is built.
     */
    public void setSourceInfo(String api, String icon) {
        source = api;
        coverUrl = icon;
    }
}
