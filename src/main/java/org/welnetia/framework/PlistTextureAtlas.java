package org.welnetia.framework;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;

/**
 * A TextureAtlas read from a cocos2d/TexturePacker .plist sprite sheet. Each entry of the "frames"
 * dictionary becomes a region named after its key, at the rectangle "{{x,y},{w,h}}" given under
 * "frame" (format 2) or "textureRect" (format 3). A rotated frame is stored turned by 90 degrees,
 * so its rectangle on the texture is h x w and the region is marked rotate.
 */
public class PlistTextureAtlas extends TextureAtlas {

	public PlistTextureAtlas(FileHandle plistFile, Texture texture) {
		getTextures().add(texture);
		XmlReader.Element root = new XmlReader().parse(plistFile).getChildByName("dict");
		XmlReader.Element frames = valueOf(root, "frames");
		for (int i = 0; i + 1 < frames.getChildCount(); i += 2) {
			String name = frames.getChild(i).getText();
			XmlReader.Element frame = frames.getChild(i + 1);
			XmlReader.Element rect = valueOf(frame, "frame");
			if (rect == null) rect = valueOf(frame, "textureRect");
			XmlReader.Element rotatedValue = valueOf(frame, "rotated");
			if (rotatedValue == null) rotatedValue = valueOf(frame, "textureRotated");
			boolean rotated = rotatedValue != null && rotatedValue.getName().equals("true");
			// "{{x,y},{w,h}}" -> x, y, w, h
			String[] v = rect.getText().replaceAll("[{}\\s]", "").split(",");
			int x = Integer.parseInt(v[0]), y = Integer.parseInt(v[1]);
			int w = Integer.parseInt(v[2]), h = Integer.parseInt(v[3]);
			AtlasRegion region = rotated ? addRegion(name, texture, x, y, h, w) : addRegion(name, texture, x, y, w, h);
			region.rotate = rotated;
		}
	}

	/**
	 * In a plist dict every <key> element is followed by its value element.
	 */
	private static XmlReader.Element valueOf(XmlReader.Element dict, String key) {
		for (int i = 0; i + 1 < dict.getChildCount(); i += 2) {
			if (key.equals(dict.getChild(i).getText())) {
				return dict.getChild(i + 1);
			}
		}
		return null;
	}
}
