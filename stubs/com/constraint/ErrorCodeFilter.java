// Stand-in for ErrorCodeFilter of the SingSound evaluation SDK (vendor jar, not served by any registry):
// the end codes for which no crash log is uploaded (0 is success, 70012 is a busy engine).
package com.constraint;

import java.util.Arrays;
import java.util.List;

public class ErrorCodeFilter {

    public static List<Integer> getIgnoredCodes() {
        return Arrays.asList(0, 70012);
    }
}
