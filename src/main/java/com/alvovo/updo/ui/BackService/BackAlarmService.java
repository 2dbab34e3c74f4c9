/*
 * Posts a fixed reminder notification whenever this receiver gets a broadcast, then shows a toast.
 * The notification uses the "reminders" channel, a sound from the app's raw "sound" resource, and
 * the default vibration and lights.
 */
package com.alvovo.updo.ui.BackService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.alvovo.updo.R;

public class BackAlarmService extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reminders");
		builder.setSmallIcon(R.drawable.scissor_white).setContentTitle("My notification").setContentText("Hello World!").setSound(Uri.parse("android.resource://" +
				context.getPackageName() + "/raw/sound")).setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8 a notification is shown only on a channel the app has created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nManager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The fixed id 1 makes each new alarm replace the notification posted before it instead of
		// adding another.
		nManager.notify(1, builder.build());

		Toast.makeText(context, "Alarm received!", Toast.LENGTH_LONG).show();
	}
}
