package listener;

/**
 * Called with the text of an SMS that carries a one-time code.
 */
public interface OTPListener {

    void otpReceived(String message);
}
