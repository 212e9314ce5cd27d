/* Every activity of the manifest opens with its real layout: no missing view, resource or theme attribute. */
package com.melvador.kalyan777

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun everyScreenOpensWithItsLayoutWhenLoggedIn() {
        Backend.login(Backend.register())
        val screens = listOf(
            MainActivity::class.java, FundActivity::class.java, BiddActivity::class.java, MMAPPSAddPoint::class.java,
            FundHistory::class.java, MMAPPSWithdrawPoint::class.java, MMAPPSBank::class.java, MMAPPSPaymentPage::class.java,
            PassbookActivity::class.java, MMAPPSHistory::class.java, GameRatesActivity::class.java, MMAPPSProfile::class.java,
            MMAPPSPassword::class.java, Notification::class.java, MMAPPSContactus::class.java, MMAPPSSupport::class.java,
            MMAPPSHowPlay::class.java, MMAPPSTimetable::class.java, MMAPPSTransferPoint::class.java, MMAPPSChart::class.java,
            webactivity::class.java, NoInternetActivity::class.java, Translate::class.java, LoginActivity::class.java,
            RegisterActivity::class.java, ForgotPasswordActivity::class.java, OtpVerificationActivity::class.java,
            MMAPPSSplash::class.java, SplashActivity::class.java
        )
        for (screen in screens) {
            Robolectric.buildActivity(screen).setup()
        }
    }
}
