/*
 * Turns a string into a key-derived ciphertext and back. transcode hex-escapes characters from
 * U+4E00 up and derives sub-keys from MD5 digests of the key. It then runs a 128-entry RC4-style
 * keystream over the payload. Encoding prefixes a 4-character salt to Base64 text. Decoding strips
 * that salt, decrypts, reads the first 10 characters as an expiry time and the next 16 as an MD5
 * check, and returns the rest.
 */
package com.nornezo.authcode;

import java.util.Formatter;

public class AuthCode {

	/**
	 * Seconds added to the current time when encoding: 60*60*24*365*10 = 315,360,000, which still
	 * fits in an int.
	 */
	public static int expirySeconds = 60 * 60 * 24 * 365 * 10; // 10年
	
	/*
	 * @description : 去掉\n，\r 字符 
	 * */
	private static String removeLineBreaks(String originalStr) {
		StringBuffer sb = new StringBuffer();
		StringBuffer resultsb = new StringBuffer();
		sb.append(originalStr);
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) != '\n' && sb.charAt(i) != '\r') {
				resultsb.append(sb.subSequence(i, i + 1));
			}
		}
		return new String(resultsb);
	}

	// operation 为 "DECODE" 时解码，否则编码；编码结果前4位为随机密钥
	public static String transcode(String orgName, String key, String operation) {
		String result = "";

		// Escaping runs before either branch, so on decode it also passes over the incoming
		// ciphertext, where ASCII Base64 text is left unchanged.
		orgName = toHexEscaped(orgName);

		int expiry = expirySeconds; // 10年
		if (key == "") {
			key = "12345678";
		}

		// getMD5 must return at least 32 characters here, because keya and keyb come from its two
		// 16-character halves.
		key = MD5.getMD5(key);
		String keya = MD5.getMD5(key.substring(0, 16));
		String keyb = MD5.getMD5(key.substring(16, 32));

		String keyc = "";
		if (operation == "DECODE") {
			// The 4-character salt that encoding placed in front of the ciphertext is read back
			// here, so the same cryptkey is rebuilt.
			keyc = orgName.substring(0, 4);
		} else {
			keyc = MD5.getMD5(Long.toString(System.currentTimeMillis() / 1000));
			// The salt is the last 4 characters of the MD5 of the current Unix second, so two
			// encodings of the same text made in different seconds differ.
			keyc = keyc.substring(28);
		}

		// cryptkey is keya followed by MD5(keya + salt); the schedule below cycles through its
		// bytes to fill rndkey.
		String cryptkey = keya + MD5.getMD5(keya + keyc);
		int keyLen = cryptkey.length();

		String code = "";

		if (operation == "DECODE") {
			byte[] src_orgName = Base64Codec.decodeBase64(new String(orgName
					.substring(4)));
			code = new String(src_orgName);

		} else {
			Formatter f = new Formatter();
			String curr_time = f.format("",
					expiry > 0 ? (expiry + (int) (System.currentTimeMillis() / 1000)) : 0)
					.toString();
			String md5substr = MD5.getMD5(orgName + keyb).substring(0, 16);
			code = curr_time + "" + md5substr + orgName;
		}

		int codeLen = code.length();
		int i = 0, j = 0, a = 0;

		int[] box = new int[128];
		int[] rndkey = new int[128];
		byte[] key2 = cryptkey.getBytes();
		for (i = 0; i < 128; i++) {
			box[i] = i;
			rndkey[i] = 0x000000ff & key2[i % keyLen];
		}

		// Key scheduling swaps entries driven by the key bytes, so box stays a permutation of
		// 0..127 that depends only on cryptkey.
		for (j = 0, i = 0; i < 128; i++) {
			j = (j + box[i] + rndkey[i]) % 128;
			int tmp = box[i];
			box[i] = box[j];
			box[j] = tmp;
		}

		a = j = i = 0;
		byte src_code[] = code.getBytes();
		byte encode_code[] = new byte[codeLen];
		// XOR with an identical keystream restores the original bytes, so this one loop serves
		// both encoding and decoding.
		for (i = 0; i < codeLen; i++) {
			a = (a + 1) % 128;
			j = (j + box[a]) % 128;

			int swap_i = a, swap_j = j;
			int tmp = box[swap_i];
			box[swap_i] = box[swap_j];
			box[swap_j] = tmp;

			int box0 = box[(box[a] + box[j]) % 128];
			int srcbox0 = 0x000000ff & src_code[i];
			encode_code[i] = (byte) (srcbox0 ^ box0);
		}

		if (operation == "DECODE") {
			String dummy = new String(encode_code);
			// 前10位为过期时间(0 表示不过期)，其后16位为校验值
			String str1 = dummy.substring(0, 10);

			// Returns empty when the stamp is nonzero and not later than now, or when the 16
			// characters after it differ from MD5(rest + keyb); because && binds tighter than ||,
			// either condition alone rejects.
			if (Long.parseLong(str1) != 0
					&& Long.parseLong(str1) - (int) (System.currentTimeMillis() / 1000) <= 0
					|| !dummy.substring(10, 26).equals(
							MD5.getMD5(dummy.substring(26) + keyb).substring(0, 16))) {
				return "";
			}
			result = dummy.substring(26);
		} else {
			// Line breaks are removed so the result is a single line, and the salt goes in front
			// so decoding can recover it.
			String str2 = removeLineBreaks(Base64Codec.encodeBase64(encode_code));
			result = keyc + str2;
		}
		return result;
	}

	private static String toHexEscaped(String orgName) {
		String strResult = "";
		for (int i = 0; i < orgName.length(); i++) {
			char ch = orgName.charAt(i);

			// A char never exceeds 0xFFFF, so this upper bound excludes nothing; every char from
			// 0x4E00 up becomes its hex digits, e.g. '中' (U+4E2D) becomes "4e2d".
			if (ch >= 0x4e00 && ch <= 171941) { // 中文 unicode 表为\u4e00 - \u9fff
				strResult += "" + Integer.toHexString((int) ch);
			} else {
				strResult += orgName.charAt(i);
			}
		}
		return strResult;
	}

}
