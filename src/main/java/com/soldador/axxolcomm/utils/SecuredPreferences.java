/*
 * Wraps the app's private SharedPreferences, which are named after the package name, so that keys
 * and values are stored AES-encrypted and Base64-encoded. The constructor fetches the preferences
 * and three ciphers, and initCiphers then keys all three from a SHA-256 digest of the secret. The
 * key cipher runs in ECB mode, and the two value ciphers run in CBC mode with a fixed IV. Every
 * accessor first encrypts the plain key, and this gives the same stored name for the same key on
 * each call. Ints and longs are stored as their decimal text and parsed back on read.
 */
package com.soldador.axxolcomm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.soldador.axxolcomm.utils.exception.SecuredPreferencesException;
import com.brararel.base.STBaseApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description: encrypt sharedPreference.
 */
public class SecuredPreferences {


  private final SharedPreferences mPreferences;
  private final Cipher mValueEncryptor;
  private final Cipher mValueDecryptor;
  private final Cipher keyEncryptor;

  private static final String HASH_FUNCTION = "SHA-256";
  private static final String ENCRYPTION = "AES/CBC/PKCS5Padding";
  private static final String CHARSET = "UTF-8";
  private static final byte[] INIT_VECTOR = {-78, 18, -43, -78, 68, 33, -61, -45, -78, 18, -43,
      -78, 68, 33, -61, -45};
  private static final String KEY_ENCRYPTION = "AES/ECB/PKCS5Padding";

  /**
   * Any failure while opening the preferences, creating the ciphers or deriving the key surfaces
   * as SecuredPreferencesException.
   */
  public SecuredPreferences(String secret)
      throws SecuredPreferencesException {
    try {
      this.mPreferences = STBaseApplication.getApplication().getSharedPreferences(
          STBaseApplication.getApplication().getPackageName(), Context.MODE_PRIVATE);
      keyEncryptor = Cipher.getInstance(KEY_ENCRYPTION);
      this.mValueEncryptor = Cipher.getInstance(ENCRYPTION);
      this.mValueDecryptor = Cipher.getInstance(ENCRYPTION);
      initCiphers(secret);
    } catch (Exception e) {
      throw new SecuredPreferencesException(e);
    }
  }

  /**
   * Call it inside constructor.
   *
   * @param secret secret key.
   * @throws Exception
   */
  protected void initCiphers(String secret)
      throws Exception {
    // All three ciphers share one key, and the encryptor and decryptor must use the same IV, or
    // stored values could not be decrypted.
    IvParameterSpec ivSpec = new IvParameterSpec(INIT_VECTOR);
    SecretKeySpec secretKey = getSecretKey(secret);
    keyEncryptor.init(Cipher.ENCRYPT_MODE, secretKey);
    mValueEncryptor.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
    mValueDecryptor.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
  }

  /**
   * getting secretKey.
   *
   * @param secret
   * @return secretKey
   * @throws UnsupportedEncodingException
   * @throws NoSuchAlgorithmException
   */
  protected SecretKeySpec getSecretKey(String secret)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    MessageDigest digester = MessageDigest.getInstance(HASH_FUNCTION);
    digester.reset();
    // The 32-byte SHA-256 digest of the UTF-8 secret becomes the AES key, so a secret of any
    // length yields a 256-bit key. The same secret always gives the same key, which lets values
    // written earlier be read back later.
    byte[] bytes = digester.digest(secret.getBytes(CHARSET));
    return new SecretKeySpec(bytes, ENCRYPTION);
  }

  public void put(String key, int value) {
    put(key, String.valueOf(value));
  }

  public void put(String key, long value) {
    put(key, String.valueOf(value));
  }

  /**
   * Securely store a value.
   *
   * @param key
   * @param value
   * @throws SecuredPreferencesException
   */
  public void put(String key, String value) {
    // A null value deletes the entry instead of storing it, so getString later returns null for
    // that key.
    final String secureKey = encryptKey(key);
    if (value == null) {
      mPreferences.edit().remove(secureKey).apply();
      return;
    }
    final String secureValue = encrypt(value, mValueEncryptor);
    // apply updates the in-memory preferences at once and writes to disk asynchronously.
    mPreferences.edit().putString(secureKey, secureValue).apply();
  }

  /**
   * check if sharedPreference contains a specified key.
   *
   * @param key
   * @return boolean
   */

  public boolean containsKey(String key) {
    // The lookup uses the encrypted form of the key, since plain keys are never written.
    final String secureKey = encryptKey(key);
    return mPreferences.contains(secureKey);
  }

  /**
   * remove value from sharedPreference for specified key.
   *
   * @param key
   */
  public void removeValue(String key) {
    final String secureKey = encryptKey(key);
    mPreferences.edit().remove(secureKey).apply();
  }

  public int getInt(String key, int defaultValue) {
    int result = defaultValue;
    String secureKey = encryptKey(key);
    // The default is returned only when the entry is absent. A stored value that is not a decimal
    // int throws NumberFormatException; for example, put(key, 3000000000L) followed by getInt(key,
    // 0) fails on parsing.
    if (mPreferences.contains(secureKey)) {
      String value = mPreferences.getString(secureKey, null);
      if (value != null) {
        result = Integer.parseInt(decrypt(value));
      }
    }
    return result;
  }

  public long getLong(String key, long defaultValue) {
    long result = defaultValue;
    String secureKey = encryptKey(key);
    if (mPreferences.contains(secureKey)) {
      String value = mPreferences.getString(secureKey, null);
      if (value != null) {
        result = Long.parseLong(decrypt(value));
      }
    }
    return result;
  }

  public String getString(String key) {
    String result = null;
    String secureKey = encryptKey(key);
    // A missing entry returns null without decrypting, and an existing entry is always decrypted.
    if (mPreferences.contains(secureKey)) {
      String value = mPreferences.getString(secureKey, "");
      result = decrypt(value);
    } else {
      result = null;
    }
    return result;
  }


  /**
   * encrypt string.
   *
   * @param key
   * @return String
   * @throws SecuredPreferencesException
   */
  private String encryptKey(String key)
      throws SecuredPreferencesException {
    // Keys use the ECB cipher, which has no IV, so equal plain keys give equal stored keys in
    // every session that uses the same secret.
    return encrypt(key, keyEncryptor);
  }

  /**
   * encrypt string by cipher.
   *
   * @param value
   * @param cipher
   * @return encrypted value
   * @throws SecuredPreferencesException
   */
  private String encrypt(String value, Cipher cipher)
      throws SecuredPreferencesException {
    try {
      // doFinal returns the cipher to its initialized state, so the shared instance can be reused
      // on the next call. NO_WRAP keeps the Base64 text on a single line.
      byte[] secureValue = cipher.doFinal(value.getBytes(CHARSET));
      String secureValueEncoded = Base64.encodeToString(secureValue, Base64.NO_WRAP);
      return secureValueEncoded;
    } catch (Exception e) {
      throw new SecuredPreferencesException(e);
    }
  }

  /**
   * decrypt value
   *
   * @param securedEncodedValue
   * @return String
   * @throws SecuredPreferencesException
   */
  private String decrypt(String securedEncodedValue)
      throws SecuredPreferencesException {
    // Only values are decrypted, because stored keys are never read back. Malformed Base64 throws
    // IllegalArgumentException from decode, outside the try. A padding or cipher error is wrapped
    // in SecuredPreferencesException.
    byte[] securedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
    byte[] value;
    try {
      value = mValueDecryptor.doFinal(securedValue);
      return new String(value, CHARSET);
    } catch (Exception e) {
      throw new SecuredPreferencesException(e);
    }
  }

}
