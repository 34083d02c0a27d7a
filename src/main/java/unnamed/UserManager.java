/*
 * Singleton reached through getInstance or instance that stores the user id and token under fixed
 * keys in SpUtils.
 */
package unnamed;

/** 当前用户：用户 id 和 token，存于 SpUtils */
public class UserManager {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "user_token";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static UserManager instance() {
        return INSTANCE;
    }

    public String getUserId() {
        // Returns an empty string when nothing is stored.
        return SpUtils.instance.getString(KEY_USER_ID, "");
    }

    public String getToken() {
        return SpUtils.instance.getString(KEY_TOKEN, "");
    }

    public void saveUserInfo(String userId, String token) {
        SpUtils.instance.putString(KEY_USER_ID, userId);
        SpUtils.instance.putString(KEY_TOKEN, token);
    }

    public void clearUserInfo() {
        // Clearing writes empty strings, so the getters return the same value as when nothing was
        // ever saved.
        saveUserInfo("", "");
    }
}
