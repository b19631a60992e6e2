/*
 * Checks that ApiEncrypt round-trips both a digit string and a non-ASCII name and gives the same
 * code every time. It also checks that decryptData hands back an unencrypted value as it was
 * given.
 */
package com.dalrito.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiEncryptTest {
    // "00012345" is also valid Base64: a plain member code must still come back unchanged
    @Test
    public void decodesWhatItEncodedAndLeavesPlainValuesUnchanged() {
        for (String plain : new String[]{"00012345", "王小明"}) {
            String code = ApiEncrypt.encryptData(plain);
            assertNotEquals(plain, code);
            // The same input always yields the same code, so encrypted values can be compared
            // directly.
            assertEquals(code, ApiEncrypt.encryptData(plain));
            assertEquals(plain, ApiEncrypt.decryptData(code));
            assertEquals(plain, ApiEncrypt.decryptData(plain));
        }
    }
}
