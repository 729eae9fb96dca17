/*
 * Runnable that moves from the welcome activity to the login screen.
 */
package cyberix.tv.mahjong;

import android.content.Intent;

final class LoginRedirect
	implements Runnable
{
	final WelcomeActivity activity;
	
	LoginRedirect(WelcomeActivity welcomeactivity)
	{
		this.activity = welcomeactivity;
	}

	public final void run()
	{
		Intent intent = new Intent(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);
		// Finishing after starting the login activity drops the welcome screen, so Back does not
		// return to it.
		this.activity.finish();
	}
}
