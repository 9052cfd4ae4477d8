// Replacement for the rating-dialog library guy4444.smartrate, which no reachable registry serves, written from
// MainActivity's call: five stars; a high rating leads to the store page, a lower one is thanked.
package guy4444.smartrate

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.Toast

object SmartRate {
    fun Rate(activity: Activity, title: String, content: String, continueText: String, googlePlayText: String,
             clickHereText: String, laterText: String, neverText: String, cancelText: String, thanksText: String,
             color: Int, openStoreFromStars: Int, gravity: Int, hoursBetween: Int) {
        val prefs = activity.getSharedPreferences("smartrate", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        if (prefs.getBoolean("done", false) || now - prefs.getLong("later", 0) < hoursBetween * 3_600_000L) return
        val stars = RatingBar(activity).apply { numStars = 5; stepSize = 1f }
        val frame = FrameLayout(activity)
        frame.addView(stars, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        val dialog = AlertDialog.Builder(activity).setTitle(title).setMessage(content).setView(frame)
            .setPositiveButton(continueText, null)
            .setNeutralButton(laterText) { _, _ -> prefs.edit().putLong("later", now).apply() }
            .setNegativeButton(neverText) { _, _ -> prefs.edit().putBoolean("done", true).apply() }
            .create()
        dialog.window?.setGravity(gravity)
        dialog.show()
        val continueButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        continueButton.setTextColor(color)
        continueButton.setOnClickListener {
            val rating = stars.rating.toInt()
            if (rating == 0) return@setOnClickListener
            prefs.edit().putBoolean("done", true).apply()
            dialog.dismiss()
            if (rating >= openStoreFromStars) {
                val page = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                AlertDialog.Builder(activity).setMessage(googlePlayText).setNegativeButton(cancelText, null)
                    .setPositiveButton(clickHereText) { _, _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, page)) }
                    .show()
            } else {
                Toast.makeText(activity, thanksText, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
