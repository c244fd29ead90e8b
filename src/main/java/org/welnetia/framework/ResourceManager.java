/*
 * Wraps one static AssetManager whose textures go through EncryptTextureLoader and resolve as
 * internal files. Callers queue paths with load, advance the queue with update or block with
 * finishLoading, and read assets with get. get loads any missing path synchronously and gives
 * textures linear filtering on every call. dispose must be the last call, because it drops the
 * manager.
 */
package org.welnetia.framework;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;

public class ResourceManager {

	private static AssetManager manager = new AssetManager();

	static {
		manager.setLoader(Texture.class, new EncryptTextureLoader(new InternalFileHandleResolver()));
	}

	// 释放所有资源
	public static void dispose() {
		manager.dispose();
		manager = null;
	}

	// 获取当前加载资源的进度
	public static float getProgress() {
		return manager.getProgress();
	}

	// 获取资源
	public static <T> T get(String path, Class<T> type) {
		// A queued but unfinished path is not yet loaded either, and finishLoading here also
		// completes every other queued asset.
		if (!manager.isLoaded(path)) {
			manager.load(path, type);
			manager.finishLoading();
		}
		
		T t = manager.get(path, type);
		
		if(t instanceof Texture){
			((Texture) t).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		return t;
	}

	// 异步加载资源
	public static boolean update() {
		// Call this each frame; it returns true once the whole queue is loaded.
		return manager.update();
	}

	// 加载资源到内存中
	public static <T> void load(String path, Class<T> type) {
		manager.load(path, type);
	}

	// 加载一组资源到内存中
	public static <T> void load(String[] paths, Class<T> type) {
		for (int i = 0; i < paths.length; i++) {
			load(paths[i], type);
		}
	}

	// 判断是否加载
	public static boolean isLoad(String path) {
		return manager.isLoaded(path);
	}

	public static void finishLoading() {
		manager.finishLoading();
	}
}
