/*
 * Holds app-wide state and reads remote config values. onCreate initializes the Baidu map SDK with
 * the application context. The two point lists hand track data between screens: HisActivity stores
 * a saved record's points with setPointsDb before it starts LocationActivity. Each string getter
 * reads one named online parameter through MobclickAgent.getConfigParams and returns the raw
 * string, and callers such as HisActivity test it with StringTools.isOne.
 */
package cn.bririrel;

import android.app.Application;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainApplication extends Application {
	/**
	 * The setters store the caller's list reference as given, so later changes to that list show
	 * through the getters.
	 */
	private List<LatLng> points;
	private List<LatLng> pointsDb;
	/**
	 * Public and static, but not assigned anywhere in this class.
	 */
	public static Handler handler;

	public List<LatLng> getPointsDb() {
		return pointsDb;
	}

	public void setPointsDb(List<LatLng> pointsDb) {
		this.pointsDb = pointsDb;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setPoints(List<LatLng> points) {
		this.points = points;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in Application.onCreate, so the map SDK is initialized once per process before any
		// activity starts.
		SDKInitializer.initialize(getApplicationContext());
	}

	public  String getDownloadAddr(){
		// The key must match the online parameter name exactly; the value is returned unparsed,
		// and every getter below follows the same pattern with its own key.
		return MobclickAgent.getConfigParams(getApplicationContext(), "downloadAddr");
	}
	public  String getAboutIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "aboutad");
	}
	public String getSyMiniAdIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "mainMiniAd");
	}
	
	public String getSyMiniAdTopShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "mainMiniTop");
	}
	
	
	public String getSyBannerIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "mainBanner");
	}
	/*******
	 * 获取是否显示历史第二页广告代码
	 */
	public String getHisBannerDownIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "hisDownBanner");
	}
	/*****
	 * 清空历史记录弹出广告1
	 */
	public String getHisCPClearIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "hisCpDeleAd");
	}
	/***
	 * 获得是否显示地图广告2
	 */
	public String getMapBannerTopIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "mapBannerTop");
	}
	/****
	 * map centerLoc点击广告3
	 */
	public String getMapCPLocClickIsShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "mapCpLoc");
	}
	public String getMapHisMidMiniShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "macHisMiddleMini");
	}
	/******
	 * 获得线下运动分享界面上部广告
	 */
	public String getOfflineTopMiniShow(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "offlineTopMini");
	}
	/****
	 * 获得底部
	 */
	public String getOfflineBottomBanner(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "offlineBottomBanner");
	}
	/****
	 * 返回键弹窗
	 */
	public String getOfflineCPDownOver(){
		return MobclickAgent.getConfigParams(getApplicationContext(), "offlineCpDownOver");
	}
	/*******
	 * 获得关于界面上部广告
	 */
public String getAboutTopMini(){
	return MobclickAgent.getConfigParams(getApplicationContext(), "aboutTopMini");
}
/****
 * 卸载广告
 */
public String getUninstallAd(){
	return MobclickAgent.getConfigParams(getApplicationContext(), "uninstallAd");
}
}
