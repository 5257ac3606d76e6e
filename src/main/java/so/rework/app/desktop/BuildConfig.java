package so.rework.app.desktop;

/** Build constants of the desktop program. */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.getBoolean("rendavan.debug");
    public static final boolean ENABLE_CONSOLE_LOG = !"false".equals(System.getProperty("rendavan.console.log"));
    public static final String OS_NAME = System.getProperty("os.name");
    public static final String PACKAGE_NAME = "so.rework.app.desktop";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    /** The version of the operating system the program runs on. */
    public static final class VERSION {
        public static final String RELEASE = System.getProperty("os.version");

        private VERSION() {
        }
    }

    private BuildConfig() {
    }
}
