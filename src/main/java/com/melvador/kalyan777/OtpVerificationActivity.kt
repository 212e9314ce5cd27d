package com.melvador.kalyan777

/**
 * Declares no supertype and no members, so it has no behaviour.
 */
class OtpVerificationActivity
