/*
 * Lazily created singleton that stores objects in libGDX Preferences. Each object is serialized to
 * JSON, Base64-encoded and kept under its class's simple name, so each class holds one value and a
 * later save replaces it.
 */
package org.welnetia.framework.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;

public class FileUtils {

	private static FileUtils instance;

	// 应用数据/偏好设置
	private final Preferences share;
	private final Json json;

	private FileUtils() {
		share = Gdx.app.getPreferences(getClass().getSimpleName());
		json = new Json();
		// Lets stored JSON that has fields absent from the class still load.
		json.setIgnoreUnknownFields(true);
	}

	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	public void saveData(Object obj) {
		share.putString(obj.getClass().getSimpleName(), Base64Coder.encodeString(json.toJson(obj)));
		share.flush();
	}

	public <T> T getData(Class<T> tClass) {
		String value = share.getString(tClass.getSimpleName(), "");
		// A missing key yields the empty default, returned as null.
		if (value.isEmpty()) {
			return null;
		}
		return json.fromJson(tClass, Base64Coder.decodeString(value));
	}

	/**
	 * 清除已保存的对象
	 */
	public <T> void removeData(Class<T> tClass) {
		share.remove(tClass.getSimpleName());
		share.flush();
	}
}
