package com.transsion.ad.strategy

import android.content.Context
import android.telephony.TelephonyManager
import com.transsion.ad.AdLogger
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.db.mcc.LocalMcc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The device's country, for the plans' country lists: from the SIM or the network, else the
 * locale; kept in the database as [LocalMcc].
 */
object NationalInformationManager {

    @Volatile
    private var localCountry: String? = null

    suspend fun initLocalMcc(context: Context) = withContext(Dispatchers.IO) {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val iso = listOf(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }.orEmpty().uppercase(Locale.ROOT)
        val mcc = telephony?.simOperator?.takeIf { it.length >= 3 }?.substring(0, 3)
        val dao = AdDatabase.instance.localMccDao()
        dao.deleteAll()
        if (iso.isNotEmpty()) dao.insert(LocalMcc(iso, mcc))
        localCountry = iso
        AdLogger.logAdInit("${javaClass.simpleName} --> initLocalMcc() --> iso = $iso --> mcc = $mcc")
    }

    /**
     * The ISO country code found at start (upper case), or null before [initLocalMcc] has run.
     */
    suspend fun getLocalCountry(): String? {
        return localCountry ?: AdDatabase.instance.localMccDao().getFirstLocalMcc()?.Iso?.also { localCountry = it }
    }
}
