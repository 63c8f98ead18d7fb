/*
 * Has no fields or methods; it exists only as a Serializable type.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class XlSelfInfoEntity implements Serializable {
}
