/*
 * Launches a live classroom session through GsLiveManager, handing it a signed LiveParams built
 * either from the on-screen text fields or from one of the hard-coded parameter sets below. Each
 * builder signs the same way. It joins appId, expire, random, requestId, role, roomId,
 * tokenExpire, userFlag (holding userId) and userGroup as key=value pairs in that alphabetical key
 * order, appends the secret last, and stores the lowercase hex MD5 from getMD5 in params.sign.
 * Every click builds fresh params, so the two time-based fields reflect the moment of the click.
 * Buttons with anonymous listeners call fixed builders, while test001 to test021 share the
 * activity's own onClick, which picks a builder by view id.
 */
package soldador.com.learn.studentapp.test;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callerex.gsl.gslsaascore.GsLiveManager;
import com.callerex.gsl.gslsaascore.router.LiveParams;
import com.brararel.base.BaseActivity;

import soldador.com.learn.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TestEnterActivity extends BaseActivity {
    private EditText editTextAppid;
    private EditText editTextLiveid,editTextRoomId;
    /**
     * Read only inside the bt_test click handler, so whatever the fields hold at click time is
     * what gets sent and signed.
     */
    private EditText editTextNickname, editTextSecret, editTextUserId, editTextUrlHost;
    private LinearLayout llTest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById lookups that follow return views from this layout only after it has
        // been set, so this call must come first.
        setContentView(R.layout.activity_test_enter);
        editTextAppid = findViewById(R.id.et_appId);
        editTextRoomId = findViewById(R.id.et_roomId);
        editTextLiveid = findViewById(R.id.et_liveId);
        editTextSecret = findViewById(R.id.et_secret);
        editTextUserId = findViewById(R.id.et_userId);
        editTextNickname = findViewById(R.id.et_nickName);
        editTextUrlHost = findViewById(R.id.et_url_host);
        // Manual launch: builds params from the text fields, signs them, and starts the session.
        findViewById(R.id.bt_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlhost = editTextUrlHost.getText().toString();
                // An empty host field skips initConfig entirely, and nothing in this handler
                // undoes a host passed on an earlier click; a non-empty host is handed over before
                // start is called.
                if(!TextUtils.isEmpty(urlhost)){
                    GsLiveManager.getInstance().initConfig(urlhost);
                }
                LiveParams params = new LiveParams();
                // The field texts are taken as typed, with no trimming or empty check, so blank
                // fields yield empty strings in both the params and the signed text.
                params.appId = editTextAppid.getText().toString();
                params.liveId = editTextLiveid.getText().toString();
                params.roomId = editTextRoomId.getText().toString();
                params.userId = editTextUserId.getText().toString();
                params.userName = editTextNickname.getText().toString();
                // expire and requestId come from two separate currentTimeMillis calls and can
                // differ by a millisecond; the signed text reads both back from params, so the
                // sign always matches the values actually sent.
                params.expire = System.currentTimeMillis();
                params.requestId = System.currentTimeMillis() + "";
                params.role = "student";
                params.userGroup = "all";
                // These two fixed strings are part of the signed text, so changing either changes
                // every sign this screen produces.
                params.tokenExpire = "1609501731063";
                params.random = "sljfoasefoaos";
                // The secret is both stored on params and appended to the signed text after all
                // the key=value pairs.
                params.secret = editTextSecret.getText().toString();
                // Keys are in alphabetical order with the secret last, and values are concatenated
                // without URL encoding. For example, appId "A", expire 1000, requestId "1000",
                // roomId "7" and userId "u" give
                // "appId=A&expire=1000&random=...&requestId=1000&role=student&roomId=7&tokenExpire=...&userFlag=u&userGroup=all&secret=...".
                // liveId and userName are not part of this text.
                String signOrigin = "appId=" + params.appId + "&expire=" + params.expire + "&random=" + params.random + "&requestId=" + params.requestId + "&role=" + params.role + "&roomId=" + params.roomId + "&tokenExpire=" + params.tokenExpire + "&userFlag=" + params.userId + "&userGroup=" + params.userGroup + "&secret=" + params.secret;

                // getMD5 returns 32 lowercase hex characters, or null if hashing throws.
                params.sign = getMD5(signOrigin);

                // The activity itself is passed as the context for starting the session.
                GsLiveManager.getInstance().start(TestEnterActivity.this, params);
            }
        });
        // This and the following fixed buttons call their builder inside the click, so each launch
        // gets a new expire, requestId and sign rather than values frozen at onCreate.
        findViewById(R.id.bt_yj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockData());
            }
        });
        findViewById(R.id.bt_nz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockData_3());
            }
        });
        findViewById(R.id.bt_jzy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockData20());
            }
        });
        // test1 to test8 map one-to-one onto mockUser1 to mockUser8, which share one room and live
        // id and differ only in userId and userName.
        findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser1());
            }
        });
        findViewById(R.id.test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser2());
            }
        });
        findViewById(R.id.test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser3());
            }
        });
        findViewById(R.id.test4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser4());
            }
        });
        findViewById(R.id.test5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser5());
            }
        });
        findViewById(R.id.test6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser6());
            }
        });
        findViewById(R.id.test7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser7());
            }
        });
        findViewById(R.id.test8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockUser8());
            }
        });
        llTest = findViewById(R.id.ll_test);
        // Wires the numbered test buttons to this activity's own onClick rather than to anonymous
        // listeners.
        initTestview();
    }

    /**
     * Passing this to setOnClickListener only compiles if the activity type is a
     * View.OnClickListener; every id registered here must also have a case in onClick, or its
     * click does nothing.
     */
    private void initTestview() {
        findViewById(R.id.test001).setOnClickListener(this);
        findViewById(R.id.test002).setOnClickListener(this);
        findViewById(R.id.test003).setOnClickListener(this);
        findViewById(R.id.test004).setOnClickListener(this);
        findViewById(R.id.test005).setOnClickListener(this);
        findViewById(R.id.test006).setOnClickListener(this);
        findViewById(R.id.test007).setOnClickListener(this);
        findViewById(R.id.test008).setOnClickListener(this);
        findViewById(R.id.test009).setOnClickListener(this);
        findViewById(R.id.test010).setOnClickListener(this);
        findViewById(R.id.test011).setOnClickListener(this);
        findViewById(R.id.test012).setOnClickListener(this);
        findViewById(R.id.test013).setOnClickListener(this);
        findViewById(R.id.test014).setOnClickListener(this);
        findViewById(R.id.test015).setOnClickListener(this);
        findViewById(R.id.test016).setOnClickListener(this);
        findViewById(R.id.test017).setOnClickListener(this);
        findViewById(R.id.test018).setOnClickListener(this);
        findViewById(R.id.test019).setOnClickListener(this);
        findViewById(R.id.test020).setOnClickListener(this);
        findViewById(R.id.test021).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The case labels must be constant expressions. R.id fields of an application module's R
        // class are final constants, but a library module's are not, so this switch would need to
        // become if/else there.
        switch (v.getId()) {
            // test001 to test020 pass their three-digit code as the uid, for example test007 gives
            // uid "007".
            case R.id.test001:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("001"));
                break;
            case R.id.test002:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("002"));
                break;
            case R.id.test003:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("003"));
                break;
            case R.id.test004:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("004"));
                break;
            case R.id.test005:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("005"));
                break;
            case R.id.test006:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("006"));
                break;
            case R.id.test007:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("007"));
                break;
            case R.id.test008:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("008"));
                break;
            case R.id.test009:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("009"));
                break;
            case R.id.test010:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("010"));
                break;
            case R.id.test011:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("011"));
                break;
            case R.id.test012:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("012"));
                break;
            case R.id.test013:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("013"));
                break;
            case R.id.test014:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("014"));
                break;
            case R.id.test015:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("015"));
                break;
            case R.id.test016:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("016"));
                break;
            case R.id.test017:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("017"));
                break;
            case R.id.test018:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("018"));
                break;
            case R.id.test019:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("019"));
                break;
            case R.id.test020:
                GsLiveManager.getInstance().start(TestEnterActivity.this, mockTestData("020"));
                break;
            case R.id.test021:
                // test021 is the only numbered button that does not go through mockTestData.
                GsLiveManager.getInstance().start(TestEnterActivity.this, testWangtong());
                break;

        }
    }

    /**
     * Builds a signed student entry for room 13876 and live 13857, using uid as both userId
     * (signed as userFlag) and userName. For example, uid "012" puts "userFlag=012" into the
     * signed text.
     */
    private LiveParams mockTestData(String uid) {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13876";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = uid;
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        // Signing happens before userName and liveId are set, which is harmless because neither is
        // part of the signed text.
        params.sign = getMD5(signOrigin);
        params.userName = uid;
        params.liveId = "13857";
        return params;
    }

    /**
     * Like the other builders but for room 13951 and live 13932, and it also sets three video
     * fields.
     */
    private LiveParams testWangtong(){
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13951";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "android_test_1";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);
        params.userName = "安卓测试一";
        params.liveId = "13932";
        // The video settings are not in the signed text, so changing them leaves the sign
        // unaffected.
        params.videoBitrate=150;
        params.videoFps = 15;
        params.videoResolution = 50;
        return params;
    }
    /**
     * mockUser1 to mockUser8 are identical except for userId and userName ("a1" to "a8"). They
     * share room 13647 and live 13624, and each recomputes expire, requestId and sign on every
     * call.
     */
    private LiveParams mockUser1() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a1";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        // userName is set after signing, which is harmless because it is not part of the signed
        // text.
        params.userName =  "a1";
        params.liveId = "13624";
        return params;
    }

    /**
     * Same as mockUser1 with user "a2".
     */
    private LiveParams mockUser2() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a2";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a2";
        params.liveId = "13624";
        return params;
    }
    /**
     * Same as mockUser1 with user "a3".
     */
    private LiveParams mockUser3() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a3";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a3";
        params.liveId = "13624";
        return params;
    }
    /**
     * Same as mockUser1 with user "a4".
     */
    private LiveParams mockUser4() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a4";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a4";
        params.liveId = "13624";
        return params;
    }
    /**
     * Same as mockUser1 with user "a5".
     */
    private LiveParams mockUser5() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a5";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a5";
        params.liveId = "13624";
        return params;
    }
    /**
     * Same as mockUser1 with user "a6".
     */
    private LiveParams mockUser6() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a6";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a6";
        params.liveId = "13624";
        return params;
    }
    /**
     * Same as mockUser1 with user "a7".
     */
    private LiveParams mockUser7() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a7";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a7";
        params.liveId = "13624";
        return params;
    }
    /**
     * Same as mockUser1 with user "a8".
     */
    private LiveParams mockUser8() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13647";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "a8";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "a8";
        params.liveId = "13624";
        return params;
    }



    /**
     * Builder behind bt_yj: a signed student entry for room 13851 and live 13832 with userId
     * "android_1".
     */
    private LiveParams mockData() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13851";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "android_1";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "安卓账号";
        params.liveId = "13832";
        return params;
    }
    /**
     * Signed student entry for room 13637 and live 13614 with userId "student3".
     */
    private LiveParams mockData2() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13637";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "student3";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "nike";
        params.liveId = "13614";
        return params;
    }
    /**
     * Signed student entry for room 13517 and live 13496 with userId "gb-zr-5", the same pair of
     * ids that mockData4 to mockData6 use.
     */
    private LiveParams mockData3() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13517";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "gb-zr-5";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "姜子牙5";
        params.liveId = "13496";
        return params;
    }

    /**
     * Builder behind bt_jzy: a signed entry for room 13825 and live 13806 with userId
     * "android_test_2".
     */
    private LiveParams mockData20() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13825";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "android_test_2";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "哪吒";
        params.liveId = "13806";
        return params;
    }

    /**
     * Builder behind bt_nz: same room and live as mockData20 but with userId "android_test_3", so
     * the two buttons join the same room as different users.
     */
    private LiveParams mockData_3() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13825";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "android_test_3";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "姜子牙";
        params.liveId = "13806";
        return params;
    }
    /**
     * Third user for room 13825 and live 13806, with userId "android_test_4".
     */
    private LiveParams mockData_4() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13825";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "android_test_4";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "真`小学生";
        params.liveId = "13806";
        return params;
    }
    /**
     * Signed entry for room 13550 and live 13527. Its userId "android_test_1" is the same one
     * testWangtong uses, though for a different room.
     */
    private LiveParams mockData7() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.expire = System.currentTimeMillis();
        params.roomId = "13550";
        params.requestId = System.currentTimeMillis()+"";
        params.role = "student";
        params.userGroup = "all";
        params.userId = "android_test_1";
        params.tokenExpire = "1609501731063";
        params.random = "sljfoasefoaos";
        params.secret = "YOUR_SECRET";
        String signOrigin = "appId="+params.appId+"&expire="+params.expire+"&random="+params.random+"&requestId="+params.requestId+"&role="+params.role+"&roomId="+params.roomId+"&tokenExpire="+params.tokenExpire+"&userFlag="+params.userId+"&userGroup="+params.userGroup+"&secret="+params.secret;
        params.sign = getMD5(signOrigin);

        params.userName =  "姜子牙";
        params.liveId = "13527";
        return params;
    }

    /**
     * Sets only ids, userName and an empty sign. It assigns none of the signing inputs (expire,
     * requestId, role, random, tokenExpire, secret) and computes no hash.
     */
    private LiveParams mockData4() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.liveId = "13496";
        params.roomId = "13517";
        params.userId = "gb-zr-4";
        params.sign = "";
        params.userName = "申公豹";
        return params;
    }

    /**
     * Same shape as mockData4 with userId "gb-zr-5" and an empty sign.
     */
    private LiveParams mockData5() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.liveId = "13496";
        params.roomId = "13517";
        params.userId = "gb-zr-5";
        params.sign = "";
        params.userName = "哪吒";
        return params;
    }
    /**
     * Same shape as mockData4 with userId "gb-zr-6" and an empty sign.
     */
    private LiveParams mockData6() {
        LiveParams params = new LiveParams();
        params.appId = "YOUR_APP_ID";
        params.liveId = "13496";
        params.roomId = "13517";
        params.userId = "gb-zr-6";
        params.sign = "";
        params.userName = "姜子牙";
        return params;
    }

    /**
     * 利用java原生的类实现MD5加密
     *
     * @param content 需要加密的内容
     */
    public String getMD5(String content) {
        // Returns the MD5 of content as lowercase hex, or null when any exception is thrown inside
        // the try.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.getBytes() with no argument uses the platform default charset, UTF-8 on
            // Android, so non-ASCII field text is hashed as UTF-8 bytes.
            digest.update(content.getBytes());
            StringBuffer hexString = new StringBuffer();
            // digest() finishes the hash and returns 16 bytes; this MessageDigest instance is
            // local, so no state is shared between calls.
            byte[] byteData = digest.digest();
            // Each byte becomes exactly two hex digits, giving a 32-character result for the
            // 16-byte digest.
            for (byte abyteData : byteData) {
                // Adding 0x100 to the unsigned byte gives 256 to 511, whose hex form is always
                // three digits, so substring(1) drops the leading '1' and keeps a zero-padded
                // pair. For example, 0x0A gives 266, "10a", then "0a"; byte -1 gives 255 + 256 =
                // 511, "1ff", then "ff".
                hexString
                        .append(Integer.toHexString((abyteData & 0xFF) + 0x100).substring(1));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Reached only if the runtime provides no MD5 algorithm; the trace is printed and
            // control falls through to return null.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a null content argument, is also printed and ends in null
            // instead of being rethrown.
            e.printStackTrace();
        }
        // A null here ends up as params.sign, because callers assign the result without checking
        // it.
        return null;
    }
}
