/*
 * Builds a two-pane category browser: a narrow left ListView of top-level categories and a right
 * RecyclerView grid of their subcategories, filled from a signed GET request. init shows a loading
 * dialog and builds the views once. setupViews loads the base URL and then calls
 * requestCategories. The JSON reply arrives in onTextResult, which dismisses the dialog and fills
 * both adapters. groupStartPositions links the panes: tapping a left row scrolls the grid to that
 * group's header, and scrolling the grid moves the left selection to the group holding the first
 * visible child.
 */
package com.app.keshi;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.net.http.HttpRequester;
import com.lormemex.net.http.ResponseListener;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.shipei.CategoryAdapter;
import com.lormemex.zsq.shipei.SelectableListAdapter;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyView extends LinearLayout implements ResponseListener {
    public ClassifyView(Context context) {
        super(context);
    }


    /**
     * Decrypts the server base address with ImageUrls.decryptText; it must run before
     * requestCategories, which prefixes baseUrl to the request path.
     */
    public void loadBaseUrl() {
        baseUrl = ImageUrls.decryptText("DN/lG7wI6XrXaJLi6qST9BAa2Kor0ctpSIjL6jinyN0=");
    }

    /**
     * Guards init so that repeated calls neither add a second set of child views nor send a second
     * request.
     */
    boolean initialized = false;
    LoadingDialog loadingDialog;

    /**
     * Shows the loading dialog before setupViews because setupViews starts the request whose
     * result handler dismisses it, so loadingDialog must exist by the time onTextResult runs.
     */
    public void init() {
        if (!initialized) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setMessage((CharSequence) "");
            loadingDialog.show();


            setupViews();
            initialized = true;
        }
    }


    ListView categoryList;
    RecyclerView subCategoryList;
    SelectableListAdapter categoryAdapter;
    CategoryAdapter subCategoryAdapter;

    LinearLayout rightPanel;
    GridLayoutManager gridManager;


    void setupViews() {
        loadBaseUrl();

        setOrientation(HORIZONTAL);
        rightPanel = new LinearLayout(getContext());
        rightPanel.setOrientation(VERTICAL);

        categoryList = new ListView(getContext());
        categoryList.setScrollbarFadingEnabled(false);
        categoryList.setVerticalScrollBarEnabled(false);
        categoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        categoryList.setFadingEdgeLength(0);
        categoryList.setDividerHeight(0);
        categoryList.setBackgroundColor(Color.parseColor("#F3F3F3"));

        categoryAdapter = new SelectableListAdapter(getContext());
        categoryList.setAdapter(categoryAdapter);

        subCategoryList = new RecyclerView(getContext());
        subCategoryList.setBackgroundColor(Color.parseColor("#FFFFFF"));

        subCategoryAdapter = new CategoryAdapter(getContext());
        // Three columns; the span lookup below decides how many of them each row takes.
        gridManager = new GridLayoutManager(getContext(), 3);

        subCategoryList.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Types 0 and 1 are the group and subgroup headers built in onTextResult and fill
                // the whole row, as do unknown types. Type 2 item cells take one column each, so
                // items lay out three per row.
                switch (subCategoryList.getAdapter().getItemViewType(pos)) {
                    case 0:
                        return 3;
                    case 1:
                        return 3;
                    case 2:
                        return 1;
                    default:
                        return 3;
                }
            }
        });
        subCategoryList.setAdapter(subCategoryAdapter);

        // The left list gets a fixed width, and the right panel takes weight 1 so it fills
        // whatever width remains.
        LayoutParams LP = new LayoutParams(系统相关类.取绝对像素(110), LayoutParams.MATCH_PARENT);
        LayoutParams LPWeight = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LPWeight.weight = 1;
        addView(categoryList, LP);
        addView(rightPanel, LPWeight);

        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(系统相关类.取绝对像素(20), 0, 0, 0);
        rightPanel.addView(subCategoryList, LPWeight);

        // Sent only after baseUrl is loaded and both adapters are attached, so the response can
        // fill them directly.
        requestCategories();

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Highlights the tapped row, then puts its group header at the top of the grid;
                // pos indexes groupStartPositions, so the left list and that list must have equal
                // length.
                categoryAdapter.selectedPosition = pos;
                categoryAdapter.notifyDataSetChanged();

                GridLayoutManager layoutManager = (GridLayoutManager) subCategoryList.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(groupStartPositions.get(pos), 0);
            }
        });


        subCategoryList.setOnScrollListener(scrollListener);
    }

    /**
     * Adapter index of each group's type-0 header in subCategoryAdapter.items, one entry per
     * left-list category in the same order; filled only by the requestId 2 branch of onTextResult.
     */
    List<Integer> groupStartPositions;

    /**
     * Returns the last group whose start is at or below position: with starts [0, 4, 9], position
     * 6 gives 1 and position 9 gives 2. Starts rise in order, so the scan keeps overwriting group
     * until it passes position; an empty list or a position before every start gives 0.
     */
    public int groupIndexOf(int position) {
        int group = 0;
        // 简单线性查找
        for (int i = 0; i < groupStartPositions.size(); i++) {
            if (position >= groupStartPositions.get(i)) {
                group = i;
            }
        }
        return group;
    }

    TextView titleView;

    List<Map<String, String>> categories;
    List<List<Map<String, String>>> subCategories;
    String baseUrl = "";
    /**
     * Keeps the left selection in step with the grid while scrolling, and calls
     * onFirstVisibleChanged as a hook when the scroll state changes.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager m = (LinearLayoutManager) layoutManager;
                if (m.getChildCount() > 0) {
                    View firstView = m.getChildAt(0);
                    if (firstView.getTag() != null) {
                        // The first attached child's tag is parsed as its adapter position;
                        // children without a tag are skipped.
                        int firstPosition = Integer.parseInt(firstView.getTag().toString());

                        int group = groupIndexOf(firstPosition);
                        // Refreshes and scrolls the left list only when the group actually
                        // changes, not on every scroll frame.
                        if (categoryAdapter.selectedPosition != group) {
                            categoryAdapter.selectedPosition = group;
                            categoryAdapter.notifyDataSetChanged();
                            categoryList.smoothScrollToPosition(group);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);

            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager m = (LinearLayoutManager) layoutManager;
                if (m.getChildCount() > 0) {
                    View firstView = m.getChildAt(0);
                    if (firstView.getTag() != null) {
                        int firstPosition = Integer.parseInt(firstView.getTag().toString());
                        // lastPosition holds the count of attached children, and total is the
                        // grid's full item count.
                        int lastPosition = m.getChildCount();
                        onFirstVisibleChanged(recyclerView, firstPosition, lastPosition, subCategoryAdapter.getItemCount());
                    }
                }
            }
        }


        // 滚动状态变化时的钩子，默认空实现
        public void onFirstVisibleChanged(RecyclerView rv, int first, int last, int total) {

        }
    };

    /**
     * Builds a GET to the classify endpoint with the token sent as a header; headerKeys and
     * headerKeys2 are parallel arrays of names and values.
     */
    public void requestCategories() {


        String[] headerKeys = {"token"};
        String headerKeys2[] = {AppConfig.getToken()};
        String url = baseUrl + ("/v1/client/classify/getCate" + "?type=1&timestamp=" + DateUtil.getTimestamp(2));
        // The signature is computed over the URL including the timestamp, so it is appended only
        // after the query is complete.
        url += ImageUrls.signQuery(url);
        // The first argument is 2, the same value the grouped-reply branch of onTextResult checks
        // for.
        sendRequest(2, url, null, headerKeys
                , headerKeys2
                , "utf-8", 10000, "GET", true, "");
    }

    /**
     * Dispatches on requestId. Each branch rebuilds categories and subCategories from scratch and
     * replaces the adapters' item lists before notifying them.
     */
    @Override
    public void onTextResult(String text, String charset, int requestId) {

        // Flat reply: each data entry is one category with a son_class array of subcategories,
        // stored as one list per category in subCategories.
        if (requestId == 0 || requestId == 1) {
            loadingDialog.dismiss();
            categories = new ArrayList<Map<String, String>>();
            subCategories = new ArrayList<List<Map<String, String>>>();
            JSONObject j = null;
            JSONArray l = null;
            try {
                j = new JSONObject(text);
                l = j.getJSONArray("data");
                for (int i = 0; i < l.length(); i++) {
                    JSONObject j1 = l.getJSONObject(i);
                    categories.add(buildItem(j1.getString("name"), j1.getString("cate_collection_id"), j1.getString("pic")));
                    JSONArray l1 = j1.getJSONArray("son_class");
                    List<Map<String, String>> l2 = new ArrayList<Map<String, String>>();
                    for (int i2 = 0; i2 < l1.length(); i2++) {
                        JSONObject j2 = l1.getJSONObject(i2);
                        l2.add(buildItem(j2.getString("title"), j2.getString("id"), j2.getString("pic")));
                    }
                    subCategories.add(l2);
                }
                categoryAdapter.items = new ArrayList<>();
                // The selection is kept offset by 2: selectedPosition 2 picks
                // subCategories.get(0), so the grid and title start on the first category.
                categoryAdapter.selectedPosition = 2;
                // Only requestId 0 enables the left adapter.
                categoryAdapter.enabled = requestId == 0;
                categoryAdapter.items.addAll(categories);

                subCategoryAdapter.items = new ArrayList<>();
                subCategoryAdapter.items.addAll(subCategories.get(categoryAdapter.selectedPosition - 2));

                categoryAdapter.notifyDataSetChanged();
                subCategoryAdapter.notifyDataSetChanged();
                // The title is a fixed prefix chosen by requestId, a dash, and the selected
                // category's name.
                titleView.setText((requestId == 0 ? "女版" : "男版") + "-" + categories.get(categoryAdapter.selectedPosition - 2).get("name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Grouped reply: data holds groups, each with subgroups under data and items under info,
        // flattened into one grid list.
        if (requestId == 2) {
            loadingDialog.dismiss();
            categories = new ArrayList<Map<String, String>>();
            subCategories = new ArrayList<List<Map<String, String>>>();
            subCategoryAdapter.items = new ArrayList<>();
            groupStartPositions = new ArrayList<Integer>();
            JSONObject j = null;
            JSONArray l = null;
            try {
                j = new JSONObject(text);
                l = j.getJSONArray("data");
                for (int i = 0; i < l.length(); i++) {
                    JSONObject group = l.getJSONObject(i);
                    String cid = group.getString("cid");
                    // The cid doubles as the img value of the left-list entry.
                    categories.add(buildItem(group.getString("main_name"), group.getString("cid"), group.getString("cid")));
                    // The header index is recorded before the header is added. For example, group
                    // A with one subgroup of two items fills indexes 0 (header), 1 (subgroup), 2
                    // and 3 (items), so group B's start is 4.
                    groupStartPositions.add(subCategoryAdapter.items.size()); // 记录每组首项位置
                    subCategoryAdapter.items.add(subCategoryAdapter.createItem(0, group.getString("main_name"), "", ""));

                    JSONArray l1 = group.getJSONArray("data");
                    for (int i2 = 0; i2 < l1.length(); i2++) {
                        JSONObject s = l1.getJSONObject(i2);

                        subCategoryAdapter.items.add(subCategoryAdapter.createItem(1, s.getString("next_name"), "", ""));

                        JSONArray l2 = s.getJSONArray("info");

                        for (int i3 = 0; i3 < l2.length(); i3++) {
                            JSONObject item = l2.getJSONObject(i3);
                            // An item without its own cid inherits its group's cid.
                            subCategoryAdapter.items.add(subCategoryAdapter.createItem(2, item.getString("son_name"), item.optString("cid", cid), item.getString("imgurl")));
                        }
                    }
                }

                categoryAdapter.items = new ArrayList<>();
                categoryAdapter.selectedPosition = 0;
                categoryAdapter.items.addAll(categories);
                // A blank full-width type-1 row closes the list after the last group.
                subCategoryAdapter.items.add(subCategoryAdapter.createItem(1, "", "", ""));
                categoryAdapter.notifyDataSetChanged();
                subCategoryAdapter.notifyDataSetChanged();
                // Guarded so that an empty data array leaves the title unchanged instead of
                // indexing an empty list.
                if (!categories.isEmpty()) {
                    titleView.setText(categories.get(categoryAdapter.selectedPosition).get("name"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left-list entries share the keys name, id and img; in the grouped branch img carries the
     * cid.
     */
    public Map<String, String> buildItem(String name, String itemID, String imgUrl) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("id", itemID);
        map.put("img", imgUrl);
        return map;
    }


    /**
     * Byte replies are not used by this view.
     */
    @Override
    public void onBytesResult(byte[] bytes, String charset, int requestId) {

    }


    /**
     * Forwards every argument unchanged to a new HttpRequester, with this view as the
     * ResponseListener that receives the reply; the instance is not stored.
     */
    public void sendRequest(int requestType, String url, byte[] byte1, String[] header1, String[] header2, String charset1, int retryCount, String callbackType,
                            boolean postCallback, String charset2) {
        new HttpRequester(requestType, url, byte1, header1, header2, charset1, retryCount, this, callbackType, postCallback, charset2, new int[0]);
    }

}
