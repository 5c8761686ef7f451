/*
 * Sets up a speech-evaluation engine and lets the user record a fixed Chinese passage for scoring.
 * initView calls initAIEngine, which fills the singleton AIConfig and asks CoreService to create
 * the engine asynchronously. The created engine is stored in the companion field mEngine. A button
 * whose label doubles as the recording state calls startRecord or stopRecord. onDestroy destroys
 * the engine and clears the shared reference.
 */
package com.soldador.englishhomework.activity

import android.os.Bundle
import android.view.View
import com.chivox.AIConfig
import com.chivox.core.CoreService
import com.chivox.core.CoreType
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.core.OnLaunchProcessListener
import com.chivox.cube.output.JsonResult
import com.chivox.cube.output.RecordFile
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.param.CoreLaunchParam
import com.chivox.cube.pattern.Rank
import com.chivox.cube.util.FileHelper
import com.chivox.cube.util.constant.ErrorCode
import com.soldador.englishhomework.R
import com.soldador.englishhomework.util.MessageUtil
import com.solvadex.base.log.LogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import kotlinx.android.synthetic.main.englishhomework_activity_chinese.*

class AIChineseActivity : BaseActivity() {

    // Companion fields are shared by every instance of this activity: mEngine is written by the
    // creation callback, read by startRecord and stopRecord, and reset in onDestroy.
    companion object{
        var service: CoreService = CoreService.getInstance()
        var mEngine: Engine? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishhomework_activity_chinese)
    }

    // Engine creation is asynchronous, so mEngine stays null until onCompletion runs, even though
    // the click listener is attached straight away.
    override fun initView() {
        super.initView()
        initAIEngine()
        btn_StartRecord.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.btn_StartRecord ->{
                // The button text is the only recording state: tapping it while it shows the start
                // label switches it to the recording label and starts; any other label switches it
                // back and stops, and stopRecord's return code is ignored here.
                if(btn_StartRecord.text.toString() == "开始录音"){
                    btn_StartRecord.text = "录音中"
                    startRecord()
                }else{
                    btn_StartRecord.text = "开始录音"
                    stopRecord()
                }
            }
            else ->{}
        }
    }

    private fun initAIEngine() {
        // Must run before initCore so the keys and file paths are already set on the shared config
        // when the engine is created.
        initConfig()//引擎的配置信息初始化
        val coreCreateParam = CoreCreateParam(
            STBaseConstants.cloudServer, //云服务
            20, //连接超时时间
            60,  //服务器超时时间
            true //自由说的时候的参数
        );
        // Sets the same timeout values (20 and 60) that were already passed to the constructor.
        coreCreateParam.cloudConnectTimeout = 20;
        coreCreateParam.cloudServerTimeout = 60;
        coreCreateParam.vadSpeechLowSeek = 500;
        service.initCore(
            this,
            coreCreateParam,//引擎创建参数
            object : OnCreateProcessListener {
                override fun onError(errorId: Int, errorMsg: ErrorCode.ErrorMsg) {
                    // A failed creation leaves mEngine as it was, so it stays null on a first
                    // launch.
                    MessageUtil.getInstance().showMessageOfErrorCode(errorId)
                    LogUtil.w("语音引擎初始化失败==" + errorMsg.getDescription() + "==" + errorMsg.getReason() + "==" + errorMsg.getSuggest() + "==" + errorMsg.getErrorId());
                }

                override fun onCompletion(resultCode: Int, aiEngine: Engine) {
                    // Published to the companion field so later taps and onDestroy reach the same
                    // engine.
                    mEngine = aiEngine
                    LogUtil.w("语音引擎初始化成功"+aiEngine+"===="+aiEngine.getPointer());
                }
            }
        );
    }

    /**
     * 初始化配置信息
     */
    private fun initConfig() {
        val config: AIConfig = AIConfig.getInstance()
        config.setAppKey(STBaseConstants.appKey)
        config.setSecretKey(STBaseConstants.secertKey)
        config.setUserId(STBaseConstants.userId)
        // Every path here, including the provision file, VAD resource, record folder and resource
        // folder, sits under the app's private files directory.
        val provisionPath = FileHelper.getFilesDir(baseContext).absolutePath + "/" + STBaseConstants.provisionFilename;
        config.setProvisionFile(provisionPath);
        config.setVadRes(FileHelper.getFilesDir(this).absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin");
        config.setRecordFilePath(FileHelper.getFilesDir(baseContext).absolutePath + "/Records");//录音文件存放
        config.setResdirectory(FileHelper.getFilesDir(baseContext).absolutePath + "/Resources");
    }


    private fun startRecord(){

        var text = "春种一粒粟，秋收万颗子。四海无闲田，农夫犹饿死。锄禾日当午，汗滴禾下土。谁知盘中餐，粒粒皆辛苦。";
        // The arguments are recorder use, the cn_pred_raw core type, the fixed reference text and
        // saving of the recording, whose folder comes from AIConfig.
        val coreLaunchParam : CoreLaunchParam = CoreLaunchParam(
            true,    //应用录音机制
            CoreType.cn_pred_raw, //语音评测的模式
            text, //原始文本
            true//表示可以开启录音文件的保存开关，录音文件的存储路径在AIConfig配置
        );
        val request = coreLaunchParam.request
        request.rank = Rank.rank100;
        // VAD is off for this launch while sound intensity is on; onRealTimeVolume below is empty,
        // so those volume values are dropped.
        coreLaunchParam.isVadEnable = false;
        coreLaunchParam.isSoundIntensityEnable = true
        CoreService.getInstance().recordStart(this,
            mEngine,
            -1,
            coreLaunchParam,
            object :OnLaunchProcessListener {
                override fun onError(errorId: Int, errorMsg: ErrorCode.ErrorMsg) {
                    MessageUtil.getInstance().showMessageOfErrorCode(errorId)
                    LogUtil.w(errorMsg.getDescription() + "====" + errorId+"===="+errorMsg.toString())
                }

                override fun onRealTimeVolume(volume: Double) {
                }

                override fun onBeforeLaunch(timeStamp: Long) {
                    LogUtil.w( "duration: " + timeStamp    );
                }

                // Only logs. resultCode is logged, and a failure to print the JSON
                // is swallowed.
                override fun onAfterLaunch(resultCode: Int, jsonResult: JsonResult, recordFile: RecordFile?) {
                    // Callbacks only log; the score JSON and recordFile are not used further.
                    LogUtil.w("语音resultCode==$resultCode")
                    try {
                        LogUtil.i(jsonResult.toString()+"====")
                    }catch (e:Exception){
                        LogUtil.w("")
                    }
                }
            }
        )
    }

    /**
     * 停止评测和录音
     */
    private fun stopRecord():Int {
        // Returns 0 after asking a running engine to stop, and -1 when the engine is null, not
        // running, or the call throws.
        try {
            if(mEngine != null && mEngine!!.isRunning){
                CoreService.getInstance().recordStop(mEngine);
                LogUtil.w("isRunning-- Record Stop.");
                return 0
            }else{
                LogUtil.w("isNotRunning-- Record Stop.");
                return -1
            }
        } catch (e : Exception) {
            LogUtil.w("stopRecord===报错")
            return -1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from destroying the engine is swallowed, and the shared field is cleared
        // either way, so a later instance has to create a new engine.
        if(mEngine != null){
            LogUtil.w("删除引擎")
            try {
                mEngine.let {
                    it?.destory()
                }
            }catch (e:Exception){
            }
            mEngine = null
        }
    }

}
