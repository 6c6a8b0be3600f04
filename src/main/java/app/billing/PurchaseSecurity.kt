package app.billing

import android.util.Base64
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks the store's signature of a purchase with the app's public key.
 */
internal object PurchaseSecurity {

    /**
     * [base64PublicKey] is the app's base64 X.509 RSA key; [signature] is the base64 SHA1withRSA
     * signature of [signedData]. A key that can't be read throws IOException.
     */
    @Throws(IOException::class)
    fun verify(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false
        }
        return try {
            Signature.getInstance("SHA1withRSA").run {
                initVerify(readKey(base64PublicKey))
                update(signedData.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: GeneralSecurityException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    private fun readKey(base64PublicKey: String): PublicKey = try {
        KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
    } catch (e: GeneralSecurityException) {
        throw IOException("Invalid public key", e)
    } catch (e: IllegalArgumentException) {
        throw IOException("Invalid public key", e)
    }
}
