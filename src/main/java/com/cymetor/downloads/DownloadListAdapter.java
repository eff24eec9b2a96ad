/*
 * Fills a download list with records from DownloadManager, filtered by a status chosen through
 * setStatusFilter: 0 for all, 1 for finished, 2 for downloading. getView binds each row's title,
 * icon, sizes and status label. It also wires clicks that route to a source URL, call back to an
 * ItemActionListener, or act on the task depending on the action button's current text. Only under
 * filter 2 does a row attach a DownloadItemListener keyed by taskKey, moving it when a recycled
 * view shows a different task. updateButtons writes the button labels that the click handler later
 * dispatches on, so both must use the same strings.
 */
package com.cymetor.downloads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormemex.zsq.DrawableUtil;
import com.lormemex.zsq.R;
import com.lormemex.zsq.action.JumpHelper;
import com.lormemex.zsq.application;
import com.lormemex.zsq.update.AppUtils;
import com.lzy.a.a.b;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.g.c;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brineto.okvitamiomg.MainActivity;
import com.brineto.okvitamiomg.MainActivity2;
import com.sdf.zhuapp.系统相关类;
import com.vector.update_app.view.NumberProgressBar;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadListAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  /**
   * When true, updateButtons turns every row's action button into a red delete button and skips
   * the state labels; visible rows change only after the list is redrawn.
   */
  public boolean editMode = false;
  /**
   * Rows currently shown, replaced as a whole by setStatusFilter; null until its first call, which
   * getCount treats as an empty list.
   */
  private List<b> items;
  /**
   * Last filter passed to setStatusFilter; it also prefixes listener keys, so the same task gets a
   * different key under each filter.
   */
  private int statusFilter;
  Context context;
  ItemActionListener listener;
  public DisplayImageOptions displayOptions;
  ImageLoader imageLoader;


  public DownloadListAdapter(Context context, ItemActionListener listener) {
    this.context = context;
    this.listener = listener;
    inflater = LayoutInflater.from(context);
    imageLoader = ImageLoader.getInstance();
    displayOptions = application.buildDisplayOptions(R.drawable.mmrr);
  }

  /**
   * Reloads items from DownloadManager for the given filter and redraws. A value other than 0, 1
   * or 2 is still stored but leaves the previous list in place. Delete clicks and two listener
   * callbacks call this again with the current filter to rebuild the list.
   */
  public void setStatusFilter(int status) {
    statusFilter = status;
    if (status == 0) {
      items = com.lzy.a.a_2.a(DownloadManager.getInstance().getAll());
    }
    if (status == 1) {
      items = com.lzy.a.a_2.a(DownloadManager.getInstance().getFinished());
    }

    if (status == 2) {
      items = com.lzy.a.a_2.a(
          DownloadManager.getInstance().getDownloading());

    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    View newView = convertView;
    // Child views are looked up once per inflated row; recycled rows reuse the holder kept as the
    // view's tag.
    if (convertView == null) {
      holder = new ViewHolder();
      newView = inflater.inflate(R.layout.ok_list_xiazai_wwc, null);
      holder.icon = (ImageView) newView.findViewById(R.id.img);
      holder.title = (TextView) newView.findViewById(R.id.biaoti);
      holder.progressBar = (NumberProgressBar) newView.findViewById(R.id.jindu);
      holder.info = (TextView) newView.findViewById(R.id.xinxi);
      holder.statusText = (TextView) newView.findViewById(R.id.zhuangtai);
      holder.actionLayout = (LinearLayout) newView.findViewById(R.id.anniubj);
      holder.actionButton = (TextView) newView.findViewById(R.id.anniu);
      holder.secondLayout = (LinearLayout) newView.findViewById(R.id.anniubj2);
      holder.secondButton = (TextView) newView.findViewById(R.id.anniu2);
      newView.setTag(holder);
    } else {
      holder = (ViewHolder) newView.getTag();
    }
    try {

      // Any exception while binding is caught at the end, so a failing row is returned partly
      // bound instead of breaking the list.
      final b task = (b) items.get(position);

      // Only the downloading list tracks live progress; move the listener to the row's new task
      if (statusFilter == 2) {
        // With filter 2 and a tag value of "x" the key is "2_x". The title's tag remembers which
        // task this row was last bound to.
        String destinationKey = taskKey(task);
        String previousDestinationKey = "";
        if (holder.title.getTag() == null) {
          previousDestinationKey = "";
        } else {

          b previousTag = (b) holder.title.getTag();
          previousDestinationKey = taskKey(previousTag);
        }
        // When the recycled row now shows a different task, the previous task is called with its
        // old key before the new task gets a DownloadItemListener; an unchanged key adds no second
        // listener.
        if (!destinationKey.equals(previousDestinationKey)) {
          if (holder.title.getTag() != null) {
            b previousTag = (b) holder.title.getTag();
            previousTag.a(previousDestinationKey);
          }
          task.a(new DownloadItemListener(destinationKey, holder));
        }
        holder.title.setTag(task);
        holder.info.setText(
            AppUtils.formatFileSize(task.a.h) + "/"
                + AppUtils.formatFileSize(task.a.g));
        // Scaled by 100 and truncated, so a fraction of 0.456 shows as 45.
        int p = (int) (task.a.f * 100);
        holder.progressBar.setProgress(p);
      } else {
        // Other filters hide the progress bar and show one size instead of the two-size pair.
        holder.progressBar.setVisibility(View.GONE);
        holder.info.setText(AppUtils.formatFileSize(task.a.g));

      }
      // The text of task.a.p is parsed as JSON; if that fails the empty object stays, so each
      // optString below returns its default.
      JSONObject tpJson = new JSONObject();
      try {
        tpJson = new JSONObject(task.a.p.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }

      String imgUrl = "";
      try {
        imgUrl = task.a.m.b().a("img");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // An "img" entry in the JSON takes priority over the URL read just above.
      String imgUrlAldz = tpJson.optString("img", imgUrl);

      // The icon's tag holds the URL last loaded into it, so a recycled row reloads the image only
      // when the URL changes.
      if (holder.icon.getTag() == null) {
        holder.icon.setTag("");
      }
      if (!holder.icon.getTag().toString().equals(imgUrlAldz)) {
        imageLoader.displayImage(imgUrlAldz, holder.icon, displayOptions);
      }
      holder.icon.setTag(imgUrlAldz);

      holder.title.setText(task.a.o.toString());

      holder.statusText.setText(statusLabel(task.a.j));
      updateButtons(task.a.j, holder.actionLayout, holder.actionButton,
          holder.secondLayout, holder.secondButton);
      JSONObject curJsonObject = tpJson;

      String laiyuänurl = curJsonObject.optString("laiyuan");
      if (!laiyuänurl.startsWith("zsqsp://")) {
        holder.secondLayout.setVisibility(View.GONE);
      }

      // Tapping the row routes the "laiyuan" entry through JumpHelper, or the raw text of task.a.p
      // when parsing fails or the entry is absent. items is read by position at click time, not at
      // bind time.
      newView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          JSONObject jsonObject2 = null;
          try {
            jsonObject2 = new JSONObject(
                items.get(position).a.p.toString());
          } catch (Exception e) {
            e.printStackTrace();
            jsonObject2 = new JSONObject();
          }
          String url = jsonObject2.optString("laiyuan",
              items.get(position).a.p.toString());
          JumpHelper.routeUrl(url, context);
        }
      });

      // Hands the "img" entry, the source URL and the text of task.a.d to the listener's onPlay.
      holder.secondButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          JSONObject jsonObject2 = null;
          String tpurl = "";
          try {
            jsonObject2 = new JSONObject(
                items.get(position).a.p.toString());
            tpurl = jsonObject2.optString("img", "");
          } catch (Exception e) {
            e.printStackTrace();
            jsonObject2 = new JSONObject();
          }
          String url = jsonObject2.optString("laiyuan",
              items.get(position).a.p.toString());
          listener.onPlay(tpurl, url,
              items.get(position).a.d.toString());
        }
      });

      // Dispatches on the label currently shown, so each string here must match one set by
      // updateButtons.
      holder.actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try {
            TextView tv = (TextView) view;
            if (tv.getText().toString().equals("打开")) {
              // Both type checks are exact, case-sensitive matches; any other value makes the open
              // label do nothing.
              if (items.get(position).a.n.equals("apk")) {
                AppUtils.installApk(items.get(position).a.d.toString());
              } else if (items.get(position).a.n.equals("MP4")) {

                try {

                  JSONObject laiyuanJsonObjeob = new JSONObject(
                      items.get(position).a.p.toString());

                  String imgString = laiyuanJsonObjeob.optString("img", "");
                  String urlString = laiyuanJsonObjeob.optString("laiyuan", "");
                  Uri uri = Uri.parse(urlString);
                  String urlString2 = uri.toString();
                  // A source with this prefix opens MainActivity with the title; anything else
                  // opens MainActivity2 with a JSON bundle built from the spid and qhjid query
                  // parameters.
                  if (urlString2.startsWith("zsqspjd://zsqspjd?")) {
                    openVideoPage(items.get(position).a.d.toString(),
                        items.get(position).a.o.toString());
                    return;
                  } else {
                    try {
                      JSONObject json = new JSONObject();
                      json.put("shipin", items.get(position).a.d.toString());
                      // A missing query parameter yields null, and JSONObject.put with null
                      // removes the key, so it is left out of the bundle.
                      json.put("item_id", uri.getQueryParameter("spid"));
                      json.put("activityid", uri.getQueryParameter("qhjid"));
                      json.put("img", imgString);

                      Intent intent = new Intent(context, MainActivity2.class);
                      intent.putExtra("json", json.toString());
                      // Needed to start an activity from a context that may not be an Activity.
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      context.startActivity(intent);
                    } catch (JSONException e) {
                      e.printStackTrace();

                    }
                  }

                } catch (Exception e55) {
                  e55.printStackTrace();
                  JSONObject laiyuanJsonObjeob = new JSONObject();

                }
              }
            } else if (tv.getText().toString().equals("删除")) {
              // Calls a(true) on the task, then rebuilds the current filter's list and tells the
              // listener which filter is shown.
              items.get(position).a(true);
              setStatusFilter(statusFilter);
              listener.onStatusChanged(statusFilter);
            } else if (tv.getText().toString().equals("暂停")) {
              items.get(position).c();
            } else if (tv.getText().toString().equals("继续")) {
              items.get(position).b();
            } else if (tv.getText().toString().equals("重试")) {
              // An error message containing the hostname text gets b(), the same call as the
              // continue label; other errors get d(). String.valueOf turns a null message into
              // "null" rather than throwing.
              if (String.valueOf(items.get(position).a.q.getMessage())
                  .contains("No address associated with hostname")) {
                items.get(position).b();
              } else {
                items.get(position).d();
              }
            }
            // Redraws every row so labels reflect the state after the action.
            notifyDataSetChanged();
          } catch (Exception e) {
            e.printStackTrace();

          }
        }
      });
      // For state 4 the generic statusLabel text is replaced by a label chosen from the error
      // message, using the same three-way test as DownloadItemListener.c.
      if (task.a.j == 4) {
        String errtext = String.valueOf(task.a.q.getMessage());
        if (errtext.contains("No address associated with hostname")) {
          holder.statusText.setText("等待网络");
        } else if (errtext.contains("breakpoint file has expired")) {
          holder.statusText.setText("存储空间不足");
        } else {
          holder.statusText.setText("下载出错");
        }

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return newView;
  }

  // Listener key: current filter plus the task tag
  private String taskKey(b task) {
    // The prefix is read at call time, so keys built before a filter change never match keys built
    // after it.
    return "" + statusFilter + "_" + task.a.a;
  }

  /**
   * Calls a(key) on each entry of the map from a_2.a().d() whose key contains the current filter
   * followed by an underscore.
   */
  public void rebindListeners() {
    Map<String, b> taskMap = com.lzy.a.a_2.a().d();
    for (String key : taskMap.keySet()) {
      if (key.contains(statusFilter + "_")) {
        b task = taskMap.get(key);
        task.a(key);
      }
    }
  }

  /**
   * Bound to one holder and one key; each callback rebuilds a key from the reported progress with
   * taskKey and ignores the event unless it equals a.toString(), so a holder already moved to
   * another task is not overwritten.
   */
  private class DownloadItemListener extends com.lzy.a.a.a_2 {

    private ViewHolder holder;

    DownloadItemListener(Object tag, ViewHolder holder) {
      super(tag);
      this.holder = holder;
    }

    @Override
    public void a(c progress) {
      if (taskKey(com.lzy.a.a_2.a(progress))
          .equals(a.toString())) {
        holder.statusText.setText(statusLabel(progress.j));
      }
    }

    @Override
    public void b(c progress) {
      if (taskKey(com.lzy.a.a_2.a(progress))
          .equals(a.toString())) {
        // Same percentage scaling as getView; the status line here shows a size formatted from
        // progress.i instead of a label.
        int p = (int) (progress.f * 100);
        holder.info.setText(AppUtils.formatFileSize(progress.h) + "/"
            + AppUtils.formatFileSize(progress.g));
        holder.statusText.setText(AppUtils.formatFileSize(progress.i));
        holder.progressBar.setProgress(p);
      }
    }

    @Override
    public void c(c progress) {
      if (taskKey(com.lzy.a.a_2.a(progress))
          .equals(a.toString())) {
        // Same message-to-label mapping that getView applies to state 4.
        String errtext = String.valueOf(progress.q.getMessage());
        if (errtext.contains("No address associated with hostname")) {
          holder.statusText.setText("等待网络");
        } else if (errtext.contains("breakpoint file has expired")) {
          holder.statusText.setText("存储空间不足");
        } else {
          holder.statusText.setText("下载出错");
        }
      }
    }

    @Override
    public void a(File file, c progress) {
      if (taskKey(com.lzy.a.a_2.a(progress))
          .equals(a.toString())) {
        holder.statusText.setText(statusLabel(progress.j));
        // Rebuilds the list from DownloadManager for the current filter and reports that filter to
        // the listener; d below does the same.
        setStatusFilter(statusFilter);
        listener.onStatusChanged(statusFilter);
      }
    }

    @Override
    public void d(c progress) {
      if (taskKey(com.lzy.a.a_2.a(progress))
          .equals(a.toString())) {
        holder.statusText.setText(statusLabel(progress.j));
        setStatusFilter(statusFilter);
        listener.onStatusChanged(statusFilter);
      }
    }

  }

  /**
   * Styles the row's buttons and sets the action label from state. In edit mode every row gets the
   * red delete label and returns early, leaving the second button's visibility untouched.
   * Otherwise the second button starts hidden and only state 5 shows it.
   */
  public void updateButtons(int state, LinearLayout actionLayout,
      TextView actionButton, LinearLayout secondLayout,
      TextView secondButton) {

    if (editMode) {
      actionLayout.setBackgroundDrawable(
          DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(3),
              Color.parseColor("#FF3A30"), Color.parseColor("#FF3A30"), -2));
      actionButton.setBackgroundDrawable(
          DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(3),
              Color.parseColor("#FF3A30"), Color.parseColor("#FF3A30"), -2));
      actionButton.setText("删除");
      actionButton.setTextColor(Color.WHITE);
      return;
    } else {
      actionLayout.setBackgroundDrawable(
          DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(3),
              Color.parseColor("#CCCCCC"), Color.parseColor("#CCCCCC"), -2));
      actionButton.setBackgroundDrawable(
          DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(3), Color.WHITE, Color.WHITE, -2));
      actionButton.setTextColor(Color.BLACK);
      secondLayout.setBackgroundDrawable(
          DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(3),
              Color.parseColor("#33CC00"), Color.parseColor("#33CC00"), -2));
      secondButton.setBackgroundDrawable(
          DrawableUtil.createRoundedDrawable(系统相关类.取绝对像素(3), Color.WHITE, Color.WHITE, -2));
      secondButton.setTextColor(Color.parseColor("#33CC00"));
      secondLayout.setVisibility(View.GONE);
    }

    // 0, 1, 2 and unknown values all get the pause label; 3 gets continue, 4 retry and 5 open.
    switch (state) {
      case 0:
      case 1:
        actionButton.setText("暂停");
        break;
      case 2:
        actionButton.setText("暂停");
        break;
      case 4:
        actionButton.setText("重试");
        break;
      case 3:
        actionButton.setText("继续");
        break;
      case 5:
        secondLayout.setVisibility(View.VISIBLE);
        actionButton.setText("打开");
        break;
      default:
        actionButton.setText("暂停");
        break;
    }
  }

  /**
   * Caches a row's child views; title's tag holds the bound task and icon's tag the last loaded
   * image URL.
   */
  public class ViewHolder {

    ImageView icon;
    TextView title;
    TextView info;
    TextView statusText;
    LinearLayout actionLayout;
    TextView actionButton;
    LinearLayout secondLayout;
    TextView secondButton;
    NumberProgressBar progressBar;
  }


  /**
   * Starts MainActivity with shipinurl under "dizhi" and the title under "biaoti".
   */
  public void openVideoPage(String shipinurl, String biaoti) {
    Intent i = new Intent(context, MainActivity.class);
    i.putExtra("biaoti", biaoti);
    i.putExtra("dizhi", shipinurl);
    context.startActivity(i);
  }

  /**
   * Maps a state to its display label: 0 and 1 share the waiting label, and any value outside 0 to
   * 5 gets the no-state label. getView replaces the state 4 label with one based on the error
   * message.
   */
  public static String statusLabel(int status) {
    switch (status) {
      case 0:
        return "等待下载";
      case 1:
        return "等待下载";
      case 2:
        return "下载中";
      case 3:
        return "暂停";
      case 4:
        return "错误";
      case 5:
        return "完成";
      default:
        return "无状态";
    }
  }

  /**
   * onPlay comes from the second button; onStatusChanged follows a delete or a list rebuild
   * triggered by a row listener.
   */
  public interface ItemActionListener {

    void onPlay(String imgUrl, String url, String btuUrl);

    void onStatusChanged(int newStatus);
  }
}
