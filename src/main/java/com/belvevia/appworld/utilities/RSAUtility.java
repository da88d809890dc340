/*
 * Encrypts a string with an RSA public key supplied as Base64 text and returns the ciphertext as
 * Base64, or null if any step fails.
 */
package com.belvevia.appworld.utilities;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {

        public static String encrypt(String data, String PublicKey) {
            try {
                KeyFactory keyFac = KeyFactory.getInstance("RSA");
                // The key string must be Base64 of an X.509 SubjectPublicKeyInfo encoding; a
                // malformed key is caught below and yields null.
                KeySpec keySpec = new X509EncodedKeySpec(
                        Base64.decode(PublicKey, Base64.DEFAULT));
                Key key = keyFac.generatePublic(keySpec);

                // get an RSA cipher object
                final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);

                // PKCS#1 v1.5 padding limits the UTF-8 input to the key size in bytes minus 11,
                // e.g. 245 bytes for a 2048-bit key; longer input throws and yields null.
                byte[] encryptedData = cipher.doFinal(data.getBytes("UTF-8"));
                // Base64.DEFAULT output contains line breaks every 76 characters and ends with a
                // newline.
                return Base64.encodeToString(encryptedData,
                        Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
