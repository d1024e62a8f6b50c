package base.cn.com.taojibao;

/**
 * 构建开关
 */
public class Config {
    /**
     * True turns off Logger output and the chat SDK's debug mode.
     */
    public static final boolean IS_DISABLE_LOG = false;

    /**
     * JPush audience tag of this (user) app, set next to the "ver_" version tag.
     */
    public static final String JPUSH_TAG = "user";
}
