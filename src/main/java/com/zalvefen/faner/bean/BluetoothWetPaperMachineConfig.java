/*
 * Extends the paper-machine settings with dosage fields (target, actual, total, used, lock, low
 * warning) and with preferences only this machine has: duty ratio, paper interval, roll hold and
 * spray times, spray timing, dry and wet paper switches, sheets per output and sensing distance.
 * getDefaultConfig fills these and the inherited paper lengths with its own presets and sets
 * machineType 11, which MachineConfig.getDefaultConfigByMachineType(type, subType) maps to it.
 * copy rebuilds an instance of this class field by field.
 */
package com.zalvefen.faner.bean;

public class BluetoothWetPaperMachineConfig extends BluetoothPaperMachineConfig {

    public static BluetoothWetPaperMachineConfig getDefaultConfig() {
        // Does not start from BluetoothPaperMachineConfig.getDefaultConfig(), so its paper presets
        // (23, 16000, 592) stand apart from the dry-paper ones (25, 30000, 1200); work_mode
        // becomes 2, where the parent preset leaves 0.
        BluetoothWetPaperMachineConfig config = new BluetoothWetPaperMachineConfig();
        config.paperCutLength = 23; // 默认每次出纸23mm
        config.paperTotalLength = 16000;
        config.alreadyUsePaperLength = 0;
        config.remainOutPaperCount = 592;
        config.work_mode = 2;

        config.batteryWarnValue = 20;

        // targetDosage is a byte, so presets must stay within -128..127; 30 fits.
        config.targetDosage = 30;
        config.actualDosage = 0;
        // 延时时间
        config.delayTime = 75;
        // totalDosage is a short; 20000 stays below its 32767 limit, as do delayTime 75 and
        // sprayTime 1250 in their short fields.
        config.totalDosage = 20000;
        config.dosageLowWarn = true;
        config.lockDosage = false;
        config.dutyRatio = 30;
        // 出纸间隔
        config.outPaperInterval = 50;
        // 夹纸时间 和 喷液时间
        config.keepRollTime = 0;
        config.sprayTime = 1250;

        // 喷液时机
        config.sprayingFrequency = 200;

        config.enableDryPaper = true;
        config.enableWetPaper = true;

        // 出纸张数
        config.outPaperSheets = 1;

        //感应距离
        config.sensingDistanceLevel = 5;

        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        // 时段时间模式 默认出纸1张
        item.value = 1f;
        config.timeArray.add(item);

        config.machineType = 11;
        return config;
    }

    @Override
    public BluetoothWetPaperMachineConfig copy() {
        // Repeats every inherited assignment instead of calling super.copy(), because that returns
        // a BluetoothPaperMachineConfig that cannot carry the dosage and spray fields; a field
        // added to either class has to be added here as well.
        BluetoothWetPaperMachineConfig config = new BluetoothWetPaperMachineConfig();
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
        config.openPaperTimeInterval = openPaperTimeInterval;
        config.paperSheetInterval = paperSheetInterval;
        config.server_address = server_address;
        config.network_status = network_status;

        config.paperTotalLength = paperTotalLength;
        config.paperCutLength = paperCutLength;
        config.alreadyUsePaperLength = alreadyUsePaperLength;
        config.remainOutPaperCount = remainOutPaperCount;

        config.targetDosage = targetDosage;
        config.actualDosage = actualDosage;
        config.delayTime = delayTime;

        config.totalDosage = totalDosage;
        // usedDosage and singleAdjust are never set by getDefaultConfig, so a preset starts with 0
        // and false; copy still carries whatever was assigned later.
        config.usedDosage = usedDosage;
        config.dosageLowWarn = dosageLowWarn;

        config.lockDosage = lockDosage;
        config.singleAdjust = singleAdjust;
        config.dutyRatio = dutyRatio;
        config.outPaperInterval = outPaperInterval;
        config.keepRollTime = keepRollTime;

        config.sprayTime = sprayTime;
        config.sprayingFrequency = sprayingFrequency;

        config.enableDryPaper = enableDryPaper;
        config.enableWetPaper = enableWetPaper;

        config.outPaperSheets = outPaperSheets;

        config.sensingDistanceLevel = sensingDistanceLevel;
        return config;
    }

    public boolean lockDosage; // 是否锁定剂量
    public boolean singleAdjust; // 是否单设备调节
    // 目标剂量
    public byte targetDosage;
    // 实时剂量
    public short actualDosage;
    // 延时时间
    public short delayTime;
    // 余额
    public short totalDosage;
    // 已用剂量
    public short usedDosage;
    // 用量异常警告
    public boolean dosageLowWarn = true;

    /*
    * 以下：湿巾机独有的功能偏好设置
    * */
    // 占空比
    public byte dutyRatio;
    // 出纸间隔
    public short outPaperInterval;
    // 夹纸时间
    public short keepRollTime;
    // 喷液时间
    public short sprayTime;
    // 喷液时机
    public int sprayingFrequency;
    // 开启干纸 和 湿纸
    public boolean enableDryPaper;
    public boolean enableWetPaper;

    // 出纸张数
    public byte outPaperSheets;
    // 感应距离
    public byte sensingDistanceLevel;


}
