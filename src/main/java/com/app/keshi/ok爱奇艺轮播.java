package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnoto.lbanners.LMBanners;
import com.lormemex.zsq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner built on LMBanners. Select (98) and scroll (99) events are routed through messageHandler.
 */
public class ok爱奇艺轮播 extends LinearLayout {
    public LMBanners bannerView;
    public RelativeLayout viewPagerContent;
    public RelativeLayout outerLayout;
    public ArcView arcView;
    LinearLayout indicatorLayout;
    LinearLayout indicatorContainer;
    com.selnoto.lbanners.BannerViewFactory bannerAdapter;
    int itemLayout = R.layout.ok_yx_gundong_item_fancycoverflow_bai2;
    public boolean isReady = false;
    private int lastPosition = -1;
    private boolean wrapEnabled = true;
    BannerSelectListener selectListener;
    BannerScrollListener scrollListener;
    
    /**
     * getContext() must be an Activity, or this cast throws when the view is created.
     */
    ActivityHandler messageHandler = new ActivityHandler((Activity) getContext()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (activity == null) {
                return;
            }
            // 98 carries an Integer position. 99 carries float[]{offset, -20 or -21, from, to}.
            // The floats are truncated back to ints, which is exact for positions below 2^24.
            if (msg.what == 98) {
                // 选中
                int position = ((Integer) msg.obj).intValue();
                scrollListener.onSelected(position);
            } else if (msg.what == 99) {
                // 滚动
                float[] data = (float[]) msg.obj;
                boolean up = true;
                try {
                    int dir = (int) data[1];
                    int p1 = (int) data[2];
                    int p2 = (int) data[3];
                    // Only -20 means up; any other code gives false.
                    if (dir != -20) {
                        up = false;
                    }
                    scrollListener.onScrolled(data[0], up, p1, p2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    int currentPosition = 0;
    int itemCount = 0;
    boolean isRunning = false;
    public boolean loopEnabled = false;
    int pendingSelect = -1;
    BannerEventBase emptyListener = new BannerEventBase() {};
    int scrollTarget = 0;
    
    boolean isPaused = false;
    public List<BannerItem> items = new ArrayList<BannerItem>();
    private int pendingPage = 0;
    String[] itemKeys = {"img", "biaoti", "fubiaoti", "xioabiao", "leixing", "canshu"};
    public int interval = 3000;
    boolean isBound = false;
    int titleSize = 14;
    int subtitleSize = 12;
    int titleColor = -1;
    int subtitleColor = -1;
    int selectedColor = Color.parseColor("#0BB306");
    int unselectedColor = Color.parseColor("#90FFFFFF");
    int indicatorMarginLeft = 8;
    int indicatorMarginTop = 3;
    int indicatorMarginRight = 1;
    int indicatorMarginBottom = 4;
    boolean autoScroll = false;
    public int placeholderRes;
    boolean colorListenerEnabled = false;
    
    public static interface BannerSelectListener {
        void onSelect(int index);
    }
    
    public static interface BannerScrollListener {
        void onScrolled(float offset, boolean direction, int pos1, int pos2);
        void onSelected(int position);
    }
    
    public static interface BannerEventBase {
    }
    
    public class BannerItem {
        Map<String, String> fieldMap;
        public int position = -1;
        
        public BannerItem(Map<String, String> data) {
            fieldMap = data;
        }
        
        public String getField(String key) {
            return fieldMap.get(key);
        }
    }
    
    /**
     * The callbacks are stored before createView, whose listeners forward to them. The item layout
     * here is the bai3 variant.
     */
    public ok爱奇艺轮播(Context context, BannerSelectListener selectCallback, BannerScrollListener scrollCallback) {
        super(context);
        selectListener = selectCallback;
        scrollListener = scrollCallback;
        itemLayout = R.layout.ok_yx_gundong_item_fancycoverflow_bai3;
        placeholderRes = R.drawable.mmrr2;
        addView(createView(), -1, -1);
    }
    
    protected View createView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.oklunbobujv_lun3, null);
        arcView = (ArcView) rootView.findViewById(R.id.qiongdings);
        arcView.setVisibility(VISIBLE);
        outerLayout = (RelativeLayout) rootView.findViewById(R.id.kuisuo);
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.ll_focus_indicator_container);
        viewPagerContent = (RelativeLayout) rootView.findViewById(R.id.fragment_cycle_viewpager_content);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottomNavPoint);
        bannerView = new LMBanners(getContext());
        bannerView.a(false);
        bannerView.setAutoPlay(true);
        bannerView.setVertical(false);
        // 800 ms matches the selection delay in onPageSelected. The 6000 ms page interval holds
        // until initBanner sets another.
        bannerView.setScrollDurtion(800);
        bannerView.setCanLoop(true);
        bannerView.setIndicatorBottomPadding(16);
        bannerView.setIndicatorWidth(10);
        bannerView.setIndicatorheight(3);
        bannerView.setDurtion(6000);
        bannerView.setIndicatorPosition(LMBanners.a_2.BOTTOM_MID);
        items = new ArrayList<BannerItem>();
        viewPagerContent.addView(bannerView, -1, -1);
        
        bannerView.setOn即将跳转(new BannerScrollListener() {
            @Override
            public void onScrolled(float offset, boolean direction, int pos1, int pos2) {
                // Positions are reduced by the item count, so this divides by zero if items is
                // empty.
                postScrollEvent(offset, direction, pos1 % items.size(), pos2 % items.size());
            }
            
            @Override
            public void onSelected(int position) {
                // The given position is ignored. The last stored currentPosition is reported again
                // at once.
                selectItem(currentPosition, 0);
            }
        });
        
        bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                // Reported 800 ms later, when the scroll animation set above has finished.
                selectItem(position % items.size(), 800);
            }
        });
        
        return rootView;
    }
    
    public void postScrollEvent(float offset, boolean direction, int fromPos, int toPos) {
        Message msg = new Message();
        msg.what = 99;
        // -20 encodes true, -21 false.
        msg.obj = new float[]{offset, direction ? -20 : -21, fromPos, toPos};
        messageHandler.dispatchMessage(msg);
    }
    
    /**
     * Removing pending 98 messages means only the last selection within the delay is reported. A
     * delay of 0 dispatches synchronously on the calling thread.
     */
    public void selectItem(int position, int delay) {
        currentPosition = position % items.size();
        Message msg = new Message();
        msg.what = 98;
        msg.obj = Integer.valueOf(currentPosition);
        messageHandler.removeMessages(98);
        if (delay == 0) {
            messageHandler.dispatchMessage(msg);
        } else {
            messageHandler.sendMessageDelayed(msg, delay);
        }
    }
    
    public void setCurrentPage(int pos) {
        scrollTarget = pos;
        try {
            bannerView.setCurrentItem(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public Map<String, String> buildItemMap(String img, String title, String subtitle, String tag, int type, String param) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("img", img);
        item.put("biaoti", title);
        item.put("fubiaoti", subtitle);
        item.put("xioabiao", tag);
        item.put("leixing", type + "");
        item.put("canshu", param);
        return item;
    }
    
    public String getItemText(int index, int field) {
        return items.get(index).getField(itemKeys[field]).toString();
    }
    
    /**
     * Always returns false.
     */
    public boolean startPlay() {
        bannerView.c();
        return false;
    }
    
    public boolean stopPlay() {
        bannerView.b();
        return false;
    }
    
    public void resumePlay() {
        bannerView.c();
    }
    
    /**
     * Items must be added before this call, since the current list is handed to the banner here.
     */
    public void initBanner(int interval) {
        bannerAdapter = new com.selnoto.lbanners.BannerViewFactory(getContext(), selectListener);
        bannerView.setDurtion(interval);
        bannerView.a(bannerAdapter, items);
    }
    
    /**
     * Rebinds only if initBanner has already created the adapter.
     */
    public void reset() {
        scrollTarget = 0;
        items = new ArrayList<BannerItem>();
        if (bannerAdapter != null) {
            bannerView.a(bannerAdapter, items);
        }
        resumePlay();
    }
    
    /**
     * Only adds to the list. No rebinding happens here.
     */
    public void addItem(String img, String title, String subtitle, String tag, int type, String param) {
        items.add(new BannerItem(buildItemMap(img, title, subtitle, tag, type, param)));
    }
    
    public void setIndicatorColors(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
    }
    
    public void setIndicatorMargins(int left, int top, int right, int bottom) {
        indicatorMarginLeft = left;
        indicatorMarginTop = top;
        indicatorMarginRight = right;
        indicatorMarginBottom = bottom;
    }
    
    public void setAutoScroll(boolean auto) {
        autoScroll = auto;
    }
    
    public void setIndicatorLayout(int gravity, int position, int left, int top, int right, int bottom) {
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            switch (position) {
                case 0:
                    // Platform rule constants: 10 is ALIGN_PARENT_TOP, 13 is CENTER_IN_PARENT and
                    // 12 is ALIGN_PARENT_BOTTOM.
                    params.addRule(10);
                    break;
                case 1:
                    params.addRule(13);
                    break;
                case 2:
                    params.addRule(12);
                    break;
                default:
                    break;
            }
            indicatorLayout.setLayoutParams(params);
        } catch (Exception e) {
                e.printStackTrace();
        }
        switch (gravity) {
            case 0:
                // Gravity values: 19 is LEFT|CENTER_VERTICAL (3+16), 17 is CENTER and 21 is
                // RIGHT|CENTER_VERTICAL (5+16).
                indicatorContainer.setGravity(19);
                break;
            case 1:
                indicatorContainer.setGravity(17);
                break;
            case 2:
                indicatorContainer.setGravity(21);
                break;
            default:
                break;
        }
        indicatorContainer.setPadding(left, top, right, bottom);
    }
    
    public void set颜色监听(boolean enabled) {
        colorListenerEnabled = enabled;
    }
}
