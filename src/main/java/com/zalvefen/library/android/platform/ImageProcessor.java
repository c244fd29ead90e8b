/*
 * Declares three native static methods that each take long input and output handles, plus flags
 * for two of them, and return an int.
 */
package com.zalvefen.library.android.platform;

public class ImageProcessor {
	public native static int killTheWhitePixel(long input, long output, boolean removedAny);

	public native static int analyseImage(long input, long output, boolean outputHoles, boolean unifyColor);

	public native static int recognizeGesture(long input, long output);
}
