/*
 * Exposes the package-qualified name of the app's custom message permission as a string constant.
 */
package lanraro.com.tuixiangzi;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.njbfxwlkj.txzjdb.permission.JPUSH_MESSAGE";
  }
}
