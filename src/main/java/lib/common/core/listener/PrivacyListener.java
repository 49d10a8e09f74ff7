package lib.common.core.listener;

/**
 * Answers of the first-start privacy dialog shown by DialogHelper.showPrivacyDialog.
 */
public interface PrivacyListener {
    void onExit();
    void onAgree();
    void onProtocolClick();
    void privacyClick();
}
