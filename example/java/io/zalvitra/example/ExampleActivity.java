/*
 * Builds a plain text screen and then calls the SDK the way a shop app would: push token, login
 * and member profile, and push consent. It then sends screen, goods-view and cart events for two
 * goods, and asks for a recommendation whose result comes through a ResultGoods callback. It
 * relies on the application having configured the SDK before any activity is created, as
 * ExampleApplication does in onCreate.
 */
package io.zalvitra.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.common.interfaces.ResultGoods;
import io.zalvitra.message.models.Goods;
import io.zalvitra.message.recommend.model.RecommendData;

import java.util.Arrays;

/** The host app's screen: calls the SDK as a shop app would. */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("zalvitra example");
        setContentView(text);

        Zalvitra sdk = Zalvitra.getInstance();
        sdk.setPushToken("example-fcm-token");
        sdk.setServiceLogin("member-1");
        sdk.setMember("member-1", "GOLD", "f", "30", "REGULAR");
        sdk.setAgreedPush(true);
        sdk.setScreenData(this, "main");
        Goods shoes = new Goods("G100", "Running shoes", "https://example.com/g100.png");
        Goods socks = new Goods("G200", "Socks", "https://example.com/g200.png");
        // Shoes is viewed, both goods go into the cart, then socks is viewed, so the sighting
        // history runs in that order.
        sdk.setViewGoods(this, shoes, "goods");
        sdk.setShoppingCart(this, Arrays.asList(shoes, socks), "cart");
        sdk.setViewGoods(this, socks, "goods");
        sdk.getRecommendGoods("REC-1", new ResultGoods() {
            @Override
            public void onSuccess(RecommendData data) {
                // Only logs; the screen text never changes with the result.
                Log.i("Example", "recommended: " + data.getGoodsList());
            }

            @Override
            public void onFailed(String message, String campaignKey) {
                Log.w("Example", "no recommendation for " + campaignKey + ": " + message);
            }
        });
    }
}
