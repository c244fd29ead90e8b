package com.zalvefen.library.platform;

/**
 * 手机摄像头（手势识别、图像识别）
 */
public interface CameraInterface {
    /////////////////// 摄像头类型 //////////////////
    int Camera_None = 0;
    /** 前置摄像头 */
    int Camera_Front = 1;
    /** 后置摄像头 */
    int Camera_Back = 2;
    /////////////////// 手势 //////////////////
    /** 左 */
    int leftGesture = 341105;
    /** 中 */
    int centreGesture = 341106;
    /** 右 */
    int rightGesture = 341107;
    /** 扳机 */
    int trigger = 341108;
    /** 手势未识别 */
    int gestureUnrecognized = -1;

    /** 流程1 */
    int type1 = 341109;
    /** 流程2 */
    int type2 = 341110;
    /** 流程3 */
    int type3 = 341111;
    /** 流程4 */
    int type4 = 341112;
    /** 流程5 */
    int type5 = 341113;
    /** 图像未识别 */
    int imageUnrecognized = -1;

    /**
     * 识别手势
     *
     * @return 识别到的手势值，或 {@link CameraInterface#gestureUnrecognized}
     */
    int recognizeGesture();

    /**
     * 分析图像
     *
     * @param isHorizontalScreen 是否横屏
     * @param isFrontCamera      是否前置摄像头
     * @return 识别结果
     */
    int analyseImage(boolean isHorizontalScreen, boolean isFrontCamera);

    //////////////////////////////////////////////////////////////////
    //                        流程间调用/JNI调用
    /////////////////////////////////////////////////////////////////

    /** 读取预览图片*/
    byte[] readFrameData();

    /** 读取切除白边后的预览图数据 */
    byte[] readCutWhiteEdgeData(boolean isFrontCamera);

    /** 读取处理后的预览图数据 */
    byte[] readProcessFrameData();

    //////////////////////////////////////////////////////////////////
    //                                摄像头操作
    /////////////////////////////////////////////////////////////////

    int getPreviewWidth();

    /**
     * Result codes above: gesture codes 341105 to 341108 and flow codes 341109 to 341113 never
     * overlap, but both unrecognized values are -1, so a result only has meaning together with the
     * method that returned it.
     */
    int getPreviewHeight();

    /**
     * @param cameraType 摄像头类型 Camera_None CameraInterface.Camera_Front Camera_Back
     * @return 若相机初始化成功 返回 true,失败 false
     */
    boolean openCamera(int cameraType);

    /** 切换摄像头 */
    boolean toggleCamera(boolean capturePicture);

    void closeCamera();

    void dispose();

    /**
     * Camera codes are Camera_None 0, Camera_Front 1 and Camera_Back 2, the same values openCamera
     * takes.
     */
    int getOpenedCamera();

    /** 闪光灯是否打开 */
    boolean isFlashLightOn();

    /** 设置闪光灯状态 */
    void setFlashLightState(boolean state);

    /** 是否为前置摄像头 */
    boolean isFrontCamera();

    /**
     * 生命周期
     */
    void onResume();

    void onPause();
}
