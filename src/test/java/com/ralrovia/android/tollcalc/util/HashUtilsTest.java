/*
 * Pins toHexDigest's output format and md5Score's arithmetic for the input "abc".
 */
package com.ralrovia.android.tollcalc.util;

import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void hexDigestIsLowercaseAndZeroPadded() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.toHexDigest(MessageDigest.getInstance("MD5"), "abc"));
    }

    @Test
    public void md5ScoreSumsTheHexCharactersTimesOnePointZeroSixTwoFive() {
        // 2238.6875 is 2107 × 1.0625, and 2107 is the sum of the character codes of the
        // 32-character hex digest above.
        assertEquals(2238.6875, HashUtils.md5Score("abc"), 0);
    }
}
