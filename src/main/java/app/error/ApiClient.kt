package app.error

import com.garlafen.csf.CSFApp
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services on the current base URL (CSFApp.getBaseUrl()). The Retrofit
 * instance is kept until [reset], which a change of the base URL needs.
 */
object ApiClient {

    private var retrofit: Retrofit? = null

    private fun retrofit(): Retrofit {
        var current = retrofit
        if (current == null) {
            var baseUrl = CSFApp.getBaseUrl() ?: ""
            // Retrofit needs a base URL that ends with "/"; stored setups keep it without one.
            if (!baseUrl.endsWith("/")) baseUrl += "/"
            current = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            retrofit = current
        }
        return current!!
    }

    fun <T> create(service: Class<T>): T = retrofit().create(service)

    fun <T> createService(service: Class<T>): T = create(service)

    /** Drops the kept Retrofit, so the next service uses the base URL stored now. */
    fun reset() {
        retrofit = null
    }
}
