/*
 * Bundles four OptionBean values in fields A to D, set together by the four-argument constructor
 * or one by one through setters.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.ekwcollege.entity.OptionBean;

public class chooses {
	private OptionBean A;
	private OptionBean B;
	private OptionBean C;
	private OptionBean D;

	public OptionBean getA() {
		return A;
	}

	public void setA(OptionBean a) {
		A = a;
	}

	public OptionBean getB() {
		return B;
	}

	public void setB(OptionBean b) {
		B = b;
	}

	public OptionBean getC() {
		return C;
	}

	public void setC(OptionBean c) {
		C = c;
	}

	public OptionBean getD() {
		return D;
	}

	public void setD(OptionBean d) {
		D = d;
	}

	public chooses(OptionBean optionA, OptionBean optionB, OptionBean optionC, OptionBean optionD) {
		A = optionA;
		B = optionB;
		C = optionC;
		D = optionD;
	}

	/**
	 * Private no-arg constructor: code outside this class cannot call it, so outside code needs
	 * the four-argument constructor unless it uses reflection.
	 */
	private chooses() {
	}

}
