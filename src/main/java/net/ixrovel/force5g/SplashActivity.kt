package net.ixrovel.force5g

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.MobileAds

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SDK initialization starts before the layout is set. Its completion callback does
        // nothing.
        MobileAds.initialize(this) {}
        setContentView(R.layout.activity_splash)

        startDelay(2000)
    }

    /**
     * Waits delay milliseconds on a background thread. The finally block opens MainActivity and
     * closes the splash even if the sleep is interrupted, unless the splash was left or recreated
     * meanwhile.
     */
    private fun startDelay(delay:Int){
        object: Thread(){
            override fun run() {
                try {
                    sleep(delay.toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }finally {
                    if (!isFinishing && !isDestroyed) {
                    val i =  Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(i)
                    finish()
                    }
                }
            }
        }.start()
    }
}
