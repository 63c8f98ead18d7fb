/*
 * A serializable type that declares no fields or methods and holds nothing.
 */
package com.lanvifen.studentshd.usercenter.entity;

import java.io.Serializable;

public class SlefInfoEntity implements Serializable {
}
