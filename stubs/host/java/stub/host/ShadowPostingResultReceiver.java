// Robolectric host part: Robolectric's own ResultReceiver shadow calls onReceiveResult at once on
// the sending thread; on Android the result is posted to the receiver's Handler, as here.
package stub.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ResultReceiver.class)
public class ShadowPostingResultReceiver {

    @RealObject
    private ResultReceiver realObject;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(realObject, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode),
                        ClassParameter.from(Bundle.class, resultData));
            }
        };
        // Android sends over its binder when the receiver came from a Parcel; here every receiver
        // is handled as local.
        Handler handler = ReflectionHelpers.getField(realObject, "mHandler");
        if (handler == null) {
            delivery.run();
        } else {
            handler.post(delivery);
        }
    }
}
