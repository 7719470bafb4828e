package com.welronia;

/**
 * Country code and phoneNumber problem solve
 * 
 */
public class ContryCodeHeadNumber {
	/**
	 * The columns are ISO code, dialing prefix, English name and Korean name. The first row is
	 * every lookup's fallback, so reordering changes what unknown codes return.
	 */
	public static final String[][] CODE_NUMBER = {
            // Country ISO Code, phoneNumber, 영문 국가명, 한글 국가명
            // asia
            { "TH", "66", "THAILAND", "?\ufffd\ufffd\ufffd?" },
            
            // namerica
            { "US", "1", "UNITED STATES", "\ubbf8\uad6d" },
            { "CA", "1", "CANADA", "\uce90\ub098?\ufffd\ufffd" },

            { "JP", "81", "JAPAN", "?\ufffd\ufffd\ufffd?"},
            { "PH", "63", "PHLIPPINES", "?\ufffd\ufffd\ub9ac\ufffd?" },
            { "ID", "62", "INDONESIA", "?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd" },
            { "VN", "84", "VIET NAM", "\ubca0\ud2b8?\ufffd\ufffd" },
            
            // south america
            { "BR", "55", "BRAZIL", "\ube0c\ub77c\ufffd?" },

            // west asia
            { "SA", "966", "SAUDI ARABIA", "?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd ?\ufffd\ufffd?\ufffd\ufffd\ube44\uc544" },

            { "CN", "86", "CHINA", "\uc911\uad6d" },
            { "HK", "852", "HONG KONG", "?\ufffd\ufffd\ufffd?" },

            // europe
            { "GB", "44", "UNITED KINGDOM", "?\ufffd\ufffd\ufffd?" },

            // oceania
            { "AU", "61", "AUSTRALIA", "?\ufffd\ufffd\ufffd?" },

            // etc
            { "DE", "49", "GERMANY", "?\ufffd\ufffd?\ufffd\ufffd"},
            { "KR", "82", "KOREA, REPUBLIC OF", "???\ufffd\ufffd\ubbfc\uad6d" }
        };
	
	/**
	 * Insert Phone Number by Country Code
	 * 
	 * @param phoneNumber
	 * @param countryCode
	 */
	public static String insertCountryNumber(String phoneNumber, String countryCode) {
		// An empty country code returns the number unchanged.
		if( countryCode.length() != 0 ) {
			// The first character is dropped unchecked, assuming a single leading trunk digit. For
			// example, "01012345678" with "kr" becomes "+821012345678". An empty number throws
			// here.
			if( phoneNumber.substring(0,1).equals("+") == false ) {
				// Replace the leading digit with "+" and the country prefix
				phoneNumber = "+" + getContryPhoneNumber(countryCode) + phoneNumber.substring(1);			
			}
		}
		return phoneNumber;
	}
	/**
	 * get Phone country head number by ISO Country Code
	 * 
	 * @param countryCode
	 */
	public static String getContryPhoneNumber(String countryCode) {
		
		// Only the input is uppercased, so table codes must stay uppercase.
		countryCode = countryCode.toUpperCase();
		
		// An unknown code falls back to the first row's prefix, so it still gets a "+" prefix,
		// such as "+66...".
		String phoneNumber = CODE_NUMBER[0][1];
		
		for( int i=0; i<CODE_NUMBER.length; i++ ) {
			if( countryCode.equals(CODE_NUMBER[i][0]) ) {
				phoneNumber = CODE_NUMBER[i][1];
				break;
			}
		}
		
		return phoneNumber;
	}
	/**
	 * get English country name by ISO Country Code
	 * 
	 * @param countryCode
	 */
	public static String getEnglishContryName(String countryCode) {
		
		countryCode = countryCode.toUpperCase();
		
		String countryName = CODE_NUMBER[0][2];
		
		for( int i=0; i<CODE_NUMBER.length; i++ ) {
			if( CODE_NUMBER[i][0].equals(countryCode) ) {
				countryName = CODE_NUMBER[i][2];
				break;
			}
		}
		
		return countryName;
	}
	/**
	 * get Korean country name by ISO Country Code
	 * 
	 * @param countryCode
	 */
	public static String getKoreanContryName(String countryCode) {
		
		countryCode = countryCode.toUpperCase();
		
		String countryName = CODE_NUMBER[0][3];
		
		for( int i=0; i<CODE_NUMBER.length; i++ ) {
			// Rows without a fourth column are skipped, so such a match falls back to the first
			// row's name.
			if( CODE_NUMBER[i][0].equals(countryCode) && CODE_NUMBER[i].length > 3 ) {
				countryName = CODE_NUMBER[i][3];
				break;
			}
		}
		
		return countryName;
	}
}
