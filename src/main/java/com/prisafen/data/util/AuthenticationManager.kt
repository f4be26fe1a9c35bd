/*
 * Keeps login credentials, an auth token and an email in SharedPreferences, each encrypted with
 * AES under its own freshly generated 128-bit key. A save method makes a new key, encrypts the
 * UTF-8 bytes of the value, and stores both the key and the ciphertext as text in the form
 * Arrays.toString produces. The matching getter parses both back and decrypts them, returning null
 * if either entry is missing. The remember flag, connection key and base URL are stored as plain
 * values. Getters of encrypted values return raw bytes, so callers decode them.
 */
package com.prisafen.data.util

import android.content.SharedPreferences
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

class AuthenticationManager(private val sharedPreferences: SharedPreferences) {

    /**
     * Preference names. Each encrypted value uses one name for its key and another for its
     * ciphertext, such as EMAIL_KEY and EMAIL, while CONNECTION_KEY and EVS_KEY hold plain
     * strings.
     */
    companion object {

        private const val CRED_KEY = "cred_key"
        private const val AUTH_KEY = "auth_key"
        private const val AUTH_TOKEN = "auth_token"
        private const val CONNECTION_TOKEN = "conn_token"
        private const val CONNECTION_KEY = "conn_key"
        private const val USER_KEY = "user_key"
        private const val PASS_KEY = "pass_key"
        private const val REMEMBER_KEY = "remember_key"
        private const val EVS_KEY = "evs_key"
        private const val EMAIL = "email"
        private const val EMAIL_KEY = "email_key"
    }

    /**
     * Generates a new key on every call, so the key and both ciphertexts must be stored together;
     * anything encrypted under an earlier key cannot be decrypted with the new one. Each entry is
     * written through its own edit and apply.
     */
    fun saveCredentials(username: String, password: String) {
        val credentialKey = encryptKey("sentinel")
        val encodedUserName = encrypt(credentialKey, username.toByteArray())
        val encodePass = encrypt(credentialKey, password.toByteArray())
        saveCredKey(credentialKey)
        saveEncryptedUserName(encodedUserName)
        saveEncryptedPassword(encodePass)
    }

    /**
     * Replaces the token and its key as a pair. When logout passes an empty string, a valid
     * encrypted empty value is still stored, so getAuthToken afterwards returns an empty array
     * rather than null.
     */
    fun saveAuthToken(authToken: String) {
        val authKey = encryptKey("sentinel")
        val authTokenEncoded = encrypt(authKey, authToken.toByteArray())
        saveEncryptedKey(authKey)
        saveEncryptedToken(authTokenEncoded)
    }

    /**
     * Stored as plain text, unlike the other strings this class saves.
     */
    fun saveConnectionKey(connectionKey: String) {
        val editor = sharedPreferences.edit()
        editor.putString(CONNECTION_KEY, connectionKey)
        editor.apply()
    }

    fun saveEmail(email: String) {
        val key = encryptKey("sentinel")
        val encodedEmail = encrypt(key, email.toByteArray())
        saveEmailKey(key)
        saveEncryptedEmail(encodedEmail)
    }

    fun saveRememberStatus(isRemember: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(REMEMBER_KEY, isRemember)
        editor.apply()
    }

    fun isRemember(): Boolean {
        return sharedPreferences.getBoolean(REMEMBER_KEY, false)
    }

    /**
     * Username and password share the single key saved by saveCredentials. Returns null when the
     * key, username or password entry is absent. Exceptions thrown by doFinal, for example on a
     * key that does not match the data, are not caught here and reach the caller.
     */
    fun getCredentials(): Pair<ByteArray, ByteArray>? {
        val credKey = retriveCredKey()
        val retrivedEncryptedUser = retriveEncryptedUserName()
        val retrivedEncryptedPass = retriveEncryptedPass()
        if (credKey == null || retrivedEncryptedUser == null) {
            return null
        }
        val username = decrypt(credKey, retrivedEncryptedUser)
        val password = retrivedEncryptedPass?.let { decrypt(credKey, it) } ?: return null
        return Pair(username, password)
    }

    fun getAuthToken(): ByteArray? {
        val authTokenEncryptionKey = retriveEncryptedKey()
        val authToken = retriveEncryptedToken()
        if (authTokenEncryptionKey == null || authToken == null) {
            return null
        }
        return decrypt(authTokenEncryptionKey, authToken)
    }

    /**
     * Returns an empty string both when nothing was saved and after logout.
     */
    fun getConnectionKey(): String {
        return sharedPreferences.getString(CONNECTION_KEY, "") ?: ""
    }

    /**
     * The bytes are the UTF-8 encoding written by saveEmail, because String.toByteArray defaults
     * to UTF-8, so callers should decode them with UTF-8.
     */
    fun getEmail():ByteArray? {
        val key = retriveEmailKey()
        val encryptedEmail = retriveEncryptedEmail()
        if (key == null || encryptedEmail == null) {
            return null
        }
        return decrypt(key, encryptedEmail)
    }

    /**
     * Clears only the session. The token is saved again as an encrypted empty string, and the
     * connection key is saved as an empty plain string through the public String overload.
     * Credentials, email, the remember flag and the base URL stay stored.
     */
    fun logout() {
        saveAuthToken("")
        saveConnectionKey("")
    }


    /**
     * Cipher.getInstance("AES") leaves mode and padding to the provider defaults, and decrypt uses
     * the same transformation, so the two must stay in step. raw must have a valid AES key length,
     * such as the 16 bytes from encryptKey.
     */
    private fun encrypt(raw: ByteArray, clear: ByteArray): ByteArray {
        val skeySpec = SecretKeySpec(raw, "AES")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        return cipher.doFinal(clear)
    }

    private fun decrypt(raw: ByteArray, encrypted: ByteArray): ByteArray {
        val skeySpec = SecretKeySpec(raw, "AES")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec)
        return cipher.doFinal(encrypted)
    }

    /**
     * Returns the raw bytes of a new 128-bit AES key, so each call yields 16 bytes, which encrypt
     * and decrypt wrap in a SecretKeySpec.
     */
    private fun encryptKey(key: String): ByteArray {
        val seed = key.toByteArray()
        //creating AES key from a self-seeded Secure Random; the seed only supplements it
        val keyGenerator = KeyGenerator.getInstance("AES")
        val secureRandom = SecureRandom()
        secureRandom.setSeed(seed)
        keyGenerator.init(128, secureRandom)
        val skey = keyGenerator.generateKey()
        return skey.encoded
    }


    private fun saveEncryptedToken(token: ByteArray) {
        val editor = sharedPreferences.edit()
        // Arrays.toString turns bytes into text such as "[12, -5, 7]", which the retrive methods
        // parse back. Values are signed, from -128 to 127.
        editor.putString(AUTH_TOKEN, Arrays.toString(token))
        editor.apply()
    }

    private fun saveConnectionKey(connKey: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(CONNECTION_TOKEN, Arrays.toString(connKey))
        editor.apply()
    }

    private fun saveEncryptedUserName(user: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(USER_KEY, Arrays.toString(user))
        editor.apply()
    }

    private fun saveEncryptedPassword(password: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(PASS_KEY, Arrays.toString(password))
        editor.apply()
    }

    private fun saveEncryptedEmail(email: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(EMAIL, Arrays.toString(email))
        editor.apply()
    }

    /**
     * Reverses Arrays.toString. For "[12, -5, 7]", substring drops the brackets to give "12, -5,
     * 7", split on ", " yields three pieces, and toByte turns them into 12, -5 and 7. Returns null
     * when nothing is stored under EMAIL.
     */
    private fun retriveEncryptedEmail(): ByteArray? {
        return sharedPreferences.getString(EMAIL, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    /**
     * Uses the same parse as retriveEncryptedEmail, reading AUTH_TOKEN.
     */
    private fun retriveEncryptedToken(): ByteArray? {
        return sharedPreferences.getString(AUTH_TOKEN, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    private fun retriveEncryptedConnectionToken(): ByteArray? {
        return sharedPreferences.getString(CONNECTION_TOKEN, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    /**
     * Uses the same parse, reading USER_KEY; the text must match the format that
     * saveEncryptedUserName writes.
     */
    private fun retriveEncryptedUserName(): ByteArray? {
        return sharedPreferences.getString(USER_KEY, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    private fun retriveEncryptedPass(): ByteArray? {
        return sharedPreferences.getString(PASS_KEY, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    private fun saveEncryptedKey(token: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(AUTH_KEY, Arrays.toString(token))
        editor.apply()
    }

    /**
     * The one key used for both the username and password ciphertexts.
     */
    private fun saveCredKey(key: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(CRED_KEY, Arrays.toString(key))
        editor.apply()
    }

    private fun saveEmailKey(key: ByteArray) {
        val editor = sharedPreferences.edit()
        editor.putString(EMAIL_KEY, Arrays.toString(key))
        editor.apply()
    }

    private fun retriveEncryptedKey(): ByteArray? {
        return sharedPreferences.getString(AUTH_KEY, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    private fun retriveEncryptedConnectionKey(): ByteArray? {
        return sharedPreferences.getString(CONNECTION_KEY, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    /**
     * Uses the same parse, reading CRED_KEY. The result must be the 16 bytes stored by
     * saveCredentials for decrypt to accept it as an AES key.
     */
    private fun retriveCredKey(): ByteArray? {
        return sharedPreferences.getString(CRED_KEY, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }


    private fun retriveEmailKey(): ByteArray? {
        return sharedPreferences.getString(EMAIL_KEY, null)?.let {
            it.substring(1, it.length - 1)
        }?.split(", ")?.let { d ->
            val ints = ByteArray(d.size)
            for (i in d.indices) {
                ints[i] = d[i].toByte()
            }
            ints
        }
    }

    /**
     * Stored as plain text under EVS_KEY; returns null until saveBaseUrl has run.
     */
    fun getBaseUrl(): String? {
        return sharedPreferences.getString(EVS_KEY, null)
    }

    fun saveBaseUrl(url: String) {
        val editor = sharedPreferences.edit()
        editor.putString(EVS_KEY, url)
        editor.apply()
    }

}
