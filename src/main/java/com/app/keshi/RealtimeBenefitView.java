/*
 * Lazily builds a page with a title, search and refresh buttons, and a CategoryFeedView. The
 * layout is inflated only the first time the view is made visible, so feedView stays null until
 * then. The search button opens KbSousuo, and the refresh button asks the feed to scroll to top
 * and refresh. The feed receives visibilityChecker so it can ask whether this page is showing.
 */
package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.KbSousuo;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.net.category.CategoryFeedView;

import org.json.JSONArray;

public class RealtimeBenefitView extends LinearLayout {
    String[] titles = new String[]{"实时线报"};
    View rootView;
    boolean initialized = false;
    View searchButton;
    StatusBarHelper progressHelper;
    View refreshButton;
    CategoryFeedView feedView;

    VisibilityChecker visibilityChecker = new VisibilityChecker(){
        public boolean isVisible(){
            return getVisibility() == View.VISIBLE;
        }
    };



    public RealtimeBenefitView(Context p1){
        super(p1);
    }



    /**
     * Builds the content before the visibility change, so the children exist when the view
     * appears.
     */
    @Override
    public void setVisibility(int v){
        if(v == View.VISIBLE){
            ensureInit();
        }
        super.setVisibility(v);
    }

    public void ensureInit()
    {
        if(!initialized){
            buildViews();
            initialized = true;
        }
    }

    private void buildViews(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_xianbaozhu, null, false);
        this.addView(rootView, -1, -1);

        refreshButton = rootView.findViewById(R.id.fanding);

        searchButton = rootView.findViewById(R.id.sousuo);
        searchButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View p1){
                Intent itt = new Intent(getContext(), KbSousuo.class);
                getContext().startActivity(itt);
            }
        });

        ((ImageView)rootView.findViewById(R.id.fanding_img)).setColorFilter(Color.BLACK);
        ((ImageView)rootView.findViewById(R.id.sousuo_img)).setColorFilter(Color.BLACK);

        // The context is cast to Activity, so this view must be created from one.
        progressHelper = new StatusBarHelper(((Activity)getContext()));
        progressHelper.setStatusBarColor(Color.parseColor("#00000000"), rootView.findViewById(R.id.chenjin));

        refreshButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View p2){
                feedView.scrollToTopAndRefresh();
            }
        });

        //字体
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "BigYoungBoldGB.TTF"); 
        TextView biaoti = (TextView)rootView.findViewById(R.id.biaoti);
        biaoti.setTextColor(Color.BLACK);
        biaoti.setText("实时福利");
        biaoti.setTypeface(tf);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, giving 22 dp text.
        biaoti.setTextSize(1, 22);

        // Searches from this view, so it finds the root inside the inflated layout added above.
        LinearLayout rootlle = (LinearLayout)this.findViewById(R.id.root);
        // The feed is given an empty category string.
        feedView = new CategoryFeedView(getContext(), "");
        feedView.setOn是否可视(visibilityChecker);

        LinearLayout.LayoutParams  rootlle_canshu = new LinearLayout.LayoutParams ( -1 , -1 , 1 );
        rootlle.addView( feedView, rootlle_canshu );

    }

    /**
     * refreshFeed and stopFeed need feedView, which exists only after ensureInit has run.
     */
    public void refreshFeed(){
        feedView.resume();
    }

    /**
     * Before the feed is built, the data is not kept and true is returned.
     */
    public boolean applyData(JSONArray itt){
        if(feedView != null){
             return feedView.appendItems(itt);
        }else{
            return true;
        }
    }

    public void stopFeed(){
        this.feedView.reset();
    }



    public int flag = 0;


    public interface VisibilityChecker
    {
        public boolean isVisible();
    }
}
