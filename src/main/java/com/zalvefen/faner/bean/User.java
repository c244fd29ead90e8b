/*
 * Keeps the app's stored user state in one lazily created object: the UI language, a
 * four-character management password with its previous value, a super password, machine configs
 * grouped by machine type, password types keyed by sequence code, and a per-machine counter for
 * each day key. getInstance first tries to restore the object through FileUtils.getData and
 * otherwise builds a fresh one with the system language. The password mutators write the whole
 * object back with FileUtils.saveData. The config, password-type, sequence-counter, language and
 * super-password mutators do not call saveData themselves. Machine configs are found by turning
 * the machine type into a String key and then matching on profile.
 */
package com.zalvefen.faner.bean;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvefen.faner.utils.Utils;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.util.Comparator;
import java.util.Iterator;

import org.welnetia.framework.utils.FileUtils;
import org.welnetia.framework.utils.StringUtils;

public class User
{
    /**
     * Shared instance, created or restored on the first getInstance call; every later call returns
     * this same object.
     */
    private static User instance;
    /**
     * Locale code compared by isEnglish, isSpanish and isChinese. A fresh instance only ever gets
     * "en_US", "es_ES" or "zh_CN", but setLanguage stores any value unchecked.
     */
    public String language;
    //每台设备的收货码
    private ObjectMap<String, Array<MachineConfig>> machineMap = new ObjectMap<>();
    //每天每台设备的收货码日期
    private ObjectMap<String, ObjectMap<String, Integer>> sequenceCodeMap = new ObjectMap<>();
    //每台设备的密码类型
    private ObjectMap<String,MachineConfig.MachinePwdType> machinepwdTypeMap=new ObjectMap<>();
    //每种机器类型的配置数组
    private ObjectMap<String,Array<MachineConfig>> machineConfigMap=new ObjectMap<>();

    //管理密码
    private String lastPwd;
    /**
     * Current management password. When set through this class it is always exactly four
     * characters; null means none has been set yet.
     */
    private String newPwd;
    /**
     * Holds lastPwd as it was before the latest preUpdateToNewPwd, so rollbackNewPwdToLastState
     * can undo exactly one step.
     */
    private String tempString;

    //超级密码
    private String lastSuperPassword;

    /**
     * The system language is read only when no saved User exists, so a restored instance keeps its
     * stored language. The fresh path asks PlatformManager for the PlatformInterface that
     * AndroidLauncher.onCreate registers. Unsupported locales fall back to "en_US".
     */
    public static User getInstance()
    {
        if (instance == null)
        {
            instance = (User) FileUtils.getInstance().getData(User.class);
            if (instance == null)
            {
                instance = new User();
                instance.language = PlatformManager.getPlatformInterface(PlatformInterface.class).getSystemLanguge();
                if (!"en_US".equals(instance.language) && !"es_ES".equals(instance.language)&&!"zh_CN".equals(instance.language))
                {
                    instance.language = "en_US";
                }
            }
        }
        return instance;
    }

    /**
     * These checks compare the stored code exactly, so a code such as "en_GB" matches none of the
     * three.
     */
    public boolean isEnglish()
    {
        return language.equals("en_US");
    }
    public boolean isSpanish()
    {
        return language.equals("es_ES");
    }
    public boolean isChinese()
    {
        return language.equals("zh_CN");
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    //管理一个扫描串对应的MachinePwdType
    public MachineConfig.MachinePwdType getMachinePwdType(String sequenceCode){
        //如果不存在就返回null
        return machinepwdTypeMap.get(sequenceCode);
    }
    //增加或者更新MachinePwdType
    public void addOrUpdateMachinePwdType(MachineConfig.MachinePwdType machinePwdType){
         // The key comes from the object itself, so adding a second type with the same sequence
         // code replaces the first.
         machinepwdTypeMap.put(machinePwdType.getSequenceCode(),machinePwdType);
    }
    //删除MachinePwdType
    public void removeMachinePwdType(String sequenceCode){
            machinepwdTypeMap.remove(sequenceCode);
    }
    //根据SequenceCode看看profile是否存在
    public MachineConfig getMachineConfigBySequenceCodeAndProfile(String sequenceCode,String profile){
        if(StringUtils.isEmpty(sequenceCode)||StringUtils.isEmpty(profile)){
            return null;
        }
        if(!machinepwdTypeMap.containsKey(sequenceCode)){
            return null;
        }
        MachineConfig.MachinePwdType machinePwdType=machinepwdTypeMap.get(sequenceCode);

        Array<MachineConfig> machineConfigArray=machineConfigMap.get(String.valueOf(machinePwdType.getMachineType()));
        if(machineConfigArray==null){
            return null;
        }
        for (int i=0;i<machineConfigArray.size;i++){
            if(machineConfigArray.get(i).getProfile().equals(profile)){
                return machineConfigArray.get(i);
            }
        }
        return null;
    }
    //添加或者更新MachineConfig
    public void addOrUpdateMachineConfig(MachineConfig machineConfig){
        // Keeps profiles unique within one machine type, as long as configs are inserted only
        // here. A matching profile is replaced in place and keeps its slot; anything else is
        // appended. Every stored config must have a non-null profile because equals is called on
        // it.
        Array<MachineConfig> machineConfigArray=machineConfigMap.get(String.valueOf(machineConfig.machineType));
        if(machineConfigArray==null){
            machineConfigArray = new Array<>();
            machineConfigArray.add(machineConfig);
            machineConfigMap.put(String.valueOf(machineConfig.machineType),machineConfigArray);
            return ;
        }
        for(int i=machineConfigArray.size-1;i>=0;i--){
            if(machineConfigArray.get(i).getProfile().equals(machineConfig.getProfile())){
                //如果有
                machineConfigArray.set(i,machineConfig);
                return ;
            }
        }
        machineConfigArray.add(machineConfig);
    }

    /**
     * Searches from the end and removes at most one entry, the last one whose profile matches
     * exactly. A missing type or profile leaves everything unchanged.
     */
    public void removeMachineConfig(int machineType,String profile){
        Array<MachineConfig> machineConfigArray=machineConfigMap.get(String.valueOf(machineType));
        if(machineConfigArray==null){
            return ;
        }
        for(int i=machineConfigArray.size-1;i>=0;i--){
            if(machineConfigArray.get(i).getProfile().equals(profile)){
                //找到了就正常可以移除了
                 machineConfigArray.removeIndex(i);
                 return;
            }
        }
    }
    //更新设备密码
    public void updateDevicePWD(String sequenceCode,byte[] devicePWD){
        // Only 4-byte arrays for a known, non-empty sequence code are accepted; anything else is
        // ignored silently. The stored MachinePwdType is changed in place.
        if(devicePWD==null||devicePWD.length!=4){
           return ;
       }
        if(StringUtils.isEmpty(sequenceCode)){
            return;
        }
        MachineConfig.MachinePwdType machinePwdType=machinepwdTypeMap.get(sequenceCode);
        if(machinePwdType==null){
            return;
        }
        machinePwdType.setDevicePWD(devicePWD);
    }
    //更新输入密码
    public void updateInputPWD(String sequenceCode,byte[] inputPWD){
        // Same checks as updateDevicePWD, applied to the input password instead of the device
        // password.
        if(inputPWD==null||inputPWD.length!=4){
            return ;
        }
        if(StringUtils.isEmpty(sequenceCode)){
            return;
        }
        MachineConfig.MachinePwdType machinePwdType=machinepwdTypeMap.get(sequenceCode);
        if(machinePwdType==null){
            return;
        }
        machinePwdType.setInputPWD(inputPWD);
    }

    //根据机器类型和profile来获取MachineConfig
    public MachineConfig getMachineConfigByMachineTypeAndProfile(int machineType,String profile){
        if(StringUtils.isEmpty(profile)){
            return null;
        }
        Array<MachineConfig> machineConfigArray=machineConfigMap.get(String.valueOf(machineType));
        if(machineConfigArray==null){
            return null;
        }
        for (int i=0;i<machineConfigArray.size;i++){
            if(machineConfigArray.get(i).getProfile().trim().equals(profile.trim())){
                return machineConfigArray.get(i);
            }
        }
        return null;
    }



    //看看机器有没有这个型号（有就不用重新添加了）
    public boolean hasProfile(int machineType,String profile){
        if(StringUtils.isEmpty(profile)){
            return false;
        }
        Array<MachineConfig> machineConfigArray=machineConfigMap.get(String.valueOf(machineType));
        if(machineConfigArray==null){
            return false;
        }
        for (int i=0;i<machineConfigArray.size;i++){
            if(machineConfigArray.get(i).getProfile().equals(profile)){
                return true;
            }
        }
        return false;
    }

    //根据机器类型获得具体的数组
    public Array<MachineConfig> getMachineConfigArray(int machineType){
        // Sorts the stored array itself rather than a copy, ignoring case. For example, profiles
        // "b", "A", "c" become "A", "b", "c", and later index-based work sees that order. Returns
        // null when the machine type has no configs.
        Array<MachineConfig> machineConfigArray= machineConfigMap.get(String.valueOf(machineType));
        if(machineConfigArray!=null) {
            machineConfigArray.sort(new Comparator<MachineConfig>() {
                @Override
                public int compare(MachineConfig o1, MachineConfig o2) {
                    return o1.getProfile().compareToIgnoreCase(o2.getProfile());
                }
            });
        }
        return machineConfigArray;
    }




    public boolean hasNewPwd()
    {
        return newPwd!=null;
    }

    public String getNewPwd(){
        return newPwd;
    }
    public String getOldPwd(){
        return lastPwd;
    }
    /**
     * False for null input, for input not four characters long, or when no new password exists
     * yet.
     */
    public boolean isEqualToNewPwd(String test)
    {
        if (test == null || test.length() != 4||newPwd==null)
        {
            return false;
        }
        return newPwd.equals(test);
    }
    public boolean isEqualToOldPwd(String test)
    {
        if (test == null || test.length() != 4||lastPwd==null)
        {
            return false;
        }
        return test.equals(lastPwd);
    }



    /**
     * Input that is null or not exactly four characters is ignored and nothing is saved.
     */
    public void setNewPwd(String newPwd)
    {
        if (newPwd != null && newPwd.length() == 4)
        {
            this.newPwd = newPwd;
            FileUtils.getInstance().saveData(this);
        }
    }

    public void setOldPwd(String oldPwd)
    {
        if (oldPwd != null && oldPwd.length() == 4)
        {
            this.lastPwd = oldPwd;
            FileUtils.getInstance().saveData(this);
        }
    }



    /**
     * Shifts the password history by one step and remembers the value that drops off. Example:
     * last "1111", new "2222", then preUpdateToNewPwd("3333") gives temp "1111", last "2222", new
     * "3333".
     */
    public void preUpdateToNewPwd(String pwd)
    {
        if (pwd != null && pwd.length() == 4)
        {
            tempString = lastPwd;
            lastPwd = newPwd;
            newPwd = pwd;
            FileUtils.getInstance().saveData(this);
        }
    }

    /**
     * Undoes one preUpdateToNewPwd without any checks. Continuing the example, the values return
     * to new "2222", last "1111", temp null. A second call would then give new "1111" and last
     * null.
     */
    public void rollbackNewPwdToLastState()
    {
        newPwd = lastPwd;
        lastPwd = tempString;
        tempString = null;
        FileUtils.getInstance().saveData(this);
    }

    /**
     * Shifts like preUpdateToNewPwd but leaves tempString untouched, so this change cannot be
     * rolled back. A later rollback would restore whatever an earlier preUpdate left behind.
     */
    public void updateToNewPwd(String pwd)
    {
        if (pwd != null && pwd.length() == 4)
        {
            lastPwd = newPwd;
            newPwd = pwd;
            FileUtils.getInstance().saveData(this);
        }
    }

    public String getLastSuperPassword()
    {
        return lastSuperPassword;
    }

    public void setLastSuperPassword(String lastSuperPassword)
    {
        // The new value is not written through saveData here.
        this.lastSuperPassword = lastSuperPassword;
    }

    private User()
    {
    }

    /**
     * Returns the counter for today's key and starts it at 1 on the first request, so this getter
     * also adds entries to the map. The date key comes from Utils.getDayYearString(), and a new
     * key value starts a fresh count.
     */
    public int getSequenceCode(int machineType)
    {
        String year = Utils.getDayYearString();
        ObjectMap<String, Integer> sequenceCode = sequenceCodeMap.get(Integer.toString(machineType));
        if (sequenceCode == null)
        {
            sequenceCode = new ObjectMap<>();
            sequenceCode.put(year, 1);
            sequenceCodeMap.put(Integer.toString(machineType), sequenceCode);
            return 1;
        }
        if (sequenceCode.get(year) == null)
        {
            sequenceCode.put(year, 1);
            return 1;
        }
        return sequenceCode.get(year);
    }

    public void addSequenceCode(int machineType)
    {
        String year = Utils.getDayYearString();
        ObjectMap<String, Integer> sequenceCode = sequenceCodeMap.get(Integer.toString(machineType));
        if (sequenceCode == null)
        {
            sequenceCode = new ObjectMap<>();
            sequenceCodeMap.put(Integer.toString(machineType), sequenceCode);
        }
        // A missing entry for today counts as 1, the value getSequenceCode would start it at.
        Integer current = sequenceCode.get(year);
        // Example: with no entry for today this stores 2; after getSequenceCode has returned 1, it
        // also stores 2.
        sequenceCode.put(year, (current == null ? 1 : current) + 1);
    }

    /**
     * Overwrites today's counter with any value, including zero or a negative number.
     */
    public void setSequenceCodeCount(int machineType, int count)
    {
        String year = Utils.getDayYearString();
        ObjectMap<String, Integer> sequenceCode = sequenceCodeMap.get(Integer.toString(machineType));
        if (sequenceCode == null)
        {
            sequenceCode = new ObjectMap<>();
            sequenceCodeMap.put(Integer.toString(machineType), sequenceCode);
        }
        sequenceCode.put(year, count);
    }

    public String getSequenceCodeString(int machineType)
    {
        int sequence = getSequenceCode(machineType);
        if (sequence == -1)
        {
            return null;
        }
        String result = Integer.toString(sequence);
        // Left-pads with zeros to at least five digits. For example, 7 becomes "00007", while
        // 123456 stays six digits.
        for (int i = result.length(); i < 5; i++)
        {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Keeps only today's entry for this machine type and removes every entry under any other day
     * key. Today's counter itself is left as it is.
     */
    public void clearSequenceCodeToday(int machineType)
    {
        String year = Utils.getDayYearString();
        ObjectMap<String, Integer> sequenceCode = sequenceCodeMap.get(Integer.toString(machineType));
        if (sequenceCode == null)
        {
            return;
        }
        Iterator<ObjectMap.Entry<String, Integer>> iterator = sequenceCode.entries().iterator();
        while (iterator.hasNext())
        {
            ObjectMap.Entry<String, Integer> tmp = iterator.next();
            if (!tmp.key.equals(year))
            {
                iterator.remove();
            }
        }
    }
}
