/*
 * Implements the INativeApi contract on Android by forwarding each call to static helpers in
 * UtilsHelper or DeviceUtil and returning their results unchanged. The only state is the Activity
 * stored by I_init. Methods that pass mainActivity to a helper rely on I_init having run first, or
 * they hand the helper null. Methods that take no Activity work without it.
 */
package com.pelvero.jz3d.nativeapi;

import android.app.Activity;

import com.pelvero.jz3d.sdk.api.INativeApi;
import com.pelvero.jz3d.utils.DeviceUtil;
import com.pelvero.jz3d.utils.UtilsHelper;

public class NativeClass implements INativeApi {
	/**
	 * Set only by I_init, and null until then. It is passed as-is to the helpers that need an
	 * Activity: network type, notch checks, IMEI, device ID and MAC address.
	 */
	private Activity mainActivity;

	@Override
	public void I_init(Activity mainactivity) {
		mainActivity = mainactivity;
	}

	@Override
	public void openURL(String url) { // 打开url
		UtilsHelper.openURL(url);
	}

	@Override
	public void logToNative(String msg, int level) {

	}

	@Override
	public void copyToClipboard(String str) { // 输出到剪贴板
		UtilsHelper.setClipboardStr(str);
	}

	@Override
	public String getClipboardString() { // 从剪贴板获取
		return UtilsHelper.getClipboardStr();
	}

	@Override
	public String getDeviceUID() { // 获取唯一标识
		return UtilsHelper.getUid();
	}

	@Override
	public String getDeviceModel() { // 获取设备型号
		return UtilsHelper.getDeviceModel();
	}

	@Override
	public float getBatteryLevel() { // 获取手机电量信息
		return UtilsHelper.getBatteryLevel();
	}

	@Override
	public int getBatteryState() { // 获取手机电量状态
		return UtilsHelper.getBatteryState();
	}

	@Override
	public int getNetworkStatus() { // 获取网络状态
		return UtilsHelper.getNetworkStatus();
	}

	@Override
	public int getScreenOri() { // 获取屏幕方向
		return UtilsHelper.getScreenOri();
	}

	@Override
	public void setScreenBrightness(float brightness) { // 设置屏幕亮度
		UtilsHelper.setScreenBrightness(brightness);
	}

	@Override
	public float getScreenBrightness() { // 获取屏幕亮度
		return UtilsHelper.getScreenBrightness();
	}

	@Override
	public int getNetworkType() {
		// Unlike getNetworkStatus, this passes the stored Activity, so it depends on I_init having
		// been called.
		return UtilsHelper.getNetworkType(mainActivity);
	}

	@Override
	public int getSIMOperator() {
		return UtilsHelper.getSIMOperator();
	}

	@Override
	public String getOSVersion() {
		return UtilsHelper.getOSVersion();
	}

	@Override
	public long getFreeDiskSpace(String obbPath) {
		return 0;
	}

	@Override
	public String getPackageName() {
		return UtilsHelper.getBundleId();
	}

	@Override
	public boolean hasNotchAtHuawei() {
		// This and each vendor notch method below hand the stored Activity to UtilsHelper and
		// return its boolean or int array directly.
		return UtilsHelper.hasNotchAtHuawei(mainActivity);
	}

	@Override
	public int[] getNotchSizeAtHuawei() {
		return UtilsHelper.getNotchSizeAtHuawei(mainActivity);
	}

	@Override
	public boolean hasNotchAtOPPO() {
		return UtilsHelper.hasNotchAtOPPO(mainActivity);
	}

	@Override
	public int[] getOppoNotchSize() {
		return UtilsHelper.getOppoNotchSize(mainActivity);
	}

	@Override
	public boolean hasNotchAtVivo() {
		return UtilsHelper.hasNotchAtVivo(mainActivity);
	}

	@Override
	public int[] getVivoNotchSize() {
		return UtilsHelper.getVivoNotchSize(mainActivity);
	}

	@Override
	public boolean hasNotchAtXiaoMi() {
		return UtilsHelper.hasNotchAtXiaoMi(mainActivity);
	}

	@Override
	public int[] getXiaomiNotchSize() {
		return UtilsHelper.getXiaomiNotchSize(mainActivity);
	}

	@Override
	public int getOridnal_RIGHT() {
		// An enum ordinal is the constant's declaration position, with 0 for the first constant.
		// Reordering UtilsHelper.ScreenOrientation therefore changes what these three methods
		// return.
		return UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT.ordinal();
	}

	@Override
	public int getOridnal_PORTRAIT() {
		return UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT.ordinal();
	}

	@Override
	public int getOridnal_DOWN() {
		return UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN.ordinal();
	}

	@Override
	public String getObbPath(String str) {
		return null;
	}

	@Override
	public void goToCleanDisk() {

	}
	@Override
	public String getDeviceIMEI() {
		// IMEI and device ID come from DeviceUtil rather than UtilsHelper, and both use the stored
		// Activity.
		return DeviceUtil.getIMEI(mainActivity);
	}

	@Override
	public String getDeviceId(){
		return DeviceUtil.getDeviceId(mainActivity);
	}

	@Override
	public String getMacAddress() {
		return UtilsHelper.getMacAddress(mainActivity);
	}

	@Override
	public String getVersionCode() {
		return UtilsHelper.getAppVersionCode();
	}

	@Override
	public String getVersionName() {
		return UtilsHelper.getAppVersionName();
	}

	@Override
	public boolean hasNotchAtLenovo(){return UtilsHelper.hasNotchAtLenovo(mainActivity);}

	@Override
	public int[] getLenovoNotchSize(){return UtilsHelper.getLenovoNotchSize(mainActivity);}

}
