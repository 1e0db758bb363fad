package com.pelvero.jz3d.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 名称：ICameraApi
 * 描述：相机操作接口
 */
public interface ICameraApi {

    /**
     * 名称：I_init
     * 描述：初始化
     */
    void I_init(Activity activity);

    /**
     * 名称：openCamera
     * 描述：打开摄像头
     * @param _picName 保存的图片名
     * @param x 按X轴的比例截取图片
     * @param y 按Y轴的比例截取图片
     */
    void openCamera(String _picName, int x, int y);

    /**
     * 名称：openAlbum
     * 描述：打开相册
     * @param _picName 保存的图片名
     * @param x 按X轴的比例截取图片
     * @param y 按Y轴的比例截取图片
     */
    void openAlbum(String _picName, int x, int y);

    /**
     * 名称：captureScreen
     * 描述：截屏
     * @param _fileName 保存的图片名
     * @param width 宽度
     * @param height 高度
     */
    void captureScreen(String _fileName, int width, int height);

    /**
     * 名称：onActivityResult
     * 描述：相机回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Activity-style state hooks. Whatever is written to outState here is what
     * onRestoreInstanceState gets back as savedInstanceState after recreation.
     */
    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
