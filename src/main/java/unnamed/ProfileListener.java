/*
 * Receives one user profile, or a result code with a list of profiles.
 */
package unnamed;

import com.tencent.TIMUserProfile;

import java.util.List;

public interface ProfileListener {
    void onProfile(TIMUserProfile profile);

    void onProfiles(int code, List<TIMUserProfile> profiles);
}
