/*
 * Stand-in for the payment service the app pays through, which is not rebuilt here. It answers
 * "unpaid" to every payment; the answer is the one piece a test may replace. When a payment is
 * made, the service hands back its serial and, as a payment service notifies its merchant, posts
 * the paid trade to the merchant's notify address on the app's backend.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.melranex.melranex.utils.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PaymentService {
    static final String NOTIFY_URL = "https://api.service.example/Api/Pay/notify";

    /** What the service answers to a payment: its serial when paid, null when not. */
    public interface Answer {
        String pay(String subject, String amount);
    }

    public interface Callback {
        void onResult(boolean paid, String serial);
    }

    public static Answer answer = (subject, amount) -> null;

    /** Pays amount for the merchant's trade tradeNo. */
    public static void pay(Activity activity, final String tradeNo, final String subject, final String amount, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String serial = answer.pay(subject, amount);
            if (serial != null) {
                notifyMerchant(tradeNo, subject, amount, serial);
            }
            callback.onResult(serial != null, serial);
        });
    }

    private static void notifyMerchant(String tradeNo, String subject, String amount, String serial) {
        FormBody body = new FormBody.Builder().add("trade_no", tradeNo).add("subject", subject)
                .add("amount", amount).add("serial", serial).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(NOTIFY_URL).post(body).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
    }
}
