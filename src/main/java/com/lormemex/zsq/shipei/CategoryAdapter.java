/*
 * Shows a RecyclerView list of category rows held as string maps, each built by createItem with
 * the keys leixing, name, id and img. The leixing string is parsed as the view type: 0 inflates a
 * main heading row, 1 a sub heading row, and any other number an image item row. Item rows load
 * their picture through the shared ImageLoader with placeholder-backed options and open
 * Fenleimingxi on tap, passing the name and id. Callers fill the public items list; no method here
 * notifies the RecyclerView of changes to it.
 */
package com.lormemex.zsq.shipei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.Fenleimingxi;
import com.lormemex.zsq.LoadingDialog;
import com.lormemex.zsq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Map<String, String>> items;
    LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    Context context;
    public DisplayImageOptions imageOptions;       // 公用的 规格;

    public CategoryAdapter(Context context) {
        this.context =context;
        items = new ArrayList<>();
        loadingDialog = new LoadingDialog(this.context);
        loadingDialog.setMessage((CharSequence) "获取资料中...");
        this.inflater = LayoutInflater.from(context);

        this.imageLoader = ImageLoader.getInstance();  // 初始化
        this.imageOptions = createDisplayOptions(R.drawable.mmrr); // 占位图片

    }

    /**
     * The same drawable i is shown while loading, for an empty URL and on failure. Images are
     * cached in memory and on disk, EXIF orientation is ignored, and bitmaps are decoded as
     * ALPHA_8.
     */
    public DisplayImageOptions createDisplayOptions(int i)
    {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(i).showImageForEmptyUri(i).showImageOnFail(i)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Throws NumberFormatException if leixing is missing or not a number. createItem always
        // stores it as a decimal string, so createItem(1, ...) yields "1" and view type 1.
        return Integer.parseInt(items.get(position).get("leixing"));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {

        // The cast holds because every holder created in onCreateViewHolder extends
        // BindableViewHolder; because items holds maps, the Map overload of bind is the one
        // chosen.
        final BindableViewHolder holder = (BindableViewHolder) vHolder;
        holder.bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        // 0 and 1 pick the two heading layouts; every other value, negative numbers included,
        // falls to the image item layout.
        switch (viewType){
            case 0:
                View view4 =inflater.inflate(R.layout.ok_fenlei_zhubiao, parent,false);//设置内容布局的
                return new MainCategoryViewHolder(view4);
            case 1:
                View view5 =inflater.inflate(R.layout.ok_fenlei_fubiao, parent,false);//设置内容布局的
                return new SubCategoryViewHolder(view5);
            default:
                View view =inflater.inflate(R.layout.okleibie_list_mingxi, parent,false);//设置内容布局的
                return new CategoryItemViewHolder(view);
        }

    }

    public class CategoryItemViewHolder extends BindableViewHolder {
        public View itemView;
        View divider ;
        ImageView imageView;
        TextView nameView;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.divider = itemView.findViewById( R.id.beijing );

            this.imageView = (ImageView)itemView.findViewById( R.id.img );
            this.nameView= (TextView) itemView.findViewById( R.id.text );


        }

        @Override
        public void bind(JSONObject item, int position) {
            itemView.setTag(position);

        }
        @Override
        public void bind(final Map<String, String>  item, int position) {
            itemView.setTag(position);

            try {
                // The ImageView tag holds the URL last requested for this recycled view. Seeding
                // it with an empty string lets equals run without a null check, and binding the
                // same URL again skips the reload.
                if (imageView.getTag()==null)
                {
                    imageView.setTag("");
                }
                if (!imageView.getTag().toString().equals(item.get("img"))) {
                    imageLoader.displayImage(item.get("img"), imageView, imageOptions);
                }

                imageView.setTag(item.get("img"));

                nameView.setText(item.get("name"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener is set on each bind, capturing this row's map, so a recycled view
            // always opens the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentx = new Intent(context,Fenleimingxi.class);

                    // Both biaoti and xleibie receive the item name; leobie receives its id.
                    intentx.putExtra("biaoti",item.get("name"));
                    intentx.putExtra("xleibie",item.get("name"));
                    intentx.putExtra("leobie",item.get("id"));
                    context.startActivity(intentx);
                }
            });
        }
    }
    /**
     * Binds only the name into the biaoti view; the JSON overload just records the position.
     */
    public class MainCategoryViewHolder extends BindableViewHolder {
        public View itemView;

        public TextView titleView;

        public MainCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(final Map<String, String> item, int position) {
            itemView.setTag(position);
            this.titleView.setText(item.get("name"));
        }

        @Override
        public void bind(final JSONObject item, int position) {
            itemView.setTag(position);
        }
    }
    /**
     * Same binding as the main heading holder, but created for view type 1 with the sub heading
     * layout.
     */
    public class SubCategoryViewHolder extends BindableViewHolder {
        public View itemView;

        public TextView titleView;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.biaoti);
        }

        @Override
        public void bind(final Map<String, String> item, int position) {
            itemView.setTag(position);
            this.titleView.setText(item.get("name"));
        }

        @Override
        public void bind(final JSONObject item, int position) {
            itemView.setTag(position);
        }
    }

    /**
     * leixing is stored as a string so getItemViewType can parse it back; null name, id or img are
     * stored as null values.
     */
    public Map<String, String> createItem(int leixing,String name,String id,String img)
    {
        Map<String, String> map = new HashMap<>();
        map.put("leixing",leixing +"");
        map.put("name",name);
        map.put("id",id);
        map.put("img",img);
        return map;
    }

}
