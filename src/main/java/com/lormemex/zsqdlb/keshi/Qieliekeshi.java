/*
 * A tab-style view inflated from ok_qie_dibu. It stacks two images in a container, with a title, a
 * badge image and a label that setYuanVisible shows or hides. setData reads a JSONObject for two
 * text colours, a title, an optional click URL and container size, and the two image URLs, and
 * starts loading both images. setLocalImages shows resource images instead and stops switchState
 * from fetching remote ones. switchState shows one image at a time with the matching text colour,
 * and fetches that image again if its last load did not complete. A click opens the click URL when
 * one is set; otherwise it passes the stored index to the ItemClickListener.
 */
package com.lormemex.zsqdlb.keshi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormemex.zsq.R;
import com.lormemex.zsq.application;
import com.lormemex.zsq.action.JumpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sdf.zhuapp.系统相关类;

import org.json.JSONException;
import org.json.JSONObject;

public class Qieliekeshi extends LinearLayout {
    Context context;
    public ImageView topImage;
    public ImageView bottomImage;
    TextView titleText;
    RelativeLayout imageContainer;

    int selectedColor;
    int normalColor;
    /**
     * Index handed to the listener on click; it is set together with the listener through
     * setClickListener.
     */
    int clickIndex;
    ItemClickListener clickListener;
    JSONObject data;
    String imageUrl;
    String jumpUrl;
    public ImageView badgeImage;
    TextView yuanLabel;
    /**
     * Last size applied to the image container. Both start at 0, so setImageSize(0, 0) does
     * nothing until another size has been applied.
     */
    int layoutWidth = 0;
    int layoutHeight = 0;
    /**
     * Fallback container size used by showDefault and resetToDefault; it stays 0 by 0 until
     * setDefaultSize is called.
     */
    int defaultWidth;
    int defaultHeight;
    /**
     * Set true only when the matching image finishes loading, and cleared when a load starts or
     * fails; switchState reloads the shown image while its flag is false.
     */
    boolean topImageLoaded;
    boolean bottomImageLoaded;
    /**
     * While true, switchState never starts remote loads. setLocalImages sets it; setData and
     * setImageUrls clear it.
     */
    boolean usingLocalImages;
    /**
     * Title that showDefault and resetToDefault put in the title view; an empty value hides that
     * view.
     */
    public String defaultText = "";

    /**
     * Each constructor sets clickUrl to "" before init, so the click handler can call length() on
     * it.
     */
    public Qieliekeshi(Context context) {
        super(context);
        clickIndex = 0;
        clickUrl = "";
        this.context = context;
        init();
    }

    public Qieliekeshi(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickIndex = 0;
        clickUrl = "";
        this.context = context;
        init();
    }

    public Qieliekeshi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clickIndex = 0;
        clickUrl = "";
        this.context = context;
        init();
    }

    void init() {
        // Inflating with attachToRoot true adds the layout's views as children of this view, and
        // the findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.ok_qie_dibu, this, true);
        imageContainer = (RelativeLayout) this.findViewById(R.id.imgk);
        topImage = (ImageView) this.findViewById(R.id.img);
        bottomImage = (ImageView) this.findViewById(R.id.img2);
        badgeImage = (ImageView) this.findViewById(R.id.jibu_img);
        titleText = (TextView) this.findViewById(R.id.text);

        Typeface fontPunghei = Typeface.createFromAsset(context.getAssets(), "BigYoungBoldGB.TTF");
        titleText.setTypeface(fontPunghei);

        yuanLabel = (TextView) this.findViewById(R.id.yuan);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty clickUrl takes priority. The listener is called only when no URL is
                // set, and a click does nothing if neither is present.
                if (clickUrl.length() > 0) {
                    JumpHelper.openUrl(clickUrl, Qieliekeshi.this.getContext());
                } else if (clickListener != null) {
                    clickListener.onItemClick2(clickIndex);
                }
            }
        });
    }

    /**
     * Target opened by a click. setData resets it to "" before parsing and resetToDefault clears
     * it; otherwise it is filled from the "sj" key of the nested name JSON.
     */
    String clickUrl;

    /**
     * Applies a JSON description of the tab. If the incoming object's string form has the same
     * hash as the stored one, the call returns without work, so identical data does not reload
     * images. A missing "good_id", "quan_id", "img_url" or "jump_url" throws JSONException, which
     * is printed and stops the update partway, after this.data has already been replaced.
     */
    public void setData(JSONObject data) {
        // On the first call the stored data is an empty object, so the incoming data is compared
        // against its "{}" string.
        if (this.data == null) {
            this.data = new JSONObject();
        }
        if (this.data.toString().hashCode() != data.toString().hashCode()) {
            this.data = data;
            try {
                clickUrl = "";
                int selectedColorValue = Color.parseColor("#999999");
                int normalColorValue = Color.parseColor("#FF3A1C");
                // "good_id" and "quan_id" carry optional hex text colours
                String normalColorHex = this.data.getString("good_id");
                String selectedColorHex = this.data.getString("quan_id");
                // Only 6- or 8-character hex strings are used, read by Color.parseColor as RRGGBB
                // or AARRGGBB. The "good_id" value replaces the first default, later applied as
                // the selected colour, and "quan_id" replaces the second, applied as the normal
                // colour. For example "FF0000" becomes #FF0000, while "F00" keeps the default.
                if ((normalColorHex.length() == 6 || normalColorHex.length() == 8)
                        && application.isHexString(normalColorHex)) {
                    selectedColorValue = Color.parseColor("#" + normalColorHex);
                }
                if ((selectedColorHex.length() == 6 || selectedColorHex.length() == 8)
                        && application.isHexString(selectedColorHex)) {
                    normalColorValue = Color.parseColor("#" + selectedColorHex);
                }
                String tabTitle;
                try {
                    // "name" may itself hold JSON text, with "bt" for the title, "sj" for the
                    // click URL and optional "w" and "h". When both size keys exist they are
                    // converted by 系统相关类.取绝对像素 and applied to the container; otherwise the default
                    // size is used.
                    String nameJson = this.data.optString("name");
                    JSONObject nameObj = new JSONObject(nameJson);
                    tabTitle = nameObj.getString("bt");
                    clickUrl = nameObj.optString("sj");
                    if (nameObj.has("w") && nameObj.has("h")) {
                        int w = nameObj.getInt("w");
                        int h = nameObj.getInt("h");
                        setImageSize(系统相关类.取绝对像素(w), 系统相关类.取绝对像素(h));
                    } else {
                        showDefault();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If "name" is not JSON or lacks "bt", the default title and size are applied
                    // first. The raw "name" string then becomes the title, replacing the default
                    // text.
                    showDefault();
                    tabTitle = this.data.getString("name");
                }
                // "img_url" feeds the top image and "jump_url" the bottom image; both start
                // loading at once through setImageUrls.
                imageUrl = this.data.getString("img_url");
                jumpUrl = this.data.getString("jump_url");
                setImageUrls(imageUrl, jumpUrl);
                setTextColors(selectedColorValue, normalColorValue);
                setTitle(tabTitle);
                usingLocalImages = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an asynchronous fetch of imageUrl into the top image through the shared ImageLoader.
     * The flag is cleared first, so a switchState call during the fetch can start another one; it
     * is set only when loading completes.
     */
    public void loadTopImage() {
        topImageLoaded = false;
        ImageLoader.getInstance().displayImage(imageUrl, topImage,
                application.buildDisplayOptionsNoPlaceholder(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        topImageLoaded = false;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        topImageLoaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Same as loadTopImage, but for jumpUrl, the bottom image and bottomImageLoaded.
     */
    public void loadBottomImage() {
        bottomImageLoaded = false;
        ImageLoader.getInstance().displayImage(jumpUrl, bottomImage,
                application.buildDisplayOptionsNoPlaceholder(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        bottomImageLoaded = false;
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bottomImageLoaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * Stores both URLs, re-enables remote loading and fetches both images right away, whichever
     * one is visible.
     */
    public void setImageUrls(String topUrl, String bottomUrl) {
        usingLocalImages = false;
        imageUrl = topUrl;
        jumpUrl = bottomUrl;
        loadTopImage();
        loadBottomImage();
    }

    /**
     * When showTop is true, shows the top image with the selected colour; otherwise shows the
     * bottom image with the normal colour. INVISIBLE rather than GONE keeps the hidden image's
     * space, so the container does not resize on a switch. The shown image is fetched again only
     * when remote images are in use and its last load did not complete.
     */
    public void switchState(boolean showTop) {
        if (showTop) {
            topImage.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);
            titleText.setTextColor(selectedColor);
            if (!usingLocalImages && !topImageLoaded) {
                loadTopImage();
            }
        } else {
            topImage.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.VISIBLE);
            titleText.setTextColor(normalColor);
            if (!usingLocalImages && !bottomImageLoaded) {
                loadBottomImage();
            }
        }
    }

    /**
     * Stores both colours and applies one at once: the selected colour when the top image is
     * visible, the normal colour otherwise, matching what switchState would pick.
     */
    public void setTextColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        if (topImage.getVisibility() == View.VISIBLE) {
            titleText.setTextColor(this.selectedColor);
        } else {
            titleText.setTextColor(this.normalColor);
        }
    }

    public void setClickListener(ItemClickListener listener, int index) {
        clickListener = listener;
        clickIndex = index;
    }

    /**
     * Shows resource images in both slots and blocks remote loads in switchState. data becomes an
     * empty object, so a later setData whose content differs from {} is applied.
     */
    public void setLocalImages(int topImageRes, int bottomImageRes) {
        usingLocalImages = true;
        data = new JSONObject();
        topImage.setImageResource(topImageRes);
        bottomImage.setImageResource(bottomImageRes);
    }

    /**
     * An empty title hides the view with GONE, which frees its space.
     */
    public void setTitle(String title) {
        if (title.length() > 0) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        titleText.setText(title);
    }

    public void setTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTextSize(int size) {
        titleText.setTextSize(size);
    }

    public void setYuanVisible(boolean visible) {
        if (visible) {
            yuanLabel.setVisibility(View.VISIBLE);
        } else {
            yuanLabel.setVisibility(View.GONE);
        }
    }

    public void setTitlePadding(int top) {
        titleText.setPadding(0, top, 0, 0);
    }

    /**
     * Rebuilds the container's layout params only when width or height differs from the last
     * applied pair. Values are used as pixels, exactly as given.
     */
    public void setImageSize(int width, int height) {
        if (width != layoutWidth || height != layoutHeight) {
            layoutWidth = width;
            layoutHeight = height;
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = width;
            params.height = height;
            imageContainer.setLayoutParams(params);
        }
    }

    public void setTopImageResource(int resId) {
        topImage.setImageResource(resId);
    }

    /**
     * Restores the default title and container size but keeps clickUrl, unlike resetToDefault.
     */
    public void showDefault() {
        setTitle(defaultText);
        setImageSize(defaultWidth, defaultHeight);
    }

    /**
     * Also clears clickUrl, so later clicks go to the ItemClickListener.
     */
    public void resetToDefault() {
        clickUrl = "";
        setTitle(defaultText);
        setImageSize(defaultWidth, defaultHeight);
    }

    /**
     * Stores the fallback size and applies it right away.
     */
    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
        setImageSize(width, height);
    }
}
