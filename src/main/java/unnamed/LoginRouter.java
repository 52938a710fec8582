/*
 * Two mutable static fields shared process-wide, with no locking and nothing in this class that
 * resets them.
 */
package unnamed;

/**
 * Where the login screen forwards a WeChat sign-in handed to it by the TLS account login
 * ("com.tencent.tls.WX_LOGIN"): the package and class of the screen that asked for it. While
 * either is null the sign-in comes back as the login screen's result.
 */
public class LoginRouter {
    public static String targetPackage;
    public static String targetClass;
}
