/*
 * Holds one color's four channels; alpha starts fully opaque at 255 unless a caller sets it.
 */
package com.lanvifen.ekwplugins.data;

/* 导航条颜色 */
public class EkwColorData {
	public int red;
	public int green;
	public int blue;
	public int alpha = 255;

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getAlpha() {
		return alpha;
	}
}
