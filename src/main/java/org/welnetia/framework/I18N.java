/*
 * Keeps one process-wide text bundle and the current language code, built from an internal base
 * file for Chinese, English or Spanish. The one-argument init picks the code from the platform and
 * device locale, then hands off to the two-argument init, which records file and language and
 * builds the bundle. setLanguage later rebuilds from the stored path only when the code changes.
 * Lookups and formatting all read the shared bundle, so an init must run first; integer keys
 * become their decimal strings.
 */
package org.welnetia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalvefen.library.platform.PlatformInterface;
import com.zalvefen.library.platform.PlatformManager;

import java.util.Locale;

/**
 * Description:多语言文本
 */
public class I18N {

	private static I18NBundle bundle;		//本地化支持
	private static String textPath;
	private static String language;			//当前语言
	
	//外部可设置的语言
	public static final String zh_CN = "zh_CN";
	public static final String en_US = "en_US";
	public static final String es_ES = "es_ES";
	
	/**
	 * 获得当前语言
	 */
	public static String getLanguage() { return language; }

	
	/**
	 * Runs only while no bundle exists, so later calls keep the first file and language. Platform
	 * Chinese wins over the device locale; otherwise the full locale string must match exactly, so
	 * "en_GB" or "es_MX" keep a language already set, or fall back to English when none is set.
	 */
	public static void init(String file){
		if (bundle == null) {
			textPath = file;

			// Makes libGDX bundles use plain {0}-style placeholder replacement instead of
			// MessageFormat rules; it is set before any bundle is built.
			I18NBundle.setSimpleFormatter(true);
			Logger.logln("country===》" + Locale.getDefault().getCountry() + " language===》 " + Locale.getDefault().getLanguage());
			Locale locale = Locale.getDefault();
			Logger.logln("getCountry " + locale.getCountry() + "");
			Logger.logln("getDisplayCountry " + locale.getDisplayCountry() + "");
			Logger.logln("getDisplayLanguage " + locale.getDisplayLanguage() + "");
			Logger.logln("getDisplayName " + locale.getDisplayName() + "");
			Logger.logln("getISO3Country " + locale.getISO3Country() + "");
			Logger.logln("getISO3Language " + locale.getISO3Language() + "");
			Logger.logln("getLanguage " + locale.getLanguage() + "");
			
			Logger.logln("toString " + locale.toString() + "");

			if(PlatformManager.getPlatformInterface(PlatformInterface.class).isChinese())
				language = zh_CN;
			else if(locale.toString().equals(en_US)){
				language = en_US;
			}else if (locale.toString().equals(es_ES)) {
				language = es_ES;
			}else if (language == null) {
				language = en_US;
			}
			//构造i18nBundle
			init(file, language);
		}
	}

	/**
	 * Always rebuilds, unlike the first init. Each code maps to a language-only Locale so the
	 * bundle loads that language's variant of the file; any other code is stored but leaves the
	 * previous bundle in place.
	 */
	public static void init(String file, String language){
		textPath = file;
		I18N.language = language;
		I18NBundle.setSimpleFormatter(true);
		FileHandle baseFileHandle = Gdx.files.internal(file);
		if (zh_CN.equals(language))
			bundle = I18NBundle.createBundle(baseFileHandle, new Locale("zh"));
		else if(en_US.equals(language))
			bundle = I18NBundle.createBundle(baseFileHandle, new Locale("en"));
		else if (es_ES.equals(language))
			bundle = I18NBundle.createBundle(baseFileHandle, new Locale("es"));
	}

	/**
	 * 设置语言
	 * @param language（示例：en_US,zh_CN）
	 */
	public static void setLanguage(String language){
		if (language==null) {
			return;
		}
		
		// Rebuilds only on a change, so setLanguage("en_US") twice loads the file once; textPath
		// must already be set by an init.
		if (I18N.language==null || !I18N.language.equals(language)) {
			I18N.language = language;
			if (language.equals(I18N.zh_CN)) {
				bundle = I18NBundle.createBundle(Gdx.files.internal(textPath),new Locale("zh"));
				
			}else if (I18N.language.equals(I18N.en_US)){
				bundle = I18NBundle.createBundle(Gdx.files.internal(textPath),new Locale("en"));
			} else if (I18N.language.equals(I18N.es_ES)) {
				bundle = I18NBundle.createBundle(Gdx.files.internal(textPath), new Locale("es"));
			}
		}
	}
	
	public static boolean isChinese(){
		return language.equals(zh_CN);
	}
	
	public static boolean isEnglish(){
		return language.equals(en_US);
	}
	
	/**
	 * Key 12 is looked up as the string "12".
	 */
	public static String get(int key) { return bundle.get(key + ""); }
	public static String get(String key) { return bundle.get(key); }
	
	public static String formate(int key, Object ... args) {
		return bundle.format(key + "", args);
	}
	
	public static String formate(String key, Object ... args) { return bundle.format(key, args); }
	
	/**
	 * Each integer argument is itself a key, so formate(5, 7) fills the placeholders of text "5"
	 * with the text of key "7".
	 */
	public static String formate(int key, Integer ... intKeys) {
		Object[] nums = new Object[intKeys.length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = get(Integer.toString(intKeys[i]));
		}
		return formate(key, nums);
	}
	
	public static String formate(String key, Integer ... intKeys) {
		Object[] nums = new Object[intKeys.length];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = get(Integer.toString(intKeys[i]));
		}
		return formate(key, nums);
	}
}
