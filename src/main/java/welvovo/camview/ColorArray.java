/*
 * Callback passed to native sessions: sizes and exposes pixels, signals frames.
 */
package welvovo.camview;

interface ColorArray {
	public boolean dimensionChanged(int width, int height);
	
	public int[] getColorBuffer();

	// 解码完成一帧，请在这里使用
	public void frameReady();
	
	public void onProgress(int thousandth, int milliseconds);
}
