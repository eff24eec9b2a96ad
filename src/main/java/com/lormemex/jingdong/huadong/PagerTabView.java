/*
 * A variant of the pager host that also drives a row of OkHStext tab views held in tabBgLayout.
 * Swiping to a page marks its tab, makes that page current and loads its data. Tapping a tab wired
 * to tabClickListener marks it and moves the pager, which fires the page callback when the page
 * changes. Pages and titles arrive only through setup, and the root background is made transparent
 * at construction.
 */
package com.lormemex.jingdong.huadong;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.lormemex.zsq.R;
import com.app.keshi.OkHStext;
import com.lormemex.zsq.shipei.BindableViewHolder;
import com.lormemex.zsq.tab.SlidingTabLayout;
import com.lormemex.zsq.tab.listener.OnTabSelectListener;
import com.sdf.zhuapp.系统相关类;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PagerTabView extends BindableViewHolder {

	public ViewPager viewPager;
    public View rootView;
    public SlidingTabLayout tabLayout;
    private LinearLayout tabLayoutContainer,tabBgLayout;
     
	List<Okjingdongrongqi> containers = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private String[] tabTitles = {"关注", "推荐", "视频", "直播", "图片", "段子", "精华", "热门"};
	private Okjingdongrongqi currentContainer;
	public View menuView;
	
	public PagerTabView(View view) {
        super(view);
        rootView = view;
        // Color 0 is fully transparent, so whatever sits behind the holder shows through.
        rootView.setBackgroundColor(0);
        tabBgLayout=(LinearLayout)rootView.findViewById(R.id.shouye_bj1_tab_bj);
        tabLayoutContainer=(LinearLayout)rootView.findViewById(R.id.shouye_bj1_tab);
        viewPager=(ViewPager)rootView.findViewById(R.id.viewPager);
        menuView = rootView.findViewById(R.id.shouye_bj1_caidan);
        initPageListener();
    }
	
	void initPageListener() {
        //ViewPager监听选中
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Unlike the tab-select listener, every page selection here, page 0 included,
                // calls loadData.
                if (!containers.isEmpty()) {
                	updateTabStates(i);
                    //当前容器
                    currentContainer = containers.get(i);
                    currentContainer.loadData();
                    
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }
	
	 View.OnClickListener tabClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             try {
                 // The clicked view must carry its position as an Integer tag. A missing or
                 // wrongly typed tag throws, the exception is printed and nothing changes.
                 int position = (int) view.getTag();

                 updateTabStates(position);
                 //ViewPager滚动到当前容器
                 viewPager.setCurrentItem(position);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
     };
	
	
  /**
   * 获取当前选中的容器
   */
  public Okjingdongrongqi getCurrentContainer() {
      // Returns null until setup has run.
      if (currentContainer == null) {
          return null;
      }
      return currentContainer;
  }
    
	@Override
	public void bind(JSONObject data, int position) {
		 rootView.setTag(position);
	}

	@Override
	 public void bind(Map<String, String> data, int position) {		 
		 rootView.setTag(position);
	}
	
  /**
   * Works like the other host's height setter: it needs LinearLayout params, and a failure is
   * printed while the height stays unchanged.
   */
  public void setViewPagerHeight(int height) {
        try {
            LinearLayout.LayoutParams likeParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            likeParams.height=height;
            ViewParent viewParent = viewPager.getParent();
            if(viewParent != null) {
                ((ViewGroup)viewParent).updateViewLayout(viewPager, likeParams);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
  
  /**
   * Applies a pixel height to the tab background row, the same way setViewPagerHeight does for the
   * pager.
   */
  public void setTabBgHeight(int height) {
      try {
          LinearLayout.LayoutParams likeParams = (LinearLayout.LayoutParams) tabBgLayout.getLayoutParams();
          likeParams.height=height;
          ViewParent viewParent = tabBgLayout.getParent();
          if(viewParent != null) {
              ((ViewGroup)viewParent).updateViewLayout(tabBgLayout, likeParams);
          }
      } catch (Exception e){
          e.printStackTrace();
      }
  }
	/**
	 * Updated only by the tab strip's select callback, not by swipes or tabClickListener.
	 */
	int selectedIndex=0;
	
    /**
     * As in AdapterHost, each call adds a new strip, and an empty containers list throws
     * IndexOutOfBoundsException at the typeface lookup; ts supplies the strip's titles.
     */
    public void setup(List<Okjingdongrongqi> containers,String[] ts) {
        tabLayout = (SlidingTabLayout) View.inflate(rootView.getContext(), R.layout.layout_tab_bj, null);
        //Tab监听选中
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int paramInt) {
				selectedIndex=paramInt;
    			// Tab 0 is made current here without calling loadData.
    			if(paramInt>0){
    				      PagerTabView.this.containers.get(paramInt).loadData();
    				}

    				currentContainer = PagerTabView.this.containers.get(paramInt);
			}
			@Override
			public void onTabReselect(int paramInt) {
			}
		
        });
		
        tabLayout.setIndicatorColor(Color.parseColor("#F42F19"));
        tabLayout.setTextSelectColor(Color.parseColor("#F42F19"));
        tabLayout.setTextUnselectColor(Color.BLACK);
        
        // The font asset is opened through the first page's context; Typeface.createFromAsset
        // throws if the file is not among the assets.
        Typeface typeface = Typeface.createFromAsset(containers.get(0).getContext().getAssets(), "BigYoungBoldGB.TTF");
        tabLayout.setTypeface(typeface);
        tabLayout.setTextsize(14);
        tabLayout.setTextSelectsize(18);
        tabLayout.setTabPadding(12);
        tabLayout.setIndicatorWidth(-2);
        
        this.containers = containers;
        currentContainer = containers.get(0);
		viewPager.setAdapter(new ContainerPagerAdapter(this.containers));
		viewPager.setCurrentItem(0);
		tabLayout.setIndicatorGravity(Gravity.BOTTOM);//设置下划线在顶部还是底部
		tabLayout.setViewPager(viewPager, ts);		
		
		
		tabLayoutContainer.addView(tabLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		tabLayoutContainer.setPadding(系统相关类.取绝对像素(10),系统相关类.取绝对像素(5),0,系统相关类.取绝对像素(5));
    }
    
    /**
     * Marks the child at curIndex as selected and every other child as unselected; an index
     * outside the children leaves every tab unselected.
     */
    public void updateTabStates(int curIndex){
    	int chidrenNum=tabBgLayout.getChildCount();
    	for(int jj=0;jj<chidrenNum;jj++) {
    		try {
    			 // Each child must be an OkHStext; a failed cast is printed and skipped, so the
    			 // remaining tabs still update. This local shadows the tabLayout field.
    			 OkHStext tabLayout=(OkHStext)tabBgLayout.getChildAt(jj);
    			 if(curIndex==jj){
    		        tabLayout.set状态(true);
    			 }else{
    				tabLayout.set状态(false);  
    			 }
    		}catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    }
}
