/*
 * Loads a sprite-sheet atlas described by a property-list file together with the PNG that shares
 * its base name. AssetManager first calls getDependencies, which queues that PNG as an RGBA8888
 * texture with linear filtering. Only after the texture has loaded does load run; it fetches the
 * texture and wraps it with the list file in a PlistTextureAtlas. Both methods derive the PNG path
 * the same way, so "ui/icons.plist" needs "ui/icons.png".
 */
package org.welnetia.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

public class PlistLoader extends SynchronousAssetLoader<PlistTextureAtlas, PlistLoader.PlistTextureParameter> {

	public PlistLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public PlistTextureAtlas load(AssetManager assetManager, String fileName, FileHandle file, PlistTextureParameter parameter) {
		//因为在getDependencies()函数中指示了需要超前加载一张Texture,
		//所以在load()函数中，用AssetManager.get(String filename,class)函数获取之前加载好的Texture
		//这里的后缀已经在传过来的file中
		String name = file.path();
		// Swaps the text after the last dot for "png", so the name must contain a dot; otherwise
		// lastIndexOf returns -1 and substring throws.
		name = name.substring(0, name.lastIndexOf(".")) + ".png";
		//把路径中的“\”统一替换为“/”
		
		Texture texture = assetManager.get(name.replaceAll("\\\\","/"), Texture.class);
		return new PlistTextureAtlas(file, texture);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle fileHandle, PlistTextureParameter parameter) {
		// 在这里制定使用什么类型的Texture对象需要进行超前化加载.
		// 注意,这里并没有加载,所以不要使用get()函数.

		Array<AssetDescriptor> list = new Array<AssetDescriptor>();
		// These settings travel with the descriptor, so the texture is decoded and filtered this
		// way however the atlas itself was requested.
		TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
		params.format = Pixmap.Format.RGBA8888;
		params.minFilter = Texture.TextureFilter.Linear;
		params.magFilter = Texture.TextureFilter.Linear;
		String name = fileHandle.path();
		name = name.substring(0, name.lastIndexOf(".")) + ".png";
		list.add(new AssetDescriptor<Texture>(Gdx.files.internal(name), Texture.class, params));
		return list;
	}

	/**
	 * Empty; it adds nothing beyond the base loader parameters.
	 */
	public static class PlistTextureParameter extends AssetLoaderParameters<PlistTextureAtlas> {
	}
}
