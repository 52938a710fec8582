package unnamed;

/**
 * Kind of a stored message row (CommonBean) or conversation row (ConversionBean, always vD), named
 * as the callers use them.
 */
public class MessageKind {
    /** Text (and every conversation row). */
    public static final int vD = 1;
    /** Image. */
    public static final int vF = 2;
    /** Sound element. */
    public static final int vG = 3;
    /** Video element. */
    public static final int vH = 4;
    /** Group tips. */
    public static final int vI = 5;
    /** File. */
    public static final int vJ = 6;
    /** Other custom messages. */
    public static final int vK = 7;
    /** Custom code 813. */
    public static final int vL = 8;
    /** Group system notice. */
    public static final int vM = 9;
    /** Voice message (custom 814). */
    public static final int vO = 10;
    /** Short video message (custom 815). */
    public static final int vP = 11;
}
