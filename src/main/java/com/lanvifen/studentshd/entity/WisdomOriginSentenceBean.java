package com.lanvifen.studentshd.entity;

import java.io.Serializable;

/**
 * An empty Serializable type with no fields or methods of its own.
 */
public class WisdomOriginSentenceBean implements Serializable {
}
