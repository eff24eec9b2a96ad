/*
 * Activity that lets the user pick a folder, starting from a root directory obtained from
 * StorageUtils. A breadcrumb RecyclerView backed by PathAdapter holds the path from that root to
 * the current folder. A ListView backed by FolderAdapter lists the current folder's visible
 * subfolders. Tapping a subfolder appends it to the breadcrumb and lists it, and tapping a
 * breadcrumb entry trims everything after it and lists that entry again. The 完成 button returns the
 * last breadcrumb url as the "lujing" extra.
 */
package com.cymetor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormemex.zsq.ActivityCache;
import com.lormemex.zsq.R;
import com.lormemex.zsq.StatusBarHelper;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.okActivity;
import com.lormemex.zsq.shipei.okLinearLayoutManager;
import com.lormemex.zsq.update.AppUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.AppContext;
import com.sdf.zhuapp.系统相关类;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wenjianxuanze extends okActivity implements PathAdapter.OnPathSelectListener {

    /**
     * Key of this activity in ActivityCache. Both finish and onDestroy remove it, so whichever
     * runs first drops the entry.
     */
    String pageTag = "";

    LinearLayout rootLayout;
    PathAdapter pathAdapter;
    RecyclerView pathList;
    FolderAdapter folderAdapter;
    ListView folderList;
    TextView titleView;
    TextView finishButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JumpHelper.destroyTradeSdk();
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

        // AppContext is initialised here only when absent; Appins and other code read it through
        // AppContext.get.
        if (AppContext.get() == null) {
            AppContext.init(getApplication());
        }

        // The tag is a fixed prefix plus lastTimestamp, so two pages get distinct keys only if
        // that value differs between them.
        pageTag = "MainActivity" + ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageTag, this);

        setContentView(R.layout.shoucang);

        StatusBarHelper.setImmersive(this, new View[]{findViewById(R.id.chenjin)});

        titleView = (TextView) findViewById(R.id.biaoti);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.fenggezhuse2));
        titleView.setText("选择文件夹");

        finishButton = (TextView) findViewById(R.id.gengduo);
        finishButton.setText("完成");
        finishButton.setTextColor(Color.BLACK);
        finishButton.setBackgroundColor(Color.TRANSPARENT);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The last breadcrumb entry is the folder currently listed. items always holds at
                // least the root entry, because onCreate adds it and onPathSelected never trims
                // below the selected entry.
                intent.putExtra("lujing", pathAdapter.items.get(pathAdapter.items.size() - 1).get("url"));
                // -1 is Activity.RESULT_OK.
                setResult(-1, intent);
                Wenjianxuanze.this.finish();
            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.houtui);
        backButton.setColorFilter(ContextCompat.getColor(this, R.color.fenggezhuse2));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.root);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Both lists are built in code and added to rootLayout in this order: the breadcrumb row
        // with height 系统相关类.取绝对像素(30), a one-pixel separator, then the folder list.
        folderList = new ListView(this);
        folderList.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
        folderList.setDividerHeight(1);
        folderList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        folderList.setFadingEdgeLength(0);
        folderAdapter = new FolderAdapter(this);
        folderList.setAdapter(folderAdapter);

        pathList = new RecyclerView(this);
        AppUtils.disableItemAnimations(pathList);
        pathList.setVerticalScrollBarEnabled(false);
        okLinearLayoutManager okLinearLayoutManager = new okLinearLayoutManager(this);
        okLinearLayoutManager.setOrientation(okLinearLayoutManager.HORIZONTAL);
        pathList.setLayoutManager(okLinearLayoutManager);
        pathAdapter = new PathAdapter(this, this);
        pathList.setAdapter(pathAdapter);
        rootLayout.addView(pathList, -1, 系统相关类.取绝对像素(30));

        View separatorView = new View(this);
        separatorView.setBackgroundColor(Color.parseColor("#e3e3e3"));
        rootLayout.addView(separatorView, -1, 1);

        // The -1 sizes are MATCH_PARENT, and weight 1 makes the folder list fill the height the
        // breadcrumb and separator leave.
        LinearLayout.LayoutParams folderListParams = new LinearLayout.LayoutParams(-1, -1);
        folderListParams.weight = 1.0f;
        rootLayout.addView(folderList, folderListParams);

        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped folder is appended to the breadcrumb before loadFolder replaces
                // folderAdapter.items. Both the name and the url are read from the current list by
                // position, so reversing the order would read a different folder.
                pathAdapter.items.add(createItem(folderAdapter.items.get(position).get("name"), folderAdapter.items.get(position).get("url")));
                pathAdapter.refresh();
                loadFolder(folderAdapter.items.get(position).get("url"));
            }
        });

        // Seeds the breadcrumb with the root entry labelled 存储. onPathSelected(0) then lists it
        // and trims nothing, since only one entry exists.
        pathAdapter.items.add(createItem("存储", StorageUtils.getOwnCacheDirectory(this, "").toString()));
        pathAdapter.selectedIndex = 0;
        onPathSelected(0);
    }

    /**
     * Assigns folderAdapter a new list instead of clearing the old one, then fills it with the
     * subfolders of path sorted by name. A missing path, a plain file or an unreadable directory
     * leaves the list empty.
     */
    public void loadFolder(String path) {
        File directory = new File(path);
        folderAdapter.items = new ArrayList<>();
        Map<String, File> folderMap = new HashMap<>();
        List<String> folderNames = new ArrayList<>();

        if (directory.exists() && directory.isDirectory()) {
            // listFiles() returns null when the directory cannot be read
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Plain files are left out, and so are names starting with a dot.
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        folderMap.put(file.getName(), file);
                        folderNames.add(file.getName());
                    }
                }
            }
        }

        // String order is case-sensitive, so "Zeta" sorts before "alpha". Names are unique within
        // one directory, so each name maps back to exactly one File in folderMap.
        Collections.sort(folderNames);
        for (int i = 0; i < folderNames.size(); i++) {
            folderAdapter.items.add(createItem(folderNames.get(i), folderMap.get(folderNames.get(i)).toString()));
        }
        if (folderAdapter.items.size() > 0) {
            // Scrolls back to the first row so a newly listed folder does not keep the previous
            // scroll offset.
            folderList.setSelection(0);
        }
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Both adapters and the result extra read these "name" and "url" keys.
     */
    public Map<String, String> createItem(String name, String url) {
        Map<String, String> item = new HashMap<>();
        item.put("name", name);
        item.put("url", url);
        return item;
    }

    @Override
    public void onPathSelected(int position) {
        while (pathAdapter.items.size() > position + 1) {
            pathAdapter.items.remove(pathAdapter.items.size() - 1);
        }
        pathAdapter.refresh();
        loadFolder(pathAdapter.items.get(position).get("url"));
    }
}
