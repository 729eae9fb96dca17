/*
 * Counts the controller's opt_time down by one each second, posting message 1 after each step and
 * message 2 once opt_time is no longer positive.
 */
package relive;

final class CountdownThread extends Thread
{
	final ReliveController owner;

	CountdownThread(ReliveController controller)
	{
		super();
		this.owner = controller;
	}

	@Override
	public final void run()
	{
		while (this.owner.opt_time > 0) {
			this.owner.opt_time -= 1;
			this.owner.handler.sendEmptyMessage(1);
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.owner.handler.sendEmptyMessage(2);
	}
}
