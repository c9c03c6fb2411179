/*
 * Serves as the app's home screen: a drawer of settings rows (feedback mail, share link, store
 * page, policy pages, exit) beside a history list of records read from HistoryBeanSqlUtil.
 * onCreate binds the views, registers with EventBus and wires the listeners. The history list is
 * rebuilt on every onResume and on every ChangeBean event, so other screens refresh it by posting
 * that event. The two send buttons may first show an ad through ADSDK, then open the file-sending
 * screen after a storage permission request, or start the screen-to-web service. Each history row
 * can preview its file or delete both the file and its database record.
 */
package com.telvalix.xzmscreenshare.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.youyi.screentoweblibrary.SDK.YYScreenToWebSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmscreenshare.AD.ADSDK;
import com.telvalix.xzmscreenshare.AD.MyApp;
import com.telvalix.xzmscreenshare.Bean.ChangeBean;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBean;
import com.telvalix.xzmscreenshare.Bean.SQL.HistoryBeanSqlUtil;
import com.telvalix.xzmscreenshare.HttpServer.FileSearchSDK;
import com.telvalix.xzmscreenshare.R;
import com.telvalix.xzmscreenshare.Utils.DebugUtli;
import com.telvalix.xzmscreenshare.Utils.LayoutDialogUtil;
import com.telvalix.xzmscreenshare.Utils.PhoneUtil;
import com.telvalix.xzmscreenshare.Utils.RandomUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.scan.SDK.YYScanSDK;

public class ShareMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each handler that starts another activity reuses this field; it holds only the most recent
	 * Intent and carries no state from one click to the next.
	 */
	private Intent mIntent;
	private ImageView mBtLeft;
	private RoundedImageView mImgUserLogo;
	private MyNameDetailView mIdBtQuetion;
	private MyNameDetailView mIdBtShare;
	private MyNameDetailView mIdBtUpdate;
	private MyNameDetailView mIdServer;
	private MyNameDetailView mIdPrivate;
	private TextView mIdBtExit;
	private LinearLayout mIdLeft;
	private DrawerLayout mIdDrawlayout;
	private LinearLayout mIdEmpty;
	private ListView mIdListview;
	private ImageView mBtSetting;
	private LinearLayout mBtSendFile;
	private LinearLayout mBtSendScreen;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_share_main);
		initView();
		// Registering lets onMessageEvent receive ChangeBean posts. The isRegistered guard avoids
		// the exception EventBus throws on a duplicate register, and onDestroy unregisters so
		// posts stop reaching a destroyed activity.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		mIdBtUpdate.setDetail(
				"当前版本：" +
						PhoneUtil.getAPPVersion()

		);
		setClick();



		// The app closes at once unless this is a debug build or the signature check for
		// SignEnum.telvalix passes.
		if(DebugUtli.isDebugVersion(MyApp.getContext())||
				YYSDK.getInstance().isRightSign(SignEnum.telvalix)
		){
		}else{
			MyApp.getInstance().exit();
		}
		initFirstTime();

		//作为开发者特权
		if(DebugUtli.isDebugVersion(MyApp.getContext())){
			mIdBtUpdate.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					YYScanSDK.getInstance().cameraScan(ShareMainActivity.this, new YYScanSDK.OnBitmapListResultListener() {
						@Override
						public void result(boolean isOK, List<Bitmap> list) {
						}

					});
					return true;
				}
			});
		}
		// Debug builds only: long-pressing the version row opens ShareSettingActivity. A view
		// keeps a single long-click listener, so the one set last is the one that runs.
		if(DebugUtli.isDebugVersion(MyApp.getContext())){
			mIdBtUpdate.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startActivity(new Intent(
							ShareMainActivity.this
							,ShareSettingActivity.class
					));
					return true;
				}
			});
		}

	}

	/**
	 * EventBus delivers this on the main thread, so showListView can touch views directly. Any
	 * ChangeBean post, whatever its content, reloads the whole history list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ChangeBean changeBean) {
		showListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the history each time the screen returns, so records added or removed elsewhere
		// appear even when no event was posted.
		showListView();
	}

	/**
	 * 界面点击事件
	 */
	private void setClick() {
		// MyNameDetailView listeners must implement both callbacks; on these rows only onItemClick
		// does any work.
		mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
			@Override
			public void onItemClick(View v) {
				sendMail();
			}

			@Override
			public void onChecked(boolean isChecked) {
			}
		});
		mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
			@Override
			public void onItemClick(View v) {
				shareapk();
			}

			@Override
			public void onChecked(boolean isChecked) {
			}
		});
		mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
			@Override
			public void onItemClick(View v) {
				// Opens this package's store page through a market: URI. If no app handles that
				// scheme, startActivity throws ActivityNotFoundException, which the catch turns
				// into an error toast.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getPackageName())); //id为包名
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.err("搜索失败");
				}
			}

			@Override
			public void onChecked(boolean isChecked) {

			}
		});
		mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
			@Override
			public void onItemClick(View v) {
				// Both policy rows open WebViewActivity, which reads the "title" and "url" extras.
				// The URL is ADSDK.HOST with a fixed page path appended.
				mIntent = new Intent(ShareMainActivity.this, WebViewActivity.class);
				mIntent.putExtra("title", "《隐私政策》");
				mIntent.putExtra("url", ADSDK.HOST + "/private.html");
				startActivity(mIntent);
			}

			@Override
			public void onChecked(boolean isChecked) {

			}
		});
		mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
			@Override
			public void onItemClick(View v) {
				mIntent = new Intent(ShareMainActivity.this, WebViewActivity.class);
				mIntent.putExtra("title", "《服务协议》");
				mIntent.putExtra("url", ADSDK.HOST + "/server.html");
				startActivity(mIntent);
			}

			@Override
			public void onChecked(boolean isChecked) {

			}
		});
		mIdBtExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The app exits only when the confirm dialog's callback reports isSure; any other
				// choice leaves the screen as it is.
				LayoutDialogUtil.showSureDialog(ShareMainActivity.this,true,"温馨提示","您是否要退出APP?",
						true,true,"取消","确定", new LayoutDialogUtil.OnResultClickListener() {
							@Override
							public void result(boolean isSure) {
								if(isSure)MyApp.getInstance().exit();
							}
						});
			}
		});
	}

	/**
	 * Builds a SENDTO mailto intent. Its body lists the phone brand and model under
	 * string-resource labels, and its subject ends with getVersion(). On a device with no mail
	 * app, startActivity throws and a warning toast is shown instead.
	 */
	private void sendMail() {
		try {
			Intent data = new Intent(Intent.ACTION_SENDTO);
			String content = getString(R.string.pbb) + PhoneUtil.getBrand() +
					"\n" + getString(R.string.pdn) + PhoneUtil.getModel() +
					"\n" + getString(R.string.qsn);//用自定义的内容，邮箱名
			data.setData(Uri.parse("mailto:feedback@support.example"));
			data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
			data.putExtra(Intent.EXTRA_TEXT, content);
			startActivity(data);
		} catch (Exception e) {
			ToastUtil.warning("手机不支持");
			e.printStackTrace();
		}

	}

	/**
	 * Sends a text link built from the package name through a chooser, so the user picks a target
	 * every time instead of a remembered default.
	 */
	private void shareapk() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"https://a.app.qq.com/o/simple.jsp?pkgname=" + MyApp.getContext().getPackageName());
		shareIntent.setType("text/plain");
		//设置分享列表的标题，并且每次都显示分享列表
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}


	/**
	 * Reads versionName from the package manager. If the lookup throws, the trace is printed and
	 * the fallback value below is returned instead of propagating the exception.
	 */
	private String getVersion() {
		try {
			String pk = getPackageName();
			PackageInfo pi = getPackageManager().getPackageInfo(pk, 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Every view field is null until found here, so this must run after setContentView and before
	 * any code that uses the fields. It also routes four buttons to onClick.
	 */
	private void initView() {
		mBtLeft = findViewById(R.id.bt_left);
		mImgUserLogo = findViewById(R.id.img_user_logo);
		mIdBtQuetion = findViewById(R.id.id_bt_quetion);
		mIdBtShare = findViewById(R.id.id_bt_share);
		mIdBtUpdate = findViewById(R.id.id_bt_update);
		mIdServer = findViewById(R.id.id_server);
		mIdPrivate = findViewById(R.id.id_private);
		mIdBtExit = findViewById(R.id.id_bt_exit);
		mIdLeft = findViewById(R.id.id_left);
		mIdDrawlayout = findViewById(R.id.id_drawlayout);
		mIdEmpty = findViewById(R.id.id_empty);
		mIdListview = findViewById(R.id.id_listview);
		mBtSetting = findViewById(R.id.bt_setting);
		mBtSendFile = findViewById(R.id.bt_send_file);
		mBtSendScreen = findViewById(R.id.bt_send_screen);

		mBtSetting.setOnClickListener(this);
		mBtSendFile.setOnClickListener(this);
		mBtSendScreen.setOnClickListener(this);
		mBtLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_left: {
				mIdDrawlayout.openDrawer(Gravity.START);
				break;
			}
			case R.id.bt_setting: {
				mIntent = new Intent(ShareMainActivity.this, ShareSettingActivity.class);
				startActivity(mIntent);
				break;
			}
			case R.id.bt_send_file: {
				// When ADSDK.mIsGDT is set, the file screen opens at once. Otherwise an ad is
				// shown first only when RandomUtil.getRandomNum(1, 5) returns 2. sendFile then
				// runs from the ad callback whatever isOK says, so a failed ad still leads on.
				if (ADSDK.mIsGDT) {
					sendFile();
				} else {
					//广告
					if (RandomUtil.getRandomNum(1, 5) == 2) {
						ADSDK.getInstance().showAD(ShareMainActivity.this, false, new ADSDK.OnADFinishListener() {

							@Override
							public void result(boolean isOK) {
								sendFile();
							}
						});
					} else {
						sendFile();
					}
				}
				break;
			}
			case R.id.bt_send_screen: {
				// Uses the same ad gate as the file button, ending in sendScreen.
				if (ADSDK.mIsGDT) {
					sendScreen();
				} else {
					//广告
					if (RandomUtil.getRandomNum(1, 5) == 2) {
						ADSDK.getInstance().showAD(ShareMainActivity.this, false, new ADSDK.OnADFinishListener() {

							@Override
							public void result(boolean isOK) {
								sendScreen();
							}
						});
					} else {
						sendScreen();
					}
				}

				break;
			}
			default:
				break;
		}
	}

	private void sendScreen() {

		// The screen-to-web service is started only on API 21 (Lollipop) and newer; older devices
		// get a toast instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			YYScreenToWebSDK.getInstance().start(MyApp.getContext());
		} else {
			Toast.makeText(ShareMainActivity.this, "当前手机不支持", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendFile() {

		// Asks for storage permission with the given explanation text. SendFileActivity opens only
		// when the callback reports per as true; otherwise a warning toast is shown.
		YYPerUtils.sd(this, "投屏文件到电脑需要先申请存储权限哦（用于读取本地文件进行投屏）",
				new OnPerListener() {
					@Override
					public void result(boolean per, String needPers) {
						if (per) {
							mIntent = new Intent(ShareMainActivity.this, SendFileActivity.class);
							startActivity(mIntent);
						} else {
							ToastUtil.warning("设为服务端需要存储权限！");
						}
					}
				});
	}

	/**
	 * 展示listview
	 */
	private void showListView() {
		// Reads all history records on each call. An empty result shows the empty view and hides
		// the list, a non-empty one does the reverse, so exactly one of the two is visible.
		List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAll();
		if (list.size() == 0) {
			mIdEmpty.setVisibility(View.VISIBLE);
			mIdListview.setVisibility(View.GONE);
		} else {
			mIdEmpty.setVisibility(View.GONE);
			mIdListview.setVisibility(View.VISIBLE);
			// A fresh adapter is built on each call and bound to this new list; the previous
			// adapter and its list are dropped.
			MyAdapter adapter = new MyAdapter(list);
			mIdListview.setAdapter(adapter);
		}
	}

	/**
	 * getItem and getItemId return fixed values, so rows reach their data only through mList
	 * inside getView.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<HistoryBean> mList = new ArrayList<>();

		public MyAdapter(List<HistoryBean> list) {
			// The adapter keeps the caller's list itself, so the row removal below edits the list
			// that showListView built.
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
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
			// A new row is inflated on each call rather than reusing convertView, so the listeners
			// below are always bound to the bean at this position.
			convertView = View.inflate(ShareMainActivity.this, R.layout.item_histroy_file, null);
			final HistoryBean bean = mList.get(position);

			final ImageView icon = convertView.findViewById(R.id.id_icon);
			ImageView del = convertView.findViewById(R.id.id_del);
			convertView.findViewById(R.id.bt_zxing).setVisibility(View.GONE);
			convertView.findViewById(R.id.bt_more).setVisibility(View.GONE);
			TextView name = convertView.findViewById(R.id.id_name);
			TextView detail = convertView.findViewById(R.id.id_detail);
			TextView size = convertView.findViewById(R.id.id_size);
			// The stored type string is mapped to a FileType. Png rows load the file itself
			// through Glide as the thumbnail; other types load the type's icon.
			FileSearchSDK.FileType fileType = getFileType(bean.getFileType());

			if (fileType.equals(FileSearchSDK.FileType.Png)) {
				Glide.with(ShareMainActivity.this).load(bean.getPath()).into(icon);//可以显示图片
			} else {
				Glide.with(ShareMainActivity.this).load(fileType.getIcon()).into(icon);
			}
			// Prefixes the row index; for example, the first row shows "0:" before the file name.
			name.setText(position + ":" + bean.getName());
			detail.setText(bean.getPath());
			size.setText(bean.getSize());

			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the icon opens a full-size viewer for the file's path, starting from
					// this icon view.
					YYSDK.getInstance().showBigImg(ShareMainActivity.this, icon, bean.getPath(), true);
				}
			});

			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Nothing is deleted until the dialog confirms. Then the file, the database
					// record keyed by path and the in-memory row are removed in that order. A list
					// left empty falls back to showListView, which shows the empty view.
					LayoutDialogUtil.showSureDialog(ShareMainActivity.this, true, "温馨提示", "删除路径：" + bean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？", true, true,
							"返回", "确定",
							new LayoutDialogUtil.OnResultClickListener() {
								@Override
								public void result(boolean isSure) {
									if (isSure) {
										//移除文件
										File file = new File(bean.getPath());
										// The exists check skips deleting a file that is already
										// gone, but the database record is removed either way.
										if (file.exists())
											file.delete();
										//移除数据库
										HistoryBeanSqlUtil.getInstance().delByID(bean.getPath());
										//移除MyAdapterList
										mList.remove(position);
										//刷新MyAdapter
										if (mList.size() > 0)
											MyAdapter.this.notifyDataSetChanged();
										else showListView();
									}

								}
							});
				}

			});
			return convertView;
		}
	}

	/**
	 * 文件类型analysis
	 */
	private FileSearchSDK.FileType getFileType(String type) {
		// Maps null or empty strings to Uknow before valueOf, which would throw on them.
		if(TextUtils.isEmpty(type))return FileSearchSDK.FileType.Uknow;
		FileSearchSDK.FileType fileType;
		try {
			// First tries the string as an enum constant name. A string naming no constant, such
			// as a lower-case extension, throws and falls to the extension search below.
			fileType = FileSearchSDK.FileType.valueOf(type);
		} catch (Exception e) {
			e.printStackTrace();
			// Uknow stays the result when no type lists the string. If several types list it, the
			// last one in declaration order wins, because the loop never breaks.
			fileType = FileSearchSDK.FileType.Uknow;
			// MainActivity records the extension ("png", "txt", "pdf"): the type that lists it.
			for (FileSearchSDK.FileType t : FileSearchSDK.FileType.values())
				if (Arrays.asList(t.getEndNames().split(",")).contains(type)) fileType = t;
		}
		return fileType;
	}

	private void initFirstTime() {
	}
}
