/*
 * Shows saved video entries, each a JSONObject with a local file path (lujing), a cover image URL
 * (img) and a source link (laiyuan), followed by one footer row. Callers fill items and toggle
 * ready, then call refresh or a notify method to rebind. Binding reads those fields and wires the
 * delete action only when ready. Tapping a card opens MainActivity2 with a JSON extra built from
 * the file path and the source link's query parameters.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineto.okvitamiomg.MainActivity2;
import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.database.BrowseHistoryStore;
import com.lormemex.zsqdlb.toos.文本操作;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 下载管理"我的"：裁剪/去水印后的视频（lujing 本地文件，laiyuan 来源链接，img 封面）。点卡片播放；编辑状态（ready）下可删除
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Positions 0 to size-1 map to this list and the footer sits at index size, so a caller that
     * changes the list must notify before the next layout.
     */
    public List<JSONObject> items;
    public boolean ready = false;  // 编辑状态：显示"删除"
    LayoutInflater inflater;
    DisplayImageOptions imageOptions;
    /**
     * Created once in the constructor and returned for every footer view type, so this adapter has
     * at most one footer view.
     */
    FooterHolder footerHolder;

    public VideoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<JSONObject>();
        inflater = LayoutInflater.from(context);
        imageOptions = application.buildDisplayOptions(R.drawable.mmrr);
        footerHolder = new FooterHolder(inflater.inflate(R.layout.jijvjiazai, null, false));
    }

    public void setFooterVisible(boolean visible) {
        // GONE takes the footer out of layout entirely rather than leaving a blank gap.
        footerHolder.itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        // Covers the footer as well: with 5 items it notifies positions 0 to 5.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still gives a count of 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // -13 marks the footer: with 3 items, position 3 is the footer and positions 0 to 2 are
        // videos.
        return position == items.size() ? -13 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -13) {
            return footerHolder;
        }
        return new VideoHolder(inflater.inflate(R.layout.xblist21_liu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == items.size()) {
            // Makes the footer span every column under a staggered grid; under any other layout
            // manager the cast fails and the exception is only logged.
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

    class VideoHolder extends BindableViewHolder {
        ImageView cover;
        TextView title;
        TextView deleteButton;

        public VideoHolder(View v) {
            super(v);
            cover = (ImageView) v.findViewById(R.id.avater);
            title = (TextView) v.findViewById(R.id.biaoti);
            deleteButton = (TextView) v.findViewById(R.id.xq_pinglun_shu);
            // This view is made visible once, when the card is created, and bind never hides it
            // again.
            v.findViewById(R.id.view_detail_head_item_videoIv).setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            // The Map overload only records the position in the tag and shows no data.
            itemView.setTag(position);
        }

        @Override
        public void bind(final JSONObject data, final int position) {
            itemView.setTag(position);
            // A missing lujing gives an empty path, so the title is empty.
            final File file = new File(data.optString("lujing"));
            title.setText(file.getName());
            ImageLoader.getInstance().displayImage(data.optString("img"), cover, imageOptions);
            // Text, colour and listener are set again on every bind because holders are recycled:
            // a card bound while ready and rebound after ready is cleared must lose its delete
            // action.
            deleteButton.setText(ready ? "删除" : "");
            deleteButton.setTextColor(Color.parseColor("#FF3A30"));
            deleteButton.setOnClickListener(!ready ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记录以去掉 SY_ 的文件名保存（见 okXiazai）
                    BrowseHistoryStore.getInstance(context).deleteRecord(文本操作.子文本替换(file.getName(), "SY_", ""));
                    file.delete();
                    // Removes the entry at the position captured when this card was bound.
                    items.remove(position);
                    // A full refresh rather than notifyItemRemoved, so every visible card rebinds
                    // and picks up its new position for later clicks.
                    notifyDataSetChanged();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 与下载列表"打开"视频相同：交给本地视频播放页
                    try {
                        Uri uri = Uri.parse(data.optString("laiyuan"));
                        JSONObject json = new JSONObject();
                        json.put("shipin", file.getPath());
                        // A missing spid or qhjid gives null, and org.json's put with a null value
                        // leaves that key out.
                        json.put("item_id", uri.getQueryParameter("spid"));
                        json.put("activityid", uri.getQueryParameter("qhjid"));
                        json.put("img", data.optString("img"));
                        Intent intent = new Intent(context, MainActivity2.class);
                        intent.putExtra("json", json.toString());
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Both bind overloads only record the position in the tag; the footer shows nothing from the
     * data.
     */
    class FooterHolder extends BindableViewHolder {
        public FooterHolder(View view) {
            super(view);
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
