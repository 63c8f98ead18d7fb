/*
 * Declares no fields or methods; it only marks the type Serializable.
 */
package com.lanvifen.studentshd.entity;

import java.io.Serializable;

public class WisdomDataQuestionBean implements Serializable {
}
