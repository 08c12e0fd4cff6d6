package cn.bririrel;

import android.app.Application;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Application-wide holder for track point lists, and the place where the map SDK is set up before
 * any activity runs.
 */
public class MainApplication extends Application {
	private List<LatLng> points;
	/**
	 * Holds the track of the history entry picked in HisActivity. It is set just before
	 * LocationActivity starts, so the points travel through the application object rather than
	 * through the intent.
	 */
	private List<LatLng> pointsDb;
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
		// Runs in onCreate so the Baidu map SDK is initialized before any activity creates a map
		// view.
		SDKInitializer.initialize(getApplicationContext());
	}

	/**
	 * Each getter below reads one remote online parameter by key. The key string must match the
	 * name set in the remote configuration; changing it here changes which value is read.
	 */
	public  String getDownloadAddr(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "downloadAddr");
		return miniString;
	}
	public  String getAboutIsShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "aboutad");
		return miniString;
	}
	public String getSyMiniAdIsShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "mainMiniAd");
		return miniString;
	}
	
	public String getSyMiniAdTopShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "mainMiniTop");
		return miniString;
	}
	
	
	public String getSyBannerIsShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "mainBanner");
		return miniString;
	}
	/*******
	 * 获取是否显示历史第二页广告代码
	 */
	public String getHisBannerDownIsShow(){
		String miniString=	MobclickAgent.getConfigParams(getApplicationContext(), "hisDownBanner");	
		return miniString;
	}
	/*****
	 * 清空历史记录弹出广告1
	 */
	public String getHisCPClearIsShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "hisCpDeleAd");
		return miniString;
	}
	/***
	 * 获得是否显示地图广告2
	 */
	public String getMapBannerTopIsShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "mapBannerTop");
		return miniString;
	}
	/****
	 * map centerLoc点击广告3
	 */
	public String getMapCPLocClickIsShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "mapCpLoc");
		return miniString;
	}
	public String getMapHisMidMiniShow(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "macHisMiddleMini");
		return miniString;
	}
	/******
	 * 获得线下运动分享界面上部广告
	 */
	public String getOfflineTopMiniShow(){
		String miniString=	MobclickAgent.getConfigParams(getApplicationContext(), "offlineTopMini");	
		return miniString;
	}
	/****
	 * 获得底部
	 */
	public String getOfflineBottomBanner(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "offlineBottomBanner");
		return miniString;
	}
	/****
	 * 返回键弹窗
	 */
	public String getOfflineCPDownOver(){
		String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "offlineCpDownOver");
		return miniString;
	}
	/*******
	 * 获得关于界面上部广告
	 */
public String getAboutTopMini(){
	String miniString=MobclickAgent.getConfigParams(getApplicationContext(), "aboutTopMini");
	return miniString;
}
/****
 * 卸载广告
 */
public String getUninstallAd(){
	String ad1=MobclickAgent.getConfigParams(getApplicationContext(), "uninstallAd");
	return ad1;
}
}
