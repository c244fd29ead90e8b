/*
 * Holds one catalogue entry for a device model: a display description, a model string, a type code
 * kept in line with MainStage, a batch sub-type, names in Chinese, English and Spanish, and
 * remarks. The constructor fills every field except modelString, which stays null until assigned
 * directly.
 */
package com.zalvefen.faner.bean;

public class DeviceConfigBean {
    /**
     * 是否显示的名称
     */
    public String desc;

    public String modelString;

    /**
     * 设备型号
     */
    public String deviceModel;

    /**
     * 排序 暂废弃
     */
    public int index;

    /**
     * 与 MainStage 中的类型一致
     */
    public int deviceType;

    /**
     * APP添加批量设备时使用，代表批量里的哪个设备
     */
    public int batchDeviceSubType;

    /**
     * 中文名称
     */
    public String zh_name;

    /**
     * 英文名称 最新
     */
    public String en_name;

    /**
     * 西班牙文名称 最新
     */
    public String sp_name;

    /**
     * 备注
     */
    public String remarks;

    public DeviceConfigBean(String desc, String deviceModel, int index, int deviceType, int batchDeviceSubType, String zh_name, String en_name, String sp_name, String remarks) {
        this.desc = desc;
        this.deviceModel = deviceModel;
        this.index = index;
        this.deviceType = deviceType;
        this.batchDeviceSubType = batchDeviceSubType;
        this.zh_name = zh_name;
        this.en_name = en_name;
        this.sp_name = sp_name;
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        // Leaves out modelString, batchDeviceSubType, zh_name and remarks.
        return "DeviceConfigBean [desc=" + desc + ", deviceModel=" + deviceModel + ", index=" + index + ", deviceType=" + deviceType + ", en_name=" + en_name + ", sp_name=" + sp_name + "]";
    }
}
