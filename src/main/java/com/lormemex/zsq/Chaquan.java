/*
 * Runs a chat-style coupon lookup screen. Text typed in the bottom bar is saved as a history row
 * and sent through ClipGoodRequest, and the reply is formatted into a price summary and saved as
 * another row. The list shows HistoryDatabase rows held in adapter.messages: rows after the last
 * shown id are appended at the bottom, and scrolling to the top prepends earlier rows through
 * loadNewerItems. The loadingMore flag and adapter.hasEnded together allow only one delayed page
 * load at a time. An item action from the adapter opens a five-entry menu, and onOptionSelected
 * handles the choice.
 */
package com.lormemex.zsq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.popup.menu.CopyPopupWindow;
import com.lormemex.zsq.database.HistoryDatabase;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.ClipGoodRequest;
import com.lormemex.zsq.shipei.ChatAdapter;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.toos.KeyboardUtil;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for adapter item actions and for popup menu choices, so onItemAction shows the menu
 * for a message position and onOptionSelected treats its position as an index into
 * adapter.messages.
 */
public class Chaquan extends okActivity implements CopyPopupWindow.OnDetailListener, ChatAdapter.OnItemActionListener {
    TextView 标题;
    ImageView 返回;
    LinearLayout rootLayout;
    RecyclerView recyclerView;
    okGridLayoutManager layoutManager;
    /**
     * Key under which this instance sits in ActivityCache; it is removed in both finish and
     * onDestroy, so removal can run twice for one instance.
     */
    String pageTag = "";
    ChatAdapter adapter;
    View 底部;
    EditText 弹窗编辑框;
    TextView 发送按钮;
    /**
     * Read by onItemAction to choose between scrolling the list and hiding the keyboard.
     */
    public boolean keyboardShown = false; // 记录真实的键盘状态
    /**
     * Set on the first show event and cleared on hide, so refreshList runs once per keyboard
     * appearance even if show is reported several times.
     */
    public boolean keyboardHandled = false; // 记录我们是否已处理过键盘
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().remove(pageTag);
    }
    @Override
    public void finish() {
        super.finish();
        ActivityCache.getInstance().remove(pageTag);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag must be set before add so that the remove calls in finish and onDestroy use the
        // same key.
        pageTag = "Chaquan" + ActivityCache.getInstance().lastTimestamp;
        // 压入堆栈
        ActivityCache.getInstance().add(pageTag, this);
        setContentView(R.layout.shoucang_chaquan);
        StatusBarHelper.apply(Chaquan.this, new View[]{findViewById(R.id.chenjin)});//利用状态栏
        couponCache = HistoryDatabase.getInstance(AppContext.getContext());
        标题 = (TextView) findViewById(R.id.biaoti);
        标题.setTextColor(Color.BLACK);
        标题.setText("查券");
        loader = new LoadingDialog(Chaquan.this);

        返回 = (ImageView) findViewById(R.id.houtui);
        返回.setColorFilter(Color.BLACK);
        返回.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootLayout = (LinearLayout) findViewById(R.id.root);
        rootLayout.setBackgroundColor(Color.parseColor("#F0F2F8"));
        // The list is inflated on its own and added to rootLayout ahead of the bottom bar, so the
        // bar stays below it.
        recyclerView = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.recyclerview, null);

        // A one-span grid gives each item a full row; getSpanSize returns 1 whatever the view
        // type.
        layoutManager = new okGridLayoutManager(Chaquan.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = recyclerView.getAdapter().getItemViewType(position);
                return 1;
            }
        });

        adapter = new ChatAdapter(Chaquan.this, Chaquan.this);
        recyclerView.setAdapter(adapter);


        // 滚动监听
        recyclerView.setOnScrollListener(scrollListener);
        // 添加布局内容，weight=1 使其自适应填满剩余空间
        LinearLayout.LayoutParams listParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list share the remaining height, which leaves room for the
        // wrap-content bottom bar added next.
        listParams.weight = 1;
        rootLayout.addView(recyclerView, listParams);
        底部 = LayoutInflater.from(this).inflate(R.layout.ok_list_view, null, false);
        rootLayout.addView(底部, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        弹窗编辑框 = 底部.findViewById(R.id.bianji);
        发送按钮 = 底部.findViewById(R.id.chaquan);
        弹窗编辑框.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(4), Color.WHITE, Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT));
        发送按钮.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(4), Color.parseColor("#DDDEE2"), Color.parseColor("#DDDEE2"), ViewGroup.LayoutParams.WRAP_CONTENT));
        弹窗编辑框.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 11 characters is the same threshold that submitSearch and queryCoupon require,
                // so the blue background marks text that will be accepted, and shorter text keeps
                // the grey one.
                if (弹窗编辑框.getText().toString().length() >= 11) {
                    发送按钮.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(4), Color.parseColor("#12B7F5"), Color.parseColor("#12B7F5"), ViewGroup.LayoutParams.WRAP_CONTENT));

                } else {
                    发送按钮.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(4), Color.parseColor("#DDDEE2"), Color.parseColor("#DDDEE2"), ViewGroup.LayoutParams.WRAP_CONTENT));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //搜索逻辑主控
        发送按钮.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        // Initial history load, using loadRecordsBeforeOrdered with the largest int as the bound;
        // rows are appended in the order returned.
        adapter.messages.addAll(couponCache.loadRecordsBeforeOrdered(Integer.MAX_VALUE));  //历史记录加载

        refreshList();
        // Exactly 12 rows means more may exist, so paging stays open; any other count marks the
        // history as ended. loadNewerItems uses the same rule.
        if (adapter.messages.size() == 12) {
            adapter.hasEnded = false;
        } else {
            adapter.hasEnded = true;
        }

        KeyboardUtil.observeKeyboard(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardChanged(int height, boolean show) {

                if (show) {
                    keyboardShown = true;

                    if (!keyboardHandled) {
                        keyboardHandled = true;
                        refreshList();
                    }
                } else {
                    keyboardShown = false;
                    keyboardHandled = false;
                }
            }
        });

    }


    HistoryDatabase couponCache;    //历史记录数据库
    LoadingDialog loader;//请求数据中弹窗
    /**
     * Paging trigger: when the scroll state changes and the first child carries a tag, the tag is
     * parsed with Integer.parseInt, which throws if it is not a number, and checkLoadMore decides
     * whether to load earlier rows.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;

                if (llm.getChildCount() > 0) {
                    View firstView = llm.getChildAt(0);

                    if (firstView.getTag() != null) {

                        int firstVisibleItemPosition = Integer.parseInt(firstView.getTag().toString());
                        int visibleItemCount = llm.getChildCount();
                        int totalItemCount = adapter.getItemCount();

                        checkLoadMore(recyclerView, firstVisibleItemPosition, visibleItemCount, totalItemCount);
                    }
                }

            }
        }

        public void checkLoadMore(RecyclerView recyclerView,
                                  int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {
            // Loads only when paging is open, no load is pending, the list has rows and the top
            // item is fully in view. loadingMore is set before the 1000 ms delay so scroll events
            // during the wait start no second load; loadNewerItems clears it.
            if (adapter.hasEnded == false && loadingMore == false) {
                if (adapter.messages.size() > 0) {

                    if (isAtTop() == true) {
                        loadingMore = true;
                        // A Handler built without a looper binds to the calling thread's looper,
                        // so loadNewerItems runs on the thread that delivered the scroll callback.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                loadNewerItems();
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                    }

                }
            }
        }

    };


    /**
     * Appends rows newer than the last shown one. afterId is the last message's id, or 0 when the
     * list is empty or the id is not an int. The rows from loadRecordsAfter are added in returned
     * order and the list scrolls to the bottom. Called after each query result is saved.
     */
    public void loadOlderItems() {

        int afterId = 0;
        if (adapter.messages.size() > 0) {
            try {
                afterId = Integer.parseInt(adapter.messages.get(adapter.messages.size() - 1).get("id"));
            } catch (NumberFormatException e) {
                afterId = 0;
                e.printStackTrace();
            }
        }


        List<Map<String, String>> maps = couponCache.loadRecordsAfter(afterId);
        for (int i = 0; i < maps.size(); i++) {
            adapter.messages.add(maps.get(i));
        }

        refreshList();


    }

    /**
     * Only text of 11 or more characters is accepted; shorter input stays in the box. The query
     * row is written to the database only, and the list is extended later, when the request
     * callback calls loadOlderItems.
     */
    protected void submitSearch() {
        String text = 弹窗编辑框.getText().toString();

        if (text.length() >= 11) {

            couponCache.addSimpleRecord(AppConfig.getNickname(), AppConfig.getAvatar(), text);
            queryCoupon(text);
            refreshList();
            弹窗编辑框.setText("");
        }

    }

    /**
     * Does nothing when the adapter has at most one item. Otherwise it refreshes the header and
     * scrolls to the last adapter position. The cast relies on the grid layout manager set in
     * onCreate.
     */
    public void refreshList() {
        if (adapter.getItemCount() > 1) {
            adapter.refreshHeader();
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
        }

    }

    public void queryCoupon(String taokouling) {


        // The length check is repeated here, so a direct call with shorter text does nothing.
        // Accepted text is stored through StorageUtil before the request.
        if (taokouling.length() >= 11) {

            StorageUtil.putString("lishijieantie", "lishijieantie", taokouling);

            loader.show();
            new ClipGoodRequest(
                    taokouling,  // clipContent
                    new ClipGoodRequest.ClipGoodCallback() {
                        @Override
                        public void onResult(String state, String data, String message) {
                            // The loader is hidden first so that it closes on both the success and
                            // the fallback path.
                            loader.hide();
                            try {
                                JSONObject json = new JSONObject(data);

                                // Example: good_price 59.9 and coupon_price 10 give 原价 59.90, 券后
                                // 49.90 and 优惠券 10.00. A missing or non-numeric price reads as NaN
                                // from optDouble and becomes 0, so a missing coupon makes 券后 equal
                                // 原价.
                                DecimalFormat df = new DecimalFormat("#0.00");  // 保留两位小数
                                double goodPrice = json.optDouble("good_price");
                                if (Double.isNaN(goodPrice)) goodPrice = 0;

                                double couponPrice = json.optDouble("coupon_price");
                                if (Double.isNaN(couponPrice)) couponPrice = 0;

                                double afterCouponPrice = goodPrice - couponPrice;
                                String content = json.getString("good_title") + "\n------------\n原价：" + df.format(goodPrice) + "元\n券后：" + df.format(afterCouponPrice) + "元\n优惠券：" + df.format(couponPrice) + "元";
                                // good_title and good_item_id are read with getString, so if
                                // either is missing a JSONException skips this record and the
                                // fallback row below is written; coupon_activity_id uses optString
                                // and may be empty.
                                HistoryDatabase.getInstance(AppContext.getContext()).addProductRecord(
                                        "",
                                        "",
                                        content,
                                        json.getString("good_item_id"),
                                        json.optString("coupon_activity_id")
                                );
                                loadOlderItems();
                                // Returning here skips the "未找到优惠券" fallback row.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Reached on any exception during parsing, including data that is not
                            // a JSON object; the callback's state and message are not consulted.
                            HistoryDatabase.getInstance(AppContext.getContext()).addFullRecord(
                                    "",
                                    "",
                                    "未找到优惠券", "", ""

                            );
                            loadOlderItems();

                        }
                    }
            );
        }
    }

    /**
     * Set by checkLoadMore before the delayed load and cleared at the end of loadNewerItems.
     */
    boolean loadingMore = false;

    /**
     * Prepends earlier rows when the list is scrolled to the top. beforeId is the first message's
     * id, or 0 if the list is empty or the id is not an int. Each returned row is inserted at
     * index 0, so the returned order ends up reversed at the head of the list.
     */
    public void loadNewerItems() {

        int scrollY = 0;
        try {
            // The measured height of the first visible child becomes the offset passed to
            // scrollToPositionWithOffset below; it is 0 when there is no child.
            scrollY = recyclerView.getLayoutManager().getChildAt(0).getMeasuredHeight();
        } catch (Exception e) {
            scrollY = 0;
            e.printStackTrace();
        }

        int beforeId = 0;
        if (adapter.messages.size() > 0) {
            try {
                beforeId = Integer.parseInt(adapter.messages.get(0).get("id"));
            } catch (NumberFormatException e) {
                beforeId = 0;
                e.printStackTrace();
            }
        }


        List<Map<String, String>> maps = couponCache.loadRecordsBefore(beforeId);
        for (int i = 0; i < maps.size(); i++) {
            adapter.messages.add(0, maps.get(i));
        }

        if (maps.size() == 12) {
            adapter.hasEnded = false;
        } else {
            adapter.hasEnded = true;
        }

        if (maps.size() > 0) {
            // After the inserts, the last returned row sits at index 0 and the former first
            // message at index maps.size(). If the former first row's 时间 is earlier than the new
            // top row's 时间 plus 300000 ms, 30 dp is added to the offset. Example: new top 1000000
            // and former first 1200000, which is below 1300000, so the offset grows. Both values
            // must parse as long.
            long nowTime = Long.parseLong(maps.get(maps.size() - 1).get("时间"));
            long lastTime = Long.parseLong(adapter.messages.get(maps.size()).get("时间"));
            if (lastTime < nowTime + 1000 * 60 * 5) {
                scrollY = scrollY + 系统相关类.取绝对像素(30);
            }

            if (adapter.getItemCount() > 0) {
                ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(maps.size() + 1, scrollY);
            }
        } else {
            // With no rows returned, hasEnded is already true because 0 is not 12, and the whole
            // list is redrawn.
            adapter.refreshAll();

        }

        // Cleared last so that checkLoadMore can start the next load.
        loadingMore = false;


    }

    /**
     * Returns true when there are no children, or when the first child's top edge is not above the
     * list and it is adapter position 0. The GridLayoutManager used here is a LinearLayoutManager
     * subclass, so the first branch handles it.
     */
    public boolean isAtTop() {
        if (recyclerView.getChildCount() == 0) {
            return true;
        }
        if (recyclerView.getChildAt(0).getTop() >= 0) {

            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (llm.findFirstVisibleItemPosition() == 0) {
                    return true;
                }
            } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
                if (glm.findFirstVisibleItemPosition() == 0) {
                    return true;
                }
            }

        }
        return false;
    }


    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(弹窗编辑框.getApplicationWindowToken(), 0);

    }

    CopyPopupWindow itemMenu;

    @Override
    public void onItemAction(View view, int position, int type) {
        // A new menu is built for each action. The entries must stay in this order, because
        // onOptionSelected maps actionId 0 to 4 to copy, coupon query, search, delete and delete
        // all.
        itemMenu = new CopyPopupWindow(Chaquan.this, position, Chaquan.this);
        itemMenu.addItem("", "复制", "");
        itemMenu.addItem("", "搜券", "");
        itemMenu.addItem("", "搜索", "");
        itemMenu.addItem("", "删除", "");
        itemMenu.addItem("", "删除全部", "");
        itemMenu.showAt(view, type == 0 ? 2 : 3, 0.2f, Color.parseColor("#ffffff"), Color.BLACK, type == 0 ? 0 : 1, 系统相关类.取绝对像素(120), 系统相关类.取绝对像素(240), 系统相关类.取绝对像素(40));

        // With the keyboard hidden the list scrolls to position + 1; with it shown the keyboard is
        // hidden instead. In both cases itemMenu is dismissed 300 ms later through a Handler.
        if (keyboardShown == false) {
            recyclerView.scrollToPosition(position + 1);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (itemMenu != null) {
                        itemMenu.dismiss();
                    }
                }
            }.sendEmptyMessageDelayed(0, 300);
        } else {

            hideKeyboard();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (itemMenu != null) {
                        itemMenu.dismiss();
                    }
                }
            }.sendEmptyMessageDelayed(0, 300);

        }
    }

    @Override
    public void onOptionSelected(int position, int actionId) {
        switch (actionId) {
            case 0:
                // Content passes through Sousuo.filterUrlChars before it reaches the clipboard.
                系统相关类.置剪贴板文本(Sousuo.filterUrlChars((CharSequence) adapter.messages.get(position).get("内容")));
                系统相关类.弹出提示("已复制");
                break;
            case 1:
                // Reuses the send path, so the 11-character rule and the history write apply, and
                // the box is cleared after a send.
                Chaquan.this.弹窗编辑框.setText(Sousuo.filterUrlChars((CharSequence) adapter.messages.get(position).get("内容")));
                submitSearch();
                break;
            case 2:
                // leixing 1 and the unfiltered content go to Sousuo, and the clipboard is emptied
                // before the activity starts.
                Intent intent = new Intent(Chaquan.this, Sousuo.class);
                intent.putExtra("leixing", 1);
                intent.putExtra("sousuo", adapter.messages.get(position).get("内容"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                系统相关类.置剪贴板文本("");
                startActivity(intent);


                break;
            case 3:
                // The row is removed from the database by id and from the list by index, and
                // refreshAll redraws the whole list.
                String deleteId = adapter.messages.get(position).get("id");
                couponCache.deleteById(deleteId);

                adapter.messages.remove(position);
                adapter.refreshAll();
                break;
            case 4:
                couponCache.clearAll();

                // A fresh empty list replaces messages, and hasEnded true stops checkLoadMore from
                // paging an empty history.
                adapter.messages = new ArrayList<Map<String, String>>();
                adapter.hasEnded = true;
                adapter.refreshAll();
                break;
            default:
                break;
        }
    }


}
