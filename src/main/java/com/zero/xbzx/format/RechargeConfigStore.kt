/*
 * Parses two JSON configs read from StudentPrefs with the shared Gson instance and saves the
 * recharge config back. Getters return null when parsing throws.
 */
package com.zero.xbzx.format

import com.zero.xbzx.api.studygroup.model.RechargeServiceBean
import com.zero.xbzx.api.tw.TwConfig
import com.zero.xbzx.common.okhttp.GsonCreator
import com.zero.xbzx.module.account2.StudentPrefs

class RechargeConfigStore {

    companion object {

        fun getRechargeService(): RechargeServiceBean? {
            val json: String? = StudentPrefs.getMainActivityConfig()
            return try {
                // Gson also returns null for a null or empty string, so null covers both a missing
                // and an unparsable config.
                GsonCreator.getGson().fromJson(json, RechargeServiceBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun getTwConfig(): TwConfig? {
            val json: String? = StudentPrefs.getTwActivityConfig()
            return try {
                GsonCreator.getGson().fromJson(json, TwConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun saveRechargeService(config: RechargeServiceBean) {
            StudentPrefs.saveMainActivityConfig(config)
        }
    }
}
