package com.app.keshi;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.lormemex.zsq.OkAppCompatActivity;
import com.lormemex.zsq.R;

import org.json.JSONArray;

/**
 * Vertical news ticker. Two views alternate inside a ViewSwitcher, and the ticker advances one
 * item every interval milliseconds.
 */
public class ok今日头条 extends LinearLayout {


    Context context;
    ViewSwitcher switcher;
    Oktoutiao frontView;
    Oktoutiao backView;
    boolean useFrontView = false;

    Animation inAnim;
    Animation outAnim;
    LinearLayout container;

    JSONArray items;
    int interval = 5000;
    int index = 0;
    ActivityHandler autoHandler;

    public ok今日头条(Context context) {
        super(context);
        init(context);
    }

    public ok今日头条(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        items = new JSONArray();
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ok_view_jrtt_bj, this);

        frontView = new Oktoutiao(this.context);
        backView = new Oktoutiao(this.context);


        switcher = new ViewSwitcher(this.context);

        container = (LinearLayout) findViewById(R.id.root);
        container.addView(switcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inAnim = AnimationUtils.loadAnimation(this.context,
                R.anim.ok_xinshangpin_slide_in_top_jrtt);
        outAnim = AnimationUtils.loadAnimation(this.context,
                R.anim.ok_xinshangpin_slide_out_bottom_jrtt);

        switcher.setInAnimation(inAnim);
        switcher.setOutAnimation(outAnim);
        switcher.addView(frontView, new MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        switcher.addView(backView, new MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The context must be an Activity, or this cast throws while the view is being built. If
        // the activity is not an OkAppCompatActivity, the cast is caught and resumed stays true,
        // so the ticker keeps advancing.
        autoHandler = new ActivityHandler((Activity) this.context) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);


                if (activity == null) return;
                boolean resumed = true;
                try {
                    resumed = ((OkAppCompatActivity) activity).resumed;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // While the activity is not resumed, the tick re-arms without advancing, so the
                // ticker pauses in place instead of stopping.
                if (resumed) {
                    showNextItem();
                } else {
                    autoHandler.removeMessages(0);
                    autoHandler.sendEmptyMessageDelayed(0, interval);
                }

            }
        };


    }

    /**
     * index is kept, so the next item shown is index modulo the new length. The item appears at
     * once and the timer restarts.
     */
    public void set头条数据(JSONArray items) {
        this.items = items;
        showNextItem();
    }

    public void showNextItem() {
        // With an empty list nothing is shown and no tick is scheduled, so the ticker stays idle
        // until new data arrives.
        if (items.length() > 0) {
            // Fill the view that is off screen, then flip to it. The first call fills backView,
            // because the switcher starts on frontView.
            Oktoutiao targetView = useFrontView ? frontView : backView;
            // Wraps around: with 3 items, index 4 shows item 1.
            targetView.setjson(items.optJSONObject(index % items.length()));
            useFrontView = !useFrontView;
            index++;
            switcher.showNext();

            // Removing before sending keeps at most one tick pending.
            autoHandler.removeMessages(0);
            autoHandler.sendEmptyMessageDelayed(0, interval);

        }
    }


}
