/*
 * Splits the raw answer on ';' and keeps only the parts shaped key={value}. A null answer leaves
 * both fields null.
 */
package com.zalvono.xdb.thr3.pay;

/**
 * The raw answer of the Alipay pay call, "resultStatus={9000};memo={...};result={...}", split into
 * its parts. "9000" is paid, "8000" is still being confirmed, anything else is not paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		// memo and any other key are read but dropped; a part without "={" or a closing brace is
		// skipped.
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			// For "resultStatus={9000}", open is 12, so the value runs from index 14 to just
			// before the last brace, giving "9000".
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
