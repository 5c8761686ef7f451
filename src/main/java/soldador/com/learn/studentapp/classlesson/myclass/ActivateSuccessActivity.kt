/*
 * Confirmation screen opened through the router scheme "ActiveSuccess" after a class activation
 * code is accepted. It only lets the user leave: both the title bar's left item and the confirm
 * button close it. The confirm path also records a click event.
 */
package soldador.com.learn.studentapp.classlesson.myclass

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.utils.title.TitleBar
import com.brararel.base.BaseActivity
import com.brararel.util.SchemeDispatcher

import soldador.com.learn.R
import kotlinx.android.synthetic.main.activity_active_success.*

/**
 * @desc 添加班级成功
 */
@GSAnnotation(pageId = "as106")
@Router("ActiveSuccess")
class ActivateSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_success)
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        btn_confirm.setOnClickListener(this)
    }

    companion object {
        fun start(activity: Activity) {
            // Navigation goes by scheme string rather than an explicit Intent, so it resolves
            // through the @Router("ActiveSuccess") registration above.
            SchemeDispatcher.jumpPage(activity,"axx://ActiveSuccess")
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> this.finish()
            R.id.btn_confirm->{
                this.finish()
                // The event is collected after finish() because finish only schedules closing and
                // the activity is still usable here.
                collectClickEvent("as106_clk_myclass_checkcodedone_enter")
            }
        }
    }
}
