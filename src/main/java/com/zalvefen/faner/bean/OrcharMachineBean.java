/*
 * Holds the configuration of machine type 0x04 on top of the shared MachineConfig fields: heating
 * level, fast-mode switching, temperature detection and mandrel press timings. copy builds an
 * independent instance by copying each inherited and local field, cloning the profile bytes and
 * each schedule entry. The two static factories build starting configurations that differ only in
 * temperature detection and in the localized schedule string they parse.
 */
package com.zalvefen.faner.bean;

import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.I18N;

public class OrcharMachineBean extends MachineConfig{
    public int temperature = 50;//上下杯热度
    public boolean fastModeOpen;//是否开 快慢档功能
    public int continueFastDays;//连续运转几天后,变成运转快档
    /**
     * Run count used before fast mode; both factories set it to 9500, the same number they put in
     * refillSpec.
     */
    public int fastModePreContinueTimes = 9500;//快档前的run次数


    public boolean openTemperatureDetect;//是否开启温度检测


    /**
     * The three mandrel times are in milliseconds. They are copied but not set by either factory,
     * so new configs keep 1250, 50 and 500.
     */
    public int mandrelPressTime = 1250;// 压下多少ms
    public int mandrelPressStopTime = 50;// 压下停留多少ms
    public int mandrelReturnTime = 500;//回到原点多少ms


    @Override
    public OrcharMachineBean copy() {
        OrcharMachineBean res = new OrcharMachineBean();
        res.machineType = machineType;
        res.profileName = new byte[profileName.length];
        for (int i = 0; i < profileName.length; i++) {
            res.profileName[i] = profileName[i];
        }
        for (int i = 0; i < timeArray.size; i++) {
            TimeItem tiTimeItem = timeArray.get(i);
            res.timeArray.add(tiTimeItem.copy());
        }
        res.surplusDays = surplusDays;
        res.refillDays = refillDays;
        res.batteryPercent = batteryPercent;
        res.batteryLowWarn = batteryLowWarn;
        res.batteryWarnValue = batteryWarnValue;
        res.normal = normal;
        res.peak = peak;
        res.validDays = validDays;
        res.intervalMin = intervalMin;
        res.validDaysWarn = validDaysWarn;
        res.refillLowWarn = refillLowWarn;
        for (int i = 0; i < weeks.length; i++) {
            res.weeks[i] = weeks[i];
        }
        res.refillSpec = refillSpec;
        res.ml_per_h = ml_per_h;
        res.work = work;
        res.temperature = temperature;
        res.fastModeOpen = fastModeOpen;
        res.continueFastDays =continueFastDays ;
        res.openTemperatureDetect = openTemperatureDetect;
        res.fastModePreContinueTimes = fastModePreContinueTimes;
        res.mandrelPressStopTime = mandrelPressStopTime;
        res.mandrelPressTime = mandrelPressTime;
        res.mandrelReturnTime = mandrelReturnTime;
        res.isDemo = isDemo;

        return res;
    }

    public static OrcharMachineBean getDefaultConfig(){

        OrcharMachineBean orcharMachineBean = new OrcharMachineBean();
        // Fields not set here keep their declared or inherited defaults, such as temperature
        // detection off and the mandrel timings.
        orcharMachineBean.refillSpec = 9500f;
        orcharMachineBean.temperature = 50;
        orcharMachineBean.continueFastDays = 3;
        orcharMachineBean.fastModeOpen =false;
        orcharMachineBean.fastModePreContinueTimes = 9500;
        orcharMachineBean.validDaysWarn = false;
        orcharMachineBean.batteryLowWarn = true;
        orcharMachineBean.refillLowWarn = true;

        orcharMachineBean.refillDays = 197;
        orcharMachineBean.surplusDays = 197;
        // The schedule comes from parsing a localized HH:MM-HH:MM string, and TimeItem.fromString
        // yields null if that text is malformed.
        orcharMachineBean.timeArray = Utils.getTimeItem(TimeItem
                .fromString(I18N.get(141)));
        orcharMachineBean.machineType = 0x04;

        return orcharMachineBean;

    }

    public static OrcharMachineBean getSBI02Config() {

        OrcharMachineBean orcharMachineBean = new OrcharMachineBean();
        orcharMachineBean.refillSpec = 9500f;
        orcharMachineBean.temperature = 50;
        orcharMachineBean.continueFastDays = 3;
        // Differs from getDefaultConfig only by turning on temperature detection and by reading
        // schedule text 193 instead of 141.
        orcharMachineBean.openTemperatureDetect = true;
        orcharMachineBean.fastModeOpen = false;
        orcharMachineBean.fastModePreContinueTimes = 9500;
        orcharMachineBean.validDaysWarn = false;
        orcharMachineBean.batteryLowWarn = true;
        orcharMachineBean.refillLowWarn = true;

        orcharMachineBean.refillDays = 197;
        orcharMachineBean.surplusDays = 197;
        orcharMachineBean.timeArray = Utils.getTimeItem(TimeItem
                .fromString(I18N.get(193)));
        orcharMachineBean.machineType = 0x04;

        return orcharMachineBean;

    }
}
