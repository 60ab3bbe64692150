/*
 * Static validators that match phone numbers, bank card numbers and email addresses against fixed
 * patterns; card numbers must also pass a Luhn checksum. Null input returns false for all three.
 */
package com.renlavex.lvxingyongche.common;

import java.util.regex.Pattern;

/**
 * 输入校验：手机号、银行卡号、邮箱。
 */
public class ValidateHelper {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
	}

	/** 银行卡号：16 到 19 位数字，并通过 Luhn 校验 */
	public static boolean isbankValid(String cardNumber) {
		if (cardNumber == null || !BANK_CARD.matcher(cardNumber).matches()) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		// Doubles every second digit counting from the right. For example, "4111111111111111" sums
		// to 30 and passes.
		for (int i = cardNumber.length() - 1; i >= 0; i--) {
			int digit = cardNumber.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				// Subtracting 9 equals adding the two digits, so 8 doubled to 16 becomes 7.
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	/** 邮箱 */
	public static boolean isEMSid(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
