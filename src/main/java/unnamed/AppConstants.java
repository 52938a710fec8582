/*
 * Holds shared constants: numeric codes, type and value strings, visibility labels, payment
 * channel names, storage keys, and lookup tables for industries, lucky numbers and hourly time
 * slots. The industry tables have two levels: INDUSTRY_CATEGORIES names nine categories, and
 * getIndustryGroups builds a shared list in which each category's position holds its array of
 * sub-industries. LUCKY_NUMBERS and LUCKY_NUMBER_LABELS are parallel arrays, so one index reaches
 * both a number and its display text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用常量定义
 *
 * 统一管理应用中的常量、行业数据等
 */
public class AppConstants {

    // ========== 数值常量 ==========
    public static final int CODE_101 = 101;
    /**
     * Each code holds its own literal value, so compare by value; the codes are not in sorted
     * order by declaration.
     */
    public static final int CODE_102 = 102;
    public static final int CODE_104 = 104;
    public static final int CODE_103 = 103;
    /**
     * Same value as CODE_104, so a switch over these constants cannot list both as case labels,
     * and the two cannot be told apart at run time.
     */
    public static final int CODE_104_ALT = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;

    /**
     * These are strings, not ints, so compare them with equals against string fields.
     */
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";

    // ========== 字符串常量 ==========
    public static final String PLATFORM_PUBLIC = "平台内公开";
    /**
     * Display text in Chinese; any equals check against these labels depends on the exact wording.
     */
    public static final String FOLLOWED_PEOPLE = "我关注的人";
    public static final String MY_CHAT_FRIENDS = "我的聊友";

    // ========== 支付方式 ==========
    public static final String PAY_ALIPAY = "alipay";
    /**
     * Lowercase channel names; matching them with equals is case-sensitive, so "Alipay" would not
     * match PAY_ALIPAY.
     */
    public static final String PAY_WXPAY = "wxpay";
    public static final String PAY_UNIONPAY = "unionpay";

    /**
     * Same texts as TYPE_TWO and TYPE_ONE, so an equals check gives the same result with either
     * pair.
     */
    public static final String VALUE_TWO = "2";
    public static final String VALUE_ONE = "1";

    /**
     * SYSTEM_SETTING_KEY names the store whose entries Keys lists.
     */
    public static final String SYSTEM_SETTING_KEY = "michat_systemsetting";
    public static final String USER_INFO_BY_SEND_CALL_KEY  = "userinfobysendcall";

    /** Keys of the "michat_systemsetting" store. */
    public static class Keys {
        public static final String systemSettingKey = "system_setting";
        /**
         * Ends in an underscore, so a key built by appending to it keeps the prefix and the
         * appended part apart.
         */
        public static final String giftCachePrefix = "gifts_";
        public static final String USER_INFO = "user_info";
        // The fee is read from the stored sys params reply.
        public static final String SETTING_VIDEO_CHAT_FEE = systemSettingKey;
    }

    // ========== 行业分类常量数组 ==========
    public static final String[] INDUSTRY_CATEGORIES = {
            "信息技术", "金融保险", "商业服务", "工程制造", "交通运输", "文化传媒", "娱乐体育",
            "公共事业", "学生"
    };

    // ========== 行业分类组 ==========
    public static final List<String[]> CATEGORY_GROUPS = new ArrayList<>();

    // 各行业类型定义
    public static final String[] INTERNET_INDUSTRIES = {
            "互联网", "IT", "通讯", "电信运营", "网络游戏"
    };

    /**
     * Each of these arrays is one sub-industry group; only its position in getIndustryGroups, not
     * its field name, links it to an entry of INDUSTRY_CATEGORIES.
     */
    public static final String[] INVESTMENT_INDUSTRIES = {
            "投资", "股票/基金", "保险", "银行", "信托/担保"
    };

    public static final String[] SERVICE_INDUSTRIES = {
            "咨询", "个体经营", "美容美发", "旅游", "酒店餐饮", "休闲娱乐", "贸易", "汽车", "房地产", "物业管理", "装修/装潢"
    };

    public static final String[] MANUFACTURING_INDUSTRIES = {
            "建筑", "土木工程", "机械制造", "电子", "生物医药", "食品", "服装", "能源"
    };

    public static final String[] TRANSPORT_INDUSTRIES = {
            "航空", "铁路", "航运/船舶", "公共交通", "物流运输"
    };

    public static final String[] MEDIA_INDUSTRIES = {
            "媒体出版", "设计", "文化传播", "广告创意", "动漫", "公关/会展", "摄影"
    };

    public static final String[] ENTERTAINMENT_INDUSTRIES = {
            "影视", "运动体育", "音乐", "模特"
    };

    public static final String[] PUBLIC_SECTOR_INDUSTRIES = {
            "医疗", "法律", "教育", "政府机关", "科研", "公益"
    };

    /**
     * Its single entry repeats the category name, so choosing the student category leaves exactly
     * one sub-industry.
     */
    public static final String[] STUDENT_INDUSTRIES = {
            "学生"
    };

    // ========== 幸运数字列表 ==========
    public static final String[] LUCKY_NUMBERS = {
            "1314", "1520", "1711", "3344", "4980", "5170", "5299", "7319", "7610", "7731",
            "8013", "8050", "9213", "10001", "13140", "25910", "32012", "52406", "57350",
            "57410", "93110", "510170", "543720", "584520", "591025", "732016", "775885"
    };

    /**
     * Entry i begins with LUCKY_NUMBERS[i] followed by its meaning in brackets; for example index
     * 0 is 1314 and label 0 starts with 1314. Both arrays hold 27 entries, so reordering or adding
     * to one requires the same change in the other.
     */
    public static final String[] LUCKY_NUMBER_LABELS = {
            "1314（一生一世）", "1520（我爱你）", "1711（一心一意）", "3344（生生世世）",
            "4980（只有为你）", "5170（我要娶你）", "5299（爱你久久）", "7319（天长地久）",
            "7610（快乐一点）", "7731（心心相印）", "8013（伴你一生）", "8050（抱你吻你）",
            "9213（钟爱一生）", "10001（万中挑一）", "13140（一生一世爱）", "25910（爱我久一点）",
            "32012（想念你的爱）", "52406（我爱死你了）", "57350（我只在乎你）",
            "57410（我心属于你）", "93110（好想见见你）", "510170（我一定要娶你）",
            "543720（我是真心爱你）", "584520（我发誓我爱你）", "591025（我只要你爱我）",
            "732016（今生爱你一人））", "775885（亲亲我抱抱我）"
    };

    // ========== 时间段列表 ==========
    public static final String[] TIME_SLOTS = {
            "00:00", "01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
            "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
    };

    /**
     * 获取行业分类组
     * 每次调用都会重新填充分类组
     */
    public static List<String[]> getIndustryGroups() {
        // Order matters: group i here belongs to INDUSTRY_CATEGORIES[i], nine of each. For
        // example, index 8 is the student category with its one-entry group. Each call refills
        // the same list, so it always holds these nine.
        CATEGORY_GROUPS.clear();
        // add stores the array references themselves, so changing an element of a returned group
        // changes the constant array too.
        CATEGORY_GROUPS.add(INTERNET_INDUSTRIES);
        CATEGORY_GROUPS.add(INVESTMENT_INDUSTRIES);
        CATEGORY_GROUPS.add(SERVICE_INDUSTRIES);
        CATEGORY_GROUPS.add(MANUFACTURING_INDUSTRIES);
        CATEGORY_GROUPS.add(TRANSPORT_INDUSTRIES);
        CATEGORY_GROUPS.add(MEDIA_INDUSTRIES);
        CATEGORY_GROUPS.add(ENTERTAINMENT_INDUSTRIES);
        CATEGORY_GROUPS.add(PUBLIC_SECTOR_INDUSTRIES);
        CATEGORY_GROUPS.add(STUDENT_INDUSTRIES);
        // Callers get CATEGORY_GROUPS itself rather than a copy, so a later call clears and
        // refills the very list an earlier caller is holding, and the list stays empty until the
        // first call.
        return CATEGORY_GROUPS;
    }
}
