/*
 * A Serializable type that declares no fields or methods of its own.
 */
package com.lanvifen.studentshd.studycenter.entity;

import java.io.Serializable;

public class HwPageBean implements Serializable {
}
