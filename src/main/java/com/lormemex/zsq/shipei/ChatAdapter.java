/*
 * Shows a chat-style list in a RecyclerView where row 0 is a status header and each later row
 * shows messages.get(position - 1), a string map whose "类型" value picks the layout.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all apply the same one-row offset. Each
 * message holder compares its time with the message before it to decide whether to show a
 * timestamp. Long presses report the message index and an action type to the OnItemActionListener.
 * The coupon row's open button asks JumpHelper for a detail page, and its result callback either
 * starts okxiangqing with the JSON or creates a TaobaoAuthorizer.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.okkeshi.Yinying.MaterialProgressBarx;
import com.okkeshi.Yinying.RCRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Message rows in display order below the header; each map needs "类型" and "时间" as integer
     * text, since both are parsed without a fallback.
     */
    public List<Map<String,String>> messages;
    /**
     * Read only by the header holder; after changing it, refreshHeader rebinds row 0 so the new
     * state shows.
     */
    public boolean hasEnded=false;
    private LayoutInflater inflater;
    OnItemActionListener listener;
    /**
     * Shared by every avatar load and built once in the constructor.
     */
    public DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    Context context;
    LoadingDialog  loadingDialog ;
    /**
     * The seven map keys that the holders read from a message row.
     */
    String[] labelKeys = {
            "标题",
            "头像",
            "类型",
            "内容",
            "商品id",
            "优惠券id",
            "时间"
    };
    /**
     * Receives the index into messages, not the adapter position, plus a type code chosen by the
     * holder that fired.
     */
    public interface OnItemActionListener {
        void onItemAction(View view, int position, int type);
    }

    public ChatAdapter(Context c, OnItemActionListener listener) {
        this.listener = listener;
        context=c;
        messages = new ArrayList<>();
        // Created once per adapter and dismissed from the coupon holder's result callback.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage((CharSequence) "");
        inflater = LayoutInflater.from(c);
        imageLoader = ImageLoader.getInstance();
        imageOptions = buildDisplayOptions(R.drawable.mmrr);
    }
    /**
     * Uses one drawable for loading, empty-URI and failed images, caches in memory and on disk,
     * fades in over 400 ms and decodes as ALPHA_8.
     */
    public DisplayImageOptions buildDisplayOptions(int greyImageResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(greyImageResId)
                .showImageForEmptyUri(greyImageResId)
                .showImageOnFail(greyImageResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(400))
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }
    @Override
    public int getItemCount() {
        // The extra row is the status header at position 0, so an empty message list still gives a
        // count of 1.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1; // 顶部状态类型
        }
        // 正确索引을 위해 position - 1 사용
        String type = messages.get(position - 1).get("类型");
        // Parsing throws NumberFormatException when "类型" is missing or not numeric; values 0 to 3
        // have their own layouts and any other number falls to the default left layout.
        return Integer.parseInt(type);
    }

    //绑定
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 gets an empty map because the header reads only adapter fields; other rows shift
        // back by one, so position 3 binds messages.get(2).
        if (position == 0) {
            ((BindableViewHolder) holder).bind(new HashMap<String, String>(), position);
        } else {
            // 所有其他 ViewHolder은 BindableViewHolder을 구현하므로 통합 바인딩 사용
            ((BindableViewHolder) holder).bind(messages.get(position - 1), position);
        }

    }

    //创建
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1:
                return new FooterHolder(inflater.inflate(R.layout.ok_list_view_ding, parent, false));
            case 0:
                return new LeftMessageHolder(inflater.inflate(R.layout.ok_list_liaotian1, parent, false));
            case 1:
                return new RightMessageHolder(inflater.inflate(R.layout.ok_list_liaotian2, parent, false));
            case 2:
                return new LeftCouponHolder(inflater.inflate(R.layout.ok_list_liaotian3, parent, false));
            case 3:
                // Type 3 reuses the right-side holder with another layout, so that layout must
                // carry the same view ids as ok_list_liaotian2.
                return new RightMessageHolder(inflater.inflate(R.layout.ok_list_liaotian21, parent, false));

               default:
                // Any type outside -1 to 3 is shown as a left text message.
                return new LeftMessageHolder(inflater.inflate(R.layout.ok_list_liaotian1, parent, false));
        }
    }



    public void refreshAll() {
        // Marks every row, header included, as changed; it reports no inserts or removals, so it
        // fits changes to row contents only.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void refreshHeader() {
        // Rebinds just the header, which is all a change of hasEnded needs.
        notifyItemRangeChanged(0, 1);
    }





    // ------------------ ViewHolder 구현 ------------------

    // 좌측 메시지 ViewHolder (타입 0)
    public class LeftMessageHolder extends BindableViewHolder {
        /**
         * Shadows RecyclerView.ViewHolder.itemView with the same view, set in the constructor.
         */
        public View itemView;
        ImageView avatar;
        TextView nameView, textView, timeView;
        View textBackground;
        RCRelativeLayout bubble;

        public LeftMessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bubble = itemView.findViewById(R.id.zuo_imgbj);
            avatar = itemView.findViewById(R.id.zuo_img);
            nameView = itemView.findViewById(R.id.zuo_name);
            textView = itemView.findViewById(R.id.zuo_text);
            timeView = itemView.findViewById(R.id.shijian);
            textBackground = itemView.findViewById(R.id.text_bj);
        }

        @Override
        public void bind(Map<String, String> item, final int position) {
            itemView.setTag(position);
            try {
                textView.setText(item.get("内容"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // 시간 표시 처리: 첫 번째 메시지는 항상 표시, 이후에는 이전 메시지와의 시간 간격(5분 이상이면 표시)
            if (position == 1) { // messages.get(0) 대응
                // Adapter position 1 is messages.get(0), which has no predecessor, so its time is
                // always shown.
                timeView.setText(formatTime(item.get("时间")));
                timeView.setVisibility(View.VISIBLE);
            } else {
                // position - 2 is the previous message's index: one for the header offset and one
                // for the previous row. With a previous time of 1,000,000 and a current time of
                // 1,300,000 the gap is exactly 300,000 ms, five minutes, so the time shows;
                // 1,299,999 would hide it.
                long prevTime = Long.parseLong(messages.get(position - 2).get("时间"));
                long currTime = Long.parseLong(item.get("时间"));
                if (currTime >= prevTime + 5 * 60 * 1000) {
                    timeView.setText(formatTime(item.get("时间")));
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setText(formatTime(item.get("时间")));
                    timeView.setVisibility(View.GONE);
                }
            }
            // A new listener replaces the old one on every bind, so a recycled view reports the
            // position it now shows.
            textBackground.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View p1) {
                    // position - 1 turns the adapter position into the index in messages; type 0
                    // marks a left text row.
                    listener.onItemAction(p1, position - 1, 0);
                    return true;
                }
            });
        }

        /**
         * The JSON overload only records the position; this adapter always binds through the map
         * overload.
         */
        @Override
        public void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }
    }

    // 우측 메시지 ViewHolder (타입 1)
    public class RightMessageHolder extends BindableViewHolder {
        public View itemView;
        ImageView avatar;
        TextView nameView, textView, timeView;
        View textBackground;
        RCRelativeLayout bubble;

        public RightMessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bubble = itemView.findViewById(R.id.you_imgbj);
            avatar = itemView.findViewById(R.id.you_img);
            nameView = itemView.findViewById(R.id.you_name);
            textView = itemView.findViewById(R.id.you_text);
            timeView = itemView.findViewById(R.id.shijian);
            textBackground = itemView.findViewById(R.id.text_bj);
        }

        @Override
        public void bind(Map<String,String> item, final int position) {
            itemView.setTag(position);
            try {
                nameView.setText(item.get("标题"));
                textView.setText(item.get("内容"));
                // A fresh view has no tag, so an empty one is set first and toString below cannot
                // throw.
                if(avatar.getTag() ==null){//空图片地址
                    avatar.setTag("");
                }
                String txdz = avatar.getTag().toString();
                String txdz2 = item.get("头像");
                // The tag holds the URL last requested for this ImageView, so a recycled view
                // already showing the same avatar skips the reload and its fade-in. A null URL
                // never equals the tag and goes to the loader, which then shows the empty-URI
                // drawable.
                if (!txdz.equals(txdz2) ) {
                    imageLoader.displayImage(txdz2, avatar, imageOptions);
                }
                avatar.setTag(item.get("头像"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (position == 1) { // messages.get(0) 대응
                // Same first-message rule as the left holder: no predecessor, so the time is
                // shown.
                timeView.setText(formatTime(item.get("时间")));
                timeView.setVisibility(View.VISIBLE);
            } else {
                long prevTime = Long.parseLong(messages.get(position - 2).get("时间"));
                long currTime = Long.parseLong(item.get("时间"));
                if (currTime >= prevTime + 5 * 60 * 1000) {
                    timeView.setText(formatTime(item.get("时间")));
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setText(formatTime(item.get("时间")));
                    timeView.setVisibility(View.GONE);
                }
            }
            textBackground.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View p1) {
                    // Reports type 1; type-3 rows use this holder too and report 1 as well.
                    listener.onItemAction(p1, position - 1, 1);
                    return true;
                }
            });

        }

        @Override
        public void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }
    }

    // 左侧优惠券 ViewHolder (类型 2)
    public class LeftCouponHolder extends BindableViewHolder {
        /**
         * Unlike the text holders, this row has an open button and no text background view.
         */
        public View itemView;
        ImageView avatar;
        TextView nameView, textView, openButton, timeView;
        RCRelativeLayout bubble;
        public LeftCouponHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bubble = itemView.findViewById(R.id.zuo_imgbj);
            avatar = itemView.findViewById(R.id.zuo_img);
            nameView = itemView.findViewById(R.id.zuo_name);
            textView = itemView.findViewById(R.id.zuo_text);
            openButton = itemView.findViewById(R.id.zuo_dakai);
            timeView = itemView.findViewById(R.id.shijian);
        }

        @Override
        public void bind(Map<String,String> item, final int position) {
            itemView.setTag(position);
            try {
                textView.setText(item.get("内容"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (position == 1) { // messages.get(0) 대응
                timeView.setText(formatTime(item.get("时间")));
                timeView.setVisibility(View.VISIBLE);
            } else {
                long prevTime = Long.parseLong(messages.get(position - 2).get("时间"));
                long currTime = Long.parseLong(item.get("时间"));
                if (currTime >= prevTime + 5 * 60 * 1000) {
                    timeView.setText(formatTime(item.get("时间")));
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setText(formatTime(item.get("时间")));
                    timeView.setVisibility(View.GONE);
                }
            }

            // The coupon row listens on its text view and reports action type 0, the same code as
            // a left text row.
            textView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View p1) {
                    listener.onItemAction(p1,position-1, 0);
                    return true;
                }
            });

            openButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1)
                {
                    // Only onResult acts, and it dismisses the loading dialog before either branch
                    // leaves this screen.
                    new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                        @Override
                        public void onItems(JSONArray ja) {

                        }

                        // iCode 122 creates a TaobaoAuthorizer instead of opening the detail
                        // screen; any other code passes jo on as the "json2" extra to okxiangqing.
                        @Override
                        public void onResult(JSONObject jo, int iCode) {
                            //  将json 传递给 下一个界面
                            if (iCode == 122) {
                                loadingDialog.dismiss();
                                new TaobaoAuthorizer(context);
                            }
                            else {
                                loadingDialog.dismiss();
                                Intent in = new Intent(context, okxiangqing.class);
                                in.putExtra("json2", jo.toString());
                                context.startActivity(in);
                            }

                        }
                        @Override
                        public void onImages(List<String> images) {
                        }
                    });

                    try {
                        // The cast needs the adapter's Context to be an Activity; any other
                        // Context throws ClassCastException, which the catch prints. The item's
                        // "商品id" and "优惠券id" values are passed through unchanged.
                        JumpHelper.openDetailPageWithActivity((Activity) context,
                                null,
                                item.get("商品id"),
                                item.get("优惠券id"),"");
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }});


        }

        @Override
        public void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }
    }


    // 顶部状态 ViewHolder (타입 -1)
    public class FooterHolder extends BindableViewHolder {
        public View itemView;
        /**
         * Despite the class name, this is the top row, type -1, shown above the first message, and
         * its bar and text alternate.
         */
        MaterialProgressBarx progressView;
        TextView statusText;

        public FooterHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            progressView = itemView.findViewById(R.id.loadView);
            statusText = itemView.findViewById(R.id.ding);

        }

        @Override
        public void bind(JSONObject json, int position) {
            itemView.setTag(position);
        }

        @Override
        public void bind(Map<String,String> item, int position) {
            itemView.setTag(position);
            // Once ended, the text reads "没有查券记录" when there are no messages and "到顶了" otherwise;
            // until then only the progress bar shows.
            if (hasEnded) {
                progressView.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                if (messages.size() == 0) {
                    statusText.setText("没有查券记录");
                } else {
                    statusText.setText("到顶了");
                }
            } else {
                progressView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将毫秒时间戳转换为显示文本：今天只显示时间，昨天加 "昨天 " 前缀，更早的日期用完整日期格式。
     */
    public String formatTime(String timeText){
        // Throws NumberFormatException for missing or non-numeric text, so every "时间" value must
        // be numeric.
        long timestamp =Long.parseLong(timeText);
        String st = DateUtil.getDateWithSeparator("-");
        // todayStart is the value DateUtil.parseDate returns for today's date written with "-"
        // separators, compared below in milliseconds.
        long todayStart = DateUtil.parseDate(st);
        // 86,400,000 ms is one day, so with todayStart = T a timestamp of T - 3,600,000 takes the
        // "昨天 " branch, while T - 90,000,000 falls through to the month-day format.
        if (timestamp >= todayStart) {
            // 今天
            return DateUtil.formatHourMinute(timestamp);
        } else if (timestamp >= todayStart - 86400000L) {
            // 昨天
            return "昨天 " + DateUtil.formatHourMinute(timestamp);
        } else {
            // 其他日期
            return DateUtil.formatMonthDayTime(timestamp);
        }
    }
}
