/*
 * RecyclerView adapter for a two-column staggered grid of video goods cards, followed by one
 * loading footer. Positions 0 to items.size()-1 are cards, and position items.size() is the
 * footer, with view type -13. The footer holder is built once in the constructor and returned for
 * every footer request. Its progress bar and text live in adapter fields, which setLoadingState
 * changes. A tap on a card passes only its position to the ItemClickListener.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.EvriLix.MaterialProgressBarx;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 抖券短视频商品卡（两列瀑布流）+ 底部加载条；点卡片交给监听（抖券打开全屏竖向视频）
public class GoodsAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ItemClickListener listener;
    /**
     * Public, so callers fill it directly. After changing it, the adapter must be notified, for
     * example through refresh.
     */
    public List<JSONObject> items;
    LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    FooterHolder footerHolder;
    /**
     * Set by FooterHolder's constructor, which runs inside this adapter's constructor, so
     * setLoadingState works as soon as the adapter exists.
     */
    MaterialProgressBarx loadingBar;
    TextView loadingText;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public GoodsAdapter4(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        imageOptions = application.buildDisplayOptions(R.drawable.mmrr);
        // Inflated without a parent. onBindViewHolder later casts the footer's layout params to
        // the staggered-grid type.
        footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setFooterVisible(boolean visible) {
        footerHolder.itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows the spinner with a loading text. false hides it and shows that there are no more
     * items.
     */
    public void setLoadingState(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingText.setText(loading ? "　加载中...　　　" : "没有更多宝贝了");
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so even an empty list has one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? -13 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -13) {
            // The same holder comes back every time, so there is only ever one footer view.
            return footerHolder;
        }
        return new VideoGoodsHolder(inflater.inflate(R.layout.xblist21_liu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == items.size()) {
            // Full span puts the footer under both columns. If the params are missing or belong to
            // another layout manager, the exception is caught and the footer stays in one column.
            try {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BindableViewHolder) holder).bind(new JSONObject(), position);
        } else {
            ((BindableViewHolder) holder).bind(items.get(position), position);
        }
    }

    public void refresh() {
        // Rebinds every row, footer included, without any structural change. The item count must
        // not have changed since the last notify.
        notifyItemRangeChanged(0, getItemCount());
    }

    class VideoGoodsHolder extends BindableViewHolder {
        ImageView cover;
        ImageView uploaderAvatar;
        TextView title;
        TextView uploaderName;
        TextView amount;
        View videoIcon;

        public VideoGoodsHolder(View v) {
            super(v);
            cover = (ImageView) v.findViewById(R.id.avater);
            uploaderAvatar = (ImageView) v.findViewById(R.id.xq_pinglun_user_img);
            uploaderName = (TextView) v.findViewById(R.id.xq_pinglun_user_name);
            title = (TextView) v.findViewById(R.id.biaoti);
            videoIcon = v.findViewById(R.id.view_detail_head_item_videoIv);
            amount = (TextView) v.findViewById(R.id.xq_pinglun_shu);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            // The map form only tags the row; card content comes from the JSON form.
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, final int position) {
            itemView.setTag(position);
            title.setText(data.optString("good_title"));
            uploaderName.setText(data.optString("uploader_name"));
            amount.setText(data.optString("good_amount"));
            // The video icon shows only when good_vid is non-empty.
            videoIcon.setVisibility(data.optString("good_vid").length() > 0 ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(ImageUrls.withHttpPrefix(data.optString("uploader_avatar")), uploaderAvatar, imageOptions);
            // The cover uses good_vid_image and falls back to good_main_image only when that key
            // is missing. An empty good_vid_image stays empty.
            String coverUrl = data.optString("good_vid_image", data.optString("good_main_image"));
            // The last URL is stored in the cover's tag, so rebinding with the same URL makes no
            // new displayImage call.
            if (!coverUrl.equals(cover.getTag())) {
                ImageLoader.getInstance().displayImage(coverUrl, cover, imageOptions);
            }
            cover.setTag(coverUrl);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the value captured at bind time.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    class FooterHolder extends BindableViewHolder {
        public FooterHolder(View view) {
            super(view);
            // These assign the adapter's fields, not fields of the holder.
            loadingBar = (MaterialProgressBarx) view.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) view.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            itemView.setTag(position);
        }
    }
}
