/*
 * Runs the account-form input checks in StringsUtils and Util4Phone under plain JUnit, with
 * accepted and rejected samples.
 */
package com.velvidex.travel.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.Util4Phone;

import org.junit.Test;

/** The checks the account forms rely on (utils.StringsUtils, utils.Util4Phone). */
public class AccountValidatorsTest {

	@Test
	public void mobileNumbers() {
		assertTrue(StringsUtils.isMobileNum("13800138000"));
		assertFalse(StringsUtils.isMobileNum("12800138000"));
		assertFalse(StringsUtils.isMobileNum("1380013800"));
		// isMobileNum rejects a leading space, while checkPhoneNumber accepts surrounding spaces
		// but not dashes.
		assertFalse(StringsUtils.isMobileNum(" 13800138000"));
		assertTrue(StringsUtils.checkPhoneNumber(" 13800138000 "));
		assertFalse(StringsUtils.checkPhoneNumber("138-0013-8000"));
	}

	@Test
	public void passwordsAreSixToSixteenLettersOrDigits() {
		// Lengths 6 and 16 pass, 5 and 17 fail, and a space fails.
		assertTrue(StringsUtils.checkPayPassword("abc123"));
		assertTrue(StringsUtils.checkPayPassword("abcdefgh12345678"));
		assertFalse(StringsUtils.checkPayPassword("abc12"));
		assertFalse(StringsUtils.checkPayPassword("abcdefgh123456789"));
		assertFalse(StringsUtils.checkPayPassword("abc 123"));
	}

	@Test
	public void emails() {
		assertTrue(Util4Phone.checkEmail("zhangwei@travel.example"));
		assertFalse(Util4Phone.checkEmail("zhangwei@"));
		assertFalse(Util4Phone.checkEmail("zhangwei.travel.example"));
	}

	@Test
	public void personNames() {
		// checkPersonName returns 0 when a name is accepted, and a different code for each
		// failure: 6 for a digit, 5 for one character, 1 for 21 characters.
		assertEquals(0, Util4Phone.checkPersonName("张伟"));
		assertEquals(0, Util4Phone.checkPersonName("John Smith"));
		assertEquals(6, Util4Phone.checkPersonName("张伟1"));
		assertEquals(5, Util4Phone.checkPersonName("张"));
		assertEquals(1, Util4Phone.checkPersonName("张伟张伟张伟张伟张伟张伟张伟张伟张伟张伟张"));
	}

	@Test
	public void idCardsAndOtherCards() {
		// The same digits fail with 1 in place of X, and month 13 fails; the 15-digit form passes.
		assertTrue(Util4Phone.isIdCard("11010519491231002X"));
		assertFalse(Util4Phone.isIdCard("110105194912310021"));
		assertFalse(Util4Phone.isIdCard("110105194913310028"));
		assertTrue(Util4Phone.isIdCard("110105491231002"));
		assertTrue(Util4Phone.checkCardNo("E12345678"));
		assertFalse(Util4Phone.checkCardNo("E12"));
	}
}
