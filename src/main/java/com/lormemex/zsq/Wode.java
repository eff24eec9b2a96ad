/*
 * Lets the user edit their profile and change their avatar, then saves the changes to the server.
 * The form is filled from AppConfig's stored values. Saving is a chain of calls. submit checks the
 * form; if a cropped avatar exists, postMultipart uploads it and onUploadResponse takes the
 * returned image URL before calling submitProfile; otherwise submitProfile runs at once.
 * submitProfile writes the form into the stored user JSON, posts it, and refetches user info into
 * AppConfig. The fields avatarPath and avatarUrl carry state from the picker to the upload and
 * then to the save step.
 */
package com.lormemex.zsq;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.ProgressListener;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormemex.net.http.ImageUrls;
import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.BrokerageClient;
import com.lormemex.zsq.net.api.FileUriHelper;
import com.lormemex.zsq.net.api.ProfileUpdater;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsqdlb.toos.DateUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sdf.zhuapp.系统相关类;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Wode extends AppCompatActivity {



    //Loading
    LoadingDialog loadingDialog;
    /**
     * The layout's root LinearLayout, into which the binding form is inflated; despite the name,
     * it holds the whole form, not only the nickname.
     */
    LinearLayout nicknameContainer;
    private View bindingView;
    View nameView;
    /**
     * dividerView and bottomView are always shown or hidden together as the SMS-code area, visible
     * only while the Alipay account or real name differs from the stored value.
     */
    private View dividerView;
    private View bottomView;

    ImageView avatarView;

    EditText nicknameInput;  // 昵称
    EditText contactInput;  // 联系方式
    EditText realNameInput;  // 真实名
    EditText alipayInput;  // 支付宝
    TextView phoneText;  // 手机号
    TextView inviteCodeText;  // 邀请码


    EditText smsCodeInput;

    TextView sendCodeButton;
    /**
     * canSendCode blocks the send button while the countdown runs; countdownSeconds is reset to 60
     * on each successful send.
     */
    boolean canSendCode=true;
    int countdownSeconds=60;
    /**
     * Each message lowers countdownSeconds by one and, while it stays above zero, schedules
     * message 99 again one second later. A send that starts at 60 shows "59秒" down to "1秒", then
     * re-enables the button on the 60th tick.
     */
    Handler countdownHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);

            // 每秒钟减1
            countdownSeconds--;

            if (countdownSeconds > 0) {
                countdownHandler.sendEmptyMessageDelayed(99, 1000);
                canSendCode = false;
                sendCodeButton.setText(countdownSeconds + "秒");
            } else {
                canSendCode = true;
                sendCodeButton.setText("获取验证码");
            }
        }
    };
    TextView submitButton;  // 提交



    /**
     * setContentView must come before initViews, because initViews finds the root container and
     * title views in this layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoucang);
        StatusBarHelper.setTranslucent(this, new View[]{findViewById(R.id.chenjin)});

        TextView biaoti =(TextView) findViewById(R.id.biaoti);
        biaoti.setTextColor(Color.BLACK);
        biaoti.setText("我的");

        ImageView houtui = (ImageView) findViewById(R.id.houtui);
        houtui.setColorFilter(Color.BLACK);
        houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});

        initViews();


    }


    /**
     * Inflates the form, fills it from AppConfig, and wires the listeners. Prefilling happens
     * before the TextWatchers are attached, so the stored values do not trigger
     * refreshSubmitState.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(Wode.this);

        nicknameContainer = (LinearLayout) findViewById(R.id.root);

        // 显示绑定账号布局
        bindingView = LayoutInflater.from(Wode.this).inflate(R.layout.wode_tixian_bangding2, null);
        // The inflated view has no parent at inflate time, so its size is set here as match-parent
        // in both directions.
        nicknameContainer.addView(bindingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        avatarView = bindingView.findViewById(R.id.img);

        nameView = bindingView.findViewById(R.id.name);
        nicknameInput = bindingView.findViewById(R.id.nicheng);
        contactInput = bindingView.findViewById(R.id.lianxi);
        realNameInput = bindingView.findViewById(R.id.xingming);
        alipayInput = bindingView.findViewById(R.id.zhifubaohao);
        phoneText = bindingView.findViewById(R.id.shoujihaoma);
        inviteCodeText = bindingView.findViewById(R.id.yaoqiangma);

        smsCodeInput = bindingView.findViewById(R.id.yanzhengma);

        dividerView = bindingView.findViewById(R.id.fange);
        bottomView = bindingView.findViewById(R.id.view3);
        sendCodeButton = bindingView.findViewById(R.id.fayanzheng);
        submitButton = bindingView.findViewById(R.id.tijiao);

        // refreshSubmitState and submit compare against these same AppConfig getters, so whatever
        // is shown here counts as "unchanged".
        nicknameInput.setText(AppConfig.getNickname());
        contactInput.setText(AppConfig.getContactWay());
        realNameInput.setText(AppConfig.getRealName());
        alipayInput.setText(AppConfig.getAlipayAccount());
        phoneText.setText(AppConfig.getPhone());
        inviteCodeText.setText(AppConfig.getInviteCode());


        sendCodeButton.setText("获取验证码");

               // The code goes to the number shown in phoneText, not to anything typed in the
               // form.
               sendCodeButton.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       // 倒计时结束前不能再次发送
                       if (canSendCode) {

                           new SmsCodeSender(1, phoneText.getText().toString(), new SmsCodeSender.SmsCallback() {
                                @Override
                                public void onError(String errorMessage) {
                                    Toast.makeText(getApplication(),errorMessage,Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String state, String message) {
                                    Toast.makeText(getApplication(),message,Toast.LENGTH_LONG).show();

                                    // removeMessages clears any pending tick first, so a second
                                    // success cannot start two chains that would count down twice
                                    // per second.
                                    countdownSeconds = 60;
                                    countdownHandler.removeMessages(99);
                                    countdownHandler.sendEmptyMessage(99);
                                }
                            });


                       }

                   }
        });
        // lastRealName starts empty, and the equality check skips callbacks whose text matches the
        // last value seen, so refreshSubmitState runs only on a real change.
        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!lastRealName.equals(realNameInput.getText().toString())) {
                    lastRealName = realNameInput.getText().toString();

                    refreshSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same pattern as the real-name watcher, tracking the Alipay field through
        // lastAlipayAccount.
        alipayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!lastAlipayAccount.equals(alipayInput.getText().toString())) {
                    lastAlipayAccount = alipayInput.getText().toString();

                    refreshSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // The same green is passed for both colour arguments, so the button looks the same in
        // every state.
        submitButton.setBackgroundDrawable(DrawableUtil.createBackground(系统相关类.取绝对像素(21), Color.parseColor("#3EB31E"), Color.parseColor("#3EB31E"), -2));

        // Loads the stored avatar URL, with the launcher icon as both placeholder and error image.
        loadAvatar(AppConfig.getAvatar(), avatarView, R.drawable.ic_launcher, R.drawable.ic_launcher);
                // Tapping either the avatar or the name view starts the same
                // permission-then-gallery flow.
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 选择图片
                        pickAvatar();

                    }
                });
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 选择图片
                        pickAvatar();

                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 提交表单
                        submit();
                    }
                });

        // An empty avatarPath tells submit to skip the upload until a crop succeeds.
        avatarPath = "";


    }



    /**
     * Shows the SMS-code area when either field differs from the stored value. Example: stored
     * account "a" and the user types "ab", so it becomes visible; deleting back to "a" with the
     * name unchanged hides it again.
     */
    protected void refreshSubmitState() {

        // 支付宝账号和姓名都未改动时隐藏验证码栏
        if (alipayInput.getText().toString().equals(AppConfig.getAlipayAccount()) && realNameInput.getText().toString().equals(AppConfig.getRealName())) {
            bottomView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

    }
// 左右震动
        public void zuo(View v) {
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ok_zhendong_zuo));
        }
        /**
         * Repeats the visibility check from refreshSubmitState, then aborts with a shake if a
         * sensitive field changed but the code is shorter than four characters. "123" stops here;
         * "1234" continues.
         */
        protected void submit() {    // 提交
            if (alipayInput.getText().toString().equals(AppConfig.getAlipayAccount()) && realNameInput.getText().toString().equals(AppConfig.getRealName())) {
                bottomView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                if (smsCodeInput.getText().toString().length() < 4) {
                    // 验证码不足，震动提示
                    zuo(bottomView);
                    return;
                }

            }


            // The loading dialog is dismissed later by whichever branch of the upload or save
            // chain finishes.
            loadingDialog.showLoading();

            // 上传图片
            avatarUrl = "";
            if (avatarPath.length() > 0) {
                // Adds a timestamp query parameter, then appends a signature computed by
                // ImageUrls.signQuery over the full timestamped URL.
                String upLoadUrl = "https://appweb.example/v1/qiniu/uploadImg?&timestamp=" + DateUtil.getTimestamp(2);
                String signupLoadUrl = upLoadUrl + ImageUrls.signQuery(upLoadUrl);
                // The token goes in a header, the form-data map stays empty, and the cropped file
                // is sent under the field name "file".
                Map<String, String> header = new HashMap<String, String>();
                HashMap<String, String> formdata = new HashMap<String, String>();
                Map<String, String> mp = new HashMap<String, String>();

                header.put("token", AppConfig.getToken());
                mp.put("file", avatarPath);

                // "utf-8" is the charset postMultipart uses to decode the response body.
                postMultipart(signupLoadUrl, header, formdata, mp, "utf-8");
            } else {
                // With no new avatar, the profile is saved directly without an upload.
                submitProfile();
            }



    }

        /**
         * Edits the "data" object of the stored user JSON and posts it. Avatar is set only when an
         * upload returned a URL. Alipay account and SMS code are added only when the account or
         * real name changed, so the server sees a code only when one was requested.
         */
        public void submitProfile() {

            JSONObject userObject;
            try {
                userObject = AppConfig.getUserInfoJson().getJSONObject("data");

                if (avatarUrl.length() > 0) {
                    userObject.put("avatar", avatarUrl);
                }
                userObject.put("nickname", nicknameInput.getText().toString());
                userObject.put("contact_way", contactInput.getText().toString());
                userObject.put("real_name", realNameInput.getText().toString());
                if (!alipayInput.getText().toString().equals(AppConfig.getAlipayAccount()) || !realNameInput.getText().toString().equals(AppConfig.getRealName())) {
                    userObject.put("alipay_account", alipayInput.getText().toString());
                    userObject.put("sms_code", smsCodeInput.getText().toString());
                }
            } catch (JSONException e) {
                // On a parse failure the method shows a toast and returns without sending
                // anything.
                e.printStackTrace();
                userObject = new JSONObject();
                系统相关类.弹出提示("读取资料错误");
                return;
            }




            // On success the SMS area is hidden and user info is refetched. The loading dialog is
            // dismissed in onData whether or not the fetch worked.
            new ProfileUpdater(new ProfileUpdater.ProfileCallback() {
                @Override
                public void onSuccess() {
                    // 隐藏验证码栏
                    bottomView.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);

                    系统相关类.弹出提示("保存成功");

                    new BrokerageClient(new BrokerageClient.UserInfoCallback() {
                                        @Override
                                        public void onData(boolean success, String info) {
                                            loadingDialog.dismissLoading();
                                            if (success) {
                                                // Storing the fresh data updates the AppConfig
                                                // getters, so later change checks compare against
                                                // the values just saved.
                                                AppConfig.setUserData(info);
                                            }

                                        }

                                        @Override
                                        public void onCode(boolean success, int code) {

                                        }
                                    }
                    ).fetchUserInfo();
                }

                @Override
                public void onError(String errorMessage) {
                    loadingDialog.dismissLoading();
                    系统相关类.弹出提示(errorMessage);
                }
            }).submitJson(userObject.toString());


        }

        /**
         * Used with both remote URLs and the local cropped file path; Glide cross-fades from the
         * placeholder to the loaded image.
         */
        public void loadAvatar(final String url, final ImageView imageView, final int placeholderResId, final int errorResId) {
            Glide.with(Wode.this)
                    .load(url)
                    .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }

        /**
         * Absolute path of the cropped avatar in the app cache; empty means there is no new avatar
         * to upload.
         */
        String avatarPath="";
        /**
         * Picking always goes through the storage-permission check first.
         */
        private void pickAvatar() {
            requestStoragePermission();
        }

    /**
     * Passes permission results to the current requester, if a request was started.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.handleResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * A new requester is created on each pick, replacing any earlier one and its callback.
     */
    PermissionRequester permissionRequester;  //获权是运行时
    /*执行存储权限请求，并加上回调接口*/
    public void requestStoragePermission() {
        this.permissionRequester = new PermissionRequester(this);

        this.permissionRequester.setCallback(new CallbackHolder.Callback2() {
            @Override
            public void onSuccess() {
                openGallery();


            }

            @Override
            public void onFailure() {
                系统相关类.弹出提示("请授予存储权限");
            }
        });
        /*判断当前 Android 系统版本是否低于 Android 6.0
        * 如果低于不用运行时获权，若大于等于 Android 6.0
        * 就判断是否已经获权了
        * 已经获权了就执行 openGallery() 方法
        * 没有获权就向用户获权*/
        if (Build.VERSION.SDK_INT < 23)
            openGallery();
        else if (permissionRequester.hasPermission())
            openGallery();
        else
            this.permissionRequester.request();
    }

        /**
         * Request code 128 marks a gallery pick in onActivityResult.
         */
        protected void openGallery() {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 128);

        }
        /**
         * Handles three request codes. 12345 is passed to the permission requester, 128 is the
         * gallery pick that starts cropping, and 129 is the crop result that sets the new avatar.
         */
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);



            if (requestCode == 12345) {
                if (this.permissionRequester != null) {
                    this.permissionRequester.handleActivityResult(requestCode, resultCode, intent);
                }
            }



            if (requestCode == 129) {
                // The path is kept only if the crop returned OK and actually wrote the file;
                // otherwise it is cleared so submit skips the upload.
                if (resultCode == RESULT_OK && new File(avatarPath).exists()) {
                    loadAvatar(avatarPath, avatarView, R.drawable.ic_launcher, R.drawable.ic_launcher);
                } else {
                    avatarPath = "";
                }
            }
            if (requestCode == 128) {
                // intent is null when the user backs out of the gallery without picking.
                if (requestCode == 128 && intent != null) {
                    Uri uri = intent.getData();
                    // The "_data" column holds the picked image's file path in the media store.
                    String[] filePathColumn = {"_data"};

                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    // A null cursor or an empty result both count as a failed read; the cursor is
                    // closed before returning.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        系统相关类.弹出提示("读取图片失败");
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex returns -1 when the column is absent, which is treated as a
                    // failed read.
                    String imgPath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if (imgPath == null) {
                        系统相关类.弹出提示("读取图片失败");
                        return;
                    }

                    // The target name comes from the source path's hashCode, so picking the same
                    // image twice reuses one cache file name.
                    avatarPath = StorageUtils.getOwnCacheDirectory(Wode.this, application.rootDir + "/Cache").toString() + "/tx" + imgPath.hashCode() + ".jpg";
                    Uri imgUri = FileUriHelper.getUri(Wode.this, new File(imgPath));

                    try {
                        // Deleting any old file first means the exists() check for code 129 is
                        // true only when this crop wrote the file.
                        new File(avatarPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Asks for a square 300×300 JPEG written to avatarPath. With return-data
                    // false, the image comes back as that file and not in the result intent.
                    Intent intent2 = new Intent("com.android.camera.action.CROP");
                    intent2.setDataAndType(imgUri, "image/*");
                    intent2.putExtra("aspectX", 1);// 裁剪框比例
                    intent2.putExtra("aspectY", 1);
                    intent2.putExtra("outputX", 300);// 输出图片大小
                    intent2.putExtra("outputY", 300);
                    intent2.putExtra("scale", false);
                    Uri imgUri2 = FileUriHelper.getUri(Wode.this, new File(avatarPath));
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, imgUri2);
                    intent2.putExtra("return-data", false);
                    intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent2.putExtra("noFaceDetection", true);
                    startActivityForResult(Intent.createChooser(intent2, "裁剪图片"), 129);
                }
            }


    }
    /**
     * Receives upload progress as a percentage from 0 to 100; it does nothing with it.
     */
    protected void onUploadProgress(int progress) {

    }

    /**
     * Expects a body shaped like {"info":{"ok":...,"message":...}}. When ok is true, message holds
     * the uploaded image URL. An empty or non-JSON body throws JSONException and shows the generic
     * upload-failed toast.
     */
    public void onUploadResponse(String response, String extra, int type) {

        try {

            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.getJSONObject("info").getBoolean("ok")) {
                loadingDialog.dismissLoading();
                系统相关类.弹出提示(jsonObject.getJSONObject("info").getString("message"));
            } else {
                avatarUrl = jsonObject.getJSONObject("info").getString("message");

                submitProfile();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismissLoading();
            系统相关类.弹出提示("上传图片失败");
        }


    }

    /**
     * One client is shared by all instances, with 5 s connect and write timeouts and a 1 s read
     * timeout.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(1000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * postMultipart calls dispatchMessage directly on OkHttp's callback thread, so runOnUiThread
     * is what moves onUploadResponse onto the UI thread. msg.obj is a String[] holding the body
     * and an extra value.
     */
    Handler uploadHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String[] okInfo = (String[]) msg.obj;
                        onUploadResponse(okInfo[0], okInfo[1], msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    };



    /**
     * Builds a multipart form with one text part per data entry and posts it asynchronously. The
     * body is wrapped so progress callbacks reach onUploadProgress on the UI thread.
     */
    public void postMultipart(final String Url, final Map<String, String> header, final Map<String, String> data, final Map<String, String> files, final String string) {
        final int type = 0;

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {

            }
        };


        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                // Percent is bytesRead*100/contentLength; for example, 512 of 2048 bytes gives 25.
                onUploadProgress((int) ((bytesRead * 100) / contentLength));
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
            }
        };

        //创建requestBody载体，专门用于存储要提交到后台的数据
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        Headers headers = Headers.of(header);
        Iterator<String> it = data.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();
            String value = data.get(name);
            requestBody.addFormDataPart(name, value);
        }

        // Each file entry adds two parts under the same field name. The first uses the file's own
        // name with no media type; the second uses filename "blob" with type image/png.
        Iterator<String> it2 = files.keySet().iterator();
        while (it2.hasNext()) {
            String name = it2.next();
            String value2 = files.get(name);
            File f = new File(value2);
            requestBody.addFormDataPart(name, f.getName(), RequestBody.create(null, f));
            Headers fileheaders = Headers.of("Content-Disposition", "form-data; name=\"" + name + "\";filename=\"" + "blob" + "\"");
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), f);
            requestBody.addPart(fileheaders, body);
        }

        MultipartBody mb = requestBody.build();
        Request request = new Request.Builder()
                .url(Url)
                .headers(headers)
                .post(ProgressHelper.addProgressRequestListener(mb, uiProgressRequestListener))
                .build();
        Call call = httpClient.newCall(request);

        // The upload runs on OkHttp's thread. The failure path returns to the UI thread before
        // touching the dialog.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismissLoading();
                        系统相关类.弹出提示("上传图片失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read line by line and joined without line breaks. Any read error
                // leaves message2 empty, which onUploadResponse then reports as a failed upload.
                String message2="";
                try {
                    StringBuffer sb = new StringBuffer();
                    InputStream inputStream = response.body().byteStream();
                    InputStreamReader isr = new InputStreamReader(inputStream, string);

                    BufferedReader reader = new BufferedReader(isr);
                    String str = reader.readLine();
                    while (str != null) {
                        sb.append(str);
                        str = reader.readLine();
                    }
                    inputStream.close();
                    String jsonstring = sb.toString();
                    message2 += jsonstring;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String jsonstring = message2;


                // type is always 0 here and arrives as msg.what in onUploadResponse.
                Message msg = new android.os.Message();
                msg.what = type;
                msg.obj = new String[]{jsonstring, ""};
                uploadHandler.dispatchMessage(msg);
            }
        });





    }



    /**
     * lastRealName and lastAlipayAccount hold the last text seen by the two TextWatchers.
     */
    String lastRealName = "";
    String lastAlipayAccount = "";
    /**
     * The URL returned by a successful upload; submitProfile sends it as "avatar" only when it is
     * non-empty.
     */
    String avatarUrl="";
}
