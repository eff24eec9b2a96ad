/*
 * Feeds a RecyclerView from two JSON lists, couponItems first and itemsList after it, plus one
 * trailing footer position while hasMore is true. getItemViewType turns each row's JSON fields
 * into a view-type number, onCreateViewHolder maps that number to one of the inner holder classes,
 * and onBindViewHolder hands the row's JSONObject to that holder's bind. The footer, header and
 * container types return shared holder instances created in the constructor, while every other
 * type inflates a new holder. Clicks on product rows come back to onItemClick, which dispatches on
 * the same view type. Depending on editMode, a click either toggles the row's id in selectedMap or
 * opens a detail page, a share sheet or a network request shown behind loadingDialog. Holders read
 * adapter state directly: editMode, selectedMap, showPlaceholder, the shared image options and the
 * cached screen width.
 */
package com.lormemex.zsq.shipei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.Liulanqi;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.database.BrowseCacheDatabase;
import com.lormemex.zsq.duihua.OnItemClickListener;
import com.lormemex.zsq.duihua.ShareSheet;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.CouponRequest;
import com.lormemex.zsq.net.api.GoodsDataLoader;
import com.lormemex.zsq.net.api.TaobaoAuthorizer;
import com.lormemex.zsq.net.category.ArticleAdapter;
import com.lormemex.zsq.okxiangqing;
import com.lormemex.zsq.okxiangqingjd;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.lormemex.zsqdlb.toos.文本操作;
import com.im.EmojiLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.okkeshi.Yinying.ScaleImageView;
import com.evrilix.EvriLix.MaterialProgressBarx;
import com.sdf.zhuapp.系统相关类;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position layout used by every position-based method here: 0 to couponItems.size()-1 are coupon
 * rows, the next itemsList.size() positions are item rows, and the position equal to the combined
 * size is the footer. Click handlers subtract couponItems.size() to index itemsList, so a position
 * must not be translated any other way.
 */
public class ProductListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both as a plain Context and cast to Activity for screen metrics, transitions and
     * JumpHelper calls, so the adapter has to be built with an Activity for those paths to run.
     */
    Context context;
    /**
     * Still null when the constructor inflates the footer layout, so that layout is inflated
     * without a parent; LoadMoreHolder then sets the footer's layout params itself.
     */
    ViewGroup parentView;
    private LayoutInflater inflater;
    /**
     * Rows shown before itemsList; their view type is read only from their hunhe value, with 0
     * when the key is absent.
     */
    public List<JSONObject> couponItems;
    /**
     * Rows shown after couponItems; getGoodsId, the click handlers and onBindViewHolder all index
     * it with position minus couponItems.size().
     */
    public List<JSONObject> itemsList;
    /**
     * Shown just before a detail or coupon request starts and dismissed inside each request
     * callback, including the 122 branch that starts authorization.
     */
    LoadingDialog loadingDialog;

    /**
     * Built with the mmrr drawable for the loading, empty-URI and failure states; used for product
     * thumbnails and shop icons.
     */
    public DisplayImageOptions defaultImageOptions;
    ImageLoader imageLoader;

    /**
     * When true, getItemCount reports one extra position, which getItemViewType turns into the
     * footer type -13.
     */
    boolean hasMore = true;
    /**
     * Built without placeholder drawables; used by the banner and image rows.
     */
    public DisplayImageOptions imageOptionsNoCorner;
    /**
     * Returned for every footer view type, so the footer view is created once in the constructor
     * and never re-inflated.
     */
    LoadMoreHolder footerHolder;
    /**
     * Assigned from inside the LoadMoreHolder constructor; setLoading relies on it, and the
     * adapter constructor guarantees it by creating footerHolder.
     */
    public MaterialProgressBarx footerProgressBar;
    TextView footerText;
    /**
     * Read by setLoading to pick the second end-of-list message and by the footer's bind to turn
     * its background white.
     */
    public boolean isEndReached = false;
    /**
     * While true, every product and post click toggles a selection in selectedMap and rebinds that
     * row instead of opening anything, and holders show their check icon.
     */
    public boolean editMode = false;
    /**
     * Selected ids mapped to themselves, so a null lookup means unselected. The key depends on the
     * row kind: good_id for types 1 and 2, item_id for 0 and -99, sd_ plus id for type 4, and id
     * for the other item types.
     */
    public Map<String, String> selectedMap;
    public int selectedCount = 0;
    /**
     * Returned for view type -1 every time, so the same view object serves as the header wherever
     * that type appears.
     */
    public LunHolder headerHolder;
    /**
     * Called from HeaderButtonHolder clicks; the handler checks for null, so leaving it unset just
     * makes the row inert.
     */
    HeaderClickListener headerClickListener;
    /**
     * Wraps a bare LinearLayout and is returned for view type -11, which lets the hosting screen
     * add its own views to containerView.
     */
    public ContainerHolder containerHolder;
    /**
     * Replaced on every shop-item or plain goods click; only the latest request stays referenced
     * from the adapter.
     */
    GoodsDataLoader detailRequest;
    /**
     * The shop row whose click started the pending detail request; showActionPopup and its actions
     * build their cache key and saved JSON from it.
     */
    JSONObject currentItem;
    /**
     * Response of the most recent shop-item detail request, read by the share sheet's actions to
     * open the detail screen or the buy link.
     */
    JSONObject detailJson;
    /**
     * Selects the fallback view type (0 when true, -99 when false) and which pair of title icon
     * ids the goods and shop rows embed.
     */
    boolean showPlaceholder = false;
    /**
     * Lazily filled by getScreenWidth; 0 means the display has not been measured yet.
     */
    int screenWidth = 0;
    String labelOne = "";
    String labelTwo = "";
    String labelThree = "";

    /**
     * Created on the first shop-item click and reused afterwards, with its favorite flags reset
     * before each show.
     */
    ShareSheet actionPopup;

    /**
     * Handed to single-image grids whose first image measures exactly 500 by 500; when the nested
     * ImageListAdapter calls back with a position, that adapter row is rebound.
     */
    ImageListAdapter.OnImageClickListener itemChangedListener = new ImageListAdapter.OnImageClickListener() {
        @Override
        public void onItemClick(int position) {
            notifyItemChanged(position);
        }
    };

    /**
     * Implemented by the hosting screen to react to the HeaderButtonHolder row.
     */
    public interface HeaderClickListener {
        public void onHeaderClick();
    }

    /**
     * Receives the xvhao value of a clicked ImageBannerHolder row, not its adapter position.
     */
    public interface ImageClickListener {
        public void onImageClick(int position);
    }

    ImageClickListener imageClickListener;
    /**
     * Maps an image URL to the screen-fitted width and height computed after that image first
     * finished loading, so later binds can size the view before the bitmap arrives again.
     */
    Map<String, IntPair> imageSizeCache;

    /**
     * Creates the footer, header and container holders up front because onCreateViewHolder returns
     * these same objects; creating footerHolder also fills footerProgressBar and footerText, so
     * setLoading works straight after construction.
     */
    public ProductListAdapter3(Context context) {
        this.context = context;
        couponItems = new ArrayList<>();
        itemsList = new ArrayList<>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setMessage((CharSequence) "\u83b7\u53d6\u8d44\u6599\u4e2d...");
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        defaultImageOptions = buildImageOptions(R.drawable.mmrr);
        imageOptionsNoCorner = buildPlainImageOptions();
        // Inflated against parentView, which is null at this point, so the view gets no layout
        // params from inflation and LoadMoreHolder supplies them.
        footerHolder = new LoadMoreHolder(inflater.inflate(R.layout.jijvjiazai, parentView, false));
        headerHolder = new LunHolder(inflater.inflate(R.layout.shouye_lun, null));
        containerHolder = new ContainerHolder(new LinearLayout(this.context));
        imageSizeCache = new HashMap<>();
        selectedMap = new HashMap<>();
    }

    /**
     * Hides or shows only the footer view; the footer position stays in the count as long as
     * hasMore is true.
     */
    public void setFooterVisible(boolean visible) {
        if (visible) {
            footerHolder.loadingView.setVisibility(View.VISIBLE);
        } else {
            footerHolder.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds options that cache in memory and on disk, fade images in over 400 ms and decode with
     * the ALPHA_8 bitmap config, using the given drawable for loading, empty URI and failure.
     */
    public DisplayImageOptions buildImageOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(400)).bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    /**
     * Example: 2 coupon rows and 10 items give 13 with hasMore true, the thirteenth being the
     * footer, and 12 with hasMore false.
     */
    @Override
    public int getItemCount() {
        if (hasMore) {
            return couponItems.size() + itemsList.size() + 1;
        }
        return couponItems.size() + itemsList.size();
    }

    /**
     * Resolves in this order: footer position, coupon rows by hunhe, item rows by zjylx (with type
     * 3 mapped by image count), then hunhe, then the showPlaceholder fallback.
     */
    @Override
    public int getItemViewType(int position) {
        // This position exists only when hasMore added it, so it is always the footer.
        if (position == couponItems.size() + itemsList.size()) {
            return -13;
        }
        // A coupon row without hunhe gets 0 from optInt, which creates a plain GoodsHolder.
        if (position < couponItems.size()) {
            return couponItems.get(position).optInt("hunhe");
        }
        JSONObject item = itemsList.get(position - couponItems.size());
        if (item.has("zjylx")) {
            // The -99 default applies only when zjylx exists but cannot be read as an int.
            int type = item.optInt("zjylx", -99);
            if (type == 3) {
                // 图文类型按图片数量映射到 -70 到 -61
                JSONArray images = item.optJSONArray("images");
                if (images == null) {
                    images = new JSONArray();
                }
                // More than nine images are capped at -61, so such posts get the grid sizing used
                // for seven to nine images.
                if (images.length() > 9) {
                    return -61;
                }
                // Example: four images give 4 - 70 = -66, and onCreateViewHolder adds 70 back to
                // store 4 in the view tag; an empty or missing images array gives -70.
                return images.length() - 70;
            }
            return type;
        }
        // Rows without zjylx may still choose their type through hunhe, the same key coupon rows
        // use.
        if (item.has("hunhe")) {
            return item.optInt("hunhe");
        }
        // Rows with neither key use the plain goods type; both 0 and -99 create a GoodsHolder, but
        // onItemClick and getGoodsId treat them slightly differently.
        return showPlaceholder ? 0 : -99;
    }

    /**
     * Every holder created by onCreateViewHolder extends BindableViewHolder, so the cast holds for
     * all types.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no backing item, so it is bound with an empty JSONObject.
        if (position == couponItems.size() + itemsList.size()) {
            ((BindableViewHolder) holder).bind(new JSONObject(), position);
        } else if (position < couponItems.size()) {
            ((BindableViewHolder) holder).bind(couponItems.get(position), position);
        } else {
            ((BindableViewHolder) holder).bind(itemsList.get(position - couponItems.size()), position);
        }
    }

    /**
     * Unknown view types fall back to GoodsHolder; -13, -11 and -1 return the shared single
     * instances instead of new holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -99:
                return new GoodsHolder(inflater.inflate(R.layout.xblist22_cs, parent, false));
            case -90:
                return new TextTipHolder(inflater.inflate(R.layout.jingdong_toubutishi, parent, false));
            case 4:
                return new ShopGoodsHolder(inflater.inflate(R.layout.xblist22_sd, parent, false));
            case -70:
            case -69:
            case -68:
            case -67:
            case -66:
            case -65:
            case -64:
            case -63:
            case -62:
            case -61: {
                // All ten image-count types share one layout; only the tag set below differs, and
                // GridImageHolder reads it in its constructor to choose columns and heights.
                View view = inflater.inflate(R.layout.list_pengyouquan2_dftb, parent, false);
                // 标签里是图片数量，供 GridImageHolder 计算布局
                view.setTag(Integer.valueOf(viewType + 70));
                // A holder built for one image count keeps that grid shape, which is why the image
                // count is part of the view type.
                return new GridImageHolder(view);
            }
            case -22:
                return new TimelineHolder(inflater.inflate(R.layout.zuji_shijian, parent, false));
            case -21:
                return new HeaderButtonHolder(inflater.inflate(R.layout.zuji_tou, parent, false));
            case -14:
                return new ImageBannerHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -13:
                return footerHolder;
            case -12:
                return new EmptyHolder(inflater.inflate(R.layout.shouye_tu4, parent, false));
            case -11:
                return containerHolder;
            case -4:
                return new BannerThreeHolder(inflater.inflate(R.layout.shouye_tu3, parent, false));
            case -3:
                return new BannerTwoHolder(inflater.inflate(R.layout.shouye_tu2, parent, false));
            case -2:
                return new BannerOneHolder(inflater.inflate(R.layout.shouye_tu, parent, false));
            case -1:
                return headerHolder;
            case 0:
                return new GoodsHolder(inflater.inflate(R.layout.xblist22_cs, parent, false));
            case 1:
                return new TaobaoGoodsHolder(inflater.inflate(R.layout.xblist22_cs, parent, false));
            case 2:
                return new JdGoodsHolder(inflater.inflate(R.layout.xblist22_cs, parent, false));
            default:
                return new GoodsHolder(inflater.inflate(R.layout.xblist22_cs, parent, false));
        }
    }

    /**
     * Needs currentItem and detailJson to be set, which onShopItemClick does before its request
     * callback calls here.
     */
    public void showActionPopup() {
        if (actionPopup == null) {
            actionPopup = new ShareSheet(context);
        }
        // Dismissing before showing closes a sheet that is still open from an earlier click.
        actionPopup.dismiss();
        // Shop rows use sd_ plus id as their BrowseCacheDatabase key, the same value getGoodsId
        // returns for view type 4.
        String cacheKey = "sd_" + currentItem.optString("id");
        actionPopup.showFavorite = true;
        // The sheet's favorite flag is read from the database at show time, so it reflects changes
        // made elsewhere.
        actionPopup.isFavorited = BrowseCacheDatabase.getInstance(context).containsTitle(cacheKey);
        actionPopup.show(new OnItemClickListener() {
            @Override
            public void onItemClick(String action, String value) {
                actionPopup.dismiss();
                // The favorite action toggles: an existing key is deleted, otherwise the row JSON
                // is saved under the key with 4 as the third argument, the same number the browse
                // records below use.
                if (action.equals("aitaojinshoucang")) {
                    String key = "sd_" + currentItem.optString("id");
                    if (BrowseCacheDatabase.getInstance(context).containsTitle(key)) {
                        BrowseCacheDatabase.getInstance(context).deleteShareByTitle(key);
                        系统相关类.弹出提示("\u53d6\u6d88\u6536\u85cf");
                    } else {
                        BrowseCacheDatabase.getInstance(context).saveShareJson(key, currentItem.toString(), 4);
                        系统相关类.弹出提示("\u6536\u85cf\u6210\u529f");
                    }
                } else if (action.equals("aitaojin")) {
                    Intent intent = new Intent(context, okxiangqing.class);
                    intent.putExtra("json2", detailJson.toString());
                    context.startActivity(intent);
                    String key = "sd_" + currentItem.optString("id");
                    BrowseCacheDatabase.getInstance(context).saveBrowseJson(key, currentItem.toString(), 4);
                } else {
                    // Every other action opens the buy_url from detailJson's data object;
                    // comparing buy_tkl with a fixed escaped string decides between
                    // JumpHelper.openInTaobao and openTaokeOrBrowser.
                    try {
                        String buyUrl = detailJson.getJSONObject("data").optString("buy_url");
                        if (detailJson.getJSONObject("data").optString("buy_tkl").equals("\u65e0\u6dd8\u53e3\u4ee4")) {
                            JumpHelper.openInTaobao((Activity) context, buyUrl);
                        } else {
                            JumpHelper.openTaokeOrBrowser((Activity) context, buyUrl);
                        }
                        String key = "sd_" + currentItem.optString("id");
                        BrowseCacheDatabase.getInstance(context).saveBrowseJson(key, currentItem.toString(), 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same caching, fade-in and bitmap config as buildImageOptions, but without any placeholder
     * drawables.
     */
    public DisplayImageOptions buildPlainImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(400)).bitmapConfig(Bitmap.Config.ALPHA_8).build();
    }

    /**
     * Measures the display once and caches the width in pixels; the cast means the context must be
     * an Activity.
     */
    public int getScreenWidth() {
        int width = this.screenWidth;
        if (width != 0) {
            return width;
        }
        // Runs only while screenWidth is still 0, so a zero reading would be re-measured on the
        // next call.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        return this.screenWidth;
    }

    /**
     * true shows the spinner and a loading message; false hides it and shows one of two fixed end
     * messages, the second one when isEndReached is set.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            footerProgressBar.setVisibility(View.VISIBLE);
            footerText.setText("\u3000\u52a0\u8f7d\u4e2d...\u3000\u3000\u3000");
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerText.setText("\u6ca1\u6709\u66f4\u591a\u6536\u85cf\u4e86");
            if (isEndReached) {
                footerText.setText("\u6ca1\u6709\u66f4\u591a\u8bb0\u5f55\u4e86");
            }
        }
    }

    /**
     * Returns an empty string for coupon rows and the footer, otherwise the id field that matches
     * the row's view type, so callers can key selection per row kind.
     */
    public String getGoodsId(int position) {
        if (position < couponItems.size()) {
            return "";
        }
        if (position >= couponItems.size() + itemsList.size()) {
            return "";
        }
        JSONObject item = itemsList.get(position - couponItems.size());
        // Calls getItemViewType, so any change to the type rules also changes which id field is
        // returned here.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            return item.optString("good_id");
        }
        if (viewType == 2) {
            return item.optString("good_id");
        }
        if (viewType == 0) {
            return item.optString("item_id");
        }
        // Shop rows get the sd_ prefix so their keys match the BrowseCacheDatabase keys used by
        // the share sheet.
        if (viewType == 4) {
            return "sd_" + item.optString("id");
        }
        // Every other item type, including -99, returns the bare id field.
        return item.optString("id");
    }

    /**
     * Reached for view type 2. In edit mode it toggles good_id in selectedMap and rebinds the row;
     * otherwise it passes the row's images and ids to JumpHelper.openPddDetailPage.
     */
    public void onPddItemClick(int position, View view) {
        JSONObject item = itemsList.get(position - couponItems.size());
        if (editMode) {
            if (selectedMap.get(item.optString("good_id")) == null) {
                selectedMap.put(item.optString("good_id"), item.optString("good_id"));
            } else {
                selectedMap.remove(item.optString("good_id"));
            }
            refreshItem(position);
            return;
        }
        try {
            String mainImage = item.optString("good_main_image");
            String goodsSign = item.optString("goods_sign");
            String duoId = item.optString("zs_duo_id");
            // getString throws when good_id is missing; the exception is caught and the jump is
            // skipped.
            JumpHelper.openPddDetailPage((Activity) context, view, item.getString("good_id"), mainImage,
                    item.optString("search_id"), goodsSign, duoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached for view type 4. Selection uses getGoodsId, so the key is sd_ plus id rather than
     * the bare id.
     */
    public void onShopItemClick(int position) {
        JSONObject item = itemsList.get(position - couponItems.size());
        String goodsId = getGoodsId(position);
        if (editMode) {
            if (selectedMap.get(goodsId) == null) {
                selectedMap.put(goodsId, goodsId);
            } else {
                selectedMap.remove(goodsId);
            }
            refreshItem(position);
            return;
        }
        // The response arrives later through this listener: code 122 starts a TaobaoAuthorizer
        // instead of showing the sheet, any other code stores the JSON in detailJson and opens the
        // share sheet.
        detailRequest = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
            @Override
            public void onResult(JSONObject json, int code) {
                if (code == 122) {
                    loadingDialog.dismiss();
                    new TaobaoAuthorizer(context);
                    return;
                }
                loadingDialog.dismiss();
                detailJson = json;
                showActionPopup();
            }

            @Override
            public void onImages(List<String> list) {}

            @Override
            public void onItems(JSONArray array) {}
        });
        try {
            // currentItem is assigned before the request so the callback and the sheet refer to
            // this row; the dialog is shown only once getString succeeded and the request was
            // started.
            currentItem = item;
            detailRequest.loadGoodInfo(item.getString("id"));
            loadingDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached for view type 1. In edit mode it toggles good_id; otherwise JumpHelper gets the
     * first chance to open the page, and coupon data is only requested when it returns false.
     */
    public void onJdItemClick(int position, View view) {
        JSONObject item = itemsList.get(position - couponItems.size());
        if (editMode) {
            if (selectedMap.get(item.optString("good_id")) == null) {
                selectedMap.put(item.optString("good_id"), item.optString("good_id"));
            } else {
                selectedMap.remove(item.optString("good_id"));
            }
            refreshItem(position);
            return;
        }
        // On success the callback opens okxiangqingjd with the returned JSON under json2 and plays
        // the slide-in transition.
        CouponRequest couponRequest = new CouponRequest(new CouponRequest.Callback2() {
            @Override
            public void onObjectResult(JSONObject json) {
                loadingDialog.dismiss();
                Intent intent = new Intent(context, okxiangqingjd.class);
                intent.putExtra("json2", json.toString());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
            }

            @Override
            public void onArrayResult(JSONArray array) {}
        });
        try {
            String couponUrl = item.optString("coupon_url");
            // A true result means JumpHelper already handled the click, so no dialog or request is
            // started.
            if (!JumpHelper.openJdDetailPage((Activity) context, view, item.getString("good_id"), couponUrl)) {
                loadingDialog.show();
                couponRequest.requestItem(item.getString("good_id"), couponUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on view type: 1, 2 and 4 go to their own handlers, 0 and -99 use the item_id
     * coupon path, and every other type only toggles id selection in edit mode.
     */
    public void onItemClick(int position, View view) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            onJdItemClick(position, view);
        } else if (viewType == 2) {
            onPddItemClick(position, view);
        } else if (viewType == 4) {
            onShopItemClick(position);
        } else if (viewType != 0 && viewType != -99) {
            JSONObject item = itemsList.get(position - couponItems.size());
            if (editMode) {
                if (selectedMap.get(item.optString("id")) == null) {
                    selectedMap.put(item.optString("id"), item.optString("id"));
                } else {
                    selectedMap.remove(item.optString("id"));
                }
                refreshItem(position);
                return;
            }
        } else {
            JSONObject item = itemsList.get(position - couponItems.size());
            if (editMode) {
                if (selectedMap.get(item.optString("item_id")) == null) {
                    selectedMap.put(item.optString("item_id"), item.optString("item_id"));
                } else {
                    selectedMap.remove(item.optString("item_id"));
                }
                refreshItem(position);
                return;
            }
            // Same 122 handling as the shop path; on success it opens okxiangqing with the coupon
            // JSON and the slide-in transition.
            detailRequest = new GoodsDataLoader(new GoodsDataLoader.ResultListener() {
                @Override
                public void onResult(JSONObject json, int code) {
                    if (code == 122) {
                        loadingDialog.dismiss();
                        new TaobaoAuthorizer(context);
                        return;
                    }
                    loadingDialog.dismiss();
                    Intent intent = new Intent(context, okxiangqing.class);
                    intent.putExtra("json2", json.toString());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                }

                @Override
                public void onImages(List<String> list) {}

                @Override
                public void onItems(JSONArray array) {}
            });
            // A missing item_id throws before anything starts, so the dialog stays hidden.
            try {
                String mainImage = item.optString("main_image");
                // JumpHelper.openDetailPageWithActivity is tried first; only a false return shows
                // the dialog and calls loadCoupon with item_id and coupon_activity_id.
                if (!JumpHelper.openDetailPageWithActivity((Activity) context, view, item.getString("item_id"),
                        item.optString("coupon_activity_id"), mainImage)) {
                    loadingDialog.show();
                    detailRequest.loadCoupon(item.getString("item_id"), item.optString("coupon_activity_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebinds every position including the footer without changing the row count, for example
     * after editMode or selectedMap change.
     */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Rebinds a single row; each selection toggle calls it so the check icon updates immediately.
     */
    public void refreshItem(int position) {
        notifyItemRangeChanged(position, 1);
    }

    /**
     * Text post with a time, favorite and check icon, and up to nine images in a nested grid.
     * Column count and container size are fixed in the constructor from the image count in the
     * view tag, while bind fills the images and resizes single-image rows.
     */
    class GridImageHolder extends BindableViewHolder {
        JSONObject item;
        View rootView;
        ImageView favIcon;
        ImageView checkIcon;
        private TextView timeText;
        TextView contentText;
        LinearLayout imageContainer;
        RecyclerView gridView;
        ImageListAdapter gridAdapter;
        /**
         * Set for zero or one image; bind then sizes the container from the first image's aspect
         * ratio instead of the fixed grid height.
         */
        boolean singleColumn = false;
        /**
         * Pixel width limit for a single image, or the grid width minus its right padding for
         * multi-image rows.
         */
        int itemSpacing = 0;
        /**
         * Container height chosen in the constructor from the image count; 0 means the container
         * is hidden.
         */
        int gridHeight = 0;
        /**
         * Right padding of the container: a third of itemHeight for single images, 取绝对像素(10)
         * otherwise; bind adds it to the single-image container width.
         */
        int gridPadding = 0;

        /**
         * Reads the image count from the tag set in onCreateViewHolder, so this holder must only
         * be created through those view types.
         */
        public GridImageHolder(View v) {
            super(v);
            rootView = v;
            timeText = (TextView) v.findViewById(R.id.shijian);
            contentText = (TextView) v.findViewById(R.id.neirong);
            imageContainer = (LinearLayout) v.findViewById(R.id.img_bj1);
            favIcon = (ImageView) v.findViewById(R.id.view_detail_head_item_favTv);
            checkIcon = (ImageView) v.findViewById(R.id.xuanze_x);
            // Each holder gets its own nested RecyclerView, added to imageContainer at the end of
            // the constructor.
            gridView = new RecyclerView(context);

            // This starting value is overwritten in both tag branches below and only remains if
            // reading the tag fails.
            itemSpacing = getScreenWidth() - 系统相关类.取绝对像素(64) - 系统相关类.取绝对像素(16);
            // itemHeight is the screen width less 取绝对像素(60); it serves as the container width and
            // the base for every height below.
            int itemHeight = getScreenWidth() - 系统相关类.取绝对像素(30 * 2);
            GridLayoutManager layoutManager = null;
            try {
                // 标签里是图片数量
                int columns = (Integer) v.getTag();
                if (columns < 2) {
                    // 单张图片使用单列布局
                    singleColumn = true;
                    layoutManager = new okGridLayoutManager(context, 1);
                    // Example with itemHeight 900: gridPadding becomes 300, the container gets 300
                    // of right padding, and itemSpacing becomes 600, the widest a single image may
                    // be.
                    gridPadding = itemHeight / 3;
                    imageContainer.setPadding(0, 0, gridPadding, 0);
                    itemSpacing = itemHeight - gridPadding;
                } else {
                    // 多张图片使用3列布局
                    layoutManager = new okGridLayoutManager(context, 3);
                    // Multi-image posts get top and right padding and a fixed gap, and itemSpacing
                    // shrinks by that right padding.
                    imageContainer.setPadding(0, 系统相关类.取绝对像素(5), 系统相关类.取绝对像素(10), 0);
                    itemSpacing = itemHeight - 系统相关类.取绝对像素(10);
                    gridPadding = 系统相关类.取绝对像素(10);
                }
                // Despite its name this holds a pixel height: half of itemHeight for one image,
                // and one, two or three thirds of the padded width plus gaps for 2-3, 4-6 and 7-9
                // images.
                int rowCount = 0;
                if (columns != 0) {
                    if (columns < 2) {
                        rowCount = itemHeight / 2;
                    } else if (columns < 4) {
                        // Example, if itemHeight is 900 and 取绝对像素(10) and (5) return 30 and 15:
                        // 2-3 images give 870/3+15 = 305, 4-6 give 580+30 = 610, 7-9 give 870+45 =
                        // 915.
                        rowCount = (itemHeight - 系统相关类.取绝对像素(10)) / 3 + 系统相关类.取绝对像素(5);
                    } else if (columns < 7) {
                        rowCount = (itemHeight - 系统相关类.取绝对像素(10)) / 3 * 2 + 系统相关类.取绝对像素(5) + 系统相关类.取绝对像素(5);

                    } else {
                        rowCount = (itemHeight - 系统相关类.取绝对像素(10)) / 3 * 3 + 系统相关类.取绝对像素(10) + 系统相关类.取绝对像素(5);
                    }


                }
                gridHeight = rowCount;

                // A count of 0 leaves the height at 0, so the container is hidden and its layout
                // params are left alone.
                if (rowCount == 0) {
                    try {
                        imageContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        // The params are edited in place and assume imageContainer sits in a
                        // LinearLayout; a failed cast is caught and leaves the layout unchanged.
                        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) imageContainer
                                .getLayoutParams();
                        containerParams.height = rowCount;
                        containerParams.width = itemHeight;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Single-column grids get no gaps; multi-column grids get a left and a bottom gap
            // around each image cell.
            gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                    if (singleColumn) {
                        // 单列布局时，设置间距为0
                        outRect.left = 0;
                        outRect.bottom = 0;
                    } else {
                        outRect.left = 系统相关类.取绝度像素(5);
                        outRect.bottom = 系统相关类.取绝度像素(5);
                    }
                }
            });

            // If reading the tag failed, layoutManager is still null here.
            gridView.setLayoutManager(layoutManager);
            // The nested adapter starts empty; its items are rebuilt in bind.
            gridAdapter = new ImageListAdapter(context);
            gridView.setAdapter(gridAdapter);
            imageContainer.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);


            // Toggles this post as a favorite in BrowseCacheDatabase under its bare id, unlike
            // shop rows, which use sd_ plus id. It reads item from the most recent bind and saves
            // with 3 as the third argument.
            favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收藏
                    String btTitle = item.optString("id");
                    if (BrowseCacheDatabase.getInstance(context).containsTitle(btTitle)) {
                        // 已缓存，执行取消收藏
                        BrowseCacheDatabase.getInstance(context).deleteShareByTitle(btTitle);
                        favIcon.setSelected(false);

                    } else {
                        // 未缓存，执行收藏
                        BrowseCacheDatabase.getInstance(context).saveShareJson(btTitle, item.toString(), 3);
                        favIcon.setSelected(true);

                    }
                }
            });
        }

        /**
         * The Map overload here, as in most holders below, only records the position on the root
         * view.
         */
        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        /**
         * Rebuilds the nested grid only when the post id differs from the one last laid out, so
         * repeated binds of the same post keep their images and sizes.
         */
        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
            item = data;
            // A missing create_time falls back to the value from DateUtil.getTimestampSeconds, so
            // such a post shows the current time.
            timeText.setText(ArticleAdapter.formatTime(data.optInt("create_time", DateUtil.getTimestampSeconds())));
            String itemId = data.optString("id");
            if (editMode) {
                checkIcon.setVisibility(View.VISIBLE);
                // The check icon follows selectedMap keyed by id, the same key onItemClick toggles
                // for these view types.
                checkIcon.setImageResource(selectedMap.get(data.optString("id")) == null ? R.drawable.post_right_unselect : R.drawable.post_right_selest);

            } else {
                checkIcon.setVisibility(View.GONE);
            }


            EmojiLoader.setHtmlWithLinks(contentText, data.optString("content"), context, data.toString());

            // favIcon's selected state mirrors whether the bare id is stored, matching the toggle
            // in the constructor.
            if (BrowseCacheDatabase.getInstance(context).containsTitle(itemId)) {
                favIcon.setSelected(true);
            } else {
                favIcon.setSelected(false);
            }

            JSONArray images;
            try {
                // A missing images array becomes empty, so optString(0) and the loop below still
                // run.
                images = data.getJSONArray("images");
            } catch (JSONException e1) {
                images = new JSONArray();
                e1.printStackTrace();
            }
            double width = 0.0;
            double height = 0.0;
            try {
                // The first images_info entry gives the natural size; a NaN width or height from
                // optDouble falls back to gridAdapter.getSize on the 200 thumbnail URL of the
                // first image.
                JSONArray imagesInfo = data.getJSONArray("images_info");
                JSONObject imageInfo = imagesInfo.getJSONObject(0);
                width = imageInfo.optDouble("width");
                height = imageInfo.optDouble("height");
                if (Double.isNaN(width) || Double.isNaN(height)) {
                    int[] wh = gridAdapter.getSize(ImageUrls.toThumbUrl200(images.optString(0)));
                    width = wh[0];
                    height = wh[1];

                }
            } catch (Exception e1) {
                // A missing or empty images_info throws and takes the same getSize fallback.
                e1.printStackTrace();
                int[] wh = gridAdapter.getSize(ImageUrls.toThumbUrl200(images.optString(0)));
                width = wh[0];
                height = wh[1];
            }
            // Only single-image rows take part in the rebind listener; multi-image rows leave the
            // nested adapter's listener as it is.
            if (singleColumn) {
                // An exact 500 by 500 size gets itemChangedListener so the row can be rebound when
                // the nested adapter reports, and the text tag is cleared to force the resize
                // below.
                if (width == height && height == 500) {
                    contentText.setTag("");
                    gridAdapter.setClickListener(itemChangedListener, position);
                } else {
                    // A recycled holder moving away from the listener also clears the text tag, so
                    // its stale size is recomputed for the new post.
                    if (gridAdapter.clickListener != null) {
                        contentText.setTag("");
                        gridAdapter.setClickListener(null, position);
                    } else {
                        gridAdapter.setClickListener(null, position);
                    }

                }
            }
            // contentText's tag stores the id of the post last laid out in this holder; an empty
            // tag never matches a real id.
            if (contentText.getTag() == null) {
                contentText.setTag("");
            }
            // Example: binding post 42 twice leaves the tag at 42 after the first pass, so the
            // second pass skips the grid rebuild unless the 500 by 500 branch above cleared it.
            if (!contentText.getTag().toString().equals(data.optString("id"))) {

                if (singleColumn) {
                    gridAdapter.setDynamicSize(true);
                    if (!Double.isNaN(width) && !Double.isNaN(height)) {
                        // Landscape images fill itemSpacing and keep their ratio; square and
                        // portrait ones use a gridHeight square. Example: 1200 by 800 with
                        // itemSpacing 600 gives ratio 1.5, so 600 by 400, and the container
                        // becomes 600 plus gridPadding wide.
                        double aspectRatio = width / height;
                        double newWidth;
                        double newHeight;
                        if (width > height) {
                            newWidth = itemSpacing;
                            newHeight = itemSpacing / aspectRatio;
                        } else {
                            newWidth = gridHeight;
                            newHeight = gridHeight;
                        }
                        try {
                            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            containerParams.width = ((int) newWidth) + gridPadding;
                            containerParams.height = (int) newHeight;
                            // The nested adapter receives the fitted size, the limits, the natural
                            // width and height and the padding, so it can size its cells to match
                            // the container.
                            gridAdapter.setSizeParams((int) newWidth, containerParams.height, itemSpacing, gridHeight, width, height, gridPadding);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Without a usable width or height the container falls back to a
                        // gridHeight square.
                        try {
                            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                            containerParams.width = gridHeight;
                            containerParams.height = gridHeight;
                            gridAdapter.setSizeParams(itemSpacing, gridHeight, itemSpacing, gridHeight, width, height, gridPadding);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                // A new list replaces the old one so a recycled holder does not keep the previous
                // post's images; notifyDataSetChanged then redraws the grid.
                gridAdapter.items = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    try {
                        gridAdapter.items.add(gridAdapter.createItem(images.getString(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                gridAdapter.notifyDataSetChanged();
            }


            // Recorded after any rebuild, so the next bind of the same id skips the grid work.
            contentText.setTag(data.optString("id"));
            // Clicks pass no view to onItemClick; for these view types that only toggles selection
            // in edit mode.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, null);
                }
            });
        }
    }

    /**
     * Product row created for view type 1, reading the good_ field set; its sales line is left
     * empty and clicks go through the rowFG area.
     */
    class TaobaoGoodsHolder extends BindableViewHolder {
        private TextView brokerageText;

        View rootView;
        View rowClickArea;
        private ImageView avatarImage;
        private TextView titleText;
        private TextView priceText;

        private TextView couponPriceText;
        private TextView originalPriceText;
        private TextView salesText;
        View priceTagArea;
        View brokerageArea;
        View videoIcon;
        TextView expireText;

        private ImageView checkIcon;
        View badgeView;
        View couponArea;


        /**
         * Finds every view once; bind only updates their contents and visibility.
         */
        public TaobaoGoodsHolder(View v) {
            super(v);
            this.rootView = v;
            rowClickArea = v.findViewById(R.id.rowFG);
            avatarImage = (ImageView) v.findViewById(R.id.avater);
            titleText = (TextView) v.findViewById(R.id.biaoti);
            priceText = (TextView) v.findViewById(R.id.xianjia);
            couponPriceText = (TextView) v.findViewById(R.id.xianjia3);
            brokerageText = (TextView) v.findViewById(R.id.jrt_yjjfs);
            originalPriceText = (TextView) v.findViewById(R.id.yuanjia);
            salesText = (TextView) v.findViewById(R.id.yuexiao);
            priceTagArea = v.findViewById(R.id.ls);
            brokerageArea = v.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = v.findViewById(R.id.view_detail_head_item_videoIv);
            expireText = (TextView) v.findViewById(R.id.daoqi);
            checkIcon = (ImageView) v.findViewById(R.id.xuanze_x);
            badgeView = v.findViewById(R.id.jiaobiao);
            couponArea = v.findViewById(R.id.quan_bj);


        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        /**
         * The row is fully reset on each bind, because holders are recycled between items.
         */
        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
            if (editMode) {
                checkIcon.setVisibility(View.VISIBLE);
                // Selection is looked up by good_id, the same key onJdItemClick toggles for view
                // type 1.
                checkIcon.setImageResource(selectedMap.get(data.optString("good_id")) == null ? R.drawable.post_right_unselect : R.drawable.post_right_selest);

            } else {
                checkIcon.setVisibility(View.GONE);
            }
            // A non-empty vid shows the video marker; an absent key gives an empty string from
            // optString and hides it.
            if (data.optString("vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            String imageUrl = data.optString("good_main_image");
            // avatarImage's tag remembers the last URL requested, so rebinding the same row does
            // not restart the load; a null tag is replaced by an empty string first so toString is
            // safe to call.
            if (avatarImage.getTag() == null) {
                avatarImage.setTag("");
            }
            if (!imageUrl.equals(avatarImage.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), avatarImage, defaultImageOptions);
            }

            avatarImage.setTag(imageUrl);
            originalPriceText.setText("原价¥ " + data.optString("good_price"));
            salesText.setText("");
            // The title HTML starts with an img tag whose src is a numeric resource id; imgGetter
            // parses that id and loads the drawable inline before the title text.
            String titleHtml = "<img src='2131230891'>&nbsp;" + data.optString("good_title");
            Html.ImageGetter imgGetter = new Html.ImageGetter() {

                @Override

                public Drawable getDrawable(String source) {

                    // 以资源 id 字符串作为图片来源

                    int resId = Integer.parseInt(source);

                    // A missing resource is caught and null is returned for that image tag.
                    Drawable drawable = null;

                    try {

                        drawable = ContextCompat.getDrawable(context, resId);

                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

                                drawable.getIntrinsicHeight());

                    } catch (Resources.NotFoundException e) {

                        e.printStackTrace();

                    }


                    return drawable;

                }

            };

            // fromHtml calls imgGetter once for each img tag, so the icon is resolved on every
            // bind.
            titleText.setText(Html.fromHtml(titleHtml,

                    imgGetter, null));


            // Brokerage is hidden when absent, shown as ¥0.0 when the string starts with a minus,
            // and otherwise printed from the double, e.g. 3.5 shows ¥3.5.
            if (!data.has("buy_brokerage")) {
                brokerageArea.setVisibility(View.GONE);
            } else {
                if (data.optString("buy_brokerage").startsWith("-")) {
                    brokerageArea.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥0.0");
                } else {
                    double yongjin = data.optDouble("buy_brokerage");
                    brokerageArea.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥" + yongjin);

                }

            }
            // A missing good_price_last_coupon gives NaN from optDouble, so the string NaN reaches
            // buildPriceHtml.
            priceText.setText(GoodsAdapter5.buildPriceHtml(data.optDouble("good_price_last_coupon") + "")); // 券后价

            // The coupon amount is formatted with one decimal, passed through 文本操作.子文本替换 with ".0"
            // and an empty string, and parsed again; a result of 0 hides couponArea.
            DecimalFormat df = new DecimalFormat("#0.0");

            try {
                String quan = 文本操作.子文本替换(df.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0))), ".0", "");

                // A string that no longer parses throws NumberFormatException, and the catch below
                // also hides couponArea.
                if (Double.parseDouble(quan) == 0.0) {

                    couponArea.setVisibility(View.GONE);
                } else {

                    couponArea.setVisibility(View.VISIBLE);
                }
                couponPriceText.setText(quan);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponArea.setVisibility(View.GONE);
            }

            // Only the rowFG area is clickable here, and avatarImage is passed to onItemClick as
            // the view for the detail-page jump.
            rowClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品点击逻辑
                    onItemClick(position, avatarImage);
                }
            });


            // When jiarujiage is set, the row shows charushijin and jiarujiage and raises the
            // badge when the current coupon price is lower; otherwise coupon_end is shown as an
            // expiry date.
            if (expireText != null) {
                if (data.optString("jiarujiage").length() > 0) {
                    String youhuiquanjia = data.optString("jiarujiage");
                    String youhuijine = data.optString("charushijin");

                    // Example: good_price_last_coupon 19.9 and jiarujiage 25 give 19.9 < 25, so
                    // the badge becomes visible.
                    double price = Double.parseDouble(data.optString("good_price_last_coupon"));
                    double coupon = Double.parseDouble(data.optString("jiarujiage"));


                    if (Double.isNaN(price)) {
                        price = 0;
                    }
                    if (Double.isNaN(coupon)) {
                        coupon = 0;
                    }
                    if (price < coupon) {
                        badgeView.setVisibility(View.VISIBLE);

                    } else {
                        badgeView.setVisibility(View.GONE);
                    }

                    expireText.setText(youhuijine + " 添加:" + youhuiquanjia);
                } else {
                    // A coupon_end of "0" or an empty string clears the expiry text.
                    if (data.optString("coupon_end").equals("0") || data.optString("coupon_end").length() == 0) {
                        expireText.setText("");
                    } else {
                        // Appending three zeros multiplies coupon_end by 1000 before
                        // DateUtil.formatDate formats it.
                        expireText.setText(DateUtil.formatDate(data.optString("coupon_end") + "000") + "到期");
                    }
                }

            }

        }

    }

    /**
     * Product row with the same layout and good_ fields as TaobaoGoodsHolder; it differs in its
     * monthly sales line, its title icon id and in also blanking coupon_end values that contain a
     * minus sign.
     */
    class JdGoodsHolder extends BindableViewHolder {
        private TextView brokerageText;

        View rootView;
        View rowClickArea;
        private ImageView avatarImage;
        private TextView titleText;
        private TextView priceText;

        private TextView couponPriceText;
        private TextView originalPriceText;
        private TextView salesText;
        View priceTagArea;
        View brokerageArea;
        View videoIcon;
        TextView expireText;

        private ImageView checkIcon;
        View badgeView;
        View couponArea;


        /**
         * Looks up the same view ids as TaobaoGoodsHolder, since both inflate xblist22_cs.
         */
        public JdGoodsHolder(View v) {
            super(v);
            this.rootView = v;
            rowClickArea = v.findViewById(R.id.rowFG);
            avatarImage = (ImageView) v.findViewById(R.id.avater);
            titleText = (TextView) v.findViewById(R.id.biaoti);
            priceText = (TextView) v.findViewById(R.id.xianjia);
            couponPriceText = (TextView) v.findViewById(R.id.xianjia3);
            brokerageText = (TextView) v.findViewById(R.id.jrt_yjjfs);
            originalPriceText = (TextView) v.findViewById(R.id.yuanjia);
            salesText = (TextView) v.findViewById(R.id.yuexiao);
            priceTagArea = v.findViewById(R.id.ls);
            brokerageArea = v.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = v.findViewById(R.id.view_detail_head_item_videoIv);
            expireText = (TextView) v.findViewById(R.id.daoqi);
            checkIcon = (ImageView) v.findViewById(R.id.xuanze_x);
            badgeView = v.findViewById(R.id.jiaobiao);
            couponArea = v.findViewById(R.id.quan_bj);


        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        /**
         * Selection is keyed by good_id, as in the other good_-based holder.
         */
        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
            if (editMode) {
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(selectedMap.get(data.optString("good_id")) == null ? R.drawable.post_right_unselect : R.drawable.post_right_selest);

            } else {
                checkIcon.setVisibility(View.GONE);
            }
            if (data.optString("vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            String imageUrl = data.optString("good_main_image");
            if (avatarImage.getTag() == null) {
                avatarImage.setTag("");
            }

            if (!imageUrl.equals(avatarImage.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), avatarImage, defaultImageOptions);
            }
            avatarImage.setTag(imageUrl);
            originalPriceText.setText("原价¥ " + data.optString("good_price"));
            // Monthly sales read good_moth_amount when that key exists and good_sold_num
            // otherwise.
            salesText.setText("月销" + data.optString(data.has("good_moth_amount") ? "good_moth_amount" : "good_sold_num"));
            // Uses a different numeric resource id from TaobaoGoodsHolder's title, resolved by the
            // same kind of imgGetter.
            String titleHtml = "<img src='2131230892'>&nbsp;" + data.optString("good_title");
            Html.ImageGetter imgGetter = new Html.ImageGetter() {

                @Override

                public Drawable getDrawable(String source) {

                    // 以资源 id 字符串作为图片来源

                    int resId = Integer.parseInt(source);

                    Drawable drawable = null;

                    try {

                        drawable = ContextCompat.getDrawable(context, resId);

                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

                                drawable.getIntrinsicHeight());

                    } catch (Resources.NotFoundException e) {

                        e.printStackTrace();

                    }


                    return drawable;

                }

            };

            titleText.setText(Html.fromHtml(titleHtml,

                    imgGetter, null));


            // Brokerage follows the same three cases as TaobaoGoodsHolder: absent hides it, a
            // leading minus shows ¥0.0, anything else prints the double.
            if (!data.has("buy_brokerage")) {
                brokerageArea.setVisibility(View.GONE);
            } else {
                if (data.optString("buy_brokerage").startsWith("-")) {
                    brokerageArea.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥0.0");
                } else {
                    double yongjin = data.optDouble("buy_brokerage");
                    brokerageArea.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥" + yongjin);

                }

            }
            // The price line uses good_price_last_coupon through GoodsAdapter5.buildPriceHtml.
            priceText.setText(GoodsAdapter5.buildPriceHtml(data.optDouble("good_price_last_coupon") + "")); // 券后价


            DecimalFormat df = new DecimalFormat("#0.0");

            try {
                // The coupon amount goes through the same format, replace and parse steps, hiding
                // couponArea for 0 or on a parse failure.
                String quan = 文本操作.子文本替换(df.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0))), ".0", "");

                if (Double.parseDouble(quan) == 0.0) {

                    couponArea.setVisibility(View.GONE);
                } else {

                    couponArea.setVisibility(View.VISIBLE);
                }
                couponPriceText.setText(quan);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponArea.setVisibility(View.GONE);
            }

            // Each bind sets a new listener that captures this bind's position.
            rowClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品点击逻辑
                    onItemClick(position, avatarImage);
                }
            });


            if (expireText != null) {
                if (data.optString("jiarujiage").length() > 0) {
                    String youhuiquanjia = data.optString("jiarujiage");
                    String youhuijine = data.optString("charushijin");

                    // Parses the same two fields as TaobaoGoodsHolder to decide the badge.
                    double price = Double.parseDouble(data.optString("good_price_last_coupon"));
                    double coupon = Double.parseDouble(data.optString("jiarujiage"));


                    if (Double.isNaN(price)) {
                        price = 0;
                    }
                    if (Double.isNaN(coupon)) {
                        coupon = 0;
                    }
                    if (price < coupon) {
                        badgeView.setVisibility(View.VISIBLE);

                    } else {
                        badgeView.setVisibility(View.GONE);
                    }

                    expireText.setText(youhuijine + " 添加:" + youhuiquanjia);
                } else {
                    // Besides "0" and empty, any coupon_end containing a minus sign clears the
                    // text, so such values are never passed to formatDate.
                    if (data.optString("coupon_end").equals("0") || data.optString("coupon_end").length() == 0 || data.optString("coupon_end").contains("-")) {
                        expireText.setText("");
                    } else {
                        expireText.setText(DateUtil.formatDate(data.optString("coupon_end") + "000") + "到期");
                    }
                }

            }

        }

    }

    /**
     * Row for view types 0 and -99 and any unknown type, reading the item_id, main_image, price
     * and title field set; selection and clicks key on item_id.
     */
    class GoodsHolder extends BindableViewHolder {

        private TextView brokerageText;

        View rootView;
        View rowClickArea;
        private ImageView avatarImage;
        private TextView titleText;
        private TextView priceText;

        private TextView couponPriceText;
        private TextView originalPriceText;
        private TextView salesText;
        View priceTagArea;
        View brokerageArea;
        View videoIcon;
        TextView expireText;

        ImageView checkIcon;
        View badgeView;
        View couponArea;

        /**
         * Same view lookups as the good_-based holders, since it inflates the same xblist22_cs
         * layout.
         */
        public GoodsHolder(View v) {
            super(v);
            this.rootView = v;
            rowClickArea = v.findViewById(R.id.rowFG);
            avatarImage = (ImageView) v.findViewById(R.id.avater);
            titleText = (TextView) v.findViewById(R.id.biaoti);
            priceText = (TextView) v.findViewById(R.id.xianjia);
            couponPriceText = (TextView) v.findViewById(R.id.xianjia3);
            brokerageText = (TextView) v.findViewById(R.id.jrt_yjjfs);
            originalPriceText = (TextView) v.findViewById(R.id.yuanjia);
            salesText = (TextView) v.findViewById(R.id.yuexiao);
            priceTagArea = v.findViewById(R.id.ls);
            brokerageArea = v.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = v.findViewById(R.id.view_detail_head_item_videoIv);
            expireText = (TextView) v.findViewById(R.id.daoqi);
            checkIcon = (ImageView) v.findViewById(R.id.xuanze_x);
            badgeView = v.findViewById(R.id.jiaobiao);
            couponArea = v.findViewById(R.id.quan_bj);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);

            if (editMode) {
                checkIcon.setVisibility(View.VISIBLE);
                // Selection uses item_id, matching the key onItemClick toggles for types 0 and
                // -99.
                checkIcon.setImageResource(selectedMap.get(data.optString("item_id")) == null ? R.drawable.post_right_unselect : R.drawable.post_right_selest);

            } else {
                checkIcon.setVisibility(View.GONE);
            }
            if (data.optString("vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            // The thumbnail comes from main_image instead of good_main_image.
            String imageUrl = data.optString("main_image");
            if (avatarImage.getTag() == null) {
                avatarImage.setTag("");
            }
            if (!imageUrl.equals(avatarImage.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), avatarImage, defaultImageOptions);
            }
            avatarImage.setTag(imageUrl);

            // istmall equal to 1 picks the first price label; any other value, including a missing
            // key, picks the second.
            originalPriceText.setText((data.optInt("istmall") == 1 ? "天猫价" : "淘宝价") + "¥ " + data.optString("price"));
            // Monthly sales read good_moth_amount when present, else moth_amount.
            salesText.setText("月销" + data.optString(data.has("good_moth_amount") ? "good_moth_amount" : "moth_amount"));

            // Two pairs of icon ids are used: this first pair stays when showPlaceholder is true,
            // the second pair replaces it when false, and istmall chooses within the pair.
            String html = (data.optInt("istmall") == 1 ? "<img src='2131230982'>" : "<img src='2131230981'>") + "&nbsp;" + data.optString("title");
            if (!showPlaceholder) {

                html = (data.optInt("istmall") == 1 ? "<img src='2131230894'>" : "<img src='2131230893'>") + "&nbsp;" + data.optString("title");

            }
            // Turns each numeric src back into a resource id and gives the drawable its intrinsic
            // bounds so fromHtml can lay it out inline.
            Html.ImageGetter imgGetter = new Html.ImageGetter() {

                @Override

                public Drawable getDrawable(String source) {

                    // 以资源 id 字符串作为图片来源

                    int resId = Integer.parseInt(source);

                    Drawable drawable = null;

                    try {

                        drawable = ContextCompat.getDrawable(context, resId);

                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),

                                drawable.getIntrinsicHeight());

                    } catch (Resources.NotFoundException e) {

                        e.printStackTrace();

                    }


                    return drawable;

                }

            };

            titleText.setText(Html.fromHtml(html,

                    imgGetter, null));

            // Brokerage is handled exactly as in the good_-based holders.
            if (!data.has("buy_brokerage")) {
                brokerageArea.setVisibility(View.GONE);
            } else {
                if (data.optString("buy_brokerage").startsWith("-")) {
                    brokerageArea.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥0.0");
                } else {
                    double yongjin = data.optDouble("buy_brokerage");
                    brokerageArea.setVisibility(View.VISIBLE);
                    brokerageText.setText("¥" + yongjin);

                }

            }
            // The price line uses price_last_coupon, the field name of this data set.
            priceText.setText(GoodsAdapter5.buildPriceHtml(data.optDouble("price_last_coupon") + "")); // 券后价

            DecimalFormat df = new DecimalFormat("#0.0");

            try {
                // Coupon amount formatting and hiding match the other product holders.
                String quan = 文本操作.子文本替换(df.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0))), ".0", "");

                if (Double.parseDouble(quan) == 0.0) {

                    couponArea.setVisibility(View.GONE);
                } else {

                    couponArea.setVisibility(View.VISIBLE);
                }
                couponPriceText.setText(quan);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponArea.setVisibility(View.GONE);
            }

            // Clicks pass avatarImage so the item_id path can hand it to
            // JumpHelper.openDetailPageWithActivity.
            rowClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品点击逻辑
                    onItemClick(position, avatarImage);
                }
            });


            if (expireText != null) {
                if (data.optString("jiarujiage").length() > 0) {
                    String youhuiquanjia = data.optString("jiarujiage");
                    String youhuijine = data.optString("charushijin");

                    // The badge compares price_last_coupon with jiarujiage.
                    double price = Double.parseDouble(data.optString("price_last_coupon"));
                    double coupon = Double.parseDouble(data.optString("jiarujiage"));


                    if (Double.isNaN(price)) {
                        price = 0;
                    }
                    if (Double.isNaN(coupon)) {
                        coupon = 0;
                    }
                    if (price < coupon) {
                        badgeView.setVisibility(View.VISIBLE);

                    } else {
                        badgeView.setVisibility(View.GONE);
                    }

                    expireText.setText(youhuijine + " 添加:" + youhuiquanjia);
                } else {
                    // The expiry uses coupon_end_time and is blanked for "0", empty, or any value
                    // containing a minus sign.
                    if (data.optString("coupon_end_time").equals("0") || data.optString("coupon_end_time").length() == 0 || data.optString("coupon_end_time").contains("-")) {
                        expireText.setText("");
                    } else {
                        expireText.setText(DateUtil.formatDate(data.optString("coupon_end_time") + "000") + "到期");
                    }
                }

            }

        }

    }

    /**
     * Footer row; its constructor also assigns the adapter's footerProgressBar and footerText,
     * which setLoading uses.
     */
    class LoadMoreHolder extends BindableViewHolder {

        /**
         * The whole inflated footer view, shown or hidden by setFooterVisible.
         */
        public View loadingView;

        public LoadMoreHolder(View itemView) {

            super(itemView);
            this.loadingView = itemView;
            footerProgressBar = (MaterialProgressBarx) this.loadingView.findViewById(R.id.jrt_loading_icon);
            footerText = (TextView) this.loadingView.findViewById(R.id.jrt_jiazaitishi);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; these params are needed because the
            // footer was inflated without a parent.
            loadingView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            loadingView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            loadingView.setTag(position);
            // The background turns white once isEndReached is set and is not changed back on later
            // binds.
            if (isEndReached) {
                loadingView.setBackgroundColor(Color.WHITE);

            }
        }
    }

    /**
     * View type -22: a title line from biaoti, with the yongjin_baise10dptop background only at
     * adapter position 1 and white everywhere else.
     */
    class TimelineHolder extends BindableViewHolder {
        public TextView titleText;
        public View rootView;

        public TimelineHolder(View v) {
            super(v);
            rootView = v;
            titleText = (TextView) rootView.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
            titleText.setText(data.optString("biaoti"));
            // The position check is on the adapter position, so adding coupon rows or headers
            // above shifts which row gets the special background.
            if (position == 1) {
                titleText.setBackgroundResource(R.drawable.yongjin_baise10dptop);
            } else {
                titleText.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * View type -21: the whole row forwards clicks to headerClickListener; binding only records
     * the position.
     */
    class HeaderButtonHolder extends BindableViewHolder {
        public View rootView;

        public HeaderButtonHolder(View v) {
            super(v);
            rootView = v;

            // Set once in the constructor, because the click depends on adapter state only, not on
            // the bound row.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerClickListener != null) {
                        headerClickListener.onHeaderClick();
                    }
                }
            });
        }


        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
        }
    }

    /**
     * View type -4: three images from the first three advs entries of maps[0], each opening its
     * own jump_url in Liulanqi.
     */
    class BannerThreeHolder extends BindableViewHolder {
        View rootView;
        ScaleImageView banner1Image;
        ScaleImageView banner2Image;
        ScaleImageView banner3Image;

        public BannerThreeHolder(View v) {
            super(v);
            rootView = v;
            banner1Image = (ScaleImageView) rootView.findViewById(R.id.img);
            banner2Image = (ScaleImageView) rootView.findViewById(R.id.img2);
            banner3Image = (ScaleImageView) rootView.findViewById(R.id.img3);


        }

        /**
         * Unlike the other holders, this Map overload does not tag the root view.
         */
        @Override
        public void bind(Map<String, String> data, int position) {

        }

        @Override
        public void bind(JSONObject json, int position) {
            rootView.setTag(position);
            try {

                // A missing link anywhere in maps[0].advs[0].img_url throws and skips the
                // remaining images, while images already set stay.
                String imageUrl = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                {

                    if (banner1Image.getTag() == null) {
                        banner1Image.setTag("");
                    }
                    // The tag check skips reloading an image that is already requested for this
                    // view.
                    if (!banner1Image.getTag().toString().equals(imageUrl)) {
                        ImageLoader.getInstance().displayImage(imageUrl, banner1Image, imageOptionsNoCorner);
                    }
                }
                banner1Image.setTag(imageUrl);


                // Fewer than two advs entries throw here, so the second and third images keep
                // whatever they showed before.
                String imageUrl2 = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                {

                    if (banner2Image.getTag() == null) {
                        banner2Image.setTag("");
                    }
                    if (!banner2Image.getTag().toString().equals(imageUrl2)) {
                        ImageLoader.getInstance().displayImage(imageUrl2, banner2Image, imageOptionsNoCorner);
                    }
                }
                banner2Image.setTag(imageUrl2);

                String imageUrl3 = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("img_url");
                {

                    if (banner3Image.getTag() == null) {
                        banner3Image.setTag("");
                    }
                    if (!banner3Image.getTag().toString().equals(imageUrl3)) {
                        ImageLoader.getInstance().displayImage(imageUrl3, banner3Image, imageOptionsNoCorner);
                    }
                }
                banner3Image.setTag(imageUrl3);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listeners read the JSON again at click time; json is this bind's data, so a recycled
            // holder always opens the newest row's links.
            banner1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    try {
                        String url = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");

                        Intent intent = new Intent(context, Liulanqi.class);
                        // An empty biaoti title is passed along with the url.
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            banner2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    try {
                        String url = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
            banner3Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    try {
                        String url = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(2).getString("jump_url");

                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

        }


    }

    /**
     * View type -3: same pattern as BannerThreeHolder with the first two advs entries.
     */
    class BannerTwoHolder extends BindableViewHolder {
        View rootView;
        ScaleImageView banner1Image;
        ScaleImageView banner2Image;

        public BannerTwoHolder(View v) {
            super(v);
            rootView = v;
            banner1Image = (ScaleImageView) rootView.findViewById(R.id.img);
            banner2Image = (ScaleImageView) rootView.findViewById(R.id.img2);

        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }


        /**
         * Both URLs come from maps[0].advs; a failure on the first skips the second.
         */
        @Override
        public void bind(JSONObject json, int position) {
            rootView.setTag(position);
            try {

                String imageUrl = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                {

                    if (banner1Image.getTag() == null) {
                        banner1Image.setTag("");
                    }
                    if (!banner1Image.getTag().toString().equals(imageUrl)) {
                        ImageLoader.getInstance().displayImage(imageUrl, banner1Image, imageOptionsNoCorner);
                    }
                }
                banner1Image.setTag(imageUrl);


                // Fewer than two advs entries throw here and leave the second image unchanged.
                String imageUrl2 = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("img_url");
                {

                    if (banner2Image.getTag() == null) {
                        banner2Image.setTag("");
                    }
                    if (!banner2Image.getTag().toString().equals(imageUrl2)) {
                        ImageLoader.getInstance().displayImage(imageUrl2, banner2Image, imageOptionsNoCorner);
                    }
                }
                banner2Image.setTag(imageUrl2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Click listeners are set even when loading the URLs failed; the click then throws
            // inside its own try and does nothing.
            banner1Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    try {
                        String url = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            banner2Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    try {
                        String url = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(1).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

        }


    }

    /**
     * View type -2: one banner image from the first advs entry of maps[0], opening its jump_url in
     * Liulanqi.
     */
    class BannerOneHolder extends BindableViewHolder {
        View rootView;
        ScaleImageView bannerImage;

        public BannerOneHolder(View v) {
            super(v);
            rootView = v;
            bannerImage = (ScaleImageView) rootView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        /**
         * Same tag-checked loading as the multi-banner holders, for a single image.
         */
        @Override
        public void bind(JSONObject json, int position) {
            rootView.setTag(position);
            try {

                String imageUrl = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("img_url");
                {

                    if (bannerImage.getTag() == null) {
                        bannerImage.setTag("");
                    }
                    if (!bannerImage.getTag().toString().equals(imageUrl)) {
                        ImageLoader.getInstance().displayImage(imageUrl, bannerImage, imageOptionsNoCorner);
                    }
                }
                bannerImage.setTag(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reads jump_url at click time, so the link matches the row bound last.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View V) {
                    try {
                        String url = json.getJSONArray("maps").getJSONObject(0).getJSONArray("advs").getJSONObject(0).getString("jump_url");
                        Intent intent = new Intent(context, Liulanqi.class);
                        intent.putExtra("biaoti", "");
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.ok_xinshangpin_slide_in_top, android.R.anim.fade_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
        }


    }

    //图及 1项
    class ImageBannerHolder extends BindableViewHolder {
        View rootView;
        ScaleImageView imageView;

        public ImageBannerHolder(View v) {
            super(v);
            rootView = v;
            imageView = (ScaleImageView) rootView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        /**
         * View type -14: a full-width image from img, sized from imageSizeCache when the URL has
         * loaded before and otherwise left to ScaleImageView's autoScale with wrap-content height.
         */
        @Override
        public void bind(JSONObject json, int position) {
            rootView.setTag(position);
            try {

                // A missing img throws before any listener or size is set, and the catch at the
                // end leaves the view unchanged.
                String imageUrl = json.getString("img");
                // Reports xvhao rather than the position to imageClickListener.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(json.optInt("xvhao"));
                        }
                    }


                });
                // Cache lookup is by the raw img URL; a miss leaves size null.
                IntPair size = null;
                try {
                    size = imageSizeCache.get(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a cached size, autoScale is switched on and the height wraps the
                // content.
                if (size == null) {
                    imageView.autoScale = true;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度填充父容器
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 高度自适应
                    imageView.setLayoutParams(params);

                } else {
                    // With a cached size, autoScale is switched off and the stored width and
                    // height are applied directly, so the row keeps its height before the bitmap
                    // arrives.
                    imageView.autoScale = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // 使用缓存的图片尺寸
                    params.width = size.first;
                    params.height = size.second;
                    imageView.setLayoutParams(params);
                }

                {

                    if (imageView.getTag() == null) {
                        imageView.setTag("");
                    }
                    // The listener is attached only on a fresh request; when the tag already
                    // matches, nothing is loaded and nothing is cached.
                    if (!imageView.getTag().toString().equals(imageUrl)) {
                        ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptionsNoCorner, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String p1, View p2) {
                            }

                            @Override
                            public void onLoadingFailed(String p1, View p2, FailReason p3) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View p2, Bitmap loadedImage) {
                                // 按屏幕宽度等比计算高度并缓存
                                int newWidth = 0;
                                // Example: a 750 by 300 bitmap on a 1080 px screen gives 1080 by
                                // (300 / 750) * 1080 = 432.
                                int newHeight = 0;

                                try {
                                    int screenWidth = getScreenWidth();
                                    int width = loadedImage.getWidth();
                                    int height = loadedImage.getHeight();
                                    newWidth = screenWidth;
                                    // Calls getScreenWidth, so the Activity cast and the cached
                                    // width apply here too.
                                    newHeight = (int) ((double) ((double) height / (double) width) * (double) screenWidth);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The size is cached even if measuring threw, in which case 0 by 0
                                // is stored for this URL.
                                IntPair size = new IntPair();
                                size.first = newWidth;
                                size.second = newHeight;
                                imageSizeCache.put(imageUri, size);
                            }

                            @Override
                            public void onLoadingCancelled(String p1, View p2) {
                            }
                        });
                    }
                }
                // The tag is updated whether or not a load started, so the next bind of this URL
                // skips loading.
                imageView.setTag(imageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * View types -12: an inflated layout with no data; binding only records the position.
     */
    class EmptyHolder extends BindableViewHolder {
        View rootView;

        public EmptyHolder(View v) {
            super(v);
            rootView = v;
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
        }
    }

    /**
     * Wraps the adapter's own LinearLayout; returned for every -11 position, so its content is
     * whatever the hosting screen added to containerView.
     */
    public class ContainerHolder  extends BindableViewHolder  {
        public LinearLayout containerView;
        public ContainerHolder(View itemView) {
            super(itemView);
            this.containerView = (LinearLayout) itemView;
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            containerView.setTag(position);
        }
        @Override
        public void bind(JSONObject data, int position) {
            containerView.setTag(position);
        }
    }

    /**
     * Header holder shared for view type -1; it exposes lunContainer and lunImage for the hosting
     * screen to fill, and binding only records the position.
     */
    public class LunHolder extends BindableViewHolder  {
        public LinearLayout lunContainer;
        public ScaleImageView lunImage;
        public View rootView;
        public LunHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.lunContainer = (LinearLayout)  rootView.findViewById(R.id.lun);
            this.lunImage = (ScaleImageView)  rootView.findViewById(R.id.img);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }
        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
        }
    }

    /**
     * View type -90: a text tip from biaoti, shown as HTML.
     */
    class TextTipHolder extends BindableViewHolder {
        TextView contentText;
        boolean isSystemSetting;
        boolean isTutorial;
        View rootView;
        public TextTipHolder(View v) {
            super(v);
            rootView = v;
            contentText = (TextView) rootView.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
            String content = data.optString("biaoti");
            // The two flags record whether the text contains 系统设置 or a fixed escaped phrase; the
            // click listener below does not read them.
            isSystemSetting = content.contains("系统设置");
            isTutorial = content.contains("\u70b9\u51fb\u67e5\u770b\u62a2\u8d2d\u6559\u7a0b");
            // Newlines are replaced with <br/> before Html.fromHtml, so multi-line tips keep their
            // breaks.
            contentText.setText(Html.fromHtml(文本操作.子文本替换(content, "\n", "<br/>")));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }
    }

    /**
     * View type 4, the shop product row. isSingleColumn starts true, which selects the labeled
     * to-hand price and the 元 suffixes and skips the monthly sales line.
     */
    class ShopGoodsHolder extends BindableViewHolder {
        boolean isSingleColumn = true;
        View rootView;
        private ImageView avatarImage;
        private TextView titleText;
        private TextView priceText;
        private TextView couponPriceText;
        private TextView originalPriceText;
        private TextView salesText;
        private TextView salesMonthText;
        View priceArea;
        View brokerageArea;
        View redPackArea;
        View couponArea;
        ImageView checkIcon;
        private ImageView shopIcon; // 商家标识
        private TextView shopNameText; // 商家名称
        private TextView rankText;
        private TextView priceTwoText; // 价格2
        private TextView redPackTitle; // 首单红包标题
        private TextView redPackText; // 首单红包文本
        View videoIcon;

        /**
         * Several views play different roles here than in the other product holders: jrt_yjjfs
         * holds originalPriceText, yuanjia holds salesText and yuexiao holds salesMonthText.
         */
        public ShopGoodsHolder(View v) {
            super(v);
            rootView = v;
            avatarImage = (ImageView) rootView.findViewById(R.id.avater);
            titleText = (TextView) rootView.findViewById(R.id.biaoti);
            priceText = (TextView) rootView.findViewById(R.id.xianjia);
            couponPriceText = (TextView) rootView.findViewById(R.id.xianjia3);
            originalPriceText = (TextView) rootView.findViewById(R.id.jrt_yjjfs);
            salesText = (TextView) rootView.findViewById(R.id.yuanjia);
            salesMonthText = (TextView) rootView.findViewById(R.id.yuexiao);
            priceArea = rootView.findViewById(R.id.ls);
            brokerageArea = rootView.findViewById(R.id.jrt_yjjfs_bj);
            videoIcon = rootView.findViewById(R.id.view_detail_head_item_videoIv);
            couponArea = rootView.findViewById(R.id.quan_bj);
            shopNameText = (TextView) rootView.findViewById(R.id.dianpu);
            shopIcon = (ImageView) rootView.findViewById(R.id.dianpu_img);
            rankText = (TextView) rootView.findViewById(R.id.pai_ji);
            priceTwoText = (TextView) rootView.findViewById(R.id.xianjia2);
            redPackArea = rootView.findViewById(R.id.jrt_sdyh_bj);
            redPackTitle = (TextView) rootView.findViewById(R.id.jrt_sdyh_bt);
            redPackText = (TextView) rootView.findViewById(R.id.jrt_sdyh);
            checkIcon = (ImageView) rootView.findViewById(R.id.xuanze_x);
        }

        @Override
        public void bind(Map<String, String> data, int position) {
            rootView.setTag(position);
        }

        @Override
        public void bind(JSONObject data, int position) {
            rootView.setTag(position);
            // Uses good_vid rather than vid to decide the video marker.
            if (data.optString("good_vid").length() > 0) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            if (editMode) {
                // getGoodsId returns sd_ plus id here, the same key onShopItemClick toggles.
                String goodId = getGoodsId(position);
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(selectedMap.get(goodId) == null ? R.drawable.post_right_unselect : R.drawable.post_right_selest);

            } else {
                checkIcon.setVisibility(View.GONE);
            }
            // Thumbnail loading uses the same tag check as the other product holders.
            String imageUrl = data.optString("good_main_image");
            if (avatarImage.getTag() == null) {
                avatarImage.setTag("");
            }
            if (!imageUrl.equals(avatarImage.getTag().toString())) {
                imageLoader.displayImage(ImageUrls.toThumbUrl300(imageUrl), avatarImage, defaultImageOptions);
            }
            avatarImage.setTag(imageUrl);
            // The layout may lack a shop name view, in which case the whole shop block is skipped.
            if (shopNameText != null) {
                shopNameText.setVisibility(View.VISIBLE);
                // A shop name with an icon URL loads that icon, a shop name without one picks
                // icon_t_mao or icon_t_bao by good_istmall, and no shop name hides both icon and
                // name.
                if (data.optString("shop_name").length() > 0 && data.optString("shop_icon_url").length() > 0) {
                    shopIcon.setVisibility(View.VISIBLE);
                    String shopIconUrl = data.optString("shop_icon_url");
                    if (shopIcon.getTag() == null) {
                        shopIcon.setTag("");
                    }
                    if (!shopIconUrl.equals(shopIcon.getTag().toString())) {
                        imageLoader.displayImage(ImageUrls.toThumbUrl300(shopIconUrl), shopIcon, defaultImageOptions);
                    }
                    shopIcon.setTag(shopIconUrl);
                } else if (data.optString("shop_name").length() > 0) {
                    shopIcon.setVisibility(View.VISIBLE);
                    if (data.optInt("good_istmall") == 1) {
                        shopIcon.setImageResource(R.drawable.icon_t_mao);
                    } else {
                        shopIcon.setImageResource(R.drawable.icon_t_bao);
                    }
                } else {
                    shopIcon.setVisibility(View.GONE);
                    shopNameText.setVisibility(View.GONE);
                }

                // 商家名称
                shopNameText.setText(data.optString("shop_name"));
            }
            // salesText shows good_price here, because of the view reuse noted in the constructor.
            salesText.setText("¥ " + data.optString("good_price"));
            // With isSingleColumn true this line is skipped and the monthly sales view keeps its
            // layout text.
            if (!isSingleColumn) {
                salesMonthText.setText("月销" + data.optString(data.has("good_moth_amount") ? "good_moth_amount" : "moth_amount"));
            }

            // Icon choice follows the same showPlaceholder and good_istmall rules as GoodsHolder,
            // with good_title as the text.
            String html = (data.optInt("good_istmall") == 1 ? "<img src='2131230982'>" : "<img src='2131230981'>") + "&nbsp;" + data.optString("good_title");
            if (!showPlaceholder) {
                html = (data.optInt("good_istmall") == 1 ? "<img src='2131230894'>" : "<img src='2131230893'>") + "&nbsp;" + data.optString("good_title");
            }
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // 以资源 id 字符串作为图片来源

                    int resId = Integer.parseInt(source);

                    Drawable drawable = null;

                    try {
                        drawable = ContextCompat.getDrawable(context, resId);//获取Drawable
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());


                    } catch (Resources.NotFoundException e) {

                        e.printStackTrace();

                    }

                    return drawable;

                }

            };

            titleText.setText(Html.fromHtml(html, imgGetter, null));
            // A missing brokerage makes the area INVISIBLE rather than GONE, so it keeps its
            // space.
            if (!data.has("buy_brokerage")) {
                brokerageArea.setVisibility(View.INVISIBLE);
            } else {
                // The value is shown as the raw double in originalPriceText, with no currency sign
                // and no special case for negative values.
                double yongjin = data.optDouble("buy_brokerage");
                brokerageArea.setVisibility(View.VISIBLE);
                originalPriceText.setText(yongjin + "");
            }

            // The result of GoodsAdapter5.calcPaiCount drives rankText; an empty string hides it.
            String okg = GoodsAdapter5.calcPaiCount(data.optDouble("good_price"), data.optDouble("coupon_price"), data.optDouble("coupon_condition"), data.optDouble("good_price_last_coupon"));
            if (rankText != null) {
                if (okg.length() > 0) {

                    rankText.setText(okg);
                    rankText.setVisibility(View.VISIBLE);

                } else {
                    rankText.setVisibility(View.GONE);
                }
            }
            // The single-column branch shows good_get_price with the 到手价 label; the other computes
            // a coupon price from the four price fields.
            if (isSingleColumn) {

                priceText.setText(GoodsAdapter5.buildLabeledPrice(data.optString("good_get_price"), "到手价"));
            } else {
                priceText.setText(GoodsAdapter5.buildPriceHtml(GoodsAdapter5.calcCouponPrice(data.optDouble("good_price"), data.optDouble("coupon_price"), data.optDouble("coupon_condition"), data.optDouble("good_price_last_coupon"))));// 券后价

            }

            DecimalFormat df = new DecimalFormat("#0.0");

            // The red-pack area appears only when good_first_red_pack_price is present and its
            // formatted amount is not 0; its text gets the 元 suffix.
            if (redPackArea != null && data.optString("good_first_red_pack_price").length() > 0) {
                try {
                    String quan = 文本操作.子文本替换(df.format(Double.parseDouble("" + data.optDouble("good_first_red_pack_price", 0.0))), ".0", "");

                    if (Double.parseDouble(quan) == 0.0) {
                        redPackArea.setVisibility(View.GONE);
                    } else {

                        redPackArea.setVisibility(View.VISIBLE);
                    }
                    redPackText.setText(quan + "元");

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    redPackArea.setVisibility(View.GONE);

                }
            } else if (redPackArea != null) {
                redPackArea.setVisibility(View.GONE);
            }
            try {
                // The coupon amount uses the same format, replace and parse steps, and gets 元
                // appended in single-column mode.
                String quan = 文本操作.子文本替换(df.format(Double.parseDouble("" + data.optDouble("coupon_price", 0.0))), ".0", "");

                if (Double.parseDouble(quan) == 0.0) {

                    couponArea.setVisibility(View.GONE);
                } else {

                    couponArea.setVisibility(View.VISIBLE);
                }
                if (isSingleColumn) {
                    couponPriceText.setText(quan + "元");
                } else {
                    couponPriceText.setText(quan);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                couponArea.setVisibility(View.GONE);
            }

            // The whole row is clickable here, unlike the other product holders, which use only
            // the rowFG area.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品点击逻辑
                    onItemClick(position, avatarImage);
                }
            });

        }

    }

}
