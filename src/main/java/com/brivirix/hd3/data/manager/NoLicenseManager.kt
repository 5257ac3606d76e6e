/*
 * Stands in for licensing with fixed answers: isLicensed always reports true, and both payment
 * checks build the same free in-app result with Expired status. The two license checks wrap those
 * payment results with one fixed timestamp constant in both numeric slots, so the cached and
 * uncached checks differ only in which payment method they call. Billing and ad observation throw
 * through NPDebug.shouldNotBeHere(), while the reward and clearing calls do nothing.
 */
package com.brivirix.hd3.data.manager

import androidx.fragment.app.FragmentActivity
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.BillingManager
import com.brivirix.hd3.domain.manager.BillingResultListener
import com.brivirix.hd3.domain.manager.LicenseManager
import com.brivirix.hd3.domain.model.payment.CheckPaymentResult
import com.brivirix.hd3.domain.model.payment.LicenseResult
import com.brivirix.hd3.domain.model.payment.PaymentStatus
import com.brivirix.hd3.domain.model.payment.PaymentType
import io.reactivex.Observable

/**
 * Declared open, so a subclass can override single answers and keep the rest.
 */
open class NoLicenseManager : LicenseManager {
    override suspend fun isLicensed(): Boolean = true
    override fun clearLicense() {}
    override fun licenseLog(): String = "true"
    override fun checkLicenseWithCache(): LicenseResult =
        LicenseResult(checkPayment(), -62135769600000L, -62135769600000L)

    /**
     * The account goes to checkPaymentWithoutCache, which ignores it, so every account gets the
     * same result.
     */
    override fun checkLicenseWithoutCache(account: AccountEntity): LicenseResult =
        LicenseResult(checkPaymentWithoutCache(account), -62135769600000L, -62135769600000L)

    override fun checkPayment(): CheckPaymentResult = CheckPaymentResult(
        isFreeLicense = true,
        paymentType = PaymentType.InApp,
        status = PaymentStatus.Expired
    )

    override val ownerEmailAddress: String? = null

    /**
     * The interface declares a nullable return, but this body never returns null.
     */
    override fun checkPaymentWithoutCache(account: AccountEntity): CheckPaymentResult? =
        CheckPaymentResult(
            isFreeLicense = true,
            paymentType = PaymentType.InApp,
            status = PaymentStatus.Expired
        )

    override var currentWorkspaceId: Int? = null

    override fun createBillingManager(
        activity: FragmentActivity,
        callBack: BillingResultListener?
    ): BillingManager = throw NPDebug.shouldNotBeHere()

    override fun canRegisterAccountSilentMode(): Boolean = true

    override fun setExtendFreeCount(reward: Int) {

    }

    override fun clearReward() {

    }

    override fun isUsedExtendFree(): Boolean = false

    override fun observeAdmob(): Observable<Boolean> {
        throw NPDebug.shouldNotBeHere()
    }
}
