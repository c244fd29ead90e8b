/*
 * Holds the settings of a paper-dispensing machine, on top of the schedule, battery, refill and
 * profile fields inherited from MachineConfig: roll length, cut length, used length, remaining
 * count, an interval switch, work mode and network state. getDefaultConfig builds a preset with
 * one time slot from 0:00 to 0:00 valued 1 and machineType 9, the type for which
 * MachineConfig.getDefaultConfigByMachineType(type, subType) calls it. copy overrides the base
 * copy so the duplicate keeps this subclass and its paper fields.
 */
package com.zalvefen.faner.bean;

public class BluetoothPaperMachineConfig extends MachineConfig {
    public boolean openPaperTimeInterval;//开启出纸时间间隔
    public int paperSheetInterval;//出纸间隔秒
    public boolean warn;//使用纸数量超过xxx警告
    /**
     * 纸的总长度
     */
    public int paperTotalLength;
    /**
     *  出纸长度
     */
    public int paperCutLength;
    /**
     * 纸已经用了的长度
     */
    public int alreadyUsePaperLength;

    /**
     * getDefaultConfig presets this to 1200, which equals the preset paperTotalLength 30000
     * divided by paperCutLength 25; nothing in this class recomputes it when those lengths change.
     */
    public int remainOutPaperCount;

    /**
     * 工作模式
     */
    public int work_mode;

    public int network_status;

    /**
     * 服务器连接状态
     */
    public int server_address = 0xff;


    /**
     * Leaves work_mode, warn, openPaperTimeInterval, paperSheetInterval and alreadyUsePaperLength
     * at their zero or false defaults.
     */
    public static BluetoothPaperMachineConfig getDefaultConfig() {
        BluetoothPaperMachineConfig config = new BluetoothPaperMachineConfig();
        config.paperTotalLength = 30000;
        config.paperCutLength = 25;
        config.remainOutPaperCount = 1200;
        config.batteryWarnValue = 20;
        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 1f;//默认打印张数是1张
        config.timeArray.add(item);

        config.machineType = 9;
        return config;
    }


    @Override
    public BluetoothPaperMachineConfig copy() {
        // Builds a fresh instance rather than calling super.copy(), which would return a plain
        // MachineConfig without the paper fields; profileName gets its own array and each slot is
        // added through TimeItem.copy().
        BluetoothPaperMachineConfig config = new BluetoothPaperMachineConfig();
        config.machineType = machineType;
        config.profileName = new byte[profileName.length];
        System.arraycopy(profileName, 0, config.profileName, 0, profileName.length);

        for (int i = 0; i < timeArray.size; i++) {
            config.timeArray.add(timeArray.get(i).copy());
        }

        config.surplusDays = surplusDays;
        config.refillDays = refillDays;
        config.batteryPercent = batteryPercent;
        config.batteryLowWarn = batteryLowWarn;
        config.batteryWarnValue = batteryWarnValue;
        config.validDays = validDays;
        config.intervalMin = intervalMin;

        config.validDaysWarn = validDaysWarn;
        config.refillLowWarn = refillLowWarn;

        System.arraycopy(weeks, 0, config.weeks, 0, weeks.length);

        config.refillSpec = refillSpec;
        config.ml_per_h = ml_per_h;

        config.work = work;
        config.isDemo = isDemo;

        config.work_mode = work_mode;
        config.warn = warn;

        config.paperTotalLength = paperTotalLength;
        config.paperCutLength = paperCutLength;
        config.alreadyUsePaperLength = alreadyUsePaperLength;
        config.remainOutPaperCount = remainOutPaperCount;
        config.openPaperTimeInterval = openPaperTimeInterval;
        config.paperSheetInterval = paperSheetInterval;

        config.server_address = server_address;
        config.network_status = network_status;
        return config;
    }



}
