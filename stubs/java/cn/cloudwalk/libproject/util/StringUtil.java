// Stand-in for the CloudWalk liveness SDK (cn.cloudwalk.libproject): string helper.
package cn.cloudwalk.libproject.util;

public class StringUtil {
    /** null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
