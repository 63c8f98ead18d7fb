package com.lanvifen.studentshd.main.oral.core;

/**
 * The oral answer state and sounds (oraltype.base.OralTypeStatus) under the name some screens use.
 */
public class OralTypeStatus extends com.lanvifen.studentshd.main.oraltype.base.OralTypeStatus {

    private OralTypeStatus() {
    }
}
