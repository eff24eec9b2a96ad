/*
 * Lists withdrawal records held as JSON objects in a RecyclerView and, while showFooter is true,
 * adds one loading row after the last record. getItemViewType gives the footer position type -13
 * and every other position -99; onCreateViewHolder returns the single footer holder built in the
 * constructor for -13 and a new record holder otherwise. onBindViewHolder hands each record to
 * WithdrawItemHolder.bind, which formats account, time, amount, status word and colour. The
 * footer's views are held in adapter fields so setLoadingState and setFooterVisible can change it
 * from outside.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evrilix.EvriLix.MaterialProgressBarx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝提现记录RecyclerView适配器，末尾带加载提示
 */
public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    public List<JSONObject> records;
    Map<String, IntPair> sizeCache;

    private LayoutInflater inflater;
    LoadingDialog loadingDialog;

    // 加载提示
    public MaterialProgressBarx loadingIcon;
    TextView loadingText;
    LoadingHolder footerHolder;
    ViewGroup parent;
    public DisplayImageOptions placeholderOptions;
    /**
     * When true, getItemCount reserves one extra position for the footer.
     */
    boolean showFooter = true;
    public boolean busy = false;
    int pageIndex = 0;

    /**
     * Only hides or shows the footer view; the footer position stays in getItemCount, which
     * depends on showFooter alone.
     */
    public void setFooterVisible(boolean show) {
        if (show) {
            this.footerHolder.rootView.setVisibility(View.VISIBLE);
        } else {
            this.footerHolder.rootView.setVisibility(View.GONE);
        }
    }

    public WithdrawAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList();
        this.loadingDialog = new LoadingDialog(this.context);
        this.loadingDialog.setMessage((CharSequence) "获取资料中...");
        this.inflater = LayoutInflater.from(context);
        this.placeholderOptions = createOptions(R.drawable.mmrr);
        this.sizeCache = new HashMap();
        // Inflated once here with the parent field, still null at this point, and attachToRoot
        // false; this same holder is returned for every footer request, and its constructor fills
        // loadingIcon and loadingText.
        this.footerHolder = new LoadingHolder(this.inflater.inflate(R.layout.jijvjiazai, this.parent, false));
    }

    public DisplayImageOptions createOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    @Override
    public int getItemCount() {
        if (this.showFooter) {
            // Example: 5 records give 6 positions, 0 to 4 for records and 5 for the footer.
            return this.records.size() + 1;
        }
        return this.records.size();
    }

    @Override
    public int getItemViewType(int itemPosition) {
        // Only the position equal to records.size() gets the footer type, matching the extra
        // position added by getItemCount.
        return itemPosition == this.records.size() ? -13 : -99;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer spans all columns under a StaggeredGridLayoutManager; under another layout
        // manager the cast throws, is printed, and the footer is still bound.
        if (position == this.records.size()) {
            try {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BindableViewHolder) holder).bind(new JSONObject(), position);
        } else if (position < this.records.size()) {
            ((BindableViewHolder) holder).bind(this.records.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent2, int viewType) {
        // Any type other than -13, including -99, yields a fresh record holder inflated against
        // parent2 without attaching.
        if (viewType != -99) {
            if (viewType != -13) {
                return new WithdrawItemHolder(this.inflater.inflate(R.layout.tixian_shipei, parent2, false));
            }
            return this.footerHolder;
        }
        return new WithdrawItemHolder(this.inflater.inflate(R.layout.tixian_shipei, parent2, false));
    }

    // ==================== 加载状态管理 ====================

    /**
     * 设置加载状态
     * @param isLoading true=显示加载中，false=停止
     */
    public void setLoadingState(boolean isLoading) {
        // Relies on the footer views found in LoadingHolder's constructor, which the adapter
        // constructor always runs, so it can be called before the footer is first shown.
        if (isLoading) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText("没有更多记录了");
        }
    }

    // ==================== 数据刷新 ====================

    public void refresh() {
        // Marks every current position, footer included, as changed so each is rebound in place;
        // it signals no insertions or removals.
        notifyItemRangeChanged(0, getItemCount());
    }

    // ==================== 尾部ViewHolder ====================

    class LoadingHolder extends BindableViewHolder {
        public View rootView;

        public LoadingHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            // Writes into the adapter's fields, so the footer's views are reachable through the
            // adapter for setLoadingState.
            loadingIcon = (MaterialProgressBarx) itemView.findViewById(R.id.jrt_loading_icon);
            loadingText = (TextView) itemView.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> context, int pos) {
            // Only records the position as the tag; the footer shows no record data.
            this.rootView.setTag(Integer.valueOf(pos));
        }

        @Override
        public void bind(JSONObject info, int position) {
            this.rootView.setTag(Integer.valueOf(position));
        }
    }

    // ==================== 提现记录ViewHolder ====================

    class WithdrawItemHolder extends BindableViewHolder {
        View rootView;
        private TextView accountText;
        private TextView timeText;
        private TextView amountText;
        private TextView statusText;
        private TextView adminDescText;

        public WithdrawItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.accountText = (TextView) itemView.findViewById(R.id.text1);
            this.timeText = (TextView) itemView.findViewById(R.id.text2);
            this.amountText = (TextView) itemView.findViewById(R.id.text3);
            this.statusText = (TextView) itemView.findViewById(R.id.text4);
            this.adminDescText = (TextView) itemView.findViewById(R.id.text5);
        }

        @Override
        public void bind(Map<String, String> context, int pos) {
            this.rootView.setTag(Integer.valueOf(pos));
        }

        @Override
        public void bind(JSONObject info, int position) {
            this.rootView.setTag(Integer.valueOf(position));

            // update_time is read as seconds and multiplied by 1000 before being passed as a
            // string to DateUtil, e.g. 60 becomes "60000", and a missing value gives "0". The
            // "#0.00" pattern always prints two decimals and at least one integer digit.
            DecimalFormat df = new DecimalFormat("#0.00");

            // 支付宝账号
            this.accountText.setText(info.optString("alipay_account"));

            // 提现金额
            double money = info.optDouble("money");
            // optDouble returns NaN for a missing or non-numeric money, so the amount falls back
            // to 0 and shows as -0.00; 12.5 shows as -12.50.
            if (Double.isNaN(money)) { money = 0; }

            // 更新时间（格式化）
            this.timeText.setText(DateUtil.formatFullDateTime(
                    (info.optLong("update_time") * 1000) + ""));

            // 金额显示（带负号）
            amountText.setText("-" + df.format(money));

            // 状态文字
            statusText.setText(getStatusText(info.optInt("status")));

            // 状态颜色
            setStatusColor(info.optInt("status"), statusText);

            // 管理员备注（仅已拒绝时显示）
            if (info.optInt("status") == 2) {
                // A missing status reads as 0 through optInt and falls into the default branch of
                // both helpers, showing 未审核 in purple; only status 2 shows the admin note.
                adminDescText.setVisibility(View.VISIBLE);
                adminDescText.setText(info.optString("admin_desc"));
            } else {
                adminDescText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据状态值设置对应的颜色
     * 1=已打款(绿色), 2=已拒绝(红色), 其他=未审核(紫色)
     */
    public void setStatusColor(int status, TextView textView) {
        // Uses the same status codes as getStatusText, so a new status needs a case in both.
        switch (status) {
            case 1: textView.setTextColor(Color.parseColor("#28C11F")); break; // 绿色
            case 2: textView.setTextColor(Color.parseColor("#FE2724")); break; // 红色
            default: textView.setTextColor(Color.parseColor("#BB119D")); break; // 紫色
        }
    }

    /**
     * 根据状态值返回状态文字
     */
    public String getStatusText(int status) {
        switch (status) {
            case 1: return "已打款";
            case 2: return "已拒绝";
            default: return "未审核";
        }
    }
}
