/*
 * Base settings model for the dispensing machines: a list of TimeItem slots, seven weekday flags,
 * refill, battery and validity values, warning switches, a work and demo state, and a profile name
 * kept as bytes. Static factories build a preset per machine type, and
 * getDefaultConfigByMachineType picks one from a type (optionally with a subtype), falling back to
 * the aroma-home demo preset. getWorkInterval, getTotalWorkDays and getNormalInterval derive
 * figures from the slots, the active weekdays, refillDays and refillSpec, each only for certain
 * machineType values and 0 for the rest. The nested MachinePwdType holds a device's serial code
 * and password bytes and decides whether a password is needed or parameters may be changed.
 */
package com.zalvefen.faner.bean;

import com.badlogic.gdx.utils.Array;
import com.zalvefen.faner.utils.Constants;
import com.zalvefen.faner.utils.Utils;

import java.nio.charset.Charset;

import org.welnetia.framework.Logger;

public class MachineConfig {
    /**
     * 在非MachineType.AROMA_HOME的情况下总是为0
     */
    public int normal;
    /**
     * 在非MachineType.AROMA_HOME的情况下总是为0
     */
    public int peak;
    /**
     * 在非(MachineType.AROMA_HOME和MachineType.SOAP_DISPENSER)的情况下总是为0
     */
    public float refillSpec;
    /**
     * 在非(MachineType.AROMA_HOME，MachineType.AROMA_PROFESSIONAL，MachineType.SOAP_DISPENSER，MachineType.AIRCARE_PROFESSIONAL和MachineType.PEST_CONTROL_DISPENSER)的情况下总是为0
     */
    public float ml_per_h;

    /**
     * Set by the factories and read by the interval and work-day methods to choose a formula.
     */
    public int machineType;
    /**
     * setProfile only accepts arrays of Constants.max_profile_length bytes, and getProfile swaps
     * an array of all spaces for the formatted empty name.
     */
    protected byte[] profileName = null;
    /**
     * 默认时间发送顺序，芳疗的时间段永远一直发送，其他只发送一段，但是兼容类型和协议都是[7]
     */
    public Array<TimeItem> timeArray = new Array<TimeItem>(5);

    /**
     * refillDays multiplies into every interval formula below, so doubling it doubles the result
     * before any cap or floor applies.
     */
    public int surplusDays = 30,
            refillDays = 30;
    public float batteryPercent = 100,
            batteryWarnValue = 20,
            validDays = 999, intervalMin = 15;

    public boolean validDaysWarn,//芳疗不支持，永远false
            refillLowWarn, batteryLowWarn;

    /**
     * One flag per weekday; getWorkDaysPerWeek counts only entries equal to 1, so any other value
     * marks the day off.
     */
    public byte[] weeks = new byte[7];
    /**
     * 是否正在工作
     */
    public boolean work = true;
    /**
     * 是否是样机
     */
    public boolean isDemo;

    /**
     * Starts with all seven weekdays set to 1, low-refill and battery warnings on, the validity
     * warning off and ml_per_h 0.8.
     */
    public MachineConfig() {
        validDaysWarn = false;
        refillLowWarn = true;
        batteryLowWarn = true;
        for (int i = 0; i < weeks.length; i++) weeks[i] = 1;

        ml_per_h = 0.8f;

        profileName = Utils.getStringWithProfileLengthString("").getBytes();
    }

    /**
     * Always returns a plain MachineConfig, so subclasses override it to keep their own type and
     * fields; profileName, the slot list and weeks go into new containers, and each slot is added
     * through TimeItem.copy() rather than by reference.
     */
    public MachineConfig copy() {
        MachineConfig config = new MachineConfig();
        config.machineType = machineType;
        config.normal = normal;
        config.peak = peak;
        config.batteryWarnValue = batteryWarnValue;
        config.profileName = new byte[profileName.length];
        for (int i = 0; i < profileName.length; i++) {
            config.profileName[i] = profileName[i];
        }
        for (int i = 0; i < timeArray.size; i++) {
            config.timeArray.add(timeArray.get(i).copy());
        }

        config.surplusDays = surplusDays;
        config.refillDays = refillDays;
        config.batteryPercent = batteryPercent;
        config.batteryLowWarn = batteryLowWarn;
        config.validDays = validDays;
        config.intervalMin = intervalMin;

        config.validDaysWarn = validDaysWarn;
        config.refillLowWarn = refillLowWarn;

        for (int i = 0; i < weeks.length; i++) {
            config.weeks[i] = weeks[i];
        }

        config.refillSpec = refillSpec;
        config.ml_per_h = ml_per_h;

        config.work = work;
        config.isDemo = isDemo;
        return config;
    }

    /**
     * Per-device login state: serial code, the password bytes read from the device, the password
     * the user typed, a super password with its index, and the machine's type, protocol type,
     * subtype and professional flag.
     */
    public static class MachinePwdType {

        public MachinePwdType() {
        }

        /**
         * Stores the arrays as given, skipping the null and length checks that setSequenceCode,
         * setDevicePWD and setInputPWD apply.
         */
        public MachinePwdType(byte[] sequenceCode, byte[] devicePWD, byte[] inputPWD, int machineType, int protocolMachineType, int machineSubType, boolean isPro) {
            this.sequenceCode = sequenceCode;
            this.devicePWD = devicePWD;
            this.inputPWD = inputPWD;
            this.machineType = machineType;
            this.protocolMachineType = protocolMachineType;
            this.machineSubType = machineSubType;
            this.isPro = isPro;
        }

        /**
         * 是否是专业版
         */
        private boolean isPro;

        public boolean isPro() {
            return isPro;
        }

        public void setPro(boolean pro) {
            isPro = pro;
        }

        /**
         * 机器大类型
         */
        private int machineType;

        public int getMachineType() {
            return machineType;
        }

        public void setMachineType(int machineType) {
            this.machineType = machineType;
        }

        /**
         * 机器协议里类型
         */
        private int protocolMachineType;

        public int getProtocolMachineType() {
            return protocolMachineType;
        }

        public void setProtocolMachineType(int protocolMachineType) {
            this.protocolMachineType = protocolMachineType;
        }

        /***
         * 机器的型号
         */
        private int machineSubType;

        public int getMachineSubType() {
            return machineSubType;
        }

        public void setMachineSubType(int machineSubType) {
            this.machineSubType = machineSubType;
        }

        private byte[] sequenceCode;

        public void setSequenceCode(byte[] sequenceCode) {
            // A null array, or one whose length differs from Constants.sequence_code_length, is
            // ignored and the previous code stays.
            if (sequenceCode == null || sequenceCode.length != Constants.sequence_code_length) return;
            this.sequenceCode = sequenceCode;
        }

        public String getSequenceCode() {
            // With no code stored this returns the formatted empty sequence string; otherwise it
            // decodes the bytes as UTF-8.
            if (sequenceCode == null || sequenceCode.length == 0) return Utils.getStringWithSequenceLengthString("");
            return new String(sequenceCode, Charset.forName("utf-8"));
        }

        public byte[] getSequence() {
            return sequenceCode;
        }

        /**
         * Inserts a dash after the fifth and after the tenth character, since the insert at index
         * 11 counts the first dash: ABCDEFGHIJKLMNO becomes ABCDE-FGHIJ-KLMNO. The code must be
         * set and at least 10 characters long, or the decode or the insert throws.
         */
        public String getShowSequenceCode() {
            String string = new String(sequenceCode, Charset.forName("utf-8"));
            StringBuffer buffer = new StringBuffer(string);
            buffer.insert(5, '-');
            buffer.insert(11, '-');
            return buffer.toString();
        }

        /**
         * 发送到机器的原始密码
         */
        private byte[] devicePWD;
        /**
         * 用户输入的密码
         */
        private byte[] inputPWD;

        /**
         * 用户输入的超级密码
         */
        private String superPassword;

        public void setDevicePWD(byte[] devicePWD) {
            // Only exactly four bytes are accepted; anything else leaves the stored password
            // unchanged, and setInputPWD keeps the same rule.
            if (devicePWD == null || devicePWD.length != 4) return;
            this.devicePWD = devicePWD;
        }

        public void setInputPWD(byte[] inputPWD) {
            if (inputPWD == null || inputPWD.length != 4) return;
            this.inputPWD = inputPWD;
        }

        public void clearInputPWD() {
            // Afterwards getInputPWD returns four zero bytes instead of null.
            inputPWD = new byte[]{0x00, 0x00, 0x00, 0x00};
        }

        public byte[] getDevicePWD() {
            return devicePWD;
        }

        /**
         * 读取device密码对比
         */
        public boolean isDevicePWDEqualsToPwd(String pwd) {
            // Decodes with the platform default charset and expects devicePWD to be set; a null
            // pwd just yields false.
            return new String(devicePWD).equals(pwd);
        }

        public byte[] getInputPWD() {
            return inputPWD;
        }

        /**
         * @param superPassword 设置三级密码
         */
        public void setSuperPassword(String superPassword) {
            this.superPassword = superPassword;
        }

        public String getSuperPassword() {
            return superPassword;
        }

        private int superPasswordIndex;

        public void setSuperPasswordIndex(int index) {
            this.superPasswordIndex = index;
        }

        public int getSuperPasswordIndex() {
            return superPasswordIndex;
        }

        /**
         * 超级密码用完了
         */
        public boolean isSuperPasswordRunOut() {
            if (superPassword == null) return false;
            // True only when the stored super password equals the string built from four -1 bytes
            // and the index is exactly 30; with no super password set it is false.
            return new String(new byte[]{-1, -1, -1, -1}).equals(superPassword) && superPasswordIndex == 30;
        }

        /**
         * 是不是和超级密码相同
         */
        public boolean isEqualToSuperPassword(String superPassword) {
            // A null argument, or one that is not four characters long, returns false before the
            // stored value is read; otherwise the stored super password must already be set.
            if (superPassword == null || superPassword.length() != 4) return false;
            return this.superPassword.equals(superPassword);
        }

        public boolean hasDevicePassword() {
            // 2: 家用空气护理, 1: 家用芳疗
            if (machineType == 2 || machineType == 1) return false;
            if (devicePWD == null || devicePWD.length != 4) return false;
            // A missing or wrong-length password, or the fixed four-byte value marked as no
            // password, means no password is set.
            if (devicePWD[0] == 0x61 && devicePWD[1] == 0x62 && devicePWD[2] == 0x63 && devicePWD[3] == 0x64) {//没有密码
                return false;
            }
            return true;
        }

        /**
         * For types other than 1 and 2 this returns the opposite of hasDevicePassword in every
         * case; for types 1 and 2 both return false.
         */
        public boolean shouldInputOncePWD() {
            if (machineType == 2 || machineType == 1) return false;

            if (devicePWD == null || devicePWD.length != 4) return true;
            if (devicePWD[0] == 0x61 && devicePWD[1] == 0x62 && devicePWD[2] == 0x63 && devicePWD[3] == 0x64) {//没有密码
                return true;
            }
            return false;
        }

        public boolean isEqualTo8023() {
            // Compares the device password, decoded with the default charset, with the literal
            // 8023; devicePWD must be set.
            if ("8023".equals(new String(devicePWD))) {
                return true;
            }
            return false;
        }

        public boolean canSetParameter() {
            if (machineType == 2 || machineType == 1) return true;
            // Types 1 and 2 may always change parameters; the others only when
            // User.getInstance().isEqualToNewPwd accepts the device password.
            if (User.getInstance().isEqualToNewPwd(new String(devicePWD))) {
                Logger.log("User.getInstance().isEqualToLastPwd(devicePWD)");
                return true;
            }

            return false;
        }
    }

    ;

    /**
     * clear() runs on a freshly built, already empty list; toTime is a copy of fromTime, so the
     * slot holds two separate TimeBean objects. The low-battery and low-refill warnings are
     * switched off and isDemo is set.
     */
    public static MachineConfig getDefaultAromaHomeDemoConfig() {
        MachineConfig config = new MachineConfig();
        config.timeArray.clear();

        TimeItem item = new TimeItem();//创建时间段
        item.value = 60;//60分钟
        item.fromTime = new TimeBean(0, 0);
        item.toTime = item.fromTime.copy();
        config.timeArray.add(item);

        config.machineType = 1;

        config.batteryLowWarn = false;
        config.refillLowWarn = false;
        config.isDemo = true;
        return config;
    }

    /**
     * 芳疗常规设备
     */
    public static MachineConfig getDefaultAromaHomeRoutineConfig() {
        // Same preset as the demo one, except that isDemo stays false.
        MachineConfig config = new MachineConfig();

        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 60;//60分钟
        config.timeArray.add(item);

        config.machineType = 1;

        config.batteryLowWarn = false;
        config.refillLowWarn = false;
        config.isDemo = false;
        return config;
    }

    /**
     * refillSpec 800 feeds the 800 * 42000 volume in getTotalWorkDays; ml_per_h repeats the
     * constructor's 0.8.
     */
    public static MachineConfig getDefaultAromaProfessionalConfig() {
        MachineConfig config = new MachineConfig();
        config.refillSpec = 800;
        config.ml_per_h = 0.8f;
        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 50;//50分钟
        config.timeArray.add(item);

        config.machineType = 3;
        return config;
    }

    /**
     * Adds no time slot, so for this preset getAllStartTime returns null and getWorkInterval sums
     * nothing and returns 0.
     */
    public static MachineConfig getDefaultAircareHomeConfig() {
        MachineConfig config = new MachineConfig();
        config.machineType = 2;
        config.batteryLowWarn = false;
        config.refillLowWarn = false;
        return config;
    }

    /**
     * Adds a single slot, while getWorkInterval for type 4 reads slots 0 and 1, so a second slot
     * must be added before calling it.
     */
    public static MachineConfig getDefaultAircareProfessionalConfig() {
        MachineConfig config = new MachineConfig();
        config.refillSpec = 3000;
        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 1f;
        config.timeArray.add(item);

        config.machineType = 4;
        return config;
    }

    /**
     * Returns a SoapDispenserMachineConfig; the FUL preset below sets the same soap values and
     * differs only in machineType 10.
     */
    public static MachineConfig getDefaultSoapDispenserConfig() {
        SoapDispenserMachineConfig config = new SoapDispenserMachineConfig();

        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 1f;
        config.timeArray.add(item);

        config.machineType = 5;
        config.totalSoap = 1000;
        config.work_mode = 1;
        config.soapingAmount = 4;
        config.remainCount = 2500;
        config.soaping_times = 2;
        config.usedSoapAmount = 1000;
        return config;
    }

    /**
     * 默认灭害虫机器信息
     */
    public static MachineConfig getDefaultPestControlDispenserConfig() {
        MachineConfig config = new MachineConfig();
        config.refillSpec = 300;
        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 0.1f;
        config.timeArray.add(item);

        config.machineType = 6;
        return config;
    }

    /**
     * 默认排风机信息
     */
    public static MachineConfig getDefaultFanMachineConfig() {
        // Same values as the pest-control preset but with machineType 7, a type that
        // getWorkInterval, getTotalWorkDays and getNormalInterval answer with 0.
        MachineConfig config = new MachineConfig();
        config.refillSpec = 300;
        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 0.1f;
        config.timeArray.add(item);

        config.machineType = 7;
        return config;
    }

    /**
     * 默认除甲醛机器信息
     */
    public static MachineConfig getDefaultFULMachineConfig() {
        SoapDispenserMachineConfig config = new SoapDispenserMachineConfig();

        TimeItem item = new TimeItem();//创建时间段
        item.fromTime = new TimeBean(0, 0);
        item.toTime = new TimeBean(0, 0);
        item.value = 1f;
        config.timeArray.add(item);

        config.machineType = 10;
        config.totalSoap = 1000;
        config.work_mode = 1;
        config.soapingAmount = 4;
        config.remainCount = 2500;
        config.soaping_times = 2;
        config.usedSoapAmount = 1000;
        return config;
    }

    /**
     * 根据机器类型获取默认配置，未知类型返回芳疗演示配置
     */
    public static MachineConfig getDefaultConfigByMachineType(int machineType) {
        // Types 9 and 11 are not matched here and fall through to the demo preset; only the
        // two-argument overload builds the paper presets.
        if (machineType == 2) return getDefaultAircareHomeConfig();
        if (machineType == 4) return getDefaultAircareProfessionalConfig();
        if (machineType == 1) return getDefaultAromaHomeDemoConfig();
        if (machineType == 3) return getDefaultAromaProfessionalConfig();
        if (machineType == 6) return getDefaultPestControlDispenserConfig();
        if (machineType == 5) return getDefaultSoapDispenserConfig();
        if (machineType == 7) return getDefaultFanMachineConfig();
        if (machineType == 10) return getDefaultFULMachineConfig();
        return getDefaultAromaHomeDemoConfig();
    }

    /**
     * 根据机器类型和型号获取默认配置，未知类型返回芳疗演示配置
     */
    public static MachineConfig getDefaultConfigByMachineType(int machineType, int machineSubType) {
        if (machineType == 2) return getDefaultAircareHomeConfig();
        // Subtype 87 gets OrcharMachineBean.getDefaultConfig(), subtypes 89, 98, 1000 and 1001 get
        // OrcharMachineBean.getSBI02Config(), and any other subtype gets the plain aircare
        // professional preset.
        if (machineType == 4) {
            if (machineSubType == 87) return OrcharMachineBean.getDefaultConfig();
            if (machineSubType != 89 && machineSubType != 1000 && machineSubType != 98 && machineSubType != 1001) {
                return getDefaultAircareProfessionalConfig();
            }
            return OrcharMachineBean.getSBI02Config();
        }
        if (machineType == 1) return getDefaultAromaHomeDemoConfig();
        if (machineType == 3) return getDefaultAromaProfessionalConfig();
        if (machineType == 6) return getDefaultPestControlDispenserConfig();
        if (machineType == 5) return getDefaultSoapDispenserConfig();
        if (machineType == 7) return getDefaultFanMachineConfig();
        if (machineType == 9) return BluetoothPaperMachineConfig.getDefaultConfig();
        if (machineType == 10) return getDefaultFULMachineConfig();
        if (machineType == 11) return BluetoothWetPaperMachineConfig.getDefaultConfig();
        return getDefaultAromaHomeDemoConfig();
    }


    /**
     * 按机器类型计算工作间隔
     */
    public float getWorkInterval() {
        if (machineType == 2) {
            float totalHour = 0;
            for (int i = 0; i < timeArray.size; i++) {
                totalHour += timeArray.get(i).getTotalHour();
            }
            // For example, refillDays 30 with slots totalling 10 hours gives 30 * 0.02 * 10 * 60 =
            // 360, under the 6000 cap.
            float interval = refillDays * 0.02f * totalHour * 60;//总小时乘以1/50 即每小时释放0.02ml
            return interval > 6000 ? 6000 : interval;
        } else if (machineType == 6) {
            float totalMinute = 0;
            for (int i = 0; i < timeArray.size; i++) {
                if (timeArray.get(i).value > 0) {
                    // Only slots with a positive value count, each weighted by mapValue(6).
                    totalMinute += timeArray.get(i).getTotalMinute() * timeArray.get(i).mapValue(6);
                }
            }
            int workDaysPerWeek = getWorkDaysPerWeek();//计算每周工作天数
            // refillDays 30, seven work days, 600 weighted minutes and refillSpec 300 give 30 * 7
            // * 600 / 2100 * 60 = 3600, below the 6000 cap.
            float interval = refillDays * workDaysPerWeek * totalMinute / (refillSpec * 7) * 60;
            return interval > 6000 ? 6000 : interval;
        } else if (machineType == 4) {
            float timeValue = 0;
            // Type 4 reads slots 0 and 1 directly, so fewer than two slots makes Array.get throw;
            // the result is neither capped nor floored, and refillSpec 0 makes it non-finite.
            timeValue += timeArray.get(0).getTotalMinute() * refillDays * 60;
            timeValue += timeArray.get(1).getTotalMinute() * refillDays * 60;
            return timeValue / refillSpec;
        }
        return 0;
    }

    /**
     * 芳疗专业版总共的使用天数
     */
    public float getTotalWorkDays() {
        // Type 3 only: the volume refillSpec * 42000 is divided by ml_per_h * weekdays * weighted
        // minutes. refillSpec 800, ml_per_h 0.8, seven days and 12000 weighted minutes give
        // 33600000 / 67200 = 500 days.
        if (machineType == 3) {
            float aggregateTime = 0;
            for (int i = 0; i < timeArray.size; i++) {
                if (timeArray.get(i).value > 0) {
                    aggregateTime += timeArray.get(i).getTotalMinute() * timeArray.get(i).value;
                }
            }
            float daysPerWeek = getWorkDaysPerWeek();
            float totalVolume = refillSpec * 42000;
            float totalConsume = ml_per_h * daysPerWeek * aggregateTime;
            float workDays = totalVolume / totalConsume;
            // With a positive refillSpec, an empty schedule or zero weekdays divides by zero and
            // yields Infinity, which this cap turns into 1000.
            if (workDays > 1000) return 1000;
            return workDays;
        }
        return 0;
    }

    public float getNormalInterval() {
        if (machineType == 4) {
            float timeValue = 0;
            for (int i = 0; i < timeArray.size; i++) {
                if (timeArray.get(i).value > 0) {
                    // A slot valued 1 counts its minutes once; any other positive value counts
                    // them twice.
                    int rate = timeArray.get(i).value == 1 ? 0 : 1;
                    timeValue += timeArray.get(i).getTotalMinute() + timeArray.get(i).getTotalMinute() * rate;
                }
            }
            int workDaysPerWeek = getWorkDaysPerWeek();//计算每周工作天数
            // refillDays 30, a 600-minute slot valued 1, seven weekdays and refillSpec 3000 give
            // 30 * 600 * 7 / 21000 * 60 = 360; with the slot valued 2 it counts 1200 minutes and
            // gives 720. The result is then held within 10..6000.
            float interval = refillDays * timeValue * workDaysPerWeek / (refillSpec * 7) * 60;
            if (interval > 6000) interval = 6000;
            if (interval < 10) interval = 10;
            return interval;
        }
        return 0;
    }

    public float getPeakInterval() {
        // Half the normal interval, with a floor of 10: 360 gives 180, and for types other than 4
        // the normal interval of 0 makes this 10.
        float interval = getNormalInterval() / 2;
        if (interval < 10) interval = 10;
        return interval;
    }

    public int getWorkDaysPerWeek() {//根据用户选择的工作日来获取每周工作天数
        int workDaysPerWeek = 0;
        for (int i = 0; i < weeks.length; i++) {
            if (weeks[i] == 1) workDaysPerWeek++;
        }
        return workDaysPerWeek;
    }

    public TimeBean getAllStartTime() {
        // Returns null when there are no slots; otherwise it returns a copy of the first slot's
        // start rather than the stored TimeBean.
        if (timeArray == null || timeArray.size == 0) return null;
        return timeArray.get(0).fromTime.copy();
    }

    public String getProfile() {

        if (profileName == null || profileName.length == 0) {
            return Utils.getStringWithProfileLengthString("");
        }

        //检查是否全白
        int i = 0;
        // Scans for the first byte that is not 0x20; if there is none, the stored name is replaced
        // by the formatted empty name, a lasting side effect of this getter.
        for (i = 0; i < profileName.length; i++) {
            byte b = profileName[i];
            if (b != 0x20) {
                break;
            }

        }
        if (i == profileName.length) {
            profileName = Utils.getStringWithProfileLengthString("").getBytes();
        }

        return Utils.getStringWithProfileLengthString(new String(profileName, Charset.forName("utf-8")));
    }

    public void setProfile(byte[] profileName) {
        if (profileName == null) return;
        // Null, or any length other than Constants.max_profile_length, is ignored and the old name
        // is kept; an accepted array is stored by reference.
        if (profileName.length != Constants.max_profile_length) return;
        this.profileName = profileName;
    }
}
