/*
 * Decrypts AES ciphertext in CBC mode with PKCS5 padding, using a key and IV held in the instance,
 * and returns the plaintext as UTF-8 text. Both byte arrays are built once, when the object is
 * created, from int tables passed through toBytes. decrypt builds a new Cipher on each call, so no
 * cipher state carries over between calls. The companion object creates one shared instance
 * lazily.
 */
package app.devicesetup

import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesDecryptor constructor() {
    /**
     * CBC needs exactly 16 IV bytes, the AES block size; any other length makes cipher.init throw
     * InvalidAlgorithmParameterException. Values above 127 wrap in toBytes, so 148 is stored as
     * -108.
     */
    private val iv: ByteArray = toBytes(
        intArrayOf(
            148,
            231,
            3,
            62,
            178,
            168,
            86,
            134,
            154,
            35,
            16,
            79,
            108,
            104,
            144,
            137
        )
    )

    // Placeholder for the 256-bit AES key
    private val key: ByteArray = toBytes(
        intArrayOf(
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
        )
    )

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * data must be a whole number of 16-byte blocks, or doFinal throws IllegalBlockSizeException;
     * a wrong key or IV, or damaged data, usually shows up as BadPaddingException.
     */
    fun decrypt(data: ByteArray): String {
        val skeySpec = SecretKeySpec(key, "AES")
        val ivParameterSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)
        // Byte sequences that are not valid UTF-8 are replaced with U+FFFD, not rejected.
        return String(cipher.doFinal(data), StandardCharsets.UTF_8)
    }

    companion object InstanceHolder {
        private var instance: AesDecryptor? = null
        /**
         * The instance is created on the first call, and later calls return that same object; the
         * return type is still nullable, so callers must handle null.
         */
        fun getInstance(): AesDecryptor? {
            if (instance == null) {
                this.instance = AesDecryptor()
            }
            return instance
        }
    }
    /**
     * toByte keeps the low 8 bits, so 231 becomes -25. The zero-filled array serves only to supply
     * indices to mapIndexed, whose List<Byte> is then copied back into a ByteArray.
     */
    private fun toBytes(ints: IntArray): ByteArray {
        return ByteArray(ints.size).mapIndexed { index: Int, _: Byte ->
            ints[index].toByte()
        }.toByteArray()
    }

}
