package com.s2s.fm.util;

/**
 * <p>Interface that contains constants used in the application</p>
 */
public interface ConstantUtils {

    /** Server root URL. */
    String SERVER_ROOT_URL = "";

}
