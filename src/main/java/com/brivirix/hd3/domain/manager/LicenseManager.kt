/*
 * Answers license and payment checks, both cached and account-based without cache, and builds a
 * BillingManager bound to a FragmentActivity. It also holds the current workspace id and
 * reward-based free extension counts, and exposes an Rx Observable through observeAdmob.
 */
package com.brivirix.hd3.domain.manager

import androidx.fragment.app.FragmentActivity
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.payment.CheckPaymentResult
import com.brivirix.hd3.domain.model.payment.LicenseResult
import io.reactivex.Observable

interface LicenseManager {
    suspend fun isLicensed(): Boolean
    fun clearLicense()
    fun licenseLog(): String
    fun checkLicenseWithCache(): LicenseResult
    /**
     * Both license checks and the cached payment check have non-null result types. Only
     * checkPaymentWithoutCache may return null.
     */
    fun checkLicenseWithoutCache(account: AccountEntity): LicenseResult
    fun checkPayment(): CheckPaymentResult
    val ownerEmailAddress: String?
    fun checkPaymentWithoutCache(account: AccountEntity): CheckPaymentResult?
    var currentWorkspaceId: Int?
    fun createBillingManager(activity: FragmentActivity, callBack: BillingResultListener?): BillingManager
    fun canRegisterAccountSilentMode(): Boolean
    fun setExtendFreeCount(reward: Int)
    fun clearReward()
    fun isUsedExtendFree(): Boolean
    fun observeAdmob(): Observable<Boolean>
}
