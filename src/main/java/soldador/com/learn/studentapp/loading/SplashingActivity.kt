package soldador.com.learn.studentapp.loading

import android.os.Bundle
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.solvadex.routers.AppRouterPath
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.LoginRouterPath

/**
 * The launcher (/splash/SplashingActivity): after a moment it opens the main screen when the last
 * sign-in left a session (STBaseConstants.hasLogin), else the sign-in page, and closes.
 */
class SplashingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler.postDelayed({
            AxxRouter.build(if (STBaseConstants.hasLogin()) AppRouterPath.MAINACTIVITY else LoginRouterPath.LoginActivity).navigation(this)
            finish()
        }, SPLASH_MILLIS)
    }

    companion object {
        private const val SPLASH_MILLIS = 1000L
    }
}
