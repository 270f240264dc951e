package com.hy.universal.app.common

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * Base of every screen.
 */
open class HYActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) {
        // Screens open in the language last chosen through HYLanguageUtil (the default locale).
        val config = Configuration(newBase?.resources?.configuration)
        config.setLocale(Locale.getDefault())
        super.attachBaseContext(newBase?.createConfigurationContext(config))
    }

    fun getSelf(): HYActivity = this
}
