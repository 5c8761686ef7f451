package soldador.com.learn;

public final class Manifest {
  /**
   * Each name is prefixed with the application id soldador.com.learn, as in
   * BuildConfig.APPLICATION_ID.
   */
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "soldador.com.learn.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "soldador.com.learn.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "soldador.com.learn.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "soldador.com.learn.permission.PUSH_WRITE_PROVIDER";
  }
}
