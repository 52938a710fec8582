package unnamed;

/**
 * Kind of a stored message row (CommonBean) or conversation row (ConversionBean, always TEXT), named
 * as the callers use them.
 */
public class MessageKind {
    /** Text (and every conversation row). */
    public static final int TEXT = 1;
    /** Image. */
    public static final int IMAGE = 2;
    /** Sound element. */
    public static final int SOUND = 3;
    /** Video element. */
    public static final int VIDEO = 4;
    /** Group tips. */
    public static final int GROUP_TIPS = 5;
    /** File. */
    public static final int FILE = 6;
    /** Other custom messages. */
    public static final int CUSTOM = 7;
    /** Custom code 813. */
    public static final int CUSTOM_813 = 8;
    /** Group system notice. */
    public static final int GROUP_SYSTEM = 9;
    /** Voice message (custom 814). */
    public static final int VOICE = 10;
    /** Short video message (custom 815). */
    public static final int SHORT_VIDEO = 11;
}
