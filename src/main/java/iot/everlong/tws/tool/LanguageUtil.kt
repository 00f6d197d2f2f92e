/*
 * Stores a chosen Locale as Gson JSON in private shared preferences and applies it to a context's
 * resources. getLocale prefers the stored locale only while its language still matches the
 * configuration's current language, and otherwise falls back to the current one. updateLocale
 * changes the configuration first and saves the locale afterwards, and only when the new locale is
 * non-null and differs from the current one.
 */
package iot.everlong.tws.tool

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.google.gson.Gson
import java.util.Locale
import kotlin.jvm.JvmStatic

object LanguageUtil {
    private const val LOCALE_SP = "LOCALE_SP"
    private const val LOCALE_SP_KEY = "LOCALE_SP_KEY"

    @JvmStatic
    fun getLocale(context: Context): Locale {
        val sp = context.getSharedPreferences(LOCALE_SP, Context.MODE_PRIVATE)
        val history = sp.getString(LOCALE_SP_KEY, "")

        return if (history.isNullOrEmpty()) {
            getCurrentLocale(context)
        } else {
            val locale = Gson().fromJson(history, Locale::class.java)
            // A stored locale whose language differs from the system setting is ignored rather
            // than reapplied.
            if (locale.language != getCurrentLocale(context).language) {
                getCurrentLocale(context)
            } else {
                locale
            }
        }
    }

    private fun setLocale(pContext: Context, pUserLocale: Locale?) {
        val sp = pContext.getSharedPreferences(LOCALE_SP, Context.MODE_PRIVATE)
        sp.edit().apply {
            putString(LOCALE_SP_KEY, Gson().toJson(pUserLocale))
            apply()
        }
    }

    @JvmStatic
    fun updateLocale(context: Context, locale: Locale?): Boolean {
        if (needUpdateLocale(context, locale)) {
            val configuration: Configuration = context.resources.configuration
            configuration.setLocale(locale)
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            setLocale(context, locale)
            return true
        }
        return false
    }

    private fun needUpdateLocale(pContext: Context, newUserLocale: Locale?): Boolean {
        // Compares the whole Locale, so a different country with the same language still counts as
        // a change.
        return newUserLocale != null && getCurrentLocale(pContext) != newUserLocale
    }

    private fun getCurrentLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }
}
