/*
 * Final step for three flows chosen by the "wangji" extra: 101 resets a password, 102 unbinds
 * WeChat, and any other value registers an account. The user enters an SMS code and, except for
 * 102, a password twice. Each text watcher updates a cached field and calls zhuangtai, which asks
 * luoji whether the confirm button may act and recolors it. The loading Handler runs a 60-second
 * countdown that blocks resending the SMS code. Phone number and invite code come from the
 * "zhucepeizhi" group in StorageUtil, and success ends the page with result 2, or 3 after an
 * unbind.
 */
package com.lormemex.zsq;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormemex.zsq.net.api.AppConfig;
import com.lormemex.zsq.net.api.RegisterRequest;
import com.lormemex.zsq.net.api.ResetPasswordRequest;
import com.lormemex.zsq.net.api.SmsCodeSender;
import com.lormemex.zsq.net.api.WxBindService;
import com.lormemex.zsqdlb.toos.StorageUtil;
import com.sdf.zhuapp.系统相关类;

public class Dengluzuihou extends Activity implements WxBindService.BindCallback {
	// 页面类型：101 修改密码，102 解绑微信，其他为注册
	int pageType = 0;
	// 初始化信息
	TextView yaoqing_shouji = null;
	EditText yaoqing_yaoqingma = null;
	TextView yaoqing_chongxin= null;
	EditText yaoqing_text1= null;
	ImageView yaoqing_qingchu1= null;
	ImageView yaoqing_mima1= null;
    EditText yaoqing_text2= null;
	ImageView yaoqing_qingchu2= null;
    ImageView yaoqing_mima2= null;
	// 确认
	TextView yaoqing_quren = null;
	LoadingDialog loadingDialog = null;
	// 第二标题
	TextView bioati2 = null;
	//通用页面标识键（在页面进入时候放入页面队列，页面关闭时从页面队列移除该页面）
    String pageKey="";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //页面关闭时候从页面集合中移除
        ActivityCache.getInstance().remove(pageKey);
    }

    @Override
    public void finish() {
        super.finish();
        //页面关闭时候从页面集合中移除
        ActivityCache.getInstance().remove(pageKey);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取一个页面队列不重复的时间戳
        pageKey="Dengluzuihou"+ActivityCache.getInstance().lastTimestamp;
        ActivityCache.getInstance().add(pageKey,this);
		setContentView(R.layout.zhuye_zhuce_zuihou);
		StatusBarHelper.applyImmersion(this, new View[]{findViewById(R.id.chenjin)});
        // 创建实例
		unbindRequest = new WxBindService(this);
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setColorFilter(Color.parseColor("#777777"));
		fanhui.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				Dengluzuihou.this.finish();
			}
		});

		// A missing extras bundle throws and lands in the catch, and a missing "wangji" key reads
		// as 0; both select the registration flow.
		try {
			Bundle bundle = getIntent().getExtras();
			pageType = bundle.getInt("wangji");
		}catch (Exception e){
			e.printStackTrace();
			pageType=0;
		}

		// 等待框
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadingText("");

		bindViews();
		// 60秒可以重发
		heitetse = 60;
        // 定时切换
        loading.removeMessages(99);
        // Starts the countdown at once: the first tick after 50 ms shows 59 seconds, and the loop
        // keeps resending disabled until heitetse reaches 0.
        loading.sendEmptyMessageDelayed(99, 50);
	}

	private void  bindViews(){
		yaoqing_shouji = (TextView) findViewById(R.id.yaoqing_shouji);
		yaoqing_shouji.setText("验证码已发送至"+StorageUtil.getStringOrDefault("zhucepeizhi"  ,  "shouji" ,""));
		yaoqing_yaoqingma = (EditText) findViewById(R.id.yaoqing_yaoqingma);
        yaoqing_chongxin = (TextView) findViewById(R.id.yaoqing_chongxin);
        bioati2 = (TextView) findViewById(R.id.bioati2);
        yaoqing_chongxin.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                // Resending works only after the countdown has ended; type 1 is sent for a
                // password reset and 0 for the other flows.
                if (heitel) {
                    new SmsCodeSender(pageType == 101 ? 1 : 0,
                            StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""), new SmsCodeSender.SmsCallback() {
                        @Override
                        public void onError(String message) {
                            系统相关类.弹出提示(message, yaoqing_yaoqingma);
                        }

                        @Override
                        public void onSuccess(String phone, String message) {
                            系统相关类.弹出提示(message, yaoqing_yaoqingma);
                            // Pending ticks are removed before the restart so a single chain runs;
                            // two chains would each decrement heitetse and count down twice as
                            // fast.
                            heitetse = 60;
                            // 定时切换
                            loading.removeMessages(99);
                            loading.sendEmptyMessageDelayed(99, 50);

                            StorageUtil.putString("zhucepeizhi", "shouji", phone);
                        }
                    });
                }
            }
        });

		yaoqing_yaoqingma.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Comparing against the cached value makes zhuangtai run only on real edits.
				if (!hou.equals(yaoqing_yaoqingma.getText().toString())) {
					hou = yaoqing_yaoqingma.getText().toString();
					zhuangtai();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 密码1
		yaoqing_text1 = (EditText) findViewById(R.id.yaoqing_text1);
        yaoqing_qingchu1= (ImageView) findViewById(R.id.yaoqing_qingchu1);
        yaoqing_qingchu1.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                yaoqing_text1.setText("");
                yaoqing_qingchu1.setVisibility(View.INVISIBLE);
            }
        });
        yaoqing_mima1= (ImageView) findViewById(R.id.yaoqing_mima1);
        yaoqing_mima1.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips hou1, switches the field between the two input types with the
                // matching eye icon, and puts the cursor back at the end after the type change.
                if (hou1) {
                    yaoqing_mima1.setImageResource(R.drawable.login_eyes_close);
                    yaoqing_text1.setInputType(0x00000081);
                    yaoqing_text1.setSelection(yaoqing_text1.length());
                } else {
                    yaoqing_mima1.setImageResource(R.drawable.login_eyes);
                    yaoqing_text1.setInputType(0x00000090);
                    yaoqing_text1.setSelection(yaoqing_text1.length());
                }
                hou1 = !hou1;
            }
        });
		yaoqing_text1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only from 2 characters on, so a single typed character
                // leaves it hidden.
                if (yaoqing_text1.getText().toString().length() > 1) {
                    yaoqing_qingchu1.setVisibility(View.VISIBLE);
                } else {
                    yaoqing_qingchu1.setVisibility(View.INVISIBLE);
                }
				if (!mima.equals(yaoqing_text1.getText().toString())) {
					mima = yaoqing_text1.getText().toString();
					zhuangtai();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 密码2
		yaoqing_text2 = (EditText) findViewById(R.id.yaoqing_text2);
        yaoqing_qingchu2= (ImageView) findViewById(R.id.yaoqing_qingchu2);
        yaoqing_qingchu2.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                yaoqing_text2.setText("");
                yaoqing_qingchu2.setVisibility(View.INVISIBLE);
            }
        });
        yaoqing_mima2= (ImageView) findViewById(R.id.yaoqing_mima2);
        yaoqing_mima2.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                if (hou2) {
                    yaoqing_mima2.setImageResource(R.drawable.login_eyes_close);
                    yaoqing_text2.setInputType(0x00000081);
                    yaoqing_text2.setSelection(yaoqing_text2.length());
                } else {
                    yaoqing_mima2.setImageResource(R.drawable.login_eyes);
                    yaoqing_text2.setInputType(0x00000090);
                    yaoqing_text2.setSelection(yaoqing_text2.length());
                }
                hou2 = !hou2;
            }
        });
		yaoqing_text2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (yaoqing_text2.getText().toString().length() > 1) {
                    yaoqing_qingchu2.setVisibility(View.VISIBLE);
                } else {
                    yaoqing_qingchu2.setVisibility(View.INVISIBLE);
                }
				if (!mima2.equals(yaoqing_text2.getText().toString())) {
					mima2 = yaoqing_text2.getText().toString();
					zhuangtai();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 确认
		yaoqing_quren = (TextView) findViewById(R.id.yaoqing_quren);

		yaoqing_quren.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// heitea, recomputed by zhuangtai on every edit, gates submission; the phone comes
				// from storage and hou is the SMS code.
				if (heitea) {
					if (pageType==102) {
						unbindRequest.unbindWechat(
							StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""),
							hou,
								AppConfig.getUserId()
						);
					}else if(pageType==101) {
						resetPassword();
					}else{
						registerAccount();
					}

				}

			}
		});

		// For unbinding, the password fields remain but luoji ignores them; only the button text
		// and subtitle change, and yaoqing_fenge1 is hidden.
		if (pageType==102) {
			yaoqing_quren.setText("解除绑定微信");
			bioati2.setText("请输入短信验证码");
			findViewById(R.id.yaoqing_fenge1).setVisibility(View.GONE);
		}else if(pageType==101) {
			yaoqing_quren.setText("修改密码");
		}else{
			yaoqing_quren.setText("注册");
		}


		yaoqing_quren.setBackgroundDrawable(DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));
	}

	private WxBindService unbindRequest;

	public void resetPassword() {
		new ResetPasswordRequest(
			StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""),
			hou,
			mima,
			new ResetPasswordRequest.ResetPasswordCallback() {
				@Override
				public void onSuccess(String message) {
					系统相关类.弹出提示(message, yaoqing_yaoqingma);
					// Result 2 marks success for the calling page, which Dengluyaoqing2's
					// onActivityResult forwards further up.
					setResult(2);
					Dengluzuihou.this.finish();
				}

				@Override
				public void onError(String message) {
					系统相关类.弹出提示(message, yaoqing_yaoqingma);
				}
			});
	}

	/**
	 * Arguments go in the order phone, stored invite code "yaoping", password, then SMS code. On
	 * success the returned token is kept under "xixni" before the page closes with result 2.
	 */
	public void registerAccount() {
		new RegisterRequest(
			StorageUtil.getStringOrDefault("zhucepeizhi", "shouji", ""),
			StorageUtil.getStringOrDefault("zhucepeizhi", "yaoping", ""),
			mima, 
			hou, new RegisterRequest.RegisterCallback() {
			@Override
			public void onSuccess(String token) {
				系统相关类.弹出提示("注册成功", yaoqing_yaoqingma);
				StorageUtil.putString("zhucepeizhi", "xixni", token);
				setResult(2);
				Dengluzuihou.this.finish();
			}

			@Override
			public void onError(String message) {
				系统相关类.弹出提示(message, yaoqing_yaoqingma);
			}
		});
	}

	protected void zhuangtai() {
		heitea = luoji();
		if (heitea) {
			yaoqing_quren.setBackgroundDrawable(DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren), ContextCompat.getColor(this, R.color.app_queren), -2));
		} else {
			yaoqing_quren.setBackgroundDrawable(DrawableUtil.roundRect(系统相关类.取绝对像素(20), ContextCompat.getColor(this, R.color.app_queren_jia), ContextCompat.getColor(this, R.color.app_queren_jia), -2));
		}
	}

	String hou = "";
	String mima = "";
	String mima2 = "";
	// 密码切换
	boolean hou1 = false;
	boolean hou2 = false;
	// 是否能重发
	boolean heitel = true;
	// 是否能确定
	boolean heitea = false;
	/**
	 * Seconds left before resending. Each tick decrements before testing, so from 60 the link
	 * re-enables on the 60th tick, about 59 seconds after the first tick.
	 */
	int heitetse = 60;
	Handler loading = new Handler() {
		// 定时切换
		@Override
		public void dispatchMessage(Message msg) {
			// Any message received reposts message 99 every 1000 ms while time remains, so one
			// posted message starts a self-sustaining loop that stops at 0.
			super.dispatchMessage(msg);
			heitetse--;
			if (heitetse > 0) {
				loading.sendEmptyMessageDelayed(99, 1000);
				heitel = false;
				yaoqing_chongxin.setText(heitetse + "秒后重新发送");
			} else {
				heitel = true;
                yaoqing_chongxin.setText( "重新发送");
			}
		}
	};

	/**
	 * The SMS code needs at least 4 characters, which is enough for unbinding; the other flows
	 * also need both passwords to have at least 6 characters and be equal. Example: code "1234"
	 * with "abc123"/"abc123" passes, while "abc123"/"abc124", or a 3-character code, fails.
	 */
	public boolean luoji() {
		if (hou.length() < 4) {
			return false;
		}else if (pageType==102) {
			return true;
		}else if (mima.length() < 6) {
			return false;
		} else if (mima2.length() < 6) {
			return false;
		} else if (mima.equals(mima2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Result 3 separates an unbind from the result 2 of register and reset; Dengluyaoqing2
	 * forwards both codes unchanged.
	 */
	@Override
	public void onUnbindSuccess(String message) {
		系统相关类.弹出提示("解绑成功", yaoqing_yaoqingma);
		setResult(3);
		Dengluzuihou.this.finish();
	}

	@Override
	public void onUnbindFailure(String errorMessage) {
		系统相关类.弹出提示(errorMessage, yaoqing_yaoqingma);
	}
	/**
	 * The bind callbacks are part of WxBindService.BindCallback, but this page only calls
	 * unbindWechat, so they stay empty.
	 */
	@Override
	public void onBindSuccess(String message) {
	}
	@Override
	public void onBindFailure(String errorMessage) {
	}
}
