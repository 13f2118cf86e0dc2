// Stand-in for the sharing and sign-in client: the signed-in account of one platform.
package cn.sharesdk.framework;

/**
 * Fields are fixed at construction and never persisted, unlike ShareSDK, which stores account
 * data.
 */
public class PlatformDb {
    private final String token, userId, userName, userGender, userIcon;

    PlatformDb(String token, String userId, String userName, String userGender, String userIcon) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
