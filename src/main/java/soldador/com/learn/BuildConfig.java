package soldador.com.learn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "soldador.com.learn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 156;
  public static final String VERSION_NAME = "6.19.21";

  public static final boolean ISDEBUG = false;
  public static final String BUILDTYPE = "release";
  public static final String BASEURL_UPDATE = "https://api.studyapp.example/";
  public static final String BASEURL_STUDENT = "https://c.studyapp.example/";
}
