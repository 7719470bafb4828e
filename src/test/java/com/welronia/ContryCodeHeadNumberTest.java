/*
 * Plain JUnit tests of ContryCodeHeadNumber. A national number gains the country's prefix, while a
 * number already starting with + is kept, and an empty country leaves it unchanged; an unknown
 * code such as zz answers from row 0 of CODE_NUMBER.
 */
package com.welronia;

import static com.welronia.ContryCodeHeadNumber.CODE_NUMBER;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContryCodeHeadNumberTest {
	@Test
	public void insertCountryNumberPrefixesTheCountryCode() {
		// Worked: kr gives 82 and the leading 0 is dropped, so 01012345678 becomes +821012345678.
		assertEquals("+821012345678", ContryCodeHeadNumber.insertCountryNumber("01012345678", "kr"));
		assertEquals("+15551234", ContryCodeHeadNumber.insertCountryNumber("+15551234", "kr"));
		assertEquals("01012345678", ContryCodeHeadNumber.insertCountryNumber("01012345678", ""));
	}

	@Test
	public void lookUpsFallBackToTheFirstRowForUnknownCodes() {
		assertEquals("66", ContryCodeHeadNumber.getContryPhoneNumber("zz"));
		assertEquals("UNITED STATES", ContryCodeHeadNumber.getEnglishContryName("us"));
		assertEquals("THAILAND", ContryCodeHeadNumber.getEnglishContryName("zz"));
		assertEquals(CODE_NUMBER[1][3], ContryCodeHeadNumber.getKoreanContryName("us"));
		assertEquals(CODE_NUMBER[0][3], ContryCodeHeadNumber.getKoreanContryName("zz"));
	}
}
