/*
 * Shows the student's class list in a swipe-refreshable RecyclerView, filled by the
 * "studentClassList/classList" request. initView sets up the error view, the adapter and the
 * refresh listener, then starts the first load. Pull-to-refresh and the error view's retry both go
 * through onRefresh to the same request. Results are copied into allClassLists, which the adapter
 * displays. The error view appears only while that list is empty, so a failed refresh leaves
 * earlier rows on screen.
 */
package soldador.com.learn.studentapp.classlesson.allclass

import android.graphics.Color
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.github.mzule.activityrouter.annotation.Router
import com.solvadex.base.inject.GSAnnotation
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.utils.LangUtil
import com.solvadex.utils.error.ErrorView
import com.dalnora.log.GSLogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.r0adkll.slidr.Slidr

import soldador.com.learn.R
import soldador.com.learn.bean.classlesson.allclass.AllClassData
import soldador.com.learn.bean.classlesson.allclass.AllClassListBean
import kotlinx.android.synthetic.main.activity_all_class.*

@GSAnnotation(pageId = "as417")
@Router("allClass")
class AllClassActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var mAllClassAdapter: AllClassAdapter? = null
    // The adapter shows this list, and the response handler edits it in place rather than
    // replacing it.
    private val allClassLists = ArrayList<AllClassListBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Slidr.attach(this)
        setContentView(R.layout.activity_all_class)

    }

    override fun initView() {
        super.initView()
        evError.register(recycler_view)
        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                // A retry is not a swipe, so the blocking dialog is shown instead of the spinner;
                // both callbacks dismiss it.
                showLoadingProgressDialog()
                onRefresh()
            }

        })

        setStatusBar(Color.parseColor("#A9DC35"), 0)
        ivBack.setOnClickListener(this)
        initAdapter()
        showLoadingProgressDialog()
        requestAllClass()
    }

    private fun initAdapter() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        mAllClassAdapter = AllClassAdapter()

        mAllClassAdapter?.setNewData(allClassLists)
        recycler_view.adapter = mAllClassAdapter

        srRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        requestAllClass()
    }

    private fun requestAllClass() {
        val map: MutableMap<String, String> = HashMap()
        val userId = STBaseConstants.userId
        map["studentId"] = userId
        // Only page 1 with a page size of 15 is ever requested, and each reply replaces the whole
        // list.
        map["pageNum"] = "1"
        map["pageSize"] = "15"

        GSRequest.startRequest("studentClassList/classList", map, object :GSJsonCallback<AllClassData>(){
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<AllClassData>) {
                // A reply can arrive after the activity starts finishing, and returning early
                // keeps it from touching its views.
                if (isFinishing){
                    return
                }
                srRefresh.isRefreshing=false
                dismissLoadingProgressDialog()
                // When the body or its list is missing, existing rows stay and the empty state
                // shows only if nothing was loaded before.
                if (result.body==null){
                   if (LangUtil.isEmpty(allClassLists)){
                       evError.unContentError()
                   }
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                val list = result.body.list
                if (list==null){
                    if (LangUtil.isEmpty(allClassLists)){
                        evError.unContentError()
                    }
                    return
                }
                evError.normalError()
                // Clearing before adding makes each successful reply replace rather than append,
                // so repeated refreshes never duplicate rows.
                allClassLists.clear()
                if (LangUtil.isNotEmpty(list)) {
                    allClassLists.addAll(list)
                }
                mAllClassAdapter?.notifyDataSetChanged()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing){
                    return
                }
                srRefresh.isRefreshing=false
                dismissLoadingProgressDialog()
                // On a failed request any rows already shown stay, and the net-error view appears
                // only while the list is empty, as on a first load.
                if (LangUtil.isEmpty(allClassLists)){
                    evError.netError()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // The back arrow's id comes from another module's R class, and a tap on it finishes
            // the activity.
            com.soldador.homework.R.id.ivBack -> finish()
        }
    }

}
