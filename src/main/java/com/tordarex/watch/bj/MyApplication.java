/*
 * Sets up process-wide services at startup: one database helper shared by all five DAOs, the image
 * loader with default settings, and the push library. Other classes reach these through the static
 * getInstance, which is assigned in onCreate and so stays null until the application object
 * exists. It also holds one pending push message passed from the push receiver to the main screen.
 */
package com.tordarex.watch.bj;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordarex.watch.dao.DBHelper;
import com.tordarex.watch.dao.DeviceDao;
import com.tordarex.watch.dao.DeviceDaoInface;
import com.tordarex.watch.dao.GroupDao;
import com.tordarex.watch.dao.GroupDaoInface;
import com.tordarex.watch.dao.MemberDao;
import com.tordarex.watch.dao.MemberDaoInface;
import com.tordarex.watch.dao.PersonDao;
import com.tordarex.watch.dao.PersonDaoInface;
import com.tordarex.watch.dao.PostureDataDao;
import com.tordarex.watch.dao.PostureDataInface;
import com.tordarex.watch.model.TsModel;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：图片加载、推送初始化，持有本地数据库的各个DAO
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private PersonDaoInface mPersonDaoInface;
	private GroupDaoInface mGroupDaoInface;
	private DeviceDaoInface mDeviceDaoInface;
	private MemberDaoInface mMemberDaoInface;
	private PostureDataInface mPostureDataInface;

	/**
	 * 点击推送通知打开应用时收到的推送，由MainTabActivity取走处理
	 */
	private TsModel mTsModel;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that anything started later in onCreate can already use getInstance.
		instance = this;

		// Sharing one helper means every DAO works on the same database, which SQLiteOpenHelper
		// opens on the first read or write.
		DBHelper helper = new DBHelper(this);
		mPersonDaoInface = new PersonDao(helper);
		mGroupDaoInface = new GroupDao(helper);
		mDeviceDaoInface = new DeviceDao(helper);
		mMemberDaoInface = new MemberDao(helper);
		mPostureDataInface = new PostureDataDao(helper);

		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		JPushInterface.init(this);
	}

	public PersonDaoInface getPersonDaoInface() {
		return mPersonDaoInface;
	}

	public GroupDaoInface getGroupDaoInface() {
		return mGroupDaoInface;
	}

	public DeviceDaoInface getDeviceDaoInface() {
		return mDeviceDaoInface;
	}

	public MemberDaoInface getMemberDaoInface() {
		return mMemberDaoInface;
	}

	public PostureDataInface getPostureDataInface() {
		return mPostureDataInface;
	}

	/**
	 * 图片显示参数：加载中、空地址和失败时都显示resId
	 */
	public DisplayImageOptions getOptions(int resId) {
		// Builds a new options object on each call; RGB_565 uses two bytes per pixel instead of
		// four, trading colour depth and transparency for memory.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public TsModel getTsModel() {
		return mTsModel;
	}

	public void setTsModel(TsModel tsModel) {
		this.mTsModel = tsModel;
	}
}
