/*
 * Pushes factory default settings to a connected device, one method per machine kind, by writing
 * values into the current machine config from DataMgr and sending them through
 * ProtocolController's static setters. Most methods follow the same sequence: sync the device
 * clock, send weekly work days and warning flags, then store and send a profile. When no profile
 * is given, one comes from Utils.getRandomProfile6. The method then rebuilds the daily time slots,
 * unpauses the device, and sends each slot and the machine-specific parameters.
 * defaulSetByMachineType maps an integer type code to one of these methods, and the no-argument
 * overloads pass a null profile. The singleton also holds a 30-entry list that
 * defaultSetSuperPassword turns into device super passwords.
 */
package com.zalvefen.faner.mgr;

import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.bean.BluetoothPaperMachineConfig;
import com.zalvefen.faner.bean.BluetoothWetPaperMachineConfig;
import com.zalvefen.faner.bean.OrcharMachineBean;
import com.zalvefen.faner.bean.SoapDispenserMachineConfig;
import com.zalvefen.faner.bean.TimeBean;
import com.zalvefen.faner.bean.TimeItem;
import com.zalvefen.faner.platform.ProtocolController;
import com.zalvefen.faner.utils.Utils;

import org.welnetia.framework.I18N;

/**
 * Apart from the super password list, the class keeps no state of its own. Every other method
 * reads and writes the config returned by DataMgr.getCurrentMachineConfig, so each call acts on
 * whichever machine config DataMgr holds at that moment.
 */
public class DefaultSettingMgr {
    /**
     * Holds the 30 source strings for super passwords. It stays null until setSuperPWDArray
     * accepts an array. The caller's Array object itself is kept, so later changes made through
     * the caller's reference show up here.
     */
    private Array<String>  superPWDArray = null;
    private static DefaultSettingMgr instance;
    /**
     * Private, so the one shared instance can only come from getInstance.
     */
    private DefaultSettingMgr(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * there is no locking around the null check.
     */
    public static DefaultSettingMgr getInstance(){
        if(instance == null){
            instance = new DefaultSettingMgr();
        }
        return instance;
    }

    /**
     * True only for a non-null list of exactly 30 entries. The size is checked again here because
     * the stored Array is the caller's object and may have changed since it was accepted.
     */
    public boolean isSuperPWDSet(){
        return  superPWDArray != null && superPWDArray.size == 30;
    }
    /**
     * Accepts only a non-null array of exactly 30 entries and returns true. Anything else, such as
     * a 29-entry array or null, returns false and leaves the previously stored list untouched.
     */
    public boolean setSuperPWDArray(Array<String>  array){
        if(array != null && array.size == 30){
            superPWDArray = array;
            return true;
        }
        return false;
    }

    /**
     * No-profile form: passes null, so a generated profile is used.
     */
    public void defaultSet_Aroma_home_demo(){
        defaultSet_Aroma_home_demo(null);
    }

    /**
     * 家用调香示例数据
     */
    public void defaultSet_Aroma_home_demo(String profile){
        // The clock goes out before anything else in this method, ahead of the profile and the
        // schedule writes.
        ProtocolController.set_device_clock();

        // A null profile is replaced with a generated one. The same substitution appears in every
        // method here that sends a profile.
        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        // The profile is stored in the config as bytes, using String.getBytes with the platform
        // default charset. The bytes sent come from the config's getProfile() value, re-encoded,
        // rather than from the argument directly.
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        // Demo warning data goes out as: first flag true with 12 as its numeric argument, then
        // false, then true. The routine variant sends false with 0 instead.
        ProtocolController.set_device_warn_data(true, 12, false, true);

        // The device is unpaused before the daily slots are written.
        ProtocolController.set_device_pause(false);
        //demo 不出油
        {
            // Slot 1 spans 0:00 to 0:00 with 60 as its value. Slot numbers passed to
            // set_Aroma_day_worktime start at 1.
            TimeBean from = new TimeBean(0,0);
            TimeBean to = new TimeBean(0,0);
            ProtocolController.set_Aroma_day_worktime(1, from, to, 60);
        }
        //工作时间设置示例
        {
            // Slots 2 to 5 all get the same 2:00 to 2:00 window with value 0, and the same two
            // TimeBean objects are passed to each call. Unlike the pro variants, nothing is
            // written to the config's timeArray, so the stored slots stay as they were.
            TimeBean from = new TimeBean(2,0);
            TimeBean to = new TimeBean(2,0);
            ProtocolController.set_Aroma_day_worktime(2, from, to,0);
            ProtocolController.set_Aroma_day_worktime(3, from, to,0);
            ProtocolController.set_Aroma_day_worktime(4, from, to,0);
            ProtocolController.set_Aroma_day_worktime(5, from, to,0);
        }

    }

    /**
     * No-profile form of the routine defaults.
     */
    public void defaultSet_Aroma_home_routine(){
        defaultSet_Aroma_home_routine(null);
    }

    /**
     * 家用调香常规数据
     */
    public void defaultSet_Aroma_home_routine(String profile) {
        // Starts like the demo: clock first, then the profile.
        ProtocolController.set_device_clock();

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        // Stored in the config before sending, so the device and the config carry the same
        // profile.
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        //周日不出油
        //周一至周六出油
        byte[] weeks = new byte[8];
        weeks[0] = 0;
        weeks[1] = 1;
        weeks[2] = 1;
        weeks[3] = 1;
        weeks[4] = 1;
        weeks[5] = 1;
        weeks[6] = 1;
        weeks[7] = 1;
        // The weekday array has eight entries here: index 0 is 0 and indexes 1 to 7 are 1. The
        // other methods send seven-entry arrays. This array is sent as-is and is not stored in the
        // config's weeks field.
        ProtocolController.set_device_week_worktime(weeks);

        // Warning data goes out with the first flag false and 0 as its numeric argument; only the
        // last flag is true.
        ProtocolController.set_device_warn_data(false, 0, false, true);

        // Unpause comes after the weekday and warning sends and before any slot is written.
        ProtocolController.set_device_pause(false);
        //demo 不出油
        {
            // Slot 1 matches the demo's: 0:00 to 0:00 with value 60.
            TimeBean from = new TimeBean(0,0);
            TimeBean to = new TimeBean(0,0);
            ProtocolController.set_Aroma_day_worktime(1, from, to, 60);
        }
        //工作时间设置示例

        {
            // Slot 2 and slots 3 to 5 are written from two blocks with identical values, so the
            // device ends up with the same four slots as in the demo.
            TimeBean from = new TimeBean(2,0);
            TimeBean to = new TimeBean(2,0);
            ProtocolController.set_Aroma_day_worktime(2, from, to,0);
        }

        {
            TimeBean from = new TimeBean(2,0);
            TimeBean to = new TimeBean(2,0);
            ProtocolController.set_Aroma_day_worktime(3, from, to,0);
            ProtocolController.set_Aroma_day_worktime(4, from, to,0);
            ProtocolController.set_Aroma_day_worktime(5, from, to,0);
        }

    }


    /**
     * Aircare home defaults. Unlike the aroma home methods, the five slots are first stored in the
     * config's timeArray and then sent from it, so the config and the device end up with the same
     * schedule. No weekday array is sent here.
     */
    public void defaultSet_Aircare_home(String profile){
        ProtocolController.set_device_clock();

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        // Clearing first keeps the list at exactly five entries. Without it, each call would
        // append five more, and the loop below would send all of them.
        DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();
        for(int i=0; i<5; i++) {
            TimeItem timeItem = new TimeItem();
            // Entry 0 becomes slot 1 (0:00 to 0:00, value 1). Entries 1 to 4 become slots 2 to 5
            // (2:00 to 2:00, value 0).
            if(i == 0){
                timeItem.fromTime = new TimeBean(0,0);
                timeItem.toTime = new TimeBean(0,0);
                timeItem.value = 1;
            }else {
                timeItem.fromTime = new TimeBean(2, 0);
                timeItem.toTime = new TimeBean(2, 0);
                timeItem.value = 0;
            }
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
        }

        // refillDays is set before the two sends below. set_Aircare_work_days receives it narrowed
        // to short, which 30 fits.
        DataMgr.getInstance().getCurrentMachineConfig().refillDays = 30;

        // The interval comes from the config's getWorkInterval rather than a literal, so it
        // reflects the config as it stands after the refillDays write above.
        ProtocolController.set_Aircare_Normal_interval((short)DataMgr.getInstance().getCurrentMachineConfig().getWorkInterval());//设置工作间隔
        ProtocolController.set_Aircare_work_days((short)DataMgr.getInstance().getCurrentMachineConfig().refillDays);

        // Warning data goes out as: first flag false with 0, then false, then true.
        ProtocolController.set_device_warn_data(false, 0, false, true);

        // Unpause is sent after the interval and day count and before the slots.
        ProtocolController.set_device_pause(false);

        // Sends every stored entry with a 1-based slot number, so entry 0 goes out as slot 1. The
        // int cast drops any fractional part of value.
        for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
            TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            ProtocolController.set_Aircare_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }


    }
    /**
     * No-profile form: passes null to the aircare home defaults.
     */
    public void defaultSet_Aircare_home(){
        defaultSet_Aircare_home(null);
    }

    /**
     * Aroma pro defaults, reached through type 3 in defaulSetByMachineType. The sequence is:
     * clock, all seven weekdays, warnings, profile, refill spec and hourly rate, five slots stored
     * in the config, work-time length from the config, unpause, then the slots.
     */
    public void defaultSet_Aroma_pro(String profile){
        ProtocolController.set_device_clock();
        {
            // All seven weekdays are enabled. The array is stored in the config, and that same
            // array is sent.
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }
        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = true;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = true;
        // Valid days go out scaled by 24, so 90 becomes 2160. The aircare, soap and paper methods
        // pass validDays unscaled, so there 90 goes out as 90.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(24*DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        // refillSpec 800 and ml_per_h 0.8 are written before getTotalWorkDays is called on this
        // same config further down.
        DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 800;
        DataMgr.getInstance().getCurrentMachineConfig().ml_per_h = 0.8f;
        DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();

        // Slot 1's value is 50 here, rather than the 1 used by the aircare, soap and paper
        // methods.
        for(int i=0; i<5; i++) {
            TimeItem timeItem = new TimeItem();
            if(i == 0){
                timeItem.fromTime = new TimeBean(0,0);
                timeItem.toTime = new TimeBean(0,0);
                timeItem.value = 50;
            }else {
                timeItem.fromTime = new TimeBean(2, 0);
                timeItem.toTime = new TimeBean(2, 0);
                timeItem.value = 0;
            }
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
        }

        // The length is whatever getTotalWorkDays returns for the config at this point, narrowed
        // to short. A result above 32767 would wrap to a negative number.
        ProtocolController.set_Aroma_worktime_length((short)DataMgr.getInstance().getCurrentMachineConfig().getTotalWorkDays());
        ProtocolController.set_device_pause(false);

        // Slots go out in list order with 1-based numbers, after the unpause.
        for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
            TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            ProtocolController.set_Aroma_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }

    }
    /**
     * Same sequence and values as defaultSet_Aroma_pro, except that the battery-low and refill-low
     * warnings are both off.
     */
    public void defaultSet_Aroma_pro_rombem_ble_machine(String profile){
        ProtocolController.set_device_clock();
        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }
        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = false;
        // Valid days again go out as 24 × 90 = 2160, here with both low warnings false.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(24*DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 800;
        DataMgr.getInstance().getCurrentMachineConfig().ml_per_h = 0.8f;
        DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();

        // Same five slots as the aroma pro defaults: slot 1 is 0:00 to 0:00 with value 50, and
        // slots 2 to 5 are 2:00 to 2:00 with 0.
        for(int i=0; i<5; i++) {
            TimeItem timeItem = new TimeItem();
            if(i == 0){
                timeItem.fromTime = new TimeBean(0,0);
                timeItem.toTime = new TimeBean(0,0);
                timeItem.value = 50;
            }else {
                timeItem.fromTime = new TimeBean(2, 0);
                timeItem.toTime = new TimeBean(2, 0);
                timeItem.value = 0;
            }
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
        }

        // Work-time length, unpause and slot sends match the aroma pro defaults.
        ProtocolController.set_Aroma_worktime_length((short)DataMgr.getInstance().getCurrentMachineConfig().getTotalWorkDays());
        ProtocolController.set_device_pause(false);

        for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
            TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            ProtocolController.set_Aroma_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }

    }
    /**
     * No-profile form: passes null to this variant.
     */
    public void defaultSet_Aroma_pro_rombem_ble_machine(){
        defaultSet_Aroma_pro_rombem_ble_machine(null);
    }

    /**
     * No-profile form: passes null to the aroma pro defaults.
     */
    public void defaultSet_Aroma_pro(){
        defaultSet_Aroma_pro(null);
    }

    /**
     * Aircare pro defaults. For an orchard machine, the generic schedule and refill values are
     * replaced by orchard ones before the day count, intervals and slots are sent. The later sends
     * therefore carry whichever set applies.
     */
    public void defaultSet_Aircare_pro(String profile){

        ProtocolController.set_device_clock();
        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }
        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = true;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = true;

        // Generic refill values: 30 days and a spec of 3000. The orchard branch below may
        // overwrite both.
        DataMgr.getInstance().getCurrentMachineConfig().refillDays = 30;
        DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 3000;

        // Here validDays goes out unscaled (90), unlike the 24 × 90 used by the aroma pro methods.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)DataMgr.getInstance().getCurrentMachineConfig().validDays, DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());



        // The five-slot default is built even for orchard machines, where it is then replaced
        // below.
        DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();

        for(int i=0; i<5; i++) {
            TimeItem timeItem = new TimeItem();
            if(i == 0){
                timeItem.fromTime = new TimeBean(0,0);
                timeItem.toTime = new TimeBean(0,0);
                timeItem.value = 1;
            }else {
                timeItem.fromTime = new TimeBean(2, 0);
                timeItem.toTime = new TimeBean(2, 0);
                timeItem.value = 0;
            }
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
        }

        // When DataMgr reports an orchard machine, the config is cast to OrcharMachineBean. A
        // config of another class would throw ClassCastException at that cast.
        if(DataMgr.getInstance().isDevice_Type_Orchard_machine()) {
            // The schedule is parsed from localized string 141 and expanded by Utils.getTimeItem
            // into a new list that replaces timeArray. The five items built above are dropped, and
            // the slot count sent below becomes that list's size.
            TimeItem timeItem = TimeItem.fromString(I18N.get(141));
            DataMgr.getInstance().getCurrentMachineConfig().timeArray = Utils.getTimeItem(timeItem);

            // Orchard values override the 3000 and 30 set above, so refill days go out as 197 and
            // refillSpec is 9500 when the intervals are read.
            DataMgr.getInstance().getCurrentMachineConfig().refillSpec = 9500;
            DataMgr.getInstance().getCurrentMachineConfig().refillDays = 197;
            ((OrcharMachineBean)DataMgr.getInstance().getCurrentMachineConfig()).fastModeOpen = true;
            // Orchard parameters are sent as literals. 9500 and 50 match the
            // fastModePreContinueTimes and temperature that the SBI_02 methods store. Fast mode is
            // on here and off there.
            ProtocolController.set_orchard_machine_work_temperature(true,9500,3,true,50, (short)1250, (short)50, (short)500);
        }

        // Sent after the possible orchard override: 30 for other machines, 197 for orchard ones.
        ProtocolController.set_Aircare_work_days((short)DataMgr.getInstance().getCurrentMachineConfig().refillDays);
        // Normal and peak intervals come from config getters, read after refillDays and refillSpec
        // have their final values.
        ProtocolController.set_Aircare_Normal_interval((short)DataMgr.getInstance().getCurrentMachineConfig().getNormalInterval());
        ProtocolController.set_Aircare_Peak_interval((short)DataMgr.getInstance().getCurrentMachineConfig().getPeakInterval());


        ProtocolController.set_device_pause(false);

        // Sends every entry of the current timeArray: five entries for non-orchard machines, and
        // the parsed list's length for orchard ones.
        for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
            TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
            ProtocolController.set_Aircare_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }

    }
    /**
     * Orchard SBI_02 defaults preceded by a broadcast data package. Apart from that first write,
     * it matches defaultSet_SBI_02 step for step. No profile is sent.
     */
    public void defaultSet_SBI_02_Broadcast(){

        // The eight byte arguments are fixed constants, passed through unchanged.
        ProtocolController.write_tcm_boardcast_data_package((byte)0x37, (byte) 0x15,
                (byte) 0x12, (byte) 0x0c, (byte) 0x29, (byte) 0x23,
                (byte) 0x26, (byte) 0x20);

        // The current config must be an OrcharMachineBean; otherwise the cast throws
        // ClassCastException before anything else is written.
        OrcharMachineBean orcharMachineBean = (OrcharMachineBean)DataMgr.getInstance().getCurrentMachineConfig();
        orcharMachineBean.refillSpec = 9500;
        // Fast-mode pre-continue times copies refillSpec, so 9500 becomes 9500.
        orcharMachineBean.fastModePreContinueTimes = (int) orcharMachineBean.refillSpec;
        orcharMachineBean.refillDays = 197;
        orcharMachineBean.fastModeOpen = false;
        orcharMachineBean.temperature = 50;
        orcharMachineBean.openTemperatureDetect = true;

        // continueFastDays is not assigned in this method, so the value already in the config is
        // sent. Temperature goes out as 50, with detection on and fast mode off.
        ProtocolController.set_orchard_machine_work_temperature(orcharMachineBean.fastModeOpen, orcharMachineBean.fastModePreContinueTimes, orcharMachineBean.continueFastDays, orcharMachineBean.openTemperatureDetect, orcharMachineBean.temperature, (short)1250, (short)50, (short)500);
        {
            // The weekday array is assigned through DataMgr's config but sent through
            // orcharMachineBean.weeks. Both references name the same object, so the new seven-day
            // array is what goes out.
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(orcharMachineBean.weeks);
        }
        orcharMachineBean.validDays = 90;
        orcharMachineBean.validDaysWarn = false;
        orcharMachineBean.batteryLowWarn = true;
        orcharMachineBean.refillLowWarn = true;
        orcharMachineBean.refillDays = 197;
        orcharMachineBean.refillSpec = 9500;
        // Validity warning: the flag is false with an unscaled 90, and refill-low and battery-low
        // are on.
        ProtocolController.set_device_warn_data(orcharMachineBean.validDaysWarn, (int)(orcharMachineBean.validDays), orcharMachineBean.refillLowWarn, orcharMachineBean.batteryLowWarn);

        // The clock is synced after the orchard and warning settings here, whereas most other
        // methods sync it first.
        ProtocolController.set_device_clock();

        // Remaining days start at the full refill period: 197, narrowed to short.
        orcharMachineBean.surplusDays = (short) orcharMachineBean.refillDays;

        // Day count and both intervals are sent after refillDays and refillSpec have settled at
        // 197 and 9500.
        ProtocolController.set_Aircare_work_days((short)orcharMachineBean.refillDays);
        ProtocolController.set_Aircare_Normal_interval((short)orcharMachineBean.getNormalInterval());
        ProtocolController.set_Aircare_Peak_interval((short)orcharMachineBean.getPeakInterval());

        // The schedule is parsed from localized string 193 and expanded into a new list that
        // replaces timeArray.
        orcharMachineBean.timeArray = Utils.getTimeItem(TimeItem.fromString(I18N.get(193)));

        // only the first two time items are sent
        for(int i=0; i<2;i++) {
            // libGDX Array.get throws IndexOutOfBoundsException for an index at or past size, so
            // the parsed list needs at least two entries. They become slots 1 and 2; any further
            // entries stay only in the config.
            TimeItem timeItem = orcharMachineBean.timeArray.get(i);
            ProtocolController.set_Aircare_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }

    }
    /**
     * Same orchard SBI_02 defaults as the broadcast variant, without the broadcast package and
     * with no profile. The clock is synced partway through rather than first.
     */
    public void defaultSet_SBI_02(){

        OrcharMachineBean orcharMachineBean = (OrcharMachineBean)DataMgr.getInstance().getCurrentMachineConfig();
        orcharMachineBean.refillSpec = 9500;
        orcharMachineBean.fastModePreContinueTimes = (int) orcharMachineBean.refillSpec;
        orcharMachineBean.refillDays = 197;
        orcharMachineBean.fastModeOpen = false;
        orcharMachineBean.temperature = 50;
        orcharMachineBean.openTemperatureDetect = true;

        // As in the broadcast variant, the existing continueFastDays is sent unchanged, together
        // with fast mode off, 9500, detection on and 50.
        ProtocolController.set_orchard_machine_work_temperature(orcharMachineBean.fastModeOpen, orcharMachineBean.fastModePreContinueTimes, orcharMachineBean.continueFastDays, orcharMachineBean.openTemperatureDetect, orcharMachineBean.temperature, (short)1250, (short)50, (short)500);
        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            // Seven weekdays are stored in the config and sent from that same array.
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }
        orcharMachineBean.validDays = 90;
        orcharMachineBean.validDaysWarn = false;
        orcharMachineBean.batteryLowWarn = true;
        orcharMachineBean.refillLowWarn = true;
        orcharMachineBean.refillDays = 197;
        orcharMachineBean.refillSpec = 9500;
        // Warning flags match the broadcast variant: validity off with 90, refill-low and
        // battery-low on.
        ProtocolController.set_device_warn_data(orcharMachineBean.validDaysWarn, (int)(orcharMachineBean.validDays), orcharMachineBean.refillLowWarn, orcharMachineBean.batteryLowWarn);

        ProtocolController.set_device_clock();

        orcharMachineBean.surplusDays = (short) orcharMachineBean.refillDays;

        // The day count goes out as 197, followed by the two intervals derived from the config.
        ProtocolController.set_Aircare_work_days((short)orcharMachineBean.refillDays);
        ProtocolController.set_Aircare_Normal_interval((short)orcharMachineBean.getNormalInterval());
        ProtocolController.set_Aircare_Peak_interval((short)orcharMachineBean.getPeakInterval());

        // Same replacement schedule as the broadcast variant, parsed from localized string 193.
        orcharMachineBean.timeArray = Utils.getTimeItem(TimeItem.fromString(I18N.get(193)));

        // only the first two time items are sent
        for(int i=0; i<2;i++) {
            // Only entries 0 and 1 are sent, as slots 1 and 2. A parsed list shorter than two
            // makes get throw.
            TimeItem timeItem = orcharMachineBean.timeArray.get(i);
            ProtocolController.set_Aircare_day_worktime(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
        }

    }
    /**
     * No-profile form: passes null to the aircare pro defaults.
     */
    public void defaultSet_Aircare_pro(){
        defaultSet_Aircare_pro(null);
    }

    public void defaultSet_Soap_disinfection(){
    }

    /**
     * Soap dispenser defaults for the 7900 kind. The sequence is: clock, seven weekdays, warnings
     * with the config's batteryWarnValue, profile, five slots through the soap work-time setter,
     * then dose settings. The config must be a SoapDispenserMachineConfig for the casts near the
     * end.
     */
    public void defaultSet_Soap_disinfection(String profile){
        ProtocolController.set_device_clock();
        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }

        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = true;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = true;

        // This warning form takes an extra byte from batteryWarnValue, which this method does not
        // set. The byte cast keeps only the low 8 bits, so 200 would go out as -56.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn, (byte)DataMgr.getInstance().getCurrentMachineConfig().batteryWarnValue);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        {
            // Same five-slot default as aircare pro: slot 1 is 0:00 to 0:00 with value 1, and the
            // rest are 2:00 to 2:00 with 0.
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
            }

            // Unpause comes after the list is rebuilt and before the slots are sent.
            ProtocolController.set_device_pause(false);

            for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
                TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                // Slots go out through the soap work-time setter, numbered from 1.
                ProtocolController.set_Soap_disinfection_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times = 3;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soapingAmount = 12;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap = 10000;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode = 1;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).usedSoapAmount = 0;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainCount = (((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap-((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).usedSoapAmount)/((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soapingAmount/((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times;

        // remainCount is computed just above as (totalSoap − usedSoapAmount) / soapingAmount /
        // soaping_times, here (10000 − 0) / 12 / 3, which is 277 when these fields are integers.
        // It is sent first, followed by amount, times, total and mode.
        ProtocolController.set_Soap_disinfection_remain_count(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainCount);
        ProtocolController.set_Soap_disinfection_Soaping_amount(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soapingAmount);
        ProtocolController.set_Soap_disinfection_soaping_time(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times);
        ProtocolController.set_Soap_disinfection_total_Soap(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap);
        ProtocolController.set_Soap_disinfection_work_mode(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode);

    }


    /**
     * Soap defaults chosen for type 5 when the device is not the 7900 kind. The setup matches
     * defaultSet_Soap_disinfection except for the dose values: one soaping and 8000 total.
     * soapingAmount is neither assigned nor sent, so the amount already in the config is used.
     */
    public void defaultSet_Soap_disinfection76007810(String profile){
        ProtocolController.set_device_clock();
        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }

        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = true;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = true;

        // Same warning form as the 7900 defaults, with the config's batteryWarnValue narrowed to a
        // byte.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn, (byte)DataMgr.getInstance().getCurrentMachineConfig().batteryWarnValue);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        {
            // Same five default slots, sent through the soap work-time setter after the unpause.
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
            }

            ProtocolController.set_device_pause(false);

            for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
                TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                ProtocolController.set_Soap_disinfection_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times = 1;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap = 8000;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode = 1;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).usedSoapAmount = 0;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainCount = (((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap-((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).usedSoapAmount)/((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soapingAmount/((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times;

        // remainCount here is (8000 − 0) / soapingAmount / 1, using the amount already in the
        // config; an amount of 12, for example, gives 666 with integer fields. No soaping amount
        // is sent in this method.
        ProtocolController.set_Soap_disinfection_remain_count(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainCount);
        ProtocolController.set_Soap_disinfection_soaping_time(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times);
        ProtocolController.set_Soap_disinfection_total_Soap(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap);
        ProtocolController.set_Soap_disinfection_work_mode(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode);

    }

    public void defaultSet_Pest_Control(){
    }

    /**
     * The body is identical to defaultSet_Soap_disinfection76007810 step for step, including the
     * soap dispenser casts. defaulSetByMachineType reaches it with type 10.
     */
    public void defaultSet_ful_machine(String profile){
        ProtocolController.set_device_clock();
        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }

        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = true;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = true;

        // Warning data includes the config's batteryWarnValue as a byte, as in the soap methods.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn, (byte)DataMgr.getInstance().getCurrentMachineConfig().batteryWarnValue);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        {
            // Five default slots rebuilt in the config and sent through the soap work-time setter.
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
            }

            ProtocolController.set_device_pause(false);

            for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
                TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                ProtocolController.set_Soap_disinfection_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times = 1;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap = 8000;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode = 1;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).usedSoapAmount = 0;
        ((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainCount = (((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap-((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).usedSoapAmount)/((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soapingAmount/((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times;

        ProtocolController.set_Soap_disinfection_remain_count(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainCount);
        ProtocolController.set_Soap_disinfection_soaping_time(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).soaping_times);
        ProtocolController.set_Soap_disinfection_total_Soap(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).totalSoap);
        ProtocolController.set_Soap_disinfection_work_mode(((SoapDispenserMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode);

    }

    public void defaultSet_Pest_Control(String profile){
    }

    /**
     * No-profile form: passes null to the dry paper defaults.
     */
    public void defaultSet_paper_machine(){
        defaultSet_paper_machine(null);
    }


    /**
     * Dry paper machine defaults. The sequence is: clock, seven weekdays, warnings with a zero
     * extra byte, profile, five slots through the paper work-time setter, then paper length and
     * mode settings. The config must be a BluetoothPaperMachineConfig for the casts in the last
     * block.
     */
    public void defaultSet_paper_machine(String profile){
        ProtocolController.set_device_clock();

        {
            DataMgr.getInstance().getCurrentMachineConfig().weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(DataMgr.getInstance().getCurrentMachineConfig().weeks);
        }

        DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
        DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
        DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = true;
        DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = true;

        // The extra byte is sent as 0 rather than the config's batteryWarnValue.
        ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn, (byte)0);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
        ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

        {
            DataMgr.getInstance().getCurrentMachineConfig().timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                DataMgr.getInstance().getCurrentMachineConfig().timeArray.add(timeItem);
            }

            // Unpause is sent after the list is rebuilt and before the paper work-time slots.
            ProtocolController.set_device_pause(false);

            for(int i=0; i<DataMgr.getInstance().getCurrentMachineConfig().timeArray.size;i++) {
                TimeItem timeItem = DataMgr.getInstance().getCurrentMachineConfig().timeArray.get(i);
                ProtocolController.set_paper_machine_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        {
            ((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).paperCutLength = 27;
            ((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).paperTotalLength = 16000;//单位厘米
            ((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainOutPaperCount = 592;
            ((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode = 2;
            ((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).alreadyUsePaperLength = 0;

            // The remaining count of 592 equals 16000 / 27 truncated (592.59), matching the cut
            // length and total length set just above. Length, total, count and mode are then sent
            // in that order.
            ProtocolController.set_cut_paper_length(((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).paperCutLength);
            ProtocolController.set_paper_total_length(((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).paperTotalLength);
            ProtocolController.set_paper_remain_count(((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).remainOutPaperCount);
            ProtocolController.set_paper_machine_work_mode(((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).work_mode);
            // The interval send depends on DataMgr's supportPaperMachineIntervalSetting flag. Both
            // values are taken from the config as they are, since this method does not assign
            // them.
            if(DataMgr.getInstance().supportPaperMachineIntervalSetting){
                ProtocolController.set_out_paper_interval(((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).openPaperTimeInterval,
                        ((BluetoothPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig()).paperSheetInterval);
            }
        }

    }


    /**
     * No-profile form: passes null to the hand paper defaults.
     */
    public void defaultSet_hand_paper_machine(){
        defaultSet_hand_paper_machine(null);
    }

    /**
     * Hand paper defaults cover only the clock, warnings with every flag false, the profile, and
     * unpause. No weekdays, time slots or paper lengths are sent.
     */
    public void defaultSet_hand_paper_machine(String profile){
        ProtocolController.set_device_clock();

        {

            DataMgr.getInstance().getCurrentMachineConfig().validDays = 90;
            DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn = false;
            DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn = false;
            DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn = false;

            // The extra byte is 0 and all three flags are off, with 90 sent unscaled.
            ProtocolController.set_device_warn_data(DataMgr.getInstance().getCurrentMachineConfig().validDaysWarn, (int)(DataMgr.getInstance().getCurrentMachineConfig().validDays), DataMgr.getInstance().getCurrentMachineConfig().refillLowWarn, DataMgr.getInstance().getCurrentMachineConfig().batteryLowWarn, (byte)0);

            if(profile == null){
                profile = Utils.getRandomProfile6();
            }
            DataMgr.getInstance().getCurrentMachineConfig().setProfile(profile.getBytes());
            ProtocolController.set_device_profile(DataMgr.getInstance().getCurrentMachineConfig().getProfile().getBytes());

            // Unpause is the last step; no slots are written after it.
            ProtocolController.set_device_pause(false);

        }

    }

    /**
     * Wet paper defaults. The config is cast once up front to BluetoothWetPaperMachineConfig, so a
     * config of another class throws ClassCastException before even the clock is sent.
     */
    public void defaultSet_wet_paper_machine(String profile){
        BluetoothWetPaperMachineConfig wetPaperMachineConfig = (BluetoothWetPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig();
        ProtocolController.set_device_clock();

        {
            wetPaperMachineConfig.weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(wetPaperMachineConfig.weeks);
        }

        wetPaperMachineConfig.validDays = 90;
        wetPaperMachineConfig.validDaysWarn = false;
        wetPaperMachineConfig.batteryLowWarn = true;
        wetPaperMachineConfig.refillLowWarn = true;
        wetPaperMachineConfig.dosageLowWarn = true;
        // This warning form adds the dosage-low flag after the zero byte; it is on here.
        ProtocolController.set_device_warn_data(wetPaperMachineConfig.validDaysWarn, (int)(wetPaperMachineConfig.validDays), wetPaperMachineConfig.refillLowWarn, wetPaperMachineConfig.batteryLowWarn, (byte)0, wetPaperMachineConfig.dosageLowWarn);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        wetPaperMachineConfig.setProfile(profile.getBytes());
        ProtocolController.set_device_profile(wetPaperMachineConfig.getProfile().getBytes());

        {
            // Five default slots, sent through the paper work-time setter as for the dry paper
            // machine.
            wetPaperMachineConfig.timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                wetPaperMachineConfig.timeArray.add(timeItem);
            }

            ProtocolController.set_device_pause(false);

            for(int i=0; i<wetPaperMachineConfig.timeArray.size;i++) {
                TimeItem timeItem = wetPaperMachineConfig.timeArray.get(i);
                ProtocolController.set_paper_machine_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        {
            // Cut length is 23, while total length and remaining count are the same 16000 and 592
            // as in the dry paper defaults; work mode is 2.
            wetPaperMachineConfig.paperCutLength = 23;
            wetPaperMachineConfig.paperTotalLength = 16000;//单位厘米
            wetPaperMachineConfig.remainOutPaperCount = 592;
            wetPaperMachineConfig.work_mode = 2;
            wetPaperMachineConfig.alreadyUsePaperLength = 0;

            ProtocolController.set_cut_paper_length(wetPaperMachineConfig.paperCutLength);
            ProtocolController.set_paper_total_length(wetPaperMachineConfig.paperTotalLength);
            ProtocolController.set_paper_remain_count(wetPaperMachineConfig.remainOutPaperCount);
            ProtocolController.set_paper_machine_work_mode(wetPaperMachineConfig.work_mode);
            // As in the dry paper defaults, the interval call depends on DataMgr's flag and sends
            // the config's existing interval values.
            if(DataMgr.getInstance().supportPaperMachineIntervalSetting){
                ProtocolController.set_out_paper_interval(wetPaperMachineConfig.openPaperTimeInterval,
                        wetPaperMachineConfig.paperSheetInterval);
            }
        }
        {

            // The wet paper spray settings are all assigned first, then each is sent by its own
            // setter in the order assigned. The dry and wet enable flags go out together in one
            // call.
            wetPaperMachineConfig.targetDosage = 30;
            wetPaperMachineConfig.delayTime = 75;
            wetPaperMachineConfig.totalDosage = 20000;
            wetPaperMachineConfig.lockDosage = false;
            wetPaperMachineConfig.dutyRatio = 30;
            wetPaperMachineConfig.outPaperInterval = 50;
            wetPaperMachineConfig.keepRollTime = 0x00;
            wetPaperMachineConfig.sprayTime = 1250;
            wetPaperMachineConfig.sprayingFrequency = 200;
            wetPaperMachineConfig.enableDryPaper = true;
            wetPaperMachineConfig.enableWetPaper = true;
            wetPaperMachineConfig.outPaperSheets = 1;

            ProtocolController.set_wet_paper_target_dosage(wetPaperMachineConfig.targetDosage);
            ProtocolController.set_wet_paper_spray_delay_time(wetPaperMachineConfig.delayTime);
            ProtocolController.set_wet_paper_total_dosage(wetPaperMachineConfig.totalDosage);
            ProtocolController.set_wet_paper_dosage_lock(wetPaperMachineConfig.lockDosage);
            ProtocolController.set_wet_paper_valid_duty_ratio(wetPaperMachineConfig.dutyRatio);
            ProtocolController.set_wet_paper_out_interval(wetPaperMachineConfig.outPaperInterval);
            ProtocolController.set_wet_paper_keep_roll_time(wetPaperMachineConfig.keepRollTime);
            ProtocolController.set_wet_paper_spray_time(wetPaperMachineConfig.sprayTime);
            ProtocolController.set_wet_paper_spray_frequency(wetPaperMachineConfig.sprayingFrequency);
            ProtocolController.set_wet_paper_enable_dry_func(wetPaperMachineConfig.enableDryPaper, wetPaperMachineConfig.enableWetPaper);
            ProtocolController.set_wet_paper_out_paper_sheets(wetPaperMachineConfig.outPaperSheets);
        }


    }

    /**
     * Same sequence as defaultSet_wet_paper_machine, differing only in values: dosage-low warning
     * off, work mode 1, target dosage 39, delay 10, duty ratio 98, out-paper interval 10 and five
     * sheets.
     */
    public void defaultSet_wet_paper_machine1(String profile){
        BluetoothWetPaperMachineConfig wetPaperMachineConfig = (BluetoothWetPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig();
        ProtocolController.set_device_clock();

        {
            wetPaperMachineConfig.weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(wetPaperMachineConfig.weeks);
        }

        wetPaperMachineConfig.validDays = 90;
        wetPaperMachineConfig.validDaysWarn = false;
        wetPaperMachineConfig.batteryLowWarn = true;
        wetPaperMachineConfig.refillLowWarn = true;
        wetPaperMachineConfig.dosageLowWarn = false;
        // Dosage-low is off here, while refill-low and battery-low stay on.
        ProtocolController.set_device_warn_data(wetPaperMachineConfig.validDaysWarn, (int)(wetPaperMachineConfig.validDays), wetPaperMachineConfig.refillLowWarn, wetPaperMachineConfig.batteryLowWarn, (byte)0, wetPaperMachineConfig.dosageLowWarn);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        wetPaperMachineConfig.setProfile(profile.getBytes());
        ProtocolController.set_device_profile(wetPaperMachineConfig.getProfile().getBytes());

        {
            // The same five default slots as the other wet paper method.
            wetPaperMachineConfig.timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                wetPaperMachineConfig.timeArray.add(timeItem);
            }

            ProtocolController.set_device_pause(false);

            for(int i=0; i<wetPaperMachineConfig.timeArray.size;i++) {
                TimeItem timeItem = wetPaperMachineConfig.timeArray.get(i);
                ProtocolController.set_paper_machine_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        {
            wetPaperMachineConfig.paperCutLength = 23;
            wetPaperMachineConfig.paperTotalLength = 16000;//单位厘米
            wetPaperMachineConfig.remainOutPaperCount = 592;
            // Work mode is 1 here, where defaultSet_wet_paper_machine uses 2; the other paper
            // values are the same.
            wetPaperMachineConfig.work_mode = 1;
            wetPaperMachineConfig.alreadyUsePaperLength = 0;

            ProtocolController.set_cut_paper_length(wetPaperMachineConfig.paperCutLength);
            ProtocolController.set_paper_total_length(wetPaperMachineConfig.paperTotalLength);
            ProtocolController.set_paper_remain_count(wetPaperMachineConfig.remainOutPaperCount);
            ProtocolController.set_paper_machine_work_mode(wetPaperMachineConfig.work_mode);
            if(DataMgr.getInstance().supportPaperMachineIntervalSetting){
                ProtocolController.set_out_paper_interval(wetPaperMachineConfig.openPaperTimeInterval,
                        wetPaperMachineConfig.paperSheetInterval);
            }
        }
        {

            // Spray settings use the values listed for this variant and are sent in the same order
            // as in defaultSet_wet_paper_machine.
            wetPaperMachineConfig.targetDosage = 39;
            wetPaperMachineConfig.delayTime = 10;
            wetPaperMachineConfig.totalDosage = 20000;
            wetPaperMachineConfig.lockDosage = false;
            wetPaperMachineConfig.dutyRatio = 98;
            wetPaperMachineConfig.outPaperInterval = 10;
            wetPaperMachineConfig.keepRollTime = 0x00;
            wetPaperMachineConfig.sprayTime = 1250;
            wetPaperMachineConfig.sprayingFrequency = 200;
            wetPaperMachineConfig.enableDryPaper = true;
            wetPaperMachineConfig.enableWetPaper = true;
            wetPaperMachineConfig.outPaperSheets = 5;

            ProtocolController.set_wet_paper_target_dosage(wetPaperMachineConfig.targetDosage);
            ProtocolController.set_wet_paper_spray_delay_time(wetPaperMachineConfig.delayTime);
            ProtocolController.set_wet_paper_total_dosage(wetPaperMachineConfig.totalDosage);
            ProtocolController.set_wet_paper_dosage_lock(wetPaperMachineConfig.lockDosage);
            ProtocolController.set_wet_paper_valid_duty_ratio(wetPaperMachineConfig.dutyRatio);
            ProtocolController.set_wet_paper_out_interval(wetPaperMachineConfig.outPaperInterval);
            ProtocolController.set_wet_paper_keep_roll_time(wetPaperMachineConfig.keepRollTime);
            ProtocolController.set_wet_paper_spray_time(wetPaperMachineConfig.sprayTime);
            ProtocolController.set_wet_paper_spray_frequency(wetPaperMachineConfig.sprayingFrequency);
            ProtocolController.set_wet_paper_enable_dry_func(wetPaperMachineConfig.enableDryPaper, wetPaperMachineConfig.enableWetPaper);
            ProtocolController.set_wet_paper_out_paper_sheets(wetPaperMachineConfig.outPaperSheets);
        }


    }

    /**
     * Wet paper defaults for med002. The opening matches the other wet paper methods. The spray
     * settings are then sent five times with rising dosage and duty ratio, and once more with a
     * fixed set. The sleeps block the calling thread for at least 1.2 seconds.
     */
    public void defaultSet_wet_paper_machine_med002(String profile){
        BluetoothWetPaperMachineConfig wetPaperMachineConfig = (BluetoothWetPaperMachineConfig)DataMgr.getInstance().getCurrentMachineConfig();
        ProtocolController.set_device_clock();

        {
            wetPaperMachineConfig.weeks = new byte[]{1, 1, 1, 1, 1, 1, 1};
            ProtocolController.set_device_week_worktime(wetPaperMachineConfig.weeks);
        }

        wetPaperMachineConfig.validDays = 90;
        wetPaperMachineConfig.validDaysWarn = false;
        wetPaperMachineConfig.batteryLowWarn = true;
        wetPaperMachineConfig.refillLowWarn = true;
        wetPaperMachineConfig.dosageLowWarn = false;
        ProtocolController.set_device_warn_data(wetPaperMachineConfig.validDaysWarn, (int)(wetPaperMachineConfig.validDays), wetPaperMachineConfig.refillLowWarn, wetPaperMachineConfig.batteryLowWarn, (byte)0, wetPaperMachineConfig.dosageLowWarn);

        if(profile == null){
            profile = Utils.getRandomProfile6();
        }
        wetPaperMachineConfig.setProfile(profile.getBytes());
        ProtocolController.set_device_profile(wetPaperMachineConfig.getProfile().getBytes());

        {
            // Five default slots rebuilt and sent through the paper work-time setter.
            wetPaperMachineConfig.timeArray.clear();
            for(int i=0; i<5; i++) {
                TimeItem timeItem = new TimeItem();
                if(i == 0){
                    timeItem.fromTime = new TimeBean(0,0);
                    timeItem.toTime = new TimeBean(0,0);
                    timeItem.value = 1;
                }else {
                    timeItem.fromTime = new TimeBean(2, 0);
                    timeItem.toTime = new TimeBean(2, 0);
                    timeItem.value = 0;
                }
                wetPaperMachineConfig.timeArray.add(timeItem);
            }

            ProtocolController.set_device_pause(false);

            for(int i=0; i<wetPaperMachineConfig.timeArray.size;i++) {
                TimeItem timeItem = wetPaperMachineConfig.timeArray.get(i);
                ProtocolController.set_paper_machine_work_time(i + 1, timeItem.fromTime, timeItem.toTime, (int) timeItem.value);
            }
        }

        {
            // Paper values match defaultSet_wet_paper_machine1: cut length 23, total 16000, count
            // 592, mode 1.
            wetPaperMachineConfig.paperCutLength = 23;
            wetPaperMachineConfig.paperTotalLength = 16000;//单位厘米
            wetPaperMachineConfig.remainOutPaperCount = 592;
            wetPaperMachineConfig.work_mode = 1;
            wetPaperMachineConfig.alreadyUsePaperLength = 0;

            ProtocolController.set_cut_paper_length(wetPaperMachineConfig.paperCutLength);
            ProtocolController.set_paper_total_length(wetPaperMachineConfig.paperTotalLength);
            ProtocolController.set_paper_remain_count(wetPaperMachineConfig.remainOutPaperCount);
            ProtocolController.set_paper_machine_work_mode(wetPaperMachineConfig.work_mode);
            if(DataMgr.getInstance().supportPaperMachineIntervalSetting){
                ProtocolController.set_out_paper_interval(wetPaperMachineConfig.openPaperTimeInterval,
                        wetPaperMachineConfig.paperSheetInterval);
            }
        }
        {

            // The three arrays are read at the same index i. Pass 0 sends dosage 60, spray time
            // 1760 and duty 89; pass 3 sends 75, 1800 and 97.
            int[] dosageArray = new int[]{60, 65, 70, 75, 80};
            int[] sprayTimeArray = new int[]{1760,1760,1760,1800,1760};
            int[] dutyRatioArray = new int[]{89,92,95,97,98};
            for(int i=0; i<5; i++) {
                // The byte casts keep 60 to 80 and 89 to 98 unchanged, since they fit; sprayTime
                // narrows to short.
                wetPaperMachineConfig.targetDosage = (byte) dosageArray[i];
                wetPaperMachineConfig.delayTime = 60;
                wetPaperMachineConfig.totalDosage = 20000;
                wetPaperMachineConfig.lockDosage = false;
                wetPaperMachineConfig.dutyRatio = (byte) dutyRatioArray[i];
                wetPaperMachineConfig.outPaperInterval = 50;
                wetPaperMachineConfig.keepRollTime = 0x00;
                wetPaperMachineConfig.sprayTime = (short) sprayTimeArray[i];
                wetPaperMachineConfig.sprayingFrequency = 10000;
                wetPaperMachineConfig.enableDryPaper = true;
                wetPaperMachineConfig.enableWetPaper = true;
                wetPaperMachineConfig.outPaperSheets = 2;

                // Sensing distance level is set and sent only by this wet paper method.
                wetPaperMachineConfig.sensingDistanceLevel = 3;
                ProtocolController.set_wet_paper_target_dosage(wetPaperMachineConfig.targetDosage);
                ProtocolController.set_wet_paper_spray_delay_time(wetPaperMachineConfig.delayTime);
                ProtocolController.set_wet_paper_total_dosage(wetPaperMachineConfig.totalDosage);
                ProtocolController.set_wet_paper_dosage_lock(wetPaperMachineConfig.lockDosage);
                ProtocolController.set_wet_paper_valid_duty_ratio(wetPaperMachineConfig.dutyRatio);
                ProtocolController.set_wet_paper_out_interval(wetPaperMachineConfig.outPaperInterval);
                ProtocolController.set_wet_paper_keep_roll_time(wetPaperMachineConfig.keepRollTime);
                ProtocolController.set_wet_paper_spray_time(wetPaperMachineConfig.sprayTime);
                ProtocolController.set_wet_paper_spray_frequency(wetPaperMachineConfig.sprayingFrequency);
                ProtocolController.set_wet_paper_enable_dry_func(wetPaperMachineConfig.enableDryPaper, wetPaperMachineConfig.enableWetPaper);
                ProtocolController.set_wet_paper_out_paper_sheets(wetPaperMachineConfig.outPaperSheets);
                ProtocolController.set_wet_paper_sensing_distance_level(wetPaperMachineConfig.sensingDistanceLevel);
                // A 200 ms pause follows each full set, five in all. If the thread is interrupted,
                // the catch restores the interrupt flag. The next Thread.sleep then throws at
                // once, so the remaining pauses are skipped while the sends still run.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // An extra 200 ms before the final set brings the total sleep to at least 1200 ms when
            // not interrupted.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The final values equal the third entry of the arrays (dosage 70, spray time 1760,
            // duty 95). After the method, the config holds those values, and they were the last
            // ones sent.
            wetPaperMachineConfig.targetDosage = 70;
            wetPaperMachineConfig.delayTime = 60;
            wetPaperMachineConfig.totalDosage = 20000;
            wetPaperMachineConfig.lockDosage = false;
            wetPaperMachineConfig.dutyRatio = 95;
            wetPaperMachineConfig.outPaperInterval = 50;
            wetPaperMachineConfig.keepRollTime = 0x00;
            wetPaperMachineConfig.sprayTime = 1760;
            wetPaperMachineConfig.sprayingFrequency = 10000;
            wetPaperMachineConfig.enableDryPaper = true;
            wetPaperMachineConfig.enableWetPaper = true;
            wetPaperMachineConfig.outPaperSheets = 2;

            wetPaperMachineConfig.sensingDistanceLevel = 3;
            ProtocolController.set_wet_paper_target_dosage(wetPaperMachineConfig.targetDosage);
            ProtocolController.set_wet_paper_spray_delay_time(wetPaperMachineConfig.delayTime);
            ProtocolController.set_wet_paper_total_dosage(wetPaperMachineConfig.totalDosage);
            ProtocolController.set_wet_paper_dosage_lock(wetPaperMachineConfig.lockDosage);
            ProtocolController.set_wet_paper_valid_duty_ratio(wetPaperMachineConfig.dutyRatio);
            ProtocolController.set_wet_paper_out_interval(wetPaperMachineConfig.outPaperInterval);
            ProtocolController.set_wet_paper_keep_roll_time(wetPaperMachineConfig.keepRollTime);
            ProtocolController.set_wet_paper_spray_time(wetPaperMachineConfig.sprayTime);
            ProtocolController.set_wet_paper_spray_frequency(wetPaperMachineConfig.sprayingFrequency);
            ProtocolController.set_wet_paper_enable_dry_func(wetPaperMachineConfig.enableDryPaper, wetPaperMachineConfig.enableWetPaper);
            ProtocolController.set_wet_paper_out_paper_sheets(wetPaperMachineConfig.outPaperSheets);
            ProtocolController.set_wet_paper_sensing_distance_level(wetPaperMachineConfig.sensingDistanceLevel);
        }
    }


    /**
     * No-profile form: passes null through the dispatcher.
     */
    public void defaulSetByMachineType(int type){
        defaulSetByMachineType(type, null);
    }

    /**
     * Sends one super password per stored string, numbered from 1 in list order. Each password
     * comes from Utils.generateSuperPasswordFromString and is sent as bytes. Call isSuperPWDSet
     * first: with no list stored, reading its size throws NullPointerException.
     */
    public void defaultSetSuperPassword(){
        for(int i=0; i<superPWDArray.size; i++) {
            String deviceId = Utils.generateSuperPasswordFromString(superPWDArray.get(i));
            ProtocolController.set_device_super_password(i + 1, deviceId.getBytes());
        }
    }

    /**
     * Maps a machine type code to its defaults method: 1 aroma home demo, 2 aircare home, 3 aroma
     * pro, 4 aircare pro, 5 soap (split by subtype), 6 pest control, 7 fan, 9 paper, 10 ful
     * machine, 11 wet paper. Any other code, such as 8, does nothing. The profile, possibly null,
     * is passed through.
     */
    public void defaulSetByMachineType(int type, String profile){
        if(type == 1){
            defaultSet_Aroma_home_demo(profile);
        }else if(type == 3){
            defaultSet_Aroma_pro(profile);
        }else if(type == 2){
            defaultSet_Aircare_home(profile);
        }else if(type == 4){
            defaultSet_Aircare_pro(profile);
        }else if(type == 6){
            defaultSet_Pest_Control(profile);
        }else if(type == 5){
            // Type 5 splits on DataMgr's 7900 check. The 7900 kind gets three soapings of 12 with
            // 10000 total; others get the variant with one soaping and 8000 total.
            if(DataMgr.getInstance().isdevice_type_Soap_disinfection_7900()){
                defaultSet_Soap_disinfection(profile);
            }else {
                defaultSet_Soap_disinfection76007810(profile);
            }
        }else if(type == 7){
            defaultSet_Fan(profile);
        }else if(type == 9){
            defaultSet_paper_machine(profile);
        }else if(type == 11){
            defaultSet_wet_paper_machine(profile);
        }else if(type == 10){
            defaultSet_ful_machine(profile);
        }
    }

    public void defaultSet_Fan() {
    }
    public void defaultSet_Fan(String profile) {
    }
}
