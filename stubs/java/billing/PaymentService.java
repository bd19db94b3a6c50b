/*
 * Stand-in for the payment service the app pays through, which is not rebuilt here. It answers
 * "unpaid" to every payment; the answer is the one piece a test may replace. When a payment is
 * made, the service hands back its serial, which the app reports to its backend.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PaymentService {

    /** What the service answers to a payment: its serial when paid, null when not. */
    public interface Answer {
        String pay(String subject, String amount);
    }

    public interface Callback {
        void onResult(boolean paid, String serial);
    }

    public static Answer answer = (subject, amount) -> null;

    public static void pay(Activity activity, final String subject, final String amount, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String serial = answer.pay(subject, amount);
            callback.onResult(serial != null, serial);
        });
    }
}
