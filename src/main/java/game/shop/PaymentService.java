/*
 * sendSms registers a fresh receiver for a package-only sent action and gives SmsManager a
 * broadcast to fire once the message is sent. onReceive turns the result code into status and
 * unregisters itself. Other code reads getStatus and calls reset to return to idle.
 */
package game.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import yc.gjxlqy.appsms.GameActivity;

/**
 * Pays by SMS: sends an item's code with Android's SmsManager to the gateway of the setting
 * payment.gateway, and takes the SMS's sent result. status: 0 idle, 50 waiting, 100 paid, -1 failed.
 */
public final class PaymentService extends BroadcastReceiver {

	public static int status;

	private static final String SENT = "game.shop.SMS_SENT";

	public static int getStatus() {
		return status;
	}

	public static void sendSms(GameActivity activity, String code) {
		final Context app = activity.getApplicationContext();
		app.registerReceiver(new PaymentService(), new IntentFilter(SENT), Context.RECEIVER_NOT_EXPORTED);
		final Intent sent = new Intent(SENT).setPackage(app.getPackageName());
		// The destination comes from the system property payment.gateway, with 5554 as the
		// default. No delivery intent is passed, so only the sending is reported.
		SmsManager.getDefault().sendTextMessage(System.getProperty("payment.gateway", "5554"), null, code,
				PendingIntent.getBroadcast(app, 0, sent, PendingIntent.FLAG_IMMUTABLE), null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result other than RESULT_OK counts as failed.
		status = getResultCode() == Activity.RESULT_OK ? 100 : -1;
		// Each send registers its own receiver, so each one unregisters after its single result.
		context.getApplicationContext().unregisterReceiver(this);
	}

	public static void reset() {
		status = 0;
	}
}
