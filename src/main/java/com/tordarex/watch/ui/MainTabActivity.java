/*
 * Hosts the app's three bottom tabs and routes incoming push notifications to the matching screen.
 * onCreate registers the push ID with the server, builds the home, service and user tabs, and
 * schedules a delayed version check that may raise an update dialog. Each onResume takes the
 * pending push model from the application singleton, clears it there, and reloads the current
 * device from the device DAO. If the push names another device, it first rewrites the iscurrent
 * flags so the pushed group and device become current, then dispatches by push type in handleTs,
 * which reads the shared mDevice and mTsModel.
 */
package com.tordarex.watch.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.chat.ChatActivity;
import com.tordarex.watch.data.BloodPressureActivity;
import com.tordarex.watch.data.HeartRateActivity;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.locus.LocusActivity;
import com.tordarex.watch.member.ListMemberActivity;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.TsModel;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.serv.ServActivity;
import com.tordarex.watch.settings.ListFallActivity;
import com.tordarex.watch.settings.ListRecordActivity;
import com.tordarex.watch.update.UpdateManager;
import com.tordarex.watch.update.Version;
import com.tordarex.watch.user.UserActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建底部导航栏按钮
 *
 */
@SuppressLint("NewApi")
public class MainTabActivity extends TabActivity {

    // 标记
    protected static String TAG;

    // tab标签名字
    private static final String TAB_HOME = "home";
    private static final String TAB_NEWS = "news";
    private static final String TAB_COMMUNITY = "community";
    private static final String TAB_REPORT = "report";
    private static final String TAB_SERVICE = "serv";
    private static final String TAB_USER = "user";

    private TabHost mTabHost;

    private Device mDevice; // 当前设备
    private TsModel mTsModel; // 当前推送消息实体
    private BaseDialog mUpdateDialog;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is static, so each instance overwrites it with its runtime class name, which also
        // serves as the analytics page name.
        TAG = getClass().getSimpleName();
        AppManager.getAppManager().addActivity(this); //将当前activity放入栈中管理
        setContentView(R.layout.activity_main_tab);
		// 与推送服务器连接
        String rid = JPushInterface.getRegistrationID(this.getApplicationContext()); // 获取注册ID
        // With an empty registration ID there is nothing to attach, so the user only gets a toast.
        if (!rid.isEmpty()) {
            attachDevice(rid, "android", "jiguang");
        }else{
            ActivityUtil.showToast(this, "极光推送初始化失败！");
        }
        
        initView();
        initData();
        setListener();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计时长
		MobclickAgent.onResume(this); 
		mTsModel = MyApplication.getInstance().getTsModel();
		MyApplication.getInstance().setTsModel(null); // 为null，防止后续手动打开本页面时启动推送响应
		// Reloaded on every resume so the comparison below uses the row currently flagged
		// iscurrent = 1, not a value cached at creation.
		refreshCurrentDevice();
		if(mTsModel != null){
			// Example: a push for imei A while device A is current routes straight away; with B
			// current, or no current device, the flags are rewritten first.
			if(mDevice != null && mDevice.mId.equals(mTsModel.getImei())){
                handleTs();
            }else{
            	// 当推送 imei 与当前设备 imei 不一致时, 设置 imei 为当前选中的设备
            	if(!TextUtils.isEmpty(mTsModel.getImei()) && !TextUtils.isEmpty(mTsModel.getGroupId())){
            		// 将所有组设为非当前组
            		ContentValues cv1 = new ContentValues();
            		cv1.put("iscurrent", 0);
            		// A null where clause applies to every row, so all groups lose the flag before
            		// the pushed group's row regains it.
            		MyApplication.getInstance().getGroupDaoInface().updateGroup(cv1, null, null);
            		// 将推送的组设为当前组
            		ContentValues cv2 = new ContentValues();
            		cv2.put("iscurrent", 1);
            		MyApplication.getInstance().getGroupDaoInface().updateGroup(cv2, "_id = ?", new String[]{mTsModel.getGroupId()});
            		// 将所有设备设为非当前设备
            		ContentValues cv3 = new ContentValues();
            		cv3.put("iscurrent", 0);
            		MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv3, null, null);
            		// 将推送的设备设为当前设备
            		ContentValues cv4 = new ContentValues();
            		cv4.put("iscurrent", 1);
            		MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv4, "_id = ?", new String[]{mTsModel.getImei()});
					// 刷新当前设备
            		refreshCurrentDevice();
            	}
            	// Runs whether or not the retarget happened; mTsModel is non-null here because of
            	// the enclosing check.
            	handleTs();
            }
		}
	}
	
	// 刷新当前设备
	public void refreshCurrentDevice(){
    	mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[]{"1"});
	}
	
	// 处理推送
	private void handleTs(){
		// Every branch receives the push model under key tsModel; only the heart-rate branch also
		// adds the current device, which is null if no row is flagged.
		Bundle bundle = new Bundle();
		bundle.putSerializable("tsModel", mTsModel);
        // The three types loc, pwr and sos share LocusActivity as their destination.
        if("loc".equals(mTsModel.getType())
                || "pwr".equals(mTsModel.getType())
                || "sos".equals(mTsModel.getType())){
            redirectToActivity(this, LocusActivity.class, bundle);
        }else if("hea".equals(mTsModel.getType())){ // 点击心率推送,不需要进入设备选择,直接进入心率页面
        	bundle.putSerializable("device", mDevice);
            redirectToActivity(this, HeartRateActivity.class, bundle);
        }else if("blp".equals(mTsModel.getType())){
            redirectToActivity(this, BloodPressureActivity.class, bundle);
        }else if("grp".equals(mTsModel.getType())){ //成员通知
            redirectToActivity(this, ListMemberActivity.class, bundle);
        }else if("env".equals(mTsModel.getType())){
            redirectToActivity(this, ListRecordActivity.class, bundle);
        }else if("voice".equals(mTsModel.getType())){
        	redirectToActivity(this, ChatActivity.class, bundle);
        }else if("fall".equals(mTsModel.getType())){ // 跌倒提醒
            redirectToActivity(this, ListFallActivity.class, bundle);
        }else if("openurl".equals(mTsModel.getType())){
            // An openurl push opens its URL with a view intent; an empty URL, or any type not
            // listed above, does nothing.
            if(!TextUtils.isEmpty(mTsModel.getUrl())){
				Uri uri = Uri.parse(mTsModel.getUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
        }
	}
	
	/**
	 * 跳转
	 * @param context  上下文
	 * @param targetActivity 目标界面
	 * @param bundle 传递数据
	 */
	public void redirectToActivity(Context context , Class<?> targetActivity ,Bundle bundle) {
    	Intent intent = new Intent(context, targetActivity);
    	// A null bundle starts the activity with no extras.
    	if(bundle != null){
    		intent.putExtras(bundle);
    	}
    	startActivity(intent);
    }

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(TAG); 
	    MobclickAgent.onPause(this);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the app-wide activity stack drops this instance.
        AppManager.getAppManager().finishActivity(this);
    }

	/**
	 * setup() must run before any tab is added; each tab's content is its own activity started by
	 * intent, and tabs appear in addTab order: home, service, user.
	 */
	private void initView() {
		// 得到界面组件 tabhost
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		// 激活tabhost
		mTabHost.setup();
		// 创建tab标签
		TabHost.TabSpec homeTab = mTabHost
				.newTabSpec(TAB_HOME)
				.setIndicator(
						createTabView(getApplicationContext(), getString(R.string.main_tab_name_home), R.drawable.selector_tab_home,
								R.color.selector_tab_text))
				.setContent(new Intent(this, HomeActivity.class));
		TabHost.TabSpec servTab = mTabHost
				.newTabSpec(TAB_SERVICE)
				.setIndicator(
						createTabView(getApplicationContext(), getString(R.string.main_tab_name_serv), R.drawable.selector_tab_serv,
								R.color.selector_tab_text))
				.setContent(new Intent(this, ServActivity.class));
		TabHost.TabSpec userTab = mTabHost
				.newTabSpec(TAB_USER)
				.setIndicator(
						createTabView(getApplicationContext(), getString(R.string.main_tab_name_user), R.drawable.selector_tab_user,
								R.color.selector_tab_text))
				.setContent(new Intent(this, UserActivity.class));
		// 将tab标签添加到 tabhost
		mTabHost.addTab(homeTab);
		mTabHost.addTab(servTab);
		mTabHost.addTab(userTab);
	}

	private void initData() {
		checkUpdate();
	}

	private void setListener() {

	}

	/**
	 * 创建选项卡内容
	 * 
	 * @param context
	 * @param textContent
	 *            按钮上的文字
	 * @param imageResource
	 *            按钮上的图片 R.drawable.selector_tab_home
	 * @param textResource
	 *            按钮上的文字颜色 R.color.selector_tab_text
	 * @return
	 */
	private View createTabView(Context context, String textContent, int imageResource, int textResource) {

		// Inflated with a null parent, so the tab widget supplies layout params when it adds the
		// indicator.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator, null);

		ImageView bg = (ImageView) view.findViewById(R.id.tab_widget_icon);
		bg.setImageResource(imageResource);

		TextView contentTv = (TextView) view.findViewById(R.id.tab_widget_content);
		contentTv.setText(textContent);
		// A color state list lets the label color follow the tab's selected state, in step with
		// the selector drawable on the icon.
		ColorStateList csl = getResources().getColorStateList(textResource);
		contentTv.setTextColor(csl);

		return view;
	}
	
	/**
	 * 向服务器请求连接设备
	 * @param token 注册id
	 * @param token_type 平台类型
	 * @param push_server 推送服务
	 */
	private void attachDevice(String token, String token_type, String push_server){
		// Success is silent; a transport error or a result whose isSuccess is false shows up only
		// as a toast, with no retry.
		PersonApi.getInstance(this).attach(token, token_type, push_server, new HttpCallback() {
			
			@Override
			public void onError(String error) {
				ActivityUtil.showToast(MainTabActivity.this, error);
			}
			
			@Override
			public void onComplete(BaseMessage result) {
				if(!result.isSuccess()){
					ActivityUtil.showToast(MainTabActivity.this, result.getError_desc());
				}
			}
		});
	}
	
    private void checkUpdate() {
		Handler handler = new Handler();
	    // Runs on the main thread's looper 2000 ms after onCreate; only a newer version leads to
	    // UI, while the not-new and error callbacks are left empty.
	    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new UpdateManager(MainTabActivity.this).checkUpdate(new UpdateManager.OnVersionUpdateListener() {
					
					@Override
					public void OnUpdate(Version version) {
						showUpdateDialog(version);
					}
					
					@Override
					public void OnNotNew(Version newVersion) {
						
					}
					
					@Override
					public void OnError(String info) {

					}
				});
			}
		}, 2000);
	}
    
	private void showUpdateDialog(final Version version) {
        // Any earlier dialog is cancelled first, so repeated checks leave only one update dialog
        // on screen.
        if (mUpdateDialog != null) {
            mUpdateDialog.cancel();
        }
        mUpdateDialog = new BaseDialog(this);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.setTitle("发现新版本");
        if (version != null) {
            String content = version.getContent();
            try {
                // Release notes use '|' as a line break; a null content string throws here, the
                // exception is swallowed, and null is passed to setMessage.
                content = content.replace("|", "\n");
            } catch (Exception e) {

            }
            mUpdateDialog.setMessage(content);
        }
        mUpdateDialog.setTitleLineVisibility(View.INVISIBLE);
        mUpdateDialog.setButton2("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	ActivityUtil.openDownLoadService(MainTabActivity.this, version.getUrl(), version.getVersionName());
                mUpdateDialog.dismiss();
            }
        });
        // isDestroyed exists only from API 17, so older devices fall back to isFinishing; either
        // way the dialog is not shown for an activity that is going away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                mUpdateDialog.show();
            }
        } else {
            if (!isFinishing()) {
                mUpdateDialog.show();
            }
        }
    }

}
