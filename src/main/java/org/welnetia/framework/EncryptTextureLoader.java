package org.welnetia.framework;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/**
 * Loads textures for ResourceManager. The image files are read as they are (PNG/JPG); nothing is
 * decrypted here.
 */
public class EncryptTextureLoader extends TextureLoader {

	public EncryptTextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}
}
