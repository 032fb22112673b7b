/*
 * Counts the showings of a plan in its database row, off the caller's thread in a new IO scope;
 * the returned Job lets a caller wait for the write. A null plan or an unknown id changes nothing.
 */
package com.transsion.ad.monopoly.intercept

import com.transsion.ad.AdLogger
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.util.TimeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Counts the showings of a plan per day, for [ValidTimesHandler].
 */
object NonAdShowedTimesManager {

    fun saveShowedTimes(plan: AdPlans?): Job = CoroutineScope(Dispatchers.IO).launch {
        val dao = AdDatabase.instance.mbAdPlansDao()
        val dbPlan = dao.getPlanById(plan?.id ?: return@launch) ?: return@launch
        val today = TimeUtil.getCurrentDate()
        // A row last shown on another date restarts at 1; one shown 3 times today becomes 4.
        dbPlan.showedTimes = if (dbPlan.showDate == today) (dbPlan.showedTimes ?: 0) + 1 else 1
        dbPlan.showDate = today
        dao.update(dbPlan)
        AdLogger.logSdk("${javaClass.simpleName} --> saveShowedTimes() --> planId = ${dbPlan.id} --> showedTimes = ${dbPlan.showedTimes}")
    }
}
