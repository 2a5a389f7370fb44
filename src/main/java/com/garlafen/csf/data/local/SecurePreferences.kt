/*
 * Stores string values in a private SharedPreferences file, each encrypted with AES-CBC under a
 * 256-bit key derived by SHA-256 from the secret. putString and getString both map the caller's
 * key through storedKey, then encrypt or decrypt the value. Reading needs the same secret and
 * encryptKeys setting as writing, or the entry reads as null.
 */
package com.garlafen.csf.data.local

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A SharedPreferences file whose values are AES-encrypted with a key made from the secret. With
 * encryptKeys the key names are stored hashed (with the secret) as well.
 */
class SecurePreferences(
    context: Context,
    preferenceName: String,
    secret: String,
    private val encryptKeys: Boolean
) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    /**
     * SHA-256 always yields 32 bytes, so a secret of any length gives an AES-256 key.
     */
    private val keyBytes: ByteArray = sha256(secret.toByteArray(Charsets.UTF_8))
    private val secretKey = SecretKeySpec(keyBytes, "AES")

    private fun sha256(bytes: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun storedKey(key: String): String {
        if (!encryptKeys) return key
        // The name hash is deterministic, so the same key always maps to the same entry, 44
        // characters long (32 bytes in Base64 with one padding character). Stored names cannot be
        // turned back into keys.
        return Base64.encodeToString(
            sha256(keyBytes + key.toByteArray(Charsets.UTF_8)),
            Base64.NO_WRAP or Base64.URL_SAFE
        )
    }

    private fun encrypt(value: String): String {
        // A fresh random 16-byte IV per write is stored in front of the ciphertext, so equal
        // values are stored differently. A 5-byte value pads to 16 bytes under PKCS5, giving 32
        // bytes and 44 Base64 characters.
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(iv))
        val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    private fun decrypt(stored: String): String? {
        return try {
            val bytes = Base64.decode(stored, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // The first 16 bytes are the IV and the rest the ciphertext. Input shorter than that,
            // or with bad padding, throws and ends in the catch.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(bytes, 0, 16))
            String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            // Written with another secret, or not by this class: reads as absent.
            null
        }
    }

    /** Stores the value encrypted; null removes the key. */
    fun putString(key: String, value: String?) {
        val name = storedKey(key)
        if (value == null) {
            preferences.edit().remove(name).apply()
        } else {
            preferences.edit().putString(name, encrypt(value)).apply()
        }
    }

    fun getString(key: String): String? {
        val stored = preferences.getString(storedKey(key), null) ?: return null
        return decrypt(stored)
    }

    companion object {
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    }
}
