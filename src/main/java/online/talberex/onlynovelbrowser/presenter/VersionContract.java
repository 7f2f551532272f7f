/*
 * View and presenter contract for update checks. The presenter starts the check, and the view
 * hears of its start, failure with state and message, or success with version data.
 */
package online.talberex.onlynovelbrowser.presenter;

import org.jetbrains.annotations.NotNull;

import online.talberex.onlynovelbrowser.data.VersionData;

public final class VersionContract {
    public interface View {
        void onCheckUpdateStart();

        void onCheckUpdateFail(int state, @NotNull String msg);

        void onCheckUpdateSuccess(@NotNull VersionData versionData);
    }

    public interface Presenter {
        void checkUpdate();
    }
}
