/*
 * Runs the main screen: it starts the consent check, loads a banner ad, wires buttons that open
 * settings screens or a store page, and shows a rating prompt. Consent goes through
 * requestConsentInfoUpdate and then loadForm, which shows the form again after each dismissal
 * while consent is still required. The network label comes from a fresh Connectivity call in
 * onStart, so it is rebuilt each time the activity becomes visible. openStore is shared by a
 * button and the menu; it targets the Play Store app when one handles market links and otherwise
 * opens the web page.
 */
package net.ixrovel.force5g

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import guy4444.smartrate.SmartRate

class MainActivity : AppCompatActivity() {
    /**
     * Nullable and filled in onCreate; the safe call on loadAd skips loading if the layout has no
     * view with that id.
     */
    var mAdView: AdView? = null

    /**
     * Assigned only in loadForm's success callback, so reading it before a form has loaded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var consentForm:ConsentForm
    private lateinit var consentInformation:ConsentInformation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val params =  ConsentRequestParameters.Builder()
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The success listener loads a form only when one is available, and failures are ignored.
        // The ad request below is made without waiting for this callback.
        consentInformation.requestConsentInfoUpdate(this, params,
            ConsentInformation.OnConsentInfoUpdateSuccessListener {
                if(consentInformation.isConsentFormAvailable){
                    loadForm()
                }
            },
            ConsentInformation.OnConsentInfoUpdateFailureListener {
            })

        mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView?.loadAd(adRequest)

        findViewById<Button>(R.id.btn_sim1).setOnClickListener {
            try {
           val i =  Intent(Intent.ACTION_MAIN)
            // Launches the settings app's RadioInfo activity by its explicit package and class
            // name. A missing activity shows a toast, as for the second button.
            i.setClassName("com.android.settings","com.android.settings.RadioInfo")
            startActivity(i)
            }catch (e:Exception){
                Toast.makeText(this, "Not supported", Toast.LENGTH_SHORT).show()
            }
       }

        findViewById<Button>(R.id.btn_sim2).setOnClickListener {
            try {
                val i =  Intent(Intent.ACTION_MAIN)
                // The backslash keeps $ from starting a Kotlin string template, leaving a literal
                // $ in the nested class name.
                i.setClassName("com.android.settings","com.android.settings.Settings\$TestingSettingsActivity")
                startActivity(i)
            }catch (e:Exception){
                Toast.makeText(this, "Not supported", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<Button>(R.id.btn_iklan).setOnClickListener {
            openStore(this, "net.ixrovel.browser5g")
        }
        // Called on every onCreate, so a recreated activity hands the prompt its texts and colour
        // again.
        SmartRate.Rate(
            this,
            "Rate Us",
            "Tell others what you think about this app",
            "Continue",
            "Please take a moment and rate us on Google Play",
            "click here",
            "Ask me later",
            "Never ask again",
            "Cancel",
            "Thanks for the feedback",
            Color.parseColor("#2196F3"),
            4,
            Gravity.TOP,
            1
        )
    }

    /**
     * On load, the form is stored and shown only if the consent status is REQUIRED. Dismissal
     * calls loadForm again, so the form keeps coming back until the status changes. Load failures
     * are ignored.
     */
    private fun loadForm(){
        UserMessagingPlatform.loadConsentForm(this,
            UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                this.consentForm = it
                if(consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED){
                    consentForm.show(this@MainActivity,
                            ConsentForm.OnConsentFormDismissedListener {
                                loadForm()
                            })
                }
            },
            UserMessagingPlatform.OnConsentFormLoadFailureListener {
            })
    }

    /**
     * Runs on every return to the foreground, e.g. after the settings screens, so the label shows
     * current data. With no network it reads "Network :: No NetWork Access", and with an unmatched
     * mobile subtype it reads "Network :: ".
     */
    override fun onStart() {
        super.onStart()
        val networkTypes = Connectivity().isConnectedFast(this);
        val txtNet = findViewById<TextView>(R.id.txt_conn);
        txtNet.text = String.format("Network :: %s", networkTypes);
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main_toolbar, menu)
        return true
    }

    /**
     * Returns true for every call, including a null or unmatched item, so the event is always
     * reported as handled and super is never called. menu_rate opens this app's own store page
     * through packageName.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when(item.itemId){
                R.id.menu_rate -> {
                    openStore(this, packageName)
                }
            }
        }
        return true
    }

    fun openStore(context: Context, appId: String) {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
        val pm = context.packageManager
        var marketFound = false
        val activities = pm.queryIntentActivities(marketIntent, 0)
        for (info in activities) {
            if (info.activityInfo.applicationInfo.packageName == "com.android.vending") {
                val activityInfo = info.activityInfo
                val componentName =
                    ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                marketIntent.component = componentName
                context.startActivity(marketIntent)
                marketFound = true
                break
            }
        }
        if (!marketFound) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appId")
            )
            context.startActivity(intent)
        }
    }

}
