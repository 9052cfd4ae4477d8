// Stand-in for the consent SDK (com.google.android.ump), a service of the ad stack that no reachable registry
// serves. The status starts REQUIRED, kept in the app's SharedPreferences; the form is a plain dialog whose two
// choices both record the answer, after which the status is no longer REQUIRED.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

class ConsentRequestParameters {
    class Builder { fun build() = ConsentRequestParameters() }
}

class ConsentInformation(context: Context) {
    object ConsentStatus { const val REQUIRED = 2; const val OBTAINED = 3 }
    fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
    fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure() }

    private val prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
    val consentStatus get() = prefs.getInt("status", ConsentStatus.REQUIRED)
    val isConsentFormAvailable get() = consentStatus == ConsentStatus.REQUIRED

    /**
     * The parameters are ignored and onFailure is never called; success is reported at once. The
     * real SDK fetches the status over the network and can fail.
     */
    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener, onFailure: OnConsentInfoUpdateFailureListener) =
        onSuccess.onConsentInfoUpdateSuccess()

    fun record(consented: Boolean) =
        prefs.edit().putInt("status", ConsentStatus.OBTAINED).putBoolean("consented", consented).apply()
}

class ConsentForm(private val information: ConsentInformation) {
    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed() }

    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        AlertDialog.Builder(activity).setTitle("Consent").setMessage("May this app show you personalised ads?")
            .setPositiveButton("Consent") { _, _ -> information.record(true) }
            .setNegativeButton("Do not consent") { _, _ -> information.record(false) }
            .setOnDismissListener { onDismissed.onConsentFormDismissed() }
            .show()
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener { fun onConsentFormLoadSuccess(form: ConsentForm) }
    fun interface OnConsentFormLoadFailureListener { fun onConsentFormLoadFailure() }

    fun getConsentInformation(context: Context) = ConsentInformation(context)

    /**
     * This loader always succeeds, unlike the real one, which can report a load failure.
     */
    fun loadConsentForm(context: Context, onSuccess: OnConsentFormLoadSuccessListener,
        onFailure: OnConsentFormLoadFailureListener) =
        onSuccess.onConsentFormLoadSuccess(ConsentForm(getConsentInformation(context)))
}
