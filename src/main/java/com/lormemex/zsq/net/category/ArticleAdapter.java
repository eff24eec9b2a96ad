/*
 * Feeds a RecyclerView of article rows built from JSON objects held in two lists, items followed
 * by moreItems, with a loading footer at the end while hasMore is true. getItemViewType turns each
 * row into a view type. onCreateViewHolder turns that type into a tag on the inflated row, and the
 * ArticleViewHolder constructor reads that tag as an image count to size a nested image grid once
 * per holder. bind then fills the text, favourite state and image list, and skips rebuilding the
 * images when the holder already shows the same article id. Positions at or past items.size()
 * index into moreItems.
 */
package com.lormemex.zsq.net.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.shipei.BindableViewHolder;
import com.lormemex.zsq.shipei.ImageListAdapter;
import com.lormemex.zsq.shipei.IntPair;
import com.lormemex.zsq.shipei.okGridLayoutManager;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.im.EmojiLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows shown first; adapter positions 0 to items.size()-1 map straight onto this list.
     */
    public List<JSONObject> items;
    /**
     * Rows shown after items; adapter position p maps to moreItems index p - items.size(), and
     * insertItem indexes into this list.
     */
    public List<JSONObject> moreItems;
    Map<String, IntPair> holderCache;

    Context context;
    /**
     * One footer holder made in the constructor and returned for every footer view type, so
     * loadingBar and loadingText always point at this single view.
     */
    LoadingViewHolder footerHolder;
    ImageLoader imageLoader;
    ViewGroup parent;
    private LayoutInflater inflater;
    LoadingDialog progressDialog;
    public MaterialProgressBarx loadingBar;
    TextView loadingText;
    /**
     * While true, getItemCount adds one row and the last position is the footer.
     */
    boolean hasMore = true;  // 是否有更多内容
    /**
     * Cached by getScreenWidth; 0 means the width has not been measured yet.
     */
    int screenWidth = 0;
    /**
     * Footer text shown by setLoadingState(false).
     */
    String noMoreText = "没有更多福利了";

    public ArticleAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.moreItems = new ArrayList<>();
        // 初始化对话框
        progressDialog = new LoadingDialog(this.context);
        progressDialog.setMessage("获取资料中...");
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Inflating the footer here runs LoadingViewHolder's constructor, which assigns loadingBar
        // and loadingText, so setLoadingState works right after construction.
        footerHolder = new LoadingViewHolder(inflater.inflate(R.layout.jijvjiazai, parent, false));
        holderCache = new HashMap<String, IntPair>();
        // Measures and caches the width now; the cast inside getScreenWidth needs the context to
        // be an Activity.
        this.getScreenWidth();
    }

    /**
     * GONE rather than INVISIBLE so the footer takes no space, while the footer row itself still
     * counts in getItemCount.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            footerHolder.view.setVisibility(View.VISIBLE);
        } else {
            footerHolder.view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // With 3 items, 2 moreItems and hasMore true the count is 6 and position 5 is the footer.
        if (hasMore) {  // 有更多内容时，返回数量+1
            return items.size() + moreItems.size() + 1;
        }
        return items.size() + moreItems.size();  // 无更多内容时，正常返回数量
    }


    @Override
    public int getItemViewType(int position) {
        // The position just past both lists is the footer; when hasMore is false no position
        // reaches it.
        if (position == (items.size() + moreItems.size())) {
            return -13;
        }
        if (position < items.size()) {
            // Rows from items take their view type straight from the hunhe field; a missing field
            // gives 0, and any value outside -70..-61 and -13 falls to the default layout with tag
            // 0 in onCreateViewHolder.
            return items.get(position).optInt("hunhe");
        } else {
            // Only moreItems rows with hunhe 1001 get a per-image-count type; any other hunhe
            // yields -99 and the default layout.
            if ((moreItems.get(position - items.size()).optInt("hunhe") == 1001)) {
                JSONArray moreImages = moreItems.get(position - items.size()).optJSONArray("images");
                if (moreImages == null) moreImages = new JSONArray();
                // Image count n maps to n - 70, so 0 images gives -70 and 4 gives -66; counts
                // above 9 share -61, the 9-image type.
                if (moreImages.length() > 9) {
                    return -61;
                } else {
                    return moreImages.length() - 70;
                }

            }
        }
        return -99;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer binds an empty object; LoadingViewHolder only stores the position as its tag.
        if (position == (items.size() + moreItems.size())) {
            ((BindableViewHolder) holder).bind(new JSONObject(), position);
        } else if (position < items.size()) {
            ((BindableViewHolder) holder).bind(items.get(position), position);
        } else {
            ((BindableViewHolder) holder).bind(moreItems.get(position - items.size()), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The shared footer holder is returned each time instead of inflating a new view.
        if (viewType == -13) {
            return footerHolder;
        }
        // the view tag carries the image count for the holder's layout
        switch (viewType) {
            // Each case tags the row with viewType + 70, the image count the ArticleViewHolder
            // constructor reads, so -66 gives tag 4.
            case -70:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(0);
                return new ArticleViewHolder(view);
            case -69:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(1);
                return new ArticleViewHolder(view);
            case -68:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(2);
                return new ArticleViewHolder(view);
            case -67:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(3);
                return new ArticleViewHolder(view);
            case -66:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(4);
                return new ArticleViewHolder(view);
            case -65:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(5);
                return new ArticleViewHolder(view);
            case -64:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(6);
                return new ArticleViewHolder(view);
            case -63:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(7);
                return new ArticleViewHolder(view);
            case -62:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(8);
                return new ArticleViewHolder(view);
            case -61:
                view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
                view.setTag(9);
                return new ArticleViewHolder(view);
        }
        // Types not listed, such as -99 or hunhe values from items, get the zero-image layout,
        // whose image container the holder then hides.
        view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);// 填充布局
        view.setTag(0);
        return new ArticleViewHolder(view);
    }

    /**
     * Footer holder; its constructor publishes its progress bar and text view into the adapter's
     * loadingBar and loadingText fields.
     */
    class LoadingViewHolder extends BindableViewHolder {
        public View view;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            loadingBar = view.findViewById(R.id.jrt_loading_icon);
            loadingText = view.findViewById(R.id.jrt_jiazaitishi);
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            this.view.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            this.view.setTag(position);
        }
    }

    /**
     * Returns the cached width after the first call; otherwise reads the window's default display
     * metrics, which needs context to be an Activity or the cast throws ClassCastException.
     */
    public int getScreenWidth() {
        if (this.screenWidth != 0) return this.screenWidth;
        DisplayMetrics metric = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        this.screenWidth = width;
        return this.screenWidth;
    }

    /**
     * Row holder whose image-grid geometry is fixed once in the constructor from the view tag;
     * RecyclerView reuses a holder only for rows of the same view type, and so of the same
     * image-count tag.
     */
    class ArticleViewHolder extends BindableViewHolder {
        View itemView;
        private TextView timeView;
        TextView contentView;
        ImageView favButton;
        LinearLayout imageContainer;

        ImageListAdapter imageAdapter;
        RecyclerView imageList;
        JSONObject item;
        /**
         * True for 0 or 1 image: one column with a wide right padding and per-image sizing in
         * bind.
         */
        boolean isSmallLayout = false;
        /**
         * Limits worked out in the constructor and reused by bind: widest image, container height
         * for the image count, and right gap or column spacing.
         */
        int imageMaxWidth = 0;
        int imageHeight = 0;
        int imageGap = 0;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.timeView = itemView.findViewById(R.id.shijian);
            this.contentView = itemView.findViewById(R.id.neirong);
            this.imageContainer = itemView.findViewById(R.id.img_bj1);
            this.favButton = itemView.findViewById(R.id.view_detail_head_item_favTv);
            this.imageList = new RecyclerView(context);
            imageMaxWidth = getScreenWidth() - 系统相关类.取绝对像素(48 + 16) - 系统相关类.取绝对像素(16);
            // Width available to the image block: screen width minus 系统相关类.取绝对像素(48 + 12).
            final int containerWidth = getScreenWidth() - 系统相关类.取绝对像素(48 + 12);
            okGridLayoutManager layoutMan = null;
            try {
                // Image count from onCreateViewHolder's tag, 0 to 9.
                int picAmount = (int) itemView.getTag();
                if (picAmount < 2) {
                    isSmallLayout = true;
                    layoutMan = new okGridLayoutManager(context, 1);
                    // Single image: a third of the width becomes right padding, so with
                    // containerWidth 900 the gap is 300 and images may be up to 600 wide.
                    imageGap = (containerWidth / 3);
                    imageContainer.setPadding(0, 0, imageGap, 0);
                    //图片最大显示宽度
                    imageMaxWidth = containerWidth - imageGap;
                } else {
                    // Two or more images: three columns, with 取绝对像素(10) kept as right padding and
                    // subtracted from the width.
                    layoutMan = new okGridLayoutManager(context, 3);
                    imageContainer.setPadding(0, 系统相关类.取绝对像素(5), 系统相关类.取绝对像素(10), 0);
                    imageMaxWidth = containerWidth - 系统相关类.取绝对像素(10);
                    imageGap = 系统相关类.取绝对像素(10);
                }
                int height = 0;
                // Height fits the number of grid rows: 1 image takes half the width, 2-3 images
                // one row of (containerWidth - 取绝对像素(10)) / 3, 4-6 two rows and 7-9 three rows,
                // each with spacing added; with containerWidth 900 and 取绝对像素(10) returning 30 one
                // row is 290 plus 取绝对像素(5).
                if (picAmount != 0) {
                    if (picAmount < 2) {
                        height = containerWidth / 2;
                    } else if (picAmount < 4) {
                        height = (containerWidth - 系统相关类.取绝对像素(10)) / 3 + 系统相关类.取绝对像素(5);
                    } else if (picAmount < 7) {
                        height = ((containerWidth - 系统相关类.取绝对像素(10)) / 3 * 2) + 系统相关类.取绝对像素(5) + 系统相关类.取绝对像素(5);
                    } else {
                        height = (containerWidth - 系统相关类.取绝对像素(10)) / 3 * 3 + 系统相关类.取绝对像素(10) + 系统相关类.取绝对像素(5);
                    }
                }
                imageHeight = height;
                // Zero images leave height 0, so the block is hidden instead of sized.
                if (imageHeight == 0) {
                    try {
                        imageContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Editing the existing LayoutParams object sets the container to the
                        // computed box; the cast assumes the parent is a LinearLayout.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                        lp.height = height;
                        lp.width = containerWidth;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The small layout packs images with no offsets; the grid puts 取绝度像素(5) to the left of
            // and below each image.
            this.imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view
                            .getLayoutParams();
                    if (isSmallLayout) {
                        outRect.left = 0;
                        outRect.bottom = 0;
                    } else {
                        outRect.left = 系统相关类.取绝度像素(5);
                        outRect.bottom = 系统相关类.取绝度像素(5);
                    }
                }
            });
            this.imageList.setLayoutManager(layoutMan);
            imageAdapter = new ImageListAdapter(context);
            this.imageList.setAdapter(imageAdapter);
            // The nested list is created in code and added to the container once per holder.
            this.imageContainer.addView(imageList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Toggles the favourite for the article from the latest bind, keyed by its id: an
            // existing entry is deleted, otherwise the item's JSON is saved with type 3, and the
            // button's selected state follows.
            this.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = item.optString("id");
                    if (BrowseCacheDatabase.getInstance(context).containsTitle(id)) {
                        BrowseCacheDatabase.getInstance(context).deleteShareByTitle(id);
                        favButton.setSelected(false);
                    } else {
                        BrowseCacheDatabase.getInstance(context).saveShareJson(id, item.toString(), 3);
                        favButton.setSelected(true);
                    }
                }
            });
        }

        @Override
        public void bind(Map<String, String> item, int position) {
            this.itemView.setTag(position);
        }

        @Override
        public void bind(JSONObject item, int position) {
            this.itemView.setTag(position);
            this.item = item;
            // A missing create_time falls back to the current time in seconds.
            String strDate = formatTime(item.optInt("create_time", DateUtil.getTimestampSeconds()));
            this.timeView.setText(strDate);
            String id = item.optString("id");
            EmojiLoader.setHtmlWithLinks(this.contentView, item.optString("content"), context, item.toString());
            // Favourite state is read from the database on each bind, since the holder may have
            // shown another article before.
            if (BrowseCacheDatabase.getInstance(context).containsTitle(id)) {
                this.favButton.setSelected(true);
            } else {
                this.favButton.setSelected(false);
            }
            JSONArray images = null;
            // A missing images array becomes empty, so the later optString(0) gives an empty
            // string instead of throwing.
            try {
                images = item.getJSONArray("images");
            } catch (JSONException e) {
                e.printStackTrace();
                images = new JSONArray();
            }
            double iw = 0;
            double ih = 0;
            // Size comes from images_info[0]; when that is absent or lacks numeric width or
            // height, imageAdapter.getSize is asked for the size of ImageUrls.toThumbUrl200 of the
            // first image.
            try {
                JSONArray imageSizes = item.getJSONArray("images_info");
                JSONObject imageSize = imageSizes.getJSONObject(0);
                iw = imageSize.optDouble("width");
                ih = imageSize.optDouble("height");
                if (Double.isNaN(iw) || Double.isNaN(ih)) {
                    int[] size = imageAdapter.getSize(ImageUrls.toThumbUrl200(images.optString(0)));
                    iw = size[0];
                    ih = size[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
                int[] size = imageAdapter.getSize(ImageUrls.toThumbUrl200(images.optString(0)));
                iw = size[0];
                ih = size[1];
            }
            // For single-image rows an exactly 500 by 500 image gets imageCallback as click
            // listener and the id tag is cleared so the images rebuild below; other sizes drop any
            // listener, clearing the tag only when one was set.
            if (this.isSmallLayout) {
                if (iw == ih && ih == 500) {
                    this.contentView.setTag("");
                    imageAdapter.setClickListener(imageCallback, position);
                } else {
                    //Detect if the listener exists
                    if (imageAdapter.clickListener != null) {
                        this.contentView.setTag("");
                        imageAdapter.setClickListener(null, position);
                    } else
                        imageAdapter.setClickListener(null, position);
                }
            }
            // contentView's tag holds the id of the article whose images this holder has loaded; a
            // null tag becomes empty so the comparison can run.
            if (this.contentView.getTag() == null) {
                this.contentView.setTag("");
            }
            // Images are rebuilt only when the id differs, so rebinding the same article keeps its
            // loaded images.
            if (!this.contentView.getTag().toString().equals(item.optString("id"))) {
                if (this.isSmallLayout) {
                    imageAdapter.setDynamicSize(true);
                    double calcHeight = 0;
                    double calcWidth = 0;
                    // Without a usable size the image gets a square of side imageHeight.
                    if (Double.isNaN(iw) || Double.isNaN(ih)) {
                        calcWidth = imageHeight;
                        calcHeight = imageHeight;
                        try {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            lp.width = imageHeight;
                            lp.height = imageHeight;
                            imageAdapter.setSizeParams(imageMaxWidth, imageHeight, imageMaxWidth, imageHeight, iw, ih, imageGap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Landscape images take the full imageMaxWidth and scale the height by the
                        // ratio: 1200 by 800 with imageMaxWidth 600 gives ratio 1.5 and height
                        // 400; portrait and square images take an imageHeight square, and the
                        // container width adds imageGap for the right padding.
                        double bilv = iw / ih;
                        if (iw > ih) {
                            calcWidth = imageMaxWidth;
                            calcHeight = imageMaxWidth / bilv;
                        } else {
                            calcHeight = imageHeight;
                            calcWidth = imageHeight;
                        }
                        try {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            lp.width = (int) calcWidth + imageGap;
                            lp.height = (int) calcHeight;
                            imageAdapter.setSizeParams((int) calcWidth, (int) calcHeight, imageMaxWidth, imageHeight, iw, ih, imageGap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A fresh list replaces the adapter's items so no image of the previous article
                // remains; entries that fail to read are logged and skipped.
                imageAdapter.items = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    try {
                        imageAdapter.items.add(imageAdapter.createItem(images.getString(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
            // Recorded after binding so the next bind of this holder can tell whether the article
            // changed.
            contentView.setTag(item.optString("id"));
        }
    }

    /**
     * Attached only to 500 by 500 single images; a click rebinds that row through
     * notifyItemChanged, and bind clears the id tag for such images so the image list is rebuilt.
     */
    ImageListAdapter.OnImageClickListener imageCallback = new ImageListAdapter.OnImageClickListener() {
        @Override
        public void onItemClick(int position) {
            notifyItemChanged(position);
        }
    };

    /**
     * Appends three zeros to turn seconds into a millisecond string before formatting, so 12
     * becomes 12000.
     */
    public static String formatTime(int seconds) {
        return DateUtil.formatFullDateTime(seconds + "000");
    }

    /**
     * Drives the footer views captured by LoadingViewHolder; false hides the spinner and shows
     * noMoreText.
     */
    public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("　加载中...　　　");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText(noMoreText);
        }
    }

    public void refreshAll() {
        // The count includes the footer, so it is rebound as well.
        notifyItemRangeChanged(0, getItemCount());  // 刷新全部数据
    }

    /**
     * position indexes moreItems, so the adapter position is shifted by items.size(): with 5
     * items, inserting at 0 notifies position 5.
     */
    public void insertItem(int position, JSONObject item) {
        this.moreItems.add(position, item);
        notifyItemInserted(items.size() + position);
    }
}
