/*
 * Pins down the mobile and landline checks of RegexUtils with strings that each checker must
 * accept or reject.
 */
package base.cn.com.taojibao.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone checks that login, registration, password recovery and feedback rest on. */
public class RegexUtilsTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOneThreeToNine() {
        assertTrue(RegexUtils.checkMobile("13800138000"));
        assertTrue(RegexUtils.checkMobile("19912345678"));
        assertFalse(RegexUtils.checkMobile("1380013800"));
        assertFalse(RegexUtils.checkMobile("138001380001"));
        // The length and the leading 1 are right, but a second digit of 2 is outside 3-9, so this
        // must fail.
        assertFalse(RegexUtils.checkMobile("12800138000"));
        assertFalse(RegexUtils.checkMobile("23800138000"));
        assertFalse(RegexUtils.checkMobile("1380013800a"));
        assertFalse(RegexUtils.checkMobile(""));
    }

    @Test
    public void landlineTakesAnOptionalAreaCode() {
        assertTrue(RegexUtils.checkPhone("021-12345678"));
        assertTrue(RegexUtils.checkPhone("05718765432"));
        assertTrue(RegexUtils.checkPhone("8765432"));
        // This differs from the accepted 021-12345678 only in the 0 that starts the local part, so
        // that 0 alone must cause the rejection.
        assertFalse(RegexUtils.checkPhone("021-02345678"));
        assertFalse(RegexUtils.checkPhone("123"));
        // A valid mobile number must not also pass as a landline.
        assertFalse(RegexUtils.checkPhone("13800138000"));
    }
}
