/*
 * Applies screen updates requested by message code: each code copies certain fields already stored
 * on the DayMatchRuleView into its text views, so those fields must be set before the message is
 * sent. Any exception is logged and dropped.
 */
package app.ruleview;

import android.os.Handler;
import android.os.Message;

import app.timer.AppConfig;
import app.timer.Log2;
import match.MatchTemplate;

final class RuleViewHandler extends Handler {

	final DayMatchRuleView screen;

	RuleViewHandler(DayMatchRuleView screen) {
		this.screen = screen;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			Log2.write("msg.what=" + msg.what);
			switch (msg.what) {
			case 1:
				screen.updateTimeText();
				break;
			case 2://刷新比赛人数
				screen.pnumView.setText("参赛人数:" + screen.totalNum);
				break;
			case 3://刷新当前底分
				screen.difenView.setText("当前底分:" + screen.baseNum);
				break;
			case 4://显示自己的名字、积分
				// Cases 4 and 6 write the same two views, so whichever message is handled last
				// decides what they show.
				screen.awardNum.setText(screen.myName);
				screen.awardText.setText(screen.myScore);
				break;
			case 5://显示排名、用户名、积分
				screen.numView.setText(screen.sortNumText);
				screen.nameView.setText(screen.sortNameText);
				screen.jifenView.setText(screen.sortScoreText);
				break;
			case 6://显示中奖人数、奖金
				screen.awardNum.setText(screen.prizeNumText);
				screen.awardText.setText(screen.prizeText);
				break;
			case 7://刷新秒表开始前的显示文字
				screen.timeView.setText("比赛倒计时: 00:00:00");
				// arg1 indexes AppConfig.list. A bad index throws after the countdown text has
				// already been reset.
				screen.explainText.setText(((MatchTemplate)AppConfig.list.get(msg.arg1)).explanation);
				screen.flowText.setText(((MatchTemplate)AppConfig.list.get(msg.arg1)).flow);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log2.write("Exception err in  ruleview handler "+e.toString());
		}
	}
}
