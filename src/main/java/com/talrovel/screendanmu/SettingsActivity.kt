package com.talrovel.screendanmu

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        initViews()
    }

    /**
     * Walks the running app processes and returns the name of the one whose pid equals this
     * process's pid. For the default process, this name is the package name. If no entry matches,
     * it returns an empty string.
     */
    fun getAppProcessName(context: Context): String {
        val pid = android.os.Process.myPid()
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                return process.processName
            }
        }
        return ""
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Any exception from building or starting the store intent ends in a toast instead
                // of crashing the screen.
                try {
                    val uri = Uri.parse("market://details?id=" + getAppProcessName(this@SettingsActivity))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK opens the store in its own task, separate from this app's back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ActivityUtils.startActivity(intent)
                }catch (e:Exception){
                    ToastUtils.showShort("无法打开应用市场")
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openQQQun()
            }
        })
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingsActivity,PrivacyActivity::class.java))
            }
        })
    }

    private fun openQQQun() {
        joinQQGroup("YOUR_QQ_GROUP_KEY")
    }

    /****************
     *
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    fun joinQQGroup(key: String): Boolean {
        val intent = Intent()
        // The intent carries only this data URI and no action. The key becomes the last query
        // value, after k=, inside the percent-encoded url parameter.
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")
        // If no installed app handles the QQ scheme, startActivity throws
        // ActivityNotFoundException, which is caught here.
        return try {
            startActivity(intent)
            true
        } catch (e: Exception) {
            ToastUtils.showShort("请现安装最新版QQ")
            false
        }
    }
}
