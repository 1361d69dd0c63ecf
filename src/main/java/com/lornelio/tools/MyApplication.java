/*
 * Holds app-wide login state in static fields and sets up ImageLoader once when the process
 * starts. LoginActivity fills either c_infoBean or u_infoBean and clears the other. Screens such
 * as the profile and time pages read these fields directly.
 */
package com.lornelio.tools;

import android.app.Application;

import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MyApplication extends Application {

	public static ConsultantInfoBean c_infoBean;	//登录的咨询师
	public static UserInfoBean u_infoBean;			//登录的用户
	public static String client;					//个推clientId
	public static boolean activityIsStart;			//聊天界面是否打开

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片缓存在内存和 css/images/ 目录(设置里可清理)
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Application.onCreate runs before any activity, so displayImage calls find the loader
		// already initialised; the disk cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, "css/images/")))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
